package com.braletra.alm;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.advancements.Advancement;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

/**
 * Builds the dynamic ability list for the Alm CT technique.
 *
 * Select indices:
 *   0-2 = Base slots (always present, no ability entry)
 *   3   = Unsummon All (only when summoned entities are tracked)
 *   4-13 = Summon individual stored curses
 *   20  = Domain Expansion (only with the mastery advancement)
 *   21  = Cancel Domain Expansion (only when domain is active)
 *   22  = Uzumaki (only when curses are stored)
 *   24  = Summon Low Grade Spirits (only when pool has entries)
 *   50  = AlmCT technique id
 */
public class AlmAbilityProvider {

    /** Id of the AlmCT technique */
    public static final double ALM_CT_ID = 50;

    /** Starting select index for individually summoned curses */
    public static final int SUMMON_START_INDEX = 4;

    /** Maximum number of stored curses that map to individual summon slots */
    public static final int MAX_SUMMON_SLOTS = 10;

    /**
     * One selectable ability. selectIndex follows the index table above, and every consumer rounds
     * it to an int before comparing.
     */
    public static class AbilityEntry {
        public final double selectIndex;
        public final String name;
        public final double cost;
        public final boolean passive;
        public final boolean physical;

        public AbilityEntry(double selectIndex, String name, double cost, boolean passive, boolean physical) {
            this.selectIndex = selectIndex;
            this.name = name;
            this.cost = cost;
            this.passive = passive;
            this.physical = physical;
        }
    }

    /**
     * Returns the list of currently available abilities for the given player.
     */
    public static List<AbilityEntry> getAbilities(Entity player) {
        // Indices 0-2 are never added here; they have no entry and appear only in the cycling
        // order.
        List<AbilityEntry> abilities = new ArrayList<>();

        // Unsummon All - only when spirits are currently tracked as summoned
        if (hasSummonedSpirits(player)) {
            abilities.add(new AbilityEntry(3, "Unsummon All", 0, true, true));
        }

        // Individual summon slots for stored curses (indices 4-13)
        List<String> storedTypes = AlmCurseStorage.getStoredCurseTypes(player);
        // At most 10 types get a slot. Slot index = 4 + position in the sorted type list, so with
        // 12 types only the first 10 appear (indices 4-13). A new type that sorts earlier shifts
        // every later slot by one.
        int summonSlots = Math.min(storedTypes.size(), MAX_SUMMON_SLOTS);
        for (int i = 0; i < summonSlots; i++) {
            String registryName = storedTypes.get(i);
            int count = AlmCurseStorage.getCurseCount(player, registryName);
            if (count > 0) {
                String displayName = AlmCurseStorage.getCurseDisplayName(player, registryName);
                String abilityName = "Summon " + displayName + " x" + count;
                abilities.add(new AbilityEntry(SUMMON_START_INDEX + i, abilityName, 100, false, false));
            }
        }

        // Summon Low Grade Spirits (index 24) - only when pool has entries
        if (AlmCurseStorage.hasLowerGradeCurses(player)) {
            int poolCount = AlmCurseStorage.getTotalLowerGradeCount(player);
            abilities.add(new AbilityEntry(24, "Summon Low Grade Spirits (" + poolCount + ")", 50, false, false));
        }

        // Domain control - either Cancel (active) or Domain Expansion (has advancement)
        if (isDomainActive(player)) {
            // Cancel and Domain Expansion exclude each other, so at most one of indices 20 and 21
            // is ever present.
            abilities.add(new AbilityEntry(21, Component.m_237115_("jujutsu.technique.cancel_domain").getString(), 0,
                    true, true));
        } else if (hasDomainAdvancement(player)) {
            abilities.add(new AbilityEntry(20, Component.m_237115_("braletra.ct.alm.domain").getString(), 1250, false,
                    false));
        }

        // Uzumaki - only when spirits are sealed (regardless of deployed state)
        if (AlmCurseStorage.hasStoredCurses(player)) {
            abilities.add(new AbilityEntry(22, Component.m_237115_("braletra.ct.alm.uzumaki").getString(), 700, false,
                    false));
        }

        return abilities;
    }

    /**
     * Cycling order of ability select indices.
     * Indices 0-2 are always present, followed by Unsummon All, the individual
     * summon slots, Summon Low Grade Spirits, Uzumaki, and Domain
     * Expansion/Cancel at the end.
     */
    public static List<Integer> getOrderedSelectIndices(Entity player) {
        List<Integer> order = new ArrayList<>();
        // Base slots (always present)
        order.add(0);
        order.add(1);
        order.add(2);
        // Dynamic abilities from getAbilities()
        List<AbilityEntry> dyn = getAbilities(player);
        boolean hasUnsummonAll = false;
        boolean hasDomain = false;
        boolean hasCancelDomain = false;
        int domainIndex = -1;
        int cancelDomainIndex = -1;
        List<Integer> summonIndices = new ArrayList<>();
        for (AbilityEntry e : dyn) {
            // Rounding guards against fractional indices; 3.6 and 4.0 both count as 4.
            int idx = (int) Math.round(e.selectIndex);
            if (idx == 3)
                hasUnsummonAll = true;
            if (idx == 20) {
                hasDomain = true;
                domainIndex = idx;
            }
            if (idx == 21) {
                hasCancelDomain = true;
                cancelDomainIndex = idx;
            }
            if (idx >= SUMMON_START_INDEX && idx < SUMMON_START_INDEX + MAX_SUMMON_SLOTS)
                summonIndices.add(idx);
        }
        // Unsummon All
        if (hasUnsummonAll)
            order.add(3);
        // Summoned spirits slots sorted
        summonIndices.sort(Integer::compareTo);
        // Example: Unsummon All, two stored types, the lower-grade pool and the advancement give
        // [0, 1, 2, 3, 4, 5, 24, 22, 20].
        order.addAll(summonIndices);
        // Summon Low Grade Spirits
        for (AbilityEntry e : dyn) {
            int idx = (int) Math.round(e.selectIndex);
            if (idx == 24)
                order.add(idx);
        }
        // Uzumaki
        for (AbilityEntry e : dyn) {
            int idx = (int) Math.round(e.selectIndex);
            if (idx == 22)
                order.add(idx);
        }
        // Domain Expansion/Cancel at end
        if (hasDomain)
            order.add(domainIndex);
        if (hasCancelDomain)
            order.add(cancelDomainIndex);
        return order;
    }

    /**
     * Returns the next select index in the valid-order list after current in
     * direction dir.
     */
    public static int nextIndex(Entity player, int current, int dir) {
        // The list is rebuilt from the player's current state on each call, so abilities that have
        // just vanished drop out of the cycle.
        List<Integer> order = getOrderedSelectIndices(player);
        if (order.isEmpty())
            return current;
        // An index no longer in the order list is treated as position 0, so a step of +1 goes to
        // the second entry.
        int pos = order.indexOf(current);
        if (pos < 0)
            pos = 0;
        // Wraps both ways. With order [0, 1, 2, 22], current 22 and dir +1 give position 4, which
        // wraps to 0 and returns 0. With current 0 and dir -1 the result is 22.
        int next = pos + dir;
        while (next < 0)
            next += order.size();
        while (next >= order.size())
            next -= order.size();
        return order.get(next);
    }

    /**
     * Returns the AbilityEntry at the given select index, or null if none.
     */
    public static AbilityEntry getAbilityAtIndex(Entity player, double selectIndex) {
        // 0-2 return null without building the ability list; any other index without a current
        // entry also gives null.
        int selectInt = (int) Math.round(selectIndex);
        // base indices have no entry
        if (selectInt >= 0 && selectInt <= 2)
            return null;
        List<AbilityEntry> abilities = getAbilities(player);
        for (AbilityEntry entry : abilities) {
            if (Math.round(entry.selectIndex) == selectInt) {
                return entry;
            }
        }
        return null;
    }

    /**
     * Returns the maximum valid individual summon index for the player's stored
     * curses.
     */
    public static int getMaxSummonIndex(Entity player) {
        List<String> storedTypes = AlmCurseStorage.getStoredCurseTypes(player);
        int summonSlots = Math.min(storedTypes.size(), MAX_SUMMON_SLOTS);
        // With no stored types this returns 3, the Unsummon All index. Otherwise 3 types give 4 +
        // 3 - 1 = 6, and more than 10 types are capped at 13.
        if (summonSlots == 0)
            return 3;
        return SUMMON_START_INDEX + summonSlots - 1;
    }

    /**
     * Returns the registry name of the curse at the given summon index.
     */
    public static String getSummonRegistryName(Entity player, double selectIndex) {
        // Index 6 maps to position 2 in the sorted type list. Indices outside the stored range
        // give null.
        int summonIndex = (int) Math.round(selectIndex) - SUMMON_START_INDEX;
        return AlmCurseStorage.getCurseTypeAtIndex(player, summonIndex);
    }

    /**
     * Checks whether the player has any tracked summoned entities.
     */
    public static boolean hasSummonedSpirits(Entity player) {
        List<UUID> summoned = AlmCurseStorage.getSummonedEntityUUIDs(player);
        return !summoned.isEmpty();
    }

    /**
     * Checks if the player currently has an active Domain Expansion effect.
     */
    public static boolean isDomainActive(Entity player) {
        if (player instanceof LivingEntity livingEntity) {
            return livingEntity.m_21023_(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get());
        }
        return false;
    }

    /**
     * Checks if the player has the Domain Expansion mastery advancement.
     */
    public static boolean hasDomainAdvancement(Entity player) {
        // Server-side: read the advancement progress of the ServerPlayer
        if (player instanceof ServerPlayer serverPlayer) {
            // Server side: the real advancement progress decides. An unknown advancement id falls
            // through to the check below.
            if (serverPlayer.m_9236_() instanceof ServerLevel) {
                Advancement adv = serverPlayer.f_8924_.m_129889_()
                        .m_136041_(new ResourceLocation("jujutsucraft:mastery_domain_expansion"));
                if (adv != null) {
                    PlayerAdvancements playerAdvancements = serverPlayer.m_8960_();
                    return playerAdvancements.m_135996_(adv).m_8193_();
                }
            }
        }
        // Client-side fallback: read from persistent data
        if (player.m_9236_().m_5776_()) {
            // On the client only the boolean stored under this key is consulted.
            return player.getPersistentData().m_128471_("alm_has_domain_advancement");
        }
        return false;
    }
}
