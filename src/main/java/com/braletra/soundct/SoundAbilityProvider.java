package com.braletra.soundct;

import java.util.ArrayList;
import java.util.List;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.advancements.Advancement;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

/**
 * Provides the dynamic ability list for Sound CT.
 */
public class SoundAbilityProvider {

    /**
     * This is compared with == against the active technique number, so it must match that value
     * exactly.
     */
    public static final double SOUND_CT_ID = 51.0;

    /**
     * selectIndex is kept as a double and rounded wherever it is compared.
     */
    public static class AbilityEntry {
        public final double selectIndex;
        public final String name;
        public final double cost;
        public final boolean passive;
        public final boolean physical;

        public AbilityEntry(double selectIndex, String name, double cost,
                            boolean passive, boolean physical) {
            this.selectIndex = selectIndex;
            this.name        = name;
            this.cost        = cost;
            this.passive     = passive;
            this.physical    = physical;
        }
    }

    /**
     * Build the ordered list of available Sound CT abilities.
     */
    public static List<AbilityEntry> getAbilities(Entity player) {
        // A fresh list is built on every call. Slots 20 and 21 never appear together, and an
        // active domain shows Cancel even without the advancement.
        List<AbilityEntry> abilities = new ArrayList<>();

        // ── Sound CT IDs 4–8 ─────────────────────────────────────────────────
        abilities.add(new AbilityEntry(4, "Sonic Burst", 75.0, false, false));
        abilities.add(new AbilityEntry(5, "Echo Step", 50.0, false, false));
        abilities.add(new AbilityEntry(6, "Frequency Blade", 150.0, false, false));
        abilities.add(new AbilityEntry(7, "Reverb Shot", 100.0, false, false));
        abilities.add(new AbilityEntry(8, "CE Air Amplification", 200.0, false, false));

        // ── Domain Expansion (ID 20) or Cancel Domain (ID 21) ────────────────
        if (isDomainActive(player)) {
            // Domain already active — offer the cancel option instead
            Component cancelWording = Component.m_237115_("jujutsu.technique.cancel_domain");
            abilities.add(new AbilityEntry(21, cancelWording.getString(), 0.0, true, true));
        } else if (hasDomainAdvancement(player)) {
            abilities.add(new AbilityEntry(20, "Cursed Concert Hall", 1250.0, false, false));
        }

        return abilities;
    }

    /**
     * Returns the ordered list of selectIndex values as they should appear in the ability wheel.
     * Includes standard CT slots 0-2, then 4, 5, 6, 7, 8, then domain slot if applicable.
     */
    public static List<Integer> getOrderedSelectIndices(Entity player) {
        // This fixed list repeats slots 4 to 8 from getAbilities and must be kept in step with it.
        // Slot 3 is not part of the wheel.
        List<Integer> order = new ArrayList<>();

        // Standard fixed indices 0-2
        order.add(0);
        order.add(1);
        order.add(2);

        // Sound CT: Sonic Burst (4), Echo Step (5), Frequency Blade (6), Reverb Shot (7), CE Air Amplification (8)
        order.add(4);
        order.add(5);
        order.add(6);
        order.add(7);
        order.add(8);

        // Domain Expansion (20) or Cancel Domain (21)
        List<AbilityEntry> dyn = getAbilities(player);
        // getAbilities adds at most one of 20 and 21, so at most one is appended here.
        boolean hasDomain = false;
        boolean hasCancelDomain = false;
        for (AbilityEntry e : dyn) {
            int idx = (int) Math.round(e.selectIndex);
            if (idx == 20) hasDomain = true;
            if (idx == 21) hasCancelDomain = true;
        }
        if (hasDomain) order.add(20);
        if (hasCancelDomain) order.add(21);

        return order;
    }

    /**
     * Returns the next (dir=1) or previous (dir=-1) selectIndex in the ordered list,
     * wrapping around at both ends.
     */
    public static int nextIndex(Entity player, int current, int dir) {
        List<Integer> order = getOrderedSelectIndices(player);
        if (order.isEmpty()) return current;
        int pos = order.indexOf(current);
        // An index not in the list is treated as the first slot, so dir 1 then lands on slot 1.
        if (pos < 0) pos = 0;
        // Example with nine slots ending in 20: from 20 with dir 1 the position becomes 9 and
        // wraps to 0. From 0 with dir -1 it wraps to 20.
        int next = pos + dir;
        while (next < 0) next += order.size();
        while (next >= order.size()) next -= order.size();
        return order.get(next);
    }

    /**
     * Resolve an ability at a selectIndex.
     * Returns null if selectIndex belongs to standard CT (0-2) or matches no ability.
     */
    public static AbilityEntry getAbilityAtIndex(Entity player, double selectIndex) {
        int selectInt = (int) Math.round(selectIndex);
        // The index is rounded first, so values close to 0 to 2 also count as standard slots.
        if (selectInt >= 0 && selectInt <= 2) return null;

        List<AbilityEntry> abilities = getAbilities(player);
        for (AbilityEntry entry : abilities) {
            if (Math.round(entry.selectIndex) == selectInt) return entry;
        }
        return null;
    }

    public static boolean isDomainActive(Entity player) {
        if (player instanceof LivingEntity _le) {
            return _le.m_21023_(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get());
        }
        return false;
    }

    public static boolean hasDomainAdvancement(Entity player) {
        // Server-side: query the advancement directly
        if (player instanceof ServerPlayer _sp && _sp.m_9236_() instanceof ServerLevel) {
            Advancement adv = _sp.f_8924_.m_129889_()
                          .m_136041_(new ResourceLocation("jujutsucraft:mastery_domain_expansion"));
            // If the advancement id is unknown on the server, the check below returns false.
            if (adv != null) return _sp.m_8960_().m_135996_(adv).m_8193_();
        }
        // Client-side: read from persistent data, cached by SoundCTEventHandler
        return player.m_9236_().m_5776_()
                ? player.getPersistentData().m_128471_("sound_has_domain_advancement")
                : false;
    }
}
