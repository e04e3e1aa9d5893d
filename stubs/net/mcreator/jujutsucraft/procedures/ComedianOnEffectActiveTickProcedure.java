// Stand-in for JujutsuCraft's ComedianOnEffectActiveTickProcedure, not the real class: the Comedian effect tick; does nothing here.
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

public class ComedianOnEffectActiveTickProcedure {
    public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
    }
}
