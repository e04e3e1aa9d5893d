// Stand-in for Minecraft's Pose, not the real class: an entity's body pose.
package net.minecraft.world.entity;

/**
 * Only STANDING here; Minecraft's Pose has many more.
 */
public enum Pose { STANDING }
