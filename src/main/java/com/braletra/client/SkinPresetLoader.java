/*
 * Finds the preset skin PNGs under the skin_presets folder and reads one back as raw bytes, on the
 * client only. listPresets asks the resource manager for matching locations and turns each into a
 * PresetEntry, whose display name is the file name without its extension, then sorts them by that
 * name. A caller can pass an entry's location to loadPresetBytes, which returns empty when the
 * resource cannot be found.
 */
package com.braletra.client;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Lists and reads the preset skins shipped in assets/braletra/skin_presets/*.png.
 */
@OnlyIn(Dist.CLIENT)
public class SkinPresetLoader {

    private static final String PRESET_FOLDER = "skin_presets";

    public record PresetEntry(ResourceLocation location, String displayName) {}

    public static List<PresetEntry> listPresets(ResourceManager resourceManager) {
        List<PresetEntry> presets = new ArrayList<>();
        Map<ResourceLocation, Resource> found = resourceManager.m_214159_(PRESET_FOLDER,
                location -> "braletra".equals(location.m_135827_()) && location.m_135815_().endsWith(".png"));
        for (ResourceLocation location : found.keySet()) {
            String path = location.m_135815_();
            String fileName = path.substring(path.lastIndexOf('/') + 1);
            // Removes the trailing ".png", so a path such as skin_presets/red_eyes.png becomes the
            // display name "red_eyes".
            presets.add(new PresetEntry(location, fileName.substring(0, fileName.length() - 4)));
        }
        // Sorts with String's natural order, so uppercase names come before lowercase ones. The
        // map's own key order is not relied on.
        presets.sort(Comparator.comparing(PresetEntry::displayName));
        return presets;
    }

    public static Optional<byte[]> loadPresetBytes(ResourceManager resourceManager, ResourceLocation location) throws IOException {
        Optional<Resource> resource = resourceManager.m_213713_(location);
        if (resource.isEmpty()) return Optional.empty();
        // try-with-resources closes the stream even if readAllBytes throws, and the IOException
        // then reaches the caller.
        try (InputStream in = resource.get().m_215507_()) {
            return Optional.of(in.readAllBytes());
        }
    }
}
