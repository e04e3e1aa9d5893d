// Stand-in for Minecraft's InteractionResult, not the real class: how an interaction ended.
package net.minecraft.world;

public enum InteractionResult { SUCCESS, CONSUME, PASS, FAIL }
