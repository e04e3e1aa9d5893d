// Stand-in for JujutsuCraft's LogicConfilmDomainProcedure, not the real class: whether a mob wants to open a domain: no.
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

public class LogicConfilmDomainProcedure {
    public static boolean execute(LevelAccessor world, double x, double y, double z, Entity entity) {
        return false;
    }
}
