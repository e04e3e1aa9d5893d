// Stand-in for Forge's ModLoadingContext, not the real class: registered configs are not kept (no config file here;
// the values live in the mod's ForgeConfigSpec).
package net.minecraftforge.fml;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();

    public static ModLoadingContext get() { return INSTANCE; }

    /**
     * Ignored here; Forge loads and saves the config file.
     */
    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec, String fileName) {}
}
