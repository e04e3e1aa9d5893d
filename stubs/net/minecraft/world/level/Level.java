// Stand-in for Minecraft's Level, not the real class: a world with no blocks (ray casts miss) and a list of
// entities; game and day time are counters the launcher advances (tickTime).
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;

public abstract class Level implements LevelAccessor {
    public final boolean f_46443_;
    protected final List<Entity> entities = new ArrayList<>();
    private long gameTime;
    private long dayTime;

    protected Level(boolean clientSide) { this.f_46443_ = clientSide; }

    @Override
    public boolean m_5776_() { return f_46443_; }

    public long m_46467_() { return gameTime; }

    public long m_46468_() { return dayTime; }

    /** One tick of game and day time; drops removed entities. Called by the launcher. */
    public void tickTime() {
        gameTime++;
        // Day time advances every tick here; the game stops it when the daylight cycle rule is
        // off.
        dayTime++;
        entities.removeIf(Entity::m_213877_);
    }

    /** The server, or null on the client. */
    public MinecraftServer m_7654_() { return null; }

    /** The entities in this level, removed ones excluded (a copy). */
    public List<Entity> getEntityList() {
        List<Entity> list = new ArrayList<>();
        for (Entity e : entities) if (!e.m_213877_()) list.add(e);
        return list;
    }

    /** Adds the entity to this level (and makes this its level). */
    public boolean m_7967_(Entity entity) {
        if (entities.contains(entity)) return false;
        entity.setLevel(this);
        entities.add(entity);
        return true;
    }

    /** Entities other than except whose box touches the area and that pass the filter. */
    public List<Entity> m_6249_(Entity except, AABB area, Predicate<? super Entity> filter) {
        List<Entity> found = new ArrayList<>();
        for (Entity e : getEntityList())
            if (e != except && e.m_20191_().intersects(area) && filter.test(e)) found.add(e);
        return found;
    }

    /** Entities of the class whose box touches the area and that pass the filter. */
    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB area, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity e : getEntityList())
            if (type.isInstance(e) && e.m_20191_().intersects(area) && filter.test(type.cast(e))) found.add(type.cast(e));
        return found;
    }

    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB area) { return m_6443_(type, area, e -> true); }

    /** No blocks: every ray misses and ends where it was aimed. */
    @Override
    public BlockHitResult m_45547_(ClipContext context) { return BlockHitResult.miss(context.getTo()); }

    /** No sound output. */
    public void m_5594_(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {}

    /** No sound output. */
    public void m_6263_(Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {}
}
