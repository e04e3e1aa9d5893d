// Stand-in for Minecraft's ServerLevel, not the real class: the server's world, with its server and saved data.
package net.minecraft.server.level;

import java.util.UUID;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level implements ServerLevelAccessor {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;

    public ServerLevel(MinecraftServer server, DimensionDataStorage dataStorage) {
        super(false);
        this.server = server;
        this.dataStorage = dataStorage;
    }

    @Override
    public MinecraftServer m_7654_() { return server; }

    /** The entity with that UUID, or null. */
    public Entity m_8791_(UUID id) {
        for (Entity e : getEntityList()) if (e.m_20148_().equals(id)) return e;
        return null;
    }

    /** No particles are shown: returns 0 (players reached). */
    public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count,
            double dx, double dy, double dz, double speed) {
        return 0;
    }

    public DimensionDataStorage m_8895_() { return dataStorage; }
}
