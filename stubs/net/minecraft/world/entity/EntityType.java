// Stand-in for Minecraft's EntityType, not the real class: a kind of entity that makes instances through its
// factory, with its size.
package net.minecraft.world.entity;

import java.util.function.BiFunction;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.PlayMessages;
import net.minecraftforge.registries.ForgeRegistries;

public class EntityType<T extends Entity> {
    /** The players' type (players are made by their own constructors, not by this factory). */
    public static final EntityType<net.minecraft.world.entity.player.Player> PLAYER =
            new EntityType<>((t, l) -> null, MobCategory.MISC, new EntityDimensions(0.6f, 1.8f), "minecraft:player");
    /** Dropped items (made by their own constructor). */
    public static final EntityType<net.minecraft.world.entity.item.ItemEntity> ITEM =
            new EntityType<>((t, l) -> null, MobCategory.MISC, new EntityDimensions(0.25f, 0.25f), "minecraft:item");

    private final EntityFactory<T> factory;
    private final EntityDimensions dimensions;
    private final String id;

    private EntityType(EntityFactory<T> factory, MobCategory category, EntityDimensions dimensions, String id) {
        this.factory = factory;
        this.dimensions = dimensions;
        this.id = id;
    }

    public EntityDimensions m_20680_() { return dimensions; }

    /** "entity.namespace.path", from the registry id (or the id given to the builder). */
    public String m_20675_() {
        ResourceLocation key = ForgeRegistries.ENTITY_TYPES.getKey(this);
        if (key == null) key = new ResourceLocation(id);
        return "entity." + key.m_135827_() + "." + key.m_135815_();
    }

    /** A new instance in the level (not added to it), or null if this type has no factory result. */
    public T m_20615_(Level level) { return factory.m_20721_(this, level); }

    /** Creates an instance at the block position, lets the consumer adjust it, and adds it to the level. */
    public T m_262451_(ServerLevel level, CompoundTag tag, Consumer<T> consumer, BlockPos pos, MobSpawnType reason,
            boolean alignToBottom, boolean offsetUp) {
        T entity = m_20615_(level);
        if (entity == null) return null;
        entity.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_() + (offsetUp ? 1 : 0), pos.m_123343_() + 0.5, 0f, 0f);
        if (consumer != null) consumer.accept(entity);
        level.m_7967_(entity);
        return entity;
    }

    @Override
    public String toString() { return id; }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T m_20721_(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private EntityDimensions dimensions = new EntityDimensions(0.6f, 1.8f);

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory, category);
        }

        /** Forge: the client-side factory from a spawn packet; not needed in one process. */
        public Builder<T> setCustomClientFactory(BiFunction<PlayMessages.SpawnEntity, Level, T> clientFactory) { return this; }

        public Builder<T> m_20699_(float width, float height) {
            this.dimensions = new EntityDimensions(width, height);
            return this;
        }

        public EntityType<T> m_20712_(String id) { return new EntityType<>(factory, category, dimensions, id); }
    }
}
