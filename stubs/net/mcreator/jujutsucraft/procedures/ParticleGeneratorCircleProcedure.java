// Stand-in for JujutsuCraft's ParticleGeneratorCircleProcedure, not the real class: a particle ring; no particles here.
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.world.level.LevelAccessor;

public class ParticleGeneratorCircleProcedure {
    public static void execute(LevelAccessor world, double count, double pitch, double radius1, double radius2, double speed, double x1, double x2, double y1, double y2, double yaw, double z1, double z2, String particle) {
    }
}
