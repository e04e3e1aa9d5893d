// Stand-in for Minecraft's RandomSource, not the real class: a java.util.Random behind the calls used.
package net.minecraft.util;

import java.util.Random;

public class RandomSource {
    private final Random random;

    public RandomSource() { this.random = new Random(); }

    public float m_188501_() { return random.nextFloat(); }

    public int m_188503_(int bound) { return random.nextInt(bound); }
}
