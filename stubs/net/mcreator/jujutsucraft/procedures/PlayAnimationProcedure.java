// Stand-in for JujutsuCraft's PlayAnimationProcedure, not the real class: starts an animation; does nothing here.
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

public class PlayAnimationProcedure {
    public static void execute(LevelAccessor world, Entity entity) {
    }
}
