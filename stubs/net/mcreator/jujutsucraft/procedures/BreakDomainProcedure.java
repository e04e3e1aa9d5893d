// Stand-in for JujutsuCraft's BreakDomainProcedure, not the real class: ends a domain; does nothing here.
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

public class BreakDomainProcedure {
    public static void execute(LevelAccessor world, Entity entity) {
    }
}
