// Stand-in for JujutsuCraft's BlockDestroyAllDirectionProcedure, not the real class: breaks blocks around a point; the world has none, so nothing.
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

public class BlockDestroyAllDirectionProcedure {
    public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
    }
}
