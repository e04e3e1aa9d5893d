// Stand-in for Minecraft's MobType, not the real class: a creature kind.
package net.minecraft.world.entity;

/**
 * One constant here; Minecraft's MobType has several.
 */
public class MobType {
    public static final MobType f_21640_ = new MobType();
}
