package com.braletra.alm;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.procedures.AttackOverheadProcedure;
import net.mcreator.jujutsucraft.procedures.AttackSpeedProcedure;
import net.mcreator.jujutsucraft.procedures.AttackTackleProcedure;
import net.mcreator.jujutsucraft.procedures.BreakDomainProcedure;
import net.mcreator.jujutsucraft.procedures.DomainExpansionCreateBarrierProcedure;
import net.mcreator.jujutsucraft.procedures.PlayAnimationProcedure;
import net.mcreator.jujutsucraft.procedures.SkillUzumakiMiniProcedure;
import net.mcreator.jujutsucraft.procedures.TechniqueDecideProcedure;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.LevelAccessor;

// Core technique processor
// Handles all skill selection and execution via skill numbers:
// 0-2 = basic attacks
// 3 = Unsummon
// 4-13 = Curse summon, one slot per bound curse type
// 16 = Mini Uzumaki, 20 = Domain Expansion, 21 = Cancel Domain
// 22 = Uzumaki, 24 = Lower grade summon

public class AlmCursedTechniqueProcedure {

    // Skills that only fire on a Z press; the press is consumed when they run.
    private static final java.util.Set<Integer> INSTANT_ABILITIES = java.util.Set.of(
            3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 21, 24
    );

    public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
        if (entity == null) {
            return;
        }

        // The skill is stored as a double, and only its last two digits pick the handler. For
        // example, 2022.0 % 100 gives 22 (Uzumaki), and 104.9999 rounds to 5. A value with no
        // handler falls through to the default branch.
        double rawSkill = entity.getPersistentData().m_128459_("skill");
        int selectNumber = (int) Math.round(rawSkill % 100.0);

        boolean isInstant = INSTANT_ABILITIES.contains(selectNumber);
        if (isInstant) {
            // Instant skills wait for a Z press. Without one they return and leave the skill value
            // untouched, so they are tried again on the next call.
            if (!entity.getPersistentData().m_128471_("PRESS_Z")) {
                return;
            }
            // The press is consumed before dispatch, so one press runs an instant skill once.
            entity.getPersistentData().m_128379_("PRESS_Z", false);
        }

        switch (selectNumber) {
            case 0 -> AttackOverheadProcedure.execute(world, x, y, z, entity);
            case 1 -> AttackTackleProcedure.execute(world, x, y, z, entity);
            case 2 -> AttackSpeedProcedure.execute(world, x, y, z, entity);
            case 3 -> handleUnsummonAll(world, entity);
            // Skills 4-13 are the summon slots.
            // The curse bound to each slot is resolved from the player's abilities.
            case 4, 5, 6, 7, 8, 9, 10, 11, 12, 13 -> handleSummon(world, entity, selectNumber);
            case 16 -> SkillUzumakiMiniProcedure.execute(world, x, y, z, entity);
            case 20 -> handleDomainExpansion(world, x, y, z, entity);
            case 21 -> handleCancelDomain(world, entity);
            case 22 -> SkillAlmUzumakiProcedure.execute(world, x, y, z, entity);
            case 24 -> handleSummonLowerGrade(world, entity);
            default -> {
                // No handler
            }
        }
    }

    //  Domain Expansion (requires the domain advancement)


    private static void handleDomainExpansion(LevelAccessor world, double x, double y, double z, Entity entity) {
        // Without the advancement the technique is cleared and no barrier is created.
        if (!AlmAbilityProvider.hasDomainAdvancement(entity)) {
            clearTechnique(entity);
            return;
        }

        // select is written before the barrier and animation procedures are called.
        entity.getPersistentData().m_128347_("select", 21.0);
        DomainExpansionCreateBarrierProcedure.execute(world, x, y, z, entity);
        PlayAnimationProcedure.execute(world, entity);
    }


    // Handler: Unsummon All (Skill 3)
    // Recalls all summoned curses back into storage
    private static void handleUnsummonAll(LevelAccessor world, Entity entity) {
        // First try tracked summoned entities
        int recalled = AlmSummonHandler.unsummonAll(world, entity);

        // If no tracked entities found, scan nearby for untracked Alm summons
        if (recalled == 0) {
            // The 64-block nearby scan runs only when the tracked recall returned nothing.
            recalled = AlmSummonHandler.unsummonNearby(world, entity, 64.0);
        }

        // The message is sent only when something came back and the caster is a player.
        if (recalled > 0 && entity instanceof Player player) {
            if (!player.m_9236_().m_5776_()) {
                player.m_5661_(Component.m_237113_("\u00a76[Alm CT] \u00a7aUnsummoned " + recalled + " spirits."), true);
            }
        }

        clearTechnique(entity);
    }


    //  Handler: Summon (Skills 4-13)
    //  Resolves the slot to a curse type via Alm's own registry, with decrement and advancement check.

    private static void handleSummon(LevelAccessor world, Entity entity, int selectNumber) {
        // A slot with no bound curse summons nothing. Selection moves past it and the technique
        // ends.
        String registryName = AlmAbilityProvider.getSummonRegistryName(entity, selectNumber);

        // If there is no bound curse for this slot, advance selection and skip.
        if (registryName == null) {
            advanceSelection(entity, selectNumber);
            clearTechnique(entity);
            return;
        }

        // A bound type with an empty stock is skipped the same way.
        int count = AlmCurseStorage.getCurseCount(entity, registryName);
        if (count <= 0) {
            // No curses stored for this slot's type; advance selection
            advanceSelection(entity, selectNumber);
            clearTechnique(entity);
            return;
        }

        // The summon result is ignored. The stock is read again afterwards, so selection moves on
        // only when the count really reached zero. A summon refused by the active limit leaves the
        // count and the selection unchanged.
        AlmSummonHandler.summonCurse(world, entity, registryName);

        // Check if this curse type is now fully used (count dropped to 0)
        int remaining = AlmCurseStorage.getCurseCount(entity, registryName);
        if (remaining <= 0) {
            // All of this curse type consumed -- advance selection
            advanceSelection(entity, selectNumber);
        }

        clearTechnique(entity);
    }


    // Handler: Summon Lower Grade (Skill 24, summons a random lower grade curse)
    // Pulls a random lower grade curse from storage, summons it,
    // decrements the stack, then advances selection if the pool is empty.

    private static void handleSummonLowerGrade(LevelAccessor world, Entity entity) {
        // The same index is handed to advanceSelection.
        int selectNumber = 24; // Lower Grade summon skill index

        // Get a random lower grade curse (by full registry name)
        String registryName = AlmCurseStorage.getRandomLowerGradeCurse(entity);

        if (registryName == null) {
            // No lower grade curses available, advance selection
            advanceSelection(entity, selectNumber);
            clearTechnique(entity);
            return;
        }

        // Summon the curse using the registry name
        AlmSummonHandler.summonCurse(world, entity, registryName, true);

        // Check if ALL lower grade curses are now fully used (total count dropped to 0)
        int remainingPool = AlmCurseStorage.getTotalLowerGradeCount(entity);
        // This summon passed true, so the active summon limit was not checked. Selection moves
        // only once the whole lower grade pool is empty.
        if (remainingPool <= 0) {
            // All lower grade curses consumed -- advance selection
            advanceSelection(entity, selectNumber);
        }

        clearTechnique(entity);
    }


    // Handler: Cancel Domain (Skill 21)

    private static void handleCancelDomain(LevelAccessor world, Entity entity) {
        // The domain is broken first, then the domain expansion effect is removed.
        BreakDomainProcedure.execute(world, entity);
        // Also remove the domain expansion effect itself.
        if (entity instanceof net.minecraft.world.entity.LivingEntity living) {
            living.m_21195_(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get());
        }
        clearTechnique(entity);
    }


    //  Helper: Clear skill after execution

    private static void clearTechnique(Entity entity) {
        // Every handler ends here, so the skill value is reset to 0 even when nothing ran.
        if (entity instanceof net.minecraft.world.entity.LivingEntity le) {
            le.m_21195_(JujutsucraftModMobEffects.CURSED_TECHNIQUE.get());
        }
        entity.getPersistentData().m_128347_("skill", 0.0);
    }


    //  Helper: Auto-advance to next available skill

    /**
     * Advances the skill selection to the next ability after the given index.
     */
    private static void advanceSelection(Entity entity, int currentSelect) {
        int next = AlmAbilityProvider.nextIndex(entity, currentSelect, 1);
        setSelection(entity, next);
    }

    /**
     * Resolves name, cost and passive/physical flags for the given index
     * (basic attacks, cancel domain, or an ability from AlmAbilityProvider)
     * and delegates to TechniqueDecideProcedure.
     */
    private static void setSelection(Entity entity, int selectIndex) {
        // The index comes from AlmAbilityProvider.nextIndex. Which lookup applies is decided by
        // the value alone.
        int chosen = selectIndex;

        // "-----" marks "no match". If it is still set at the end, TechniqueDecideProcedure is not
        // called and the selection stays as it was.
        String name = "-----";
        double cost = 0.0;
        boolean passive = false;
        boolean physical = false;

        if (chosen >= 0 && chosen <= 2) {
            // Indices 0 to 2 map to keys attack1 to attack3. For example, index 2 gives
            // "jujutsu.technique.attack3".
            name = Component.m_237115_("jujutsu.technique.attack" + (chosen + 1)).getString();
            physical = true;
        } else if (chosen == 21) {
            name = Component.m_237115_("jujutsu.technique.cancel_domain").getString();
            passive = true;
            physical = true;
        } else {
            // Lookup keyed by each ability's selectIndex instead of list position.
            java.util.Map<Integer, AlmAbilityProvider.AbilityEntry> dynamic = new java.util.HashMap<>();
            // Entries are keyed by their rounded selectIndex. If two entries share an index, the
            // later one in the list wins.
            java.util.List<AlmAbilityProvider.AbilityEntry> list = AlmAbilityProvider.getAbilities(entity);
            for (AlmAbilityProvider.AbilityEntry e : list) {
                dynamic.put((int) Math.round(e.selectIndex), e);
            }

            AlmAbilityProvider.AbilityEntry entry = dynamic.get(chosen);
            if (entry != null) {
                name = entry.name;
                cost = entry.cost;
                passive = entry.passive;
                physical = entry.physical;
            }
        }

        if (!name.equals("-----")) {
            TechniqueDecideProcedure.execute(entity, passive, physical, cost, 50.0, chosen, name);
        }
    }
}
