// Stand-in for Minecraft's MobSpawnType, not the real class: why a mob was spawned.
package net.minecraft.world.entity;

/**
 * Only two of Minecraft's spawn reasons exist here.
 */
public enum MobSpawnType { MOB_SUMMONED, COMMAND }
