// Stand-in for Forge's ModConfig, not the real class: the config types.
package net.minecraftforge.fml.config;

public class ModConfig {
    public enum Type { COMMON, CLIENT, SERVER }
}
