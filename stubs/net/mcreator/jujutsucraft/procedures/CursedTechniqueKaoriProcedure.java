// Stand-in for JujutsuCraft's CursedTechniqueKaoriProcedure, not the real class: a technique's skill; does nothing here.
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

public class CursedTechniqueKaoriProcedure {
    public static void execute(LevelAccessor world, Entity entity) {
    }
}
