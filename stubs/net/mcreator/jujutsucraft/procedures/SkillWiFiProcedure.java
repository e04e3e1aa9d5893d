// Stand-in for JujutsuCraft's SkillWiFiProcedure, not the real class: a skill; does nothing here.
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

public class SkillWiFiProcedure {
    public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
    }
}
