// Stand-in for JujutsuCraft's LogicStartProcedure, not the real class: whether a mob may act: it is alive.
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.world.entity.Entity;

public class LogicStartProcedure {
    public static boolean execute(Entity entity) {
        return entity != null && entity.m_6084_();
    }
}
