// Stand-in for Minecraft's LivingEntity, not the real class: an entity with health.
package net.minecraft.world.entity;

public abstract class LivingEntity extends Entity {
}
