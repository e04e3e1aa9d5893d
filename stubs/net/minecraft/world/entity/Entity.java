// Stand-in for Minecraft's Entity, not the real class: a thing in the world.
package net.minecraft.world.entity;

public abstract class Entity {
}
