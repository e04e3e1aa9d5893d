// Stand-in for Minecraft's Mth, not the real class: the clamps the mod uses.
package net.minecraft.util;

public class Mth {
    public static float m_14036_(float v, float min, float max) { return v < min ? min : Math.min(v, max); }

    public static int m_14045_(int v, int min, int max) { return v < min ? min : Math.min(v, max); }
}
