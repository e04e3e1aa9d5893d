// Stand-in for JujutsuCraft's AIActiveProcedure, not the real class: the AI tick of JJC's mobs; does nothing here.
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

public class AIActiveProcedure {
    public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
    }
}
