/*
 * Runs the sound technique chosen by the entity's saved "skill" number each time execute is
 * called. The last two digits of that number pick a basic attack, an ability class, domain
 * expansion or domain cancel, and any number without a case clears the technique. Selections 5 and
 * 21 run only while a PRESS_Z flag is set, and they clear the flag when they do. setSelection
 * builds a name, cost and passive and physical flags for a selection index, using fixed ranges or
 * the provider's ability list, and passes them to TechniqueDecideProcedure; advanceSelection gets
 * the next index from the provider and hands it on.
 */
package com.braletra.soundct;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.procedures.AttackOverheadProcedure;
import net.mcreator.jujutsucraft.procedures.AttackSpeedProcedure;
import net.mcreator.jujutsucraft.procedures.AttackTackleProcedure;
import net.mcreator.jujutsucraft.procedures.BreakDomainProcedure;
import net.mcreator.jujutsucraft.procedures.DomainExpansionCreateBarrierProcedure;
import net.mcreator.jujutsucraft.procedures.PlayAnimationProcedure;
import net.mcreator.jujutsucraft.procedures.TechniqueDecideProcedure;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.LevelAccessor;

public class SoundCursedTechniqueProcedure {

    /**
     * Abilities which should only fire on direct activation (PRESS_Z), not on
     * every tick.
     */
    private static final Set<Integer> INSTANT_ABILITIES = Set.of(5, 21);

    public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
        if (entity == null)
            return;

        double rawSkill = entity.getPersistentData().m_128459_("skill");
        // Only the last two digits count, rounded: a skill of 120.6 gives 20.6 % 100 = 20.6, which
        // rounds to 21 (cancel domain), and 1205 gives 5. A negative skill gives a negative number
        // and falls to the default case.
        int selectNumber = (int) Math.round(rawSkill % 100);

        // Instant abilities: only fire when PRESS_Z was just set (key just pressed)
        if (INSTANT_ABILITIES.contains(selectNumber)) {
            // Without a fresh press, an instant ability does nothing on this call.
            if (!entity.getPersistentData().m_128471_("PRESS_Z"))
                return;
            // The flag is cleared before the switch, so later calls return early until PRESS_Z is
            // set to true again.
            entity.getPersistentData().m_128379_("PRESS_Z", false);
        }

        switch (selectNumber) {
            case 0 -> AttackOverheadProcedure.execute(world, x, y, z, entity);
            case 1 -> AttackTackleProcedure.execute(world, x, y, z, entity);
            case 2 -> AttackSpeedProcedure.execute(world, x, y, z, entity);
            case 4 -> SonicBurstAbility.execute(world, x, y, z, entity);
            case 5 -> EchoStepAbility.execute(world, x, y, z, entity);
            case 6 -> FrequencyBladeAbility.execute(world, x, y, z, entity);
            case 7 -> ReverbShotAbility.execute(world, x, y, z, entity);
            case 8 -> AirAmplificationAbility.execute(world, x, y, z, entity);
            case 20 -> handleDomainExpansion(world, x, y, z, entity);
            case 21 -> handleCancelDomain(world, entity);
            // Covers 3, negative numbers and anything unlisted. The technique effect is removed
            // and skill is reset to 0.
            default -> clearTechnique(entity);
        }
    }

    // ===================== Domain Expansion =====================

    private static void handleDomainExpansion(LevelAccessor world, double x, double y, double z, Entity entity) {
        // Domain expansion needs the provider's advancement check. Without it the technique is
        // cleared instead of opening a barrier.
        if (!SoundAbilityProvider.hasDomainAdvancement(entity)) {
            clearTechnique(entity);
            return;
        }
        // "select" is set to 51.0 before the barrier and animation procedures are called.
        // setSelection also passes 51.0 to TechniqueDecideProcedure.
        entity.getPersistentData().m_128347_("select", 51.0);
        DomainExpansionCreateBarrierProcedure.execute(world, x, y, z, entity);
        PlayAnimationProcedure.execute(world, entity);
    }

    // ===================== Cancel Domain =====================

    private static void handleCancelDomain(LevelAccessor world, Entity entity) {
        // Breaks the domain first, then strips the domain expansion effect from living entities,
        // then clears the technique.
        BreakDomainProcedure.execute(world, entity);
        if (entity instanceof LivingEntity livingEntity)
            livingEntity.m_21195_(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get());
        clearTechnique(entity);
    }

    // ===================== Helpers =====================

    static void clearTechnique(Entity entity) {
        if (entity instanceof LivingEntity le)
            le.m_21195_(JujutsucraftModMobEffects.CURSED_TECHNIQUE.get());
        entity.getPersistentData().m_128347_("skill", 0);
    }

    static void advanceSelection(Entity entity, int currentSelect) {
        int next = SoundAbilityProvider.nextIndex(entity, currentSelect, 1);
        setSelection(entity, next);
    }

    private static void setSelection(Entity entity, int selectIndex) {
        int chosen = selectIndex;
        String name = "-----";
        double cost = 0;
        boolean passive = false;
        boolean physical = false;

        // Indexes 0 to 2 map to translation keys attack1 to attack3; for example, index 2 gives
        // "jujutsu.technique.attack3".
        if (chosen >= 0 && chosen <= 2) {
            // Physical attacks
            name = Component.m_237115_("jujutsu.technique.attack" + (chosen + 1)).getString();
            physical = true;
        } else if (chosen == 21) {
            // Cancel Domain
            name = Component.m_237115_("jujutsu.technique.cancel_domain").getString();
            passive = true;
            physical = true;
        } else {
            // Dynamic ability lookup by select index
            Map<Integer, SoundAbilityProvider.AbilityEntry> dynamic = new HashMap<>();
            List<SoundAbilityProvider.AbilityEntry> list = SoundAbilityProvider.getAbilities(entity);
            for (SoundAbilityProvider.AbilityEntry e : list)
                dynamic.put((int) Math.round(e.selectIndex), e);

            SoundAbilityProvider.AbilityEntry entry = dynamic.get(chosen);
            if (entry != null) {
                name = entry.name;
                cost = entry.cost;
                passive = entry.passive;
                physical = entry.physical;
            }
        }

        // "-----" means no branch matched, so nothing is decided for unknown indexes.
        if (!name.equals("-----"))
            TechniqueDecideProcedure.execute(entity, passive, physical, cost, 51.0, chosen, name);
    }
}
