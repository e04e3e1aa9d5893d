// Stand-in for JujutsuCraft's CursedTechniqueNaoyaProcedure, not the real class: a technique's skill; does nothing here.
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

public class CursedTechniqueNaoyaProcedure {
    public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
    }
}
