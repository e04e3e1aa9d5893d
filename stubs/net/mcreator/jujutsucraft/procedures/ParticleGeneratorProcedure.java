// Stand-in for JujutsuCraft's ParticleGeneratorProcedure, not the real class: particles along a line; no particles here.
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.world.level.LevelAccessor;

public class ParticleGeneratorProcedure {
    public static void execute(LevelAccessor world, double a, double b, double c, double d, double x1, double x2, double y1, double y2, double z1, double z2, String particle) {
    }
}
