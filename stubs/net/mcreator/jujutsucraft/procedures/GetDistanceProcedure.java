// Stand-in for JujutsuCraft's GetDistanceProcedure, not the real class: the distance from a mob to its target (-1 without one).
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

public class GetDistanceProcedure {
    public static double execute(Entity entity) {
        if (entity instanceof Mob mob && mob.m_5448_() != null) return entity.m_20182_().m_82554_(mob.m_5448_().m_20182_());
        return -1;
    }
}
