// Stand-in for Minecraft's PackResources, not the real class: the files of one pack.
package net.minecraft.server.packs;

public interface PackResources {
}
