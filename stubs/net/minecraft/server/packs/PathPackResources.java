// Stand-in for Minecraft's PathPackResources, not the real class: a pack read from a folder.
package net.minecraft.server.packs;

import java.nio.file.Path;

public class PathPackResources implements PackResources {
    public PathPackResources(String id, Path root, boolean builtin) {}
}
