// Stand-in for JujutsuCraft's EffectCharactorProcedure, not the real class: a domain's sure-hit effect on
// entityiterator; does nothing here.
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

public class EffectCharactorProcedure {
    public static void execute(LevelAccessor world, Entity entity, Entity entityiterator) {
    }
}
