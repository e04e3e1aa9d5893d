package com.braletra.mixin;

import com.braletra.alm.AlmAbilityProvider;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.mcreator.jujutsucraft.procedures.KeyChangeTechniqueOnKeyPressed2Procedure;
import net.mcreator.jujutsucraft.procedures.TechniqueDecideProcedure;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Replaces {@link KeyChangeTechniqueOnKeyPressed2Procedure} for curse technique 50.
 *
 * <p>Steps through {@link AlmAbilityProvider#getOrderedSelectIndices} (backwards while sneaking, wrapping around)
 * and resolves the name, cost and flags of the chosen index.
 */
@Mixin(value = KeyChangeTechniqueOnKeyPressed2Procedure.class, remap = false)
public class AlmTechniqueSelectMixin {

    /**
     * Same stepping as the other key mixin, but the technique and select values arrive as
     * arguments. A non-ALM technique returns before the capability is read.
     */
    @Inject(method = "execute", at = @At("HEAD"), cancellable = true)
    private static void onExecute(
            LevelAccessor world, double x, double y, double z, Entity entity, double playerCT, double playerSelect,
            CallbackInfo ci) {
        if (entity == null) return;
        if (playerCT != AlmAbilityProvider.ALM_CT_ID) return;

        JujutsucraftModVariables.PlayerVariables vars = entity
                .getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null)
                .orElse(new JujutsucraftModVariables.PlayerVariables());

        // The select index is a double and is rounded to an int for list and map lookups.
        int current = (int) Math.round(playerSelect);

        int dir = entity.m_6144_() ? -1 : 1;
        Map<Integer, AlmAbilityProvider.AbilityEntry> dynamic = new HashMap<>();
        List<AlmAbilityProvider.AbilityEntry> list = AlmAbilityProvider.getAbilities(entity);
        for (AlmAbilityProvider.AbilityEntry e : list) {
            dynamic.put((int) Math.round(e.selectIndex), e);
        }
        List<Integer> order = AlmAbilityProvider.getOrderedSelectIndices(entity);
        int chosen = current;
        // When noChangeTechnique is set, the current index is re-resolved without stepping.
        if (!vars.noChangeTechnique && !order.isEmpty()) {
            int pos = order.indexOf(current);
            // An index missing from the order counts as position 0, so stepping forward lands on
            // the second entry.
            if (pos < 0) {
                pos = 0;
            }
            int next = pos + dir;
            while (next < 0) {
                next += order.size();
            }
            while (next >= order.size()) {
                next -= order.size();
            }
            chosen = order.get(next);
        } else if (order.isEmpty()) {
            chosen = current;
        }

        String name = "-----";
        double cost = 0.0;
        boolean passive = false;
        boolean physical = false;
        // Unlike the main-key mixin, there is no fallback here. An index that resolves to nothing
        // yields "-----", zero cost, and both flags false.
        if (chosen >= 0 && chosen <= 2) {
            name = Component.m_237115_("jujutsu.technique.attack" + (chosen + 1)).getString();
            physical = true;
        } else if (chosen == 21) {
            name = Component.m_237115_("jujutsu.technique.cancel_domain").getString();
            passive = true;
            physical = true;
        } else {
            AlmAbilityProvider.AbilityEntry entry = dynamic.get(chosen);
            if (entry != null) {
                name = entry.name;
                cost = entry.cost;
                passive = entry.passive;
                physical = entry.physical;
            }
        }

        // Cancelling keeps the original procedure from selecting a second time.
        TechniqueDecideProcedure.execute(entity, passive, physical, cost, playerCT, chosen, name);
        ci.cancel();
    }
}
