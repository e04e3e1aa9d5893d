// Stand-in for JujutsuCraft's KeyChangeTechniqueOnKeyPressedProcedure, not the real class: the change-technique key;
// passes the player's active technique and current selection on to KeyChangeTechniqueOnKeyPressed2Procedure.
package net.mcreator.jujutsucraft.procedures;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

public class KeyChangeTechniqueOnKeyPressedProcedure {
    public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
        if (entity == null) return;
        JujutsucraftModVariables.PlayerVariables vars = entity
                .getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null)
                .orElse(new JujutsucraftModVariables.PlayerVariables());
        double ct = vars.SecondTechnique ? vars.PlayerCurseTechnique2 : vars.PlayerCurseTechnique;
        KeyChangeTechniqueOnKeyPressed2Procedure.execute(world, x, y, z, entity, ct, vars.PlayerSelectCurseTechnique);
    }
}
