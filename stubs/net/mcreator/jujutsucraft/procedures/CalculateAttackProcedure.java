// Stand-in for JujutsuCraft's CalculateAttackProcedure, not the real class: an AI attack step; does nothing here.
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

public class CalculateAttackProcedure {
    public static void execute(LevelAccessor world, Entity entity) {
    }
}
