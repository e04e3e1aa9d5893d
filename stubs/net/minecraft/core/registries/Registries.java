// Stand-in for Minecraft's Registries, not the real class: the registry keys the mod names.
package net.minecraft.core.registries;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class Registries {
    /** Creative mode tabs. */
    public static final ResourceKey f_279569_ = new ResourceKey(new ResourceLocation("creative_mode_tab"));
}
