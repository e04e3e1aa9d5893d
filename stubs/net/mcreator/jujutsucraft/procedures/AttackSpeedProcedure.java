// Stand-in for JujutsuCraft's AttackSpeedProcedure, not the real class: a basic melee attack; does nothing here.
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

public class AttackSpeedProcedure {
    public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
    }
}
