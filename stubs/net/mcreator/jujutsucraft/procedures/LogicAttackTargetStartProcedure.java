// Stand-in for JujutsuCraft's LogicAttackTargetStartProcedure, not the real class: whether a mob may start on its
// target (it has a living one).
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.LevelAccessor;

public class LogicAttackTargetStartProcedure {
    public static boolean execute(LevelAccessor world, Entity entity) {
        return entity instanceof Mob mob && mob.m_5448_() != null && mob.m_5448_().m_6084_();
    }
}
