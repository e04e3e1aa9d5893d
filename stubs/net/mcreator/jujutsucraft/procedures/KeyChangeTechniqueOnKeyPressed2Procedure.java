// Stand-in for JujutsuCraft's KeyChangeTechniqueOnKeyPressed2Procedure, not the real class: steps the selection to the
// next ability of the technique (back while sneaking, wrapping; kept while noChangeTechnique), names it and hands it to
// TechniqueDecideProcedure. 0-2 are the basic attacks, 21 cancels a domain; other slots get placeholder names and costs.
package net.mcreator.jujutsucraft.procedures;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

public class KeyChangeTechniqueOnKeyPressed2Procedure {
    public static void execute(LevelAccessor world, double x, double y, double z, Entity entity, double playerCT, double playerSelect) {
        if (entity == null) return;
        JujutsucraftModVariables.PlayerVariables vars = entity
                .getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null)
                .orElse(new JujutsucraftModVariables.PlayerVariables());
        int slots = playerCT > 0 ? 22 : 3;
        int chosen = (int) Math.round(playerSelect);
        if (!vars.noChangeTechnique) chosen += entity.m_6144_() ? -1 : 1;
        chosen = Math.floorMod(chosen, slots);
        String name;
        double cost = 0;
        boolean passive = false, physical = false;
        if (chosen <= 2) {
            name = Component.m_237115_("jujutsu.technique.attack" + (chosen + 1)).getString();
            physical = true;
        } else if (chosen == 21) {
            name = Component.m_237115_("jujutsu.technique.cancel_domain").getString();
            passive = true;
            physical = true;
        } else {
            name = "Technique " + (int) playerCT + "-" + chosen;
            cost = 10 * chosen;
        }
        TechniqueDecideProcedure.execute(entity, passive, physical, cost, playerCT, chosen, name);
    }
}
