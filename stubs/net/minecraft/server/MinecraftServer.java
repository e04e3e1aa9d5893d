// Stand-in for Minecraft's MinecraftServer, not the real class: the integrated server of a single-player world.
package net.minecraft.server;

import java.nio.file.Path;

import net.minecraft.world.level.storage.LevelResource;

public class MinecraftServer {
    private final Path worldDir;

    public MinecraftServer(Path worldDir) { this.worldDir = worldDir; }

    public Path m_129843_(LevelResource resource) { return worldDir.resolve(resource.m_78187_()).normalize(); }
}
