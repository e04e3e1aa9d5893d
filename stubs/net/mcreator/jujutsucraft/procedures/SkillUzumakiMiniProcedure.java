// Stand-in for JujutsuCraft's SkillUzumakiMiniProcedure, not the real class: the small Uzumaki skill; does nothing here.
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

public class SkillUzumakiMiniProcedure {
    public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
    }
}
