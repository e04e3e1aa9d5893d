// Stand-in for JujutsuCraft's TechniqueDecideProcedure, not the real class: stores the chosen ability (index, name,
// cost) in the player's variables, syncs them and shows the name above the hotbar.
package net.mcreator.jujutsucraft.procedures;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public class TechniqueDecideProcedure {
    public static void execute(Entity entity, boolean passive, boolean physical, double cost, double playerCT, double playerSelect, String name) {
        if (entity == null) return;
        entity.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).ifPresent(vars -> {
            vars.PlayerSelectCurseTechnique = playerSelect;
            vars.PlayerSelectCurseTechniqueName = name;
            vars.PlayerSelectCurseTechniqueCost = cost;
            vars.PlayerSelectCurseTechniqueCostOrgin = cost;
            vars.syncPlayerVariables(entity);
        });
        if (entity instanceof Player player && !player.m_9236_().m_5776_()) player.m_5661_(Component.m_237113_(name), true);
    }
}
