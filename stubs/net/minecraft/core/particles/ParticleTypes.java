// Stand-in for Minecraft's ParticleTypes, not the real class: the vanilla particles the mod names.
package net.minecraft.core.particles;

public class ParticleTypes {
    public static final SimpleParticleType f_123746_ = new SimpleParticleType("particle_f_123746_");
    public static final SimpleParticleType f_123789_ = new SimpleParticleType("particle_f_123789_");
}
