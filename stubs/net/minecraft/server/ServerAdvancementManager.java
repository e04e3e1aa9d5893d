// Stand-in for Minecraft's ServerAdvancementManager, not the real class: the known advancements by id
// (the launcher adds them).
package net.minecraft.server;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.advancements.Advancement;
import net.minecraft.resources.ResourceLocation;

public class ServerAdvancementManager {
    private final Map<ResourceLocation, Advancement> advancements = new HashMap<>();

    public void add(Advancement advancement) { advancements.put(advancement.getId(), advancement); }

    /** The advancement with this id, or null. */
    public Advancement m_136041_(ResourceLocation id) { return advancements.get(id); }
}
