// Stand-in for Minecraft's PackSource, not the real class: where a pack comes from.
package net.minecraft.server.packs.repository;

public class PackSource {
    public static final PackSource f_10528_ = new PackSource();
}
