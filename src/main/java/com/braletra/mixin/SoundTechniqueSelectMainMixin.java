/*
 * Replaces the main technique-change key handling whenever the player's active curse technique
 * equals SoundAbilityProvider.SOUND_CT_ID. It steps the selection one place forward, or backward
 * while m_6144_() is true, through the ordered select indices. It then resolves the display name,
 * cost and passive and physical flags, hands them to TechniqueDecideProcedure and cancels the
 * original. Any other technique returns early and the original procedure runs.
 */
package com.braletra.mixin;

import com.braletra.soundct.SoundAbilityProvider;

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
 * Controls the main technique selection when Sound Curse is active.
 *
 * When the active technique is Sound, cycles the player's selection
 * through their learned abilities.
 */
@Mixin(value = KeyChangeTechniqueOnKeyPressedProcedure.class, remap = false)
public class SoundTechniqueSelectMainMixin {

    @Inject(method = "execute", at = @At("HEAD"), cancellable = true)
    private static void onExecute(LevelAccessor world, double x, double y, double z, Entity entity, CallbackInfo ci) {
        if (entity == null) return;

        // Without the capability, values come from a newly built default PlayerVariables instead
        // of the player's data.
        JujutsucraftModVariables.PlayerVariables vars = entity.getCapability(
                JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null)
                .orElse(new JujutsucraftModVariables.PlayerVariables());

        // SecondTechnique picks which technique slot is checked here and later passed on as ct.
        double ct = vars.SecondTechnique ? vars.PlayerCurseTechnique2 : vars.PlayerCurseTechnique;
        if (ct != SoundAbilityProvider.SOUND_CT_ID) {
            return; // Not the Sound technique — let the original procedure handle it
        }

        // --- Sound Curse is active, handle special technique cycling ---
        int current = (int) Math.round(vars.PlayerSelectCurseTechnique);
        int chosen = current;

        // With noChangeTechnique set, chosen stays at current, but its name and cost are still
        // resolved and reapplied below.
        if (!vars.noChangeTechnique) {
            int dir = entity.m_6144_() ? -1 : 1;
            List<Integer> order = SoundAbilityProvider.getOrderedSelectIndices(entity);
            if (!order.isEmpty()) {
                // Example with order [0, 1, 2, 5, 21]: current 21 gives pos 4 and next 5, which
                // wraps to 0, so chosen is 0. Sneaking from current 0 gives -1, which wraps to 4,
                // so chosen is 21. A current not in the list counts as pos 0, so a forward press
                // lands on order.get(1).
                int pos = order.indexOf(current);
                if (pos < 0) pos = 0;
                int next = pos + dir;
                while (next < 0) {
                    next += order.size();
                }
                while (next >= order.size()) {
                    next -= order.size();
                }
                chosen = order.get(next);
            }
        }

        // --- Resolve name/cost from dynamic data ---
        Map<Integer, SoundAbilityProvider.AbilityEntry> dynamic = new HashMap<>();
        // Keyed by rounded selectIndex. When two entries round to the same index, the later one in
        // the list replaces the earlier.
        List<SoundAbilityProvider.AbilityEntry> list = SoundAbilityProvider.getAbilities(entity);
        for (SoundAbilityProvider.AbilityEntry e : list) {
            dynamic.put((int) Math.round(e.selectIndex), e);
        }
        String name = "-----";
        double cost = 0.0;
        boolean passive = false;
        boolean physical = false;

        // Indices 0 to 2 map to the attack1 to attack3 translation keys, and 21 maps to
        // cancel_domain. Their names come from Component lookups, not from the ability list.
        if (chosen >= 0 && chosen <= 2) {
            name = Component.m_237115_("jujutsu.technique.attack" + (chosen + 1)).getString();
            physical = true;
        } else if (chosen == 21) {
            name = Component.m_237115_("jujutsu.technique.cancel_domain").getString();
            passive = true;
            physical = true;
        } else {
            SoundAbilityProvider.AbilityEntry entry = dynamic.get(chosen);
            if (entry != null) {
                name = entry.name;
                cost = entry.cost;
                passive = entry.passive;
                physical = entry.physical;
            } else {
                // When the chosen index has no entry, the first index in the order is tried and
                // becomes chosen. If that one resolves too, its data is used. Otherwise the name
                // stays "-----", cost stays 0 and chosen is kept.
                List<Integer> order = SoundAbilityProvider.getOrderedSelectIndices(entity);
                if (!order.isEmpty()) {
                    int fallback = order.get(0);
                    SoundAbilityProvider.AbilityEntry fallbackEntry = dynamic.get(fallback);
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

        // Apply the selection through the mod's own TechniqueDecideProcedure
        TechniqueDecideProcedure.execute(entity, passive, physical, cost, ct, chosen, name);

        // Skip the original procedure
        ci.cancel();
    }
}
