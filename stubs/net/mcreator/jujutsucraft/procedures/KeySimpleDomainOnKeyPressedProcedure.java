// Stand-in for JujutsuCraft's KeySimpleDomainOnKeyPressedProcedure, not the real class: the Simple Domain key; does nothing here.
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

public class KeySimpleDomainOnKeyPressedProcedure {
    public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
    }
}
