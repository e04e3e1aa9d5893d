// Stand-in for JujutsuCraft's DomainActiveProcedure, not the real class: the tick of an active domain; does nothing here.
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

public class DomainActiveProcedure {
    public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
    }
}
