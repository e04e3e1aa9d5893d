// Stand-in for Minecraft's RenderSystem, not the real class: GPU state calls, all no-ops here.
package com.mojang.blaze3d.systems;

public class RenderSystem {
    public static void enableScissor(int x, int y, int width, int height) {}

    public static void disableScissor() {}
}
