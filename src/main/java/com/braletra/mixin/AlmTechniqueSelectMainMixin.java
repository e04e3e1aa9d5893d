/*
 * Takes over the change-technique key press for entities whose active technique slot equals
 * AlmAbilityProvider.ALM_CT_ID; SecondTechnique decides whether the second or the first slot is
 * read. For any other entity it returns early and the original procedure runs. Otherwise it steps
 * one place through the provider's ordered select indices and builds an index-to-entry map from
 * the provider's ability list. It then resolves the name, cost and passive and physical flags for
 * the chosen index, calls TechniqueDecideProcedure and cancels the original.
 */
package com.braletra.mixin;

import com.braletra.alm.AlmAbilityProvider;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.mcreator.jujutsucraft.procedures.KeyChangeTechniqueOnKeyPressedProcedure;
import net.mcreator.jujutsucraft.procedures.TechniqueDecideProcedure;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Replaces {@link KeyChangeTechniqueOnKeyPressedProcedure} for curse technique 50: steps through the ALM-ordered
 * select indices and resolves names the same way as {@link AlmTechniqueSelectMixin}, then hands the result to
 * {@link TechniqueDecideProcedure#execute}.
 */
@Mixin(value = KeyChangeTechniqueOnKeyPressedProcedure.class, remap = false)
public class AlmTechniqueSelectMainMixin {

    @Inject(method = "execute", at = @At("HEAD"), cancellable = true)
    private static void onExecute(LevelAccessor world, double x, double y, double z, Entity entity, CallbackInfo ci) {
        // A null entity returns without cancelling, leaving the original procedure to handle it.
        if (entity == null) return;
        JujutsucraftModVariables.PlayerVariables vars = entity
                .getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null)
                .orElse(new JujutsucraftModVariables.PlayerVariables());

        double ct = vars.SecondTechnique ? vars.PlayerCurseTechnique2 : vars.PlayerCurseTechnique;
        if (ct != AlmAbilityProvider.ALM_CT_ID) {
            return;
        }

        int current = (int) Math.round(vars.PlayerSelectCurseTechnique);
        int chosen = current;
        if (!vars.noChangeTechnique) {
            // The step is -1 when m_6144_ is true and +1 otherwise.
            int dir = entity.m_6144_() ? -1 : 1;
            List<Integer> order = AlmAbilityProvider.getOrderedSelectIndices(entity);
            if (!order.isEmpty()) {
                int pos = order.indexOf(current);
                // An index missing from the order is treated as position 0, so a forward press
                // lands on the second entry.
                if (pos < 0) {
                    pos = 0;
                }
                int next = pos + dir;
                // Wraps the step around the list: with five entries, going back from position 0
                // gives 4, and going forward from 4 gives 0.
                while (next < 0) {
                    next += order.size();
                }
                while (next >= order.size()) {
                    next -= order.size();
                }
                chosen = order.get(next);
            }
        }

        Map<Integer, AlmAbilityProvider.AbilityEntry> dynamic = new HashMap<>();
        List<AlmAbilityProvider.AbilityEntry> list = AlmAbilityProvider.getAbilities(entity);
        for (AlmAbilityProvider.AbilityEntry e : list) {
            // Select indices are rounded to int keys; if two abilities share an index, the later
            // one in the list wins.
            dynamic.put((int) Math.round(e.selectIndex), e);
        }

        String name = "-----";
        double cost = 0.0;
        boolean passive = false;
        boolean physical = false;
        // Indices 0 to 2 are the fixed attacks, named by the keys attack1 to attack3, and 21 is
        // cancel-domain; neither comes from the provider's list.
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
            } else {
                // When the chosen index has no entry, the first index in the order is used
                // instead; if that also resolves to nothing, the name stays "-----" with cost 0
                // and the unresolved index is passed on.
                List<Integer> order = AlmAbilityProvider.getOrderedSelectIndices(entity);
                if (!order.isEmpty()) {
                    int fallback = order.get(0);
                    AlmAbilityProvider.AbilityEntry fallbackEntry = dynamic.get(fallback);
                    if (fallback >= 0 && fallback <= 2) {
                        name = Component.m_237115_("jujutsu.technique.attack" + (fallback + 1)).getString();
                        physical = true;
                        chosen = fallback;
                    } else if (fallback == 21) {
                        name = Component.m_237115_("jujutsu.technique.cancel_domain").getString();
                        passive = true;
                        physical = true;
                        chosen = fallback;
                    } else if (fallbackEntry != null) {
                        name = fallbackEntry.name;
                        cost = fallbackEntry.cost;
                        passive = fallbackEntry.passive;
                        physical = fallbackEntry.physical;
                        chosen = fallback;
                    }
                }
            }
        }

        TechniqueDecideProcedure.execute(entity, passive, physical, cost, ct, chosen, name);
        // Cancelling stops the original procedure from running after this one has decided the
        // technique.
        ci.cancel();
    }
}
