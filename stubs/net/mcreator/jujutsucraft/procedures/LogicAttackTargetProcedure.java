// Stand-in for JujutsuCraft's LogicAttackTargetProcedure, not the real class: whether a mob keeps its target (alive).
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

public class LogicAttackTargetProcedure {
    public static boolean execute(Entity entity) {
        return entity instanceof Mob mob && mob.m_5448_() != null && mob.m_5448_().m_6084_();
    }
}
