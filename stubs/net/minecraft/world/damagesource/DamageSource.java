// Stand-in for Minecraft's DamageSource, not the real class: a damage type with the entity responsible and the
// entity that hit directly (e.g. a projectile).
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final DamageType type;
    private final Entity directEntity;
    private final Entity causingEntity;

    public DamageSource(DamageType type, Entity directEntity, Entity causingEntity) {
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    public DamageSource(DamageType type, Entity entity) { this(type, entity, entity); }

    public DamageSource(DamageType type) { this(type, null, null); }

    /** The entity responsible (the shooter for a projectile). */
    public Entity m_7639_() { return causingEntity; }

    /** The entity that hit. */
    public Entity m_7640_() { return directEntity; }

    public String m_19385_() { return type.msgId(); }

    public boolean m_276093_(DamageType type) { return this.type == type; }

    public Holder<DamageType> m_269150_() { return Holder.of(type, new ResourceKey(type.id())); }

    @Override
    public String toString() { return "DamageSource(" + type + ")"; }
}
