// Stand-in for Minecraft's DifficultyInstance, not the real class: the local difficulty handed to spawn hooks.
package net.minecraft.world;

/**
 * Empty here; Minecraft's holds the effective difficulty.
 */
public class DifficultyInstance {
}
