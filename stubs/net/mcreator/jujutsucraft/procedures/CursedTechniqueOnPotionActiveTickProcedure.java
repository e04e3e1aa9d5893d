// Stand-in for JujutsuCraft's CursedTechniqueOnPotionActiveTickProcedure, not the real class: the tick of the
// CURSED_TECHNIQUE effect, which runs the technique held in `skill`; runs none of JujutsuCraft's techniques here.
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

public class CursedTechniqueOnPotionActiveTickProcedure {
    public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
    }
}
