// Stand-in for Minecraft's MobCategory, not the real class: a spawn category.
package net.minecraft.world.entity;

/**
 * Only two of Minecraft's spawn categories exist here.
 */
public enum MobCategory { MONSTER, MISC }
