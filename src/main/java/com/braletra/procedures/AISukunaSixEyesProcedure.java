/*
 * Runs one AI step for the SukunaSixEyesEntity, mixing two technique sets. Skill codes 100–199 are
 * run by CursedTechniqueSukunaProcedure and codes 200–299 by CursedTechniqueGojoProcedure. Each
 * execute call first updates the domain-clash state, the upkeep effects and the phase-2 healing
 * cycle, then counts down every cooldown before it looks at the target. All state lives in the
 * entity's persistent data: cooldown counters, the chosen "skill", decision counters, clash flags
 * and the healing cycle, so every counter advances once per execute call. Phase 2
 * (getCurrentPhase() of 2 or more) raises effect amplifiers, shortens the decision interval and
 * shifts the odds toward stronger moves.
 */
package com.braletra.procedures;

import com.braletra.entity.SukunaSixEyesEntity;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.procedures.AIActiveProcedure;
import net.mcreator.jujutsucraft.procedures.AIDomainLogicProcedure;
import net.mcreator.jujutsucraft.procedures.CalculateAttackProcedure;
import net.mcreator.jujutsucraft.procedures.CursedTechniqueGojoProcedure;
import net.mcreator.jujutsucraft.procedures.CursedTechniqueSukunaProcedure;
import net.mcreator.jujutsucraft.procedures.GetDistanceProcedure;
import net.mcreator.jujutsucraft.procedures.KeySimpleDomainOnKeyPressedProcedure;
import net.mcreator.jujutsucraft.procedures.LogicConfilmDomainProcedure;
import net.mcreator.jujutsucraft.procedures.LogicStartProcedure;
import net.mcreator.jujutsucraft.procedures.ResetCounterProcedure;
import net.mcreator.jujutsucraft.procedures.WhenPlayerActiveTickInfinityProcedure;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.LevelAccessor;

public class AISukunaSixEyesProcedure {
    // cooldowns
    private static final String CD_BLUE = "cd_blue";
    /**
     * Persistent-data keys for the per-ability cooldown counters; setCd fills one when its ability
     * fires, dec lowers it once per execute call, and the ability is available only when its
     * counter is 0 or less.
     */
    private static final String CD_RED = "cd_red";
    private static final String CD_PURPLE = "cd_purple";
    private static final String CD_FIRE_ARROW = "cd_fire_arrow";
    private static final String CD_DISMANTLE = "cd_dismantle";
    private static final String CD_CLEAVE = "cd_cleave";
    private static final String CD_DOMAIN = "cd_domain";

    /**
     * Cooldown lengths counted in execute calls; for example a CD_DISMANTLE of 90 is back to 0
     * after 90 later calls, and CD_DOMAIN at 2400 blocks both domain branches for that long.
     */
    private static final int COOLDOWN_BLUE = 530;
    private static final int COOLDOWN_RED = 360;
    private static final int COOLDOWN_PURPLE = 520;
    private static final int COOLDOWN_FIRE_ARROW = 320;
    private static final int COOLDOWN_DISMANTLE = 90;
    private static final int COOLDOWN_CLEAVE = 260;
    private static final int COOLDOWN_DOMAIN = 2400;

    /**
     * Durations of the COOLDOWN_TIME effect applied when a skill is chosen, passed as the tick
     * argument of setGojoSkill or setSukunaSkill.
     */
    private static final int CAST_BLUE = 420;
    private static final int CAST_RED = 260;
    private static final int CAST_PURPLE = 520;
    private static final int CAST_FIRE_ARROW = 250;
    private static final int CAST_DISMANTLE = 70;
    private static final int CAST_CLEAVE = 110;
    private static final int CAST_DOMAIN = 20;

    /**
     * Keys for the clash state shared by preDomainClashGuard and armClash: whether the clash
     * counts as lost, the countdown left, and whether a countdown was started.
     */
    private static final String PD_CLASH_LOST = "alm_clash_lost";
    private static final String PD_CLASH_TIMER = "alm_clash_timer";
    private static final String PD_CLASH_ARMED = "alm_clash_armed";

    /**
     * Every return below ends the step early. Upkeep, healing and cooldown countdowns run before
     * the target check, so they keep advancing while the entity is idle.
     */
    public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
        if (entity == null)
            return;

        if (!entity.m_6084_())
            return;

        // Both pattern checks bind variables used below, and any entity that is not a
        // SukunaSixEyesEntity is ignored.
        if (!(entity instanceof SukunaSixEyesEntity sukunaSixEyes))
            return;

        if (!(entity instanceof LivingEntity livingEntity))
            return;

        LivingEntity target = null;
        Mob mob = null;
        // target stays null for non-Mob entities, which sends them down the targetless path after
        // the cooldown countdown.
        if (entity instanceof Mob m) {
            mob = m;
            target = m.m_5448_();
        }

        // This uses the current target only; the m_21188_ override further down can set it true
        // later, but the clash guard called next sees this earlier value.
        boolean targetHasDomain = (target != null && target.m_6084_())
                && target.m_21023_(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get());
        boolean selfHasDomain = livingEntity.m_21023_(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get());

        // Runs before the target check, so with no target targetHasDomain is false and the guard
        // clears all clash state on every such call.
        preDomainClashGuard(world, x, y, z, entity, livingEntity, targetHasDomain, selfHasDomain);

        AIActiveProcedure.execute(world, x, y, z, entity);

        entity.getPersistentData().m_128379_("infinity", true);
        WhenPlayerActiveTickInfinityProcedure.execute(entity);

        int phase = sukunaSixEyes.getCurrentPhase();
        boolean phase2 = phase >= 2;

        // The f_19600_ effect is reapplied only when it is absent or its amplifier differs, so a
        // phase change from 16 to 20 replaces it on the next call, and an unchanged amplifier is
        // left alone.
        int strengthAmp = phase2 ? 20 : 16;
        if (!livingEntity.m_21023_(MobEffects.f_19600_)
                || livingEntity.m_21124_(MobEffects.f_19600_).m_19564_() != strengthAmp) {
            livingEntity.m_7292_(new MobEffectInstance(MobEffects.f_19600_, Integer.MAX_VALUE, strengthAmp, false, false));
        }

        // The same check is made for f_19596_, with amplifier 2 in phase 1 and 3 in phase 2.
        int speedAmp = phase2 ? 3 : 2;
        if (!livingEntity.m_21023_(MobEffects.f_19596_)
                || livingEntity.m_21124_(MobEffects.f_19596_).m_19564_() != speedAmp) {
            livingEntity.m_7292_(new MobEffectInstance(MobEffects.f_19596_, Integer.MAX_VALUE, speedAmp, false, false));
        }

        // SIX_EYES and SUKUNA_EFFECT have fixed amplifiers of 4 and 19, so they are only added
        // when missing and never compared.
        if (!livingEntity.m_21023_(JujutsucraftModMobEffects.SIX_EYES.get())) {
            livingEntity.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.SIX_EYES.get(),
                    Integer.MAX_VALUE, 4, false, false));
        }
        if (!livingEntity.m_21023_(JujutsucraftModMobEffects.SUKUNA_EFFECT.get())) {
            livingEntity.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.SUKUNA_EFFECT.get(),
                    Integer.MAX_VALUE, 19, false, false));
        }

        tickRctPhase2(entity, livingEntity, phase2);

        // уменьшает таймеры перезарядки способностей
        dec(entity, CD_BLUE);
        dec(entity, CD_RED);
        dec(entity, CD_PURPLE);
        dec(entity, CD_FIRE_ARROW);
        dec(entity, CD_DISMANTLE);
        dec(entity, CD_CLEAVE);
        dec(entity, CD_DOMAIN);

        // Without a target that passes m_6084_, cnt_x is zeroed so the next fight starts a fresh
        // decision interval, and cnt_rest counts idle calls. On the 121st idle call in a row,
        // skill is cleared to 0, so a technique still in progress stops being dispatched.
        if (target == null || !target.m_6084_()) {
            entity.getPersistentData().m_128347_("cnt_x", 0.0);
            entity.getPersistentData()
                    .m_128347_("cnt_rest", entity.getPersistentData().m_128459_("cnt_rest") + 1.0);
            if (entity.getPersistentData().m_128459_("cnt_rest") > 120.0) {
                entity.getPersistentData().m_128347_("cnt_rest", 0.0);
                entity.getPersistentData().m_128347_("skill", 0.0);
            }
            return;
        }

        // If the entity from m_21188_ has DOMAIN_EXPANSION, it becomes the target and
        // targetHasDomain is forced true, so the domain branches below answer it even when the
        // earlier target had no domain.
        if (mob != null) {
            LivingEntity lastHurtBy = livingEntity.m_21188_();
            if (lastHurtBy != null && lastHurtBy.m_6084_()
                    && lastHurtBy.m_21023_(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get())) {
                if (mob.m_5448_() != lastHurtBy)
                    mob.m_6710_(lastHurtBy);
                target = lastHurtBy;
                targetHasDomain = true;
            }
        }

        entity.getPersistentData()
                .m_128347_("cnt_target", entity.getPersistentData().m_128459_("cnt_target") + 1.0);
        // Any call with a target resets the idle counter, so the skill reset above needs 121
        // targetless calls in a row.
        entity.getPersistentData().m_128347_("cnt_rest", 0.0);

        // A positive skill means a technique is running: 200–299 goes to the Gojo procedure and
        // 100–199 to the Sukuna one, for example 206 after blue or 105 after dismantle. Other
        // positive values do nothing, and in every case no new decision is made on this call.
        double currentSkill = entity.getPersistentData().m_128459_("skill");
        if (currentSkill > 0.0) {
            if (currentSkill >= 200.0 && currentSkill < 300.0) {
                CursedTechniqueGojoProcedure.execute(world, x, y, z, entity);
            } else if (currentSkill >= 100.0 && currentSkill < 200.0) {
                CursedTechniqueSukunaProcedure.execute(world, x, y, z, entity);
            }
            return;
        }

        // A decision happens only when cnt_x exceeds the interval, so it comes on every 8th call
        // in phase 1 (cnt_x reaches 8) and on every 4th call in phase 2.
        entity.getPersistentData().m_128347_("cnt_x", entity.getPersistentData().m_128459_("cnt_x") + 1.0);

        double decisionInterval = phase2 ? 3.0 : 7.0;
        if (entity.getPersistentData().m_128459_("cnt_x") <= decisionInterval)
            return;
        entity.getPersistentData().m_128347_("cnt_x", 0.0);

        // No new skill is chosen while CURSED_TECHNIQUE is present; both skill setters add it with
        // Integer.MAX_VALUE duration.
        if (livingEntity.m_21023_(JujutsucraftModMobEffects.CURSED_TECHNIQUE.get()))
            return;

        ResetCounterProcedure.execute(entity);

        double distance = GetDistanceProcedure.execute(entity);

        // Forced response, checked before LogicStartProcedure: the target has a domain, this
        // entity has none and the domain cooldown is ready. It casts the Gojo domain (skill 220)
        // at max output and arms a clash countdown of 140 calls.
        if (targetHasDomain && !selfHasDomain && getCd(entity, CD_DOMAIN) <= 0) {
            setCd(entity, CD_DOMAIN, COOLDOWN_DOMAIN);

            setGojoMaxOutput(entity);
            setGojoSkill(entity, livingEntity, 20, CAST_DOMAIN);

            // запускаем схлоп-таймер
            armClash(entity, 140);
            return;
        }

        // canDomain also needs AIDomainLogicProcedure to return false. wantDomain is always true
        // when the target has a domain; otherwise LogicConfilmDomainProcedure decides it.
        boolean canDomain = getCd(entity, CD_DOMAIN) <= 0 && !AIDomainLogicProcedure.execute(world, x, y, z, entity);
        boolean wantDomain = targetHasDomain || LogicConfilmDomainProcedure.execute(world, x, y, z, entity);

        // Each domain cast here sets CD_DOMAIN, which preDomainClashGuard later reads to mark a
        // clash lost when no countdown is armed.
        if (LogicStartProcedure.execute(entity) && canDomain && wantDomain) {
            setCd(entity, CD_DOMAIN, COOLDOWN_DOMAIN);

            if (targetHasDomain) {
                setGojoMaxOutput(entity);
                setGojoSkill(entity, livingEntity, 20, CAST_DOMAIN);
                armClash(entity, 140);
            } else {
                // With no enemy domain, the domain is picked by chance: the shrine (skill 120)
                // with 70% odds in phase 2 or 30% in phase 1, otherwise the Gojo domain (220). No
                // clash countdown is armed on this path.
                boolean chooseShrine = phase2 ? (Math.random() < 0.70) : (Math.random() < 0.30);
                if (chooseShrine) {
                    setSukunaSkill(entity, livingEntity, 120, CAST_DOMAIN);
                } else {
                    setGojoMaxOutput(entity);
                    setGojoSkill(entity, livingEntity, 20, CAST_DOMAIN);
                }
            }
            return;
        }

        // Sukuna moves are tried first, with 65% odds in phase 2 and 30% in phase 1. If every
        // check inside fails, for instance because dismantle is still cooling down, control falls
        // through to the Gojo block.
        boolean pickSukuna = (Math.random() < (phase2 ? 0.65 : 0.30));
        if (pickSukuna) {
            // The options are tried in order, each needing its range, a ready cooldown and its own
            // roll. At distance 10 in phase 1 with every cooldown ready, fire arrow (107) wins 25%
            // of the time, cleave (106) takes 55% of the remainder, and dismantle (105, no roll)
            // takes the rest.
            if (distance > 7.0 && getCd(entity, CD_FIRE_ARROW) <= 0 && Math.random() < (phase2 ? 0.45 : 0.25)) {
                setCd(entity, CD_FIRE_ARROW, COOLDOWN_FIRE_ARROW);
                setSukunaSkill(entity, livingEntity, 107, CAST_FIRE_ARROW);
                return;
            }
            if (distance < 12.0 && getCd(entity, CD_CLEAVE) <= 0 && Math.random() < (phase2 ? 0.75 : 0.55)) {
                setCd(entity, CD_CLEAVE, COOLDOWN_CLEAVE);
                setSukunaSkill(entity, livingEntity, 106, CAST_CLEAVE);
                return;
            }
            if (getCd(entity, CD_DISMANTLE) <= 0) {
                setCd(entity, CD_DISMANTLE, COOLDOWN_DISMANTLE);
                setSukunaSkill(entity, livingEntity, 105, CAST_DISMANTLE);
                return;
            }
        }

        // Gojo блок
        double purpleChance = phase2 ? 0.30 : 0.12;
        double redChance = phase2 ? 0.55 : 0.35;

        // Gojo moves go in order: purple (215) above 8, red (207) below 16, then blue (206) below
        // 28 with no roll. In phase 1 at distance 10, purple fires 12% of the time and red 35% of
        // the remaining cases.
        if (distance > 8.0 && getCd(entity, CD_PURPLE) <= 0 && Math.random() < purpleChance) {
            setCd(entity, CD_PURPLE, COOLDOWN_PURPLE);
            setGojoMaxOutput(entity);
            setGojoSkill(entity, livingEntity, 15, CAST_PURPLE);
            return;
        }

        if (distance < 16.0 && getCd(entity, CD_RED) <= 0 && Math.random() < redChance) {
            setCd(entity, CD_RED, COOLDOWN_RED);
            setGojoMaxOutput(entity);
            setGojoSkill(entity, livingEntity, 7, CAST_RED);
            return;
        }

        if (distance < 28.0 && getCd(entity, CD_BLUE) <= 0) {
            setCd(entity, CD_BLUE, COOLDOWN_BLUE);

            // иногда усиленная синяя, иногда обычная
            boolean maxBlue = (Math.random() < (phase2 ? 0.65 : 0.45));
            if (maxBlue) {
                setGojoMaxOutput(entity);
                entity.getPersistentData().m_128347_("cnt6", 6.0);
            } else {
                setGojoOutput(entity);
                entity.getPersistentData().m_128347_("cnt6", 0.0);
            }

            setGojoSkill(entity, livingEntity, 6, CAST_BLUE);
            return;
        }

        // This is reached only when nothing was cast, for example at distance 28 or more or with
        // every eligible cooldown running.
        CalculateAttackProcedure.execute(world, entity);
    }

    /**
     * Manages this entity's simple domain while the target has a domain. Until the clash is lost,
     * each call puts a 40-tick COOLDOWN_TIME_SIMPLE_DOMAIN on it and strips SIMPLE_DOMAIN. Once
     * the clash is lost, that cooldown is removed and KeySimpleDomainOnKeyPressedProcedure is
     * called on every call where SIMPLE_DOMAIN is absent.
     */
    private static void preDomainClashGuard(LevelAccessor world, double x, double y, double z,
            Entity entity, LivingEntity livingEntity,
            boolean targetHasDomain, boolean selfHasDomain) {

        // A target without a domain resets all three clash keys, so the next enemy domain starts a
        // clean clash.
        if (!targetHasDomain) {
            entity.getPersistentData().m_128379_(PD_CLASH_LOST, false);
            entity.getPersistentData().m_128405_(PD_CLASH_TIMER, 0);
            entity.getPersistentData().m_128405_(PD_CLASH_ARMED, 0);
            return;
        }

        boolean lost = entity.getPersistentData().m_128471_(PD_CLASH_LOST);
        // The clash counts as lost at once when the domain cooldown is running but no countdown is
        // armed and this entity has no domain, so its domain was spent outside an armed clash.
        if (!lost && !selfHasDomain && entity.getPersistentData().m_128451_(PD_CLASH_ARMED) <= 0
                && getCd(entity, CD_DOMAIN) > 0) {
            entity.getPersistentData().m_128379_(PD_CLASH_LOST, true);
            lost = true;
        }

        if (!lost) {
            // ставим КД простой домены + чистим активную простой домен
            livingEntity.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.COOLDOWN_TIME_SIMPLE_DOMAIN
                    .get(), 40, 0, false, false));
            if (livingEntity.m_21023_(JujutsucraftModMobEffects.SIMPLE_DOMAIN.get())) {
                livingEntity.m_21195_(JujutsucraftModMobEffects.SIMPLE_DOMAIN.get());
            }
        }

        // Once armed, the timer drops by one per call and stops at 0. Reaching 0 while this entity
        // still has no domain marks the loss, 140 calls after armClash(…, 140). armed is written
        // back unchanged, so it stays 1 until the target's domain ends.
        int armed = entity.getPersistentData().m_128451_(PD_CLASH_ARMED);
        int timer = entity.getPersistentData().m_128451_(PD_CLASH_TIMER);

        if (armed > 0) {
            if (timer > 0)
                timer--;

            if (!selfHasDomain && timer <= 0) {
                entity.getPersistentData().m_128379_(PD_CLASH_LOST, true);
                lost = true;
            }
        }

        entity.getPersistentData().m_128405_(PD_CLASH_ARMED, armed);
        entity.getPersistentData().m_128405_(PD_CLASH_TIMER, timer);

        if (lost) {
            if (livingEntity.m_21023_(JujutsucraftModMobEffects.COOLDOWN_TIME_SIMPLE_DOMAIN.get())) {
                livingEntity.m_21195_(JujutsucraftModMobEffects.COOLDOWN_TIME_SIMPLE_DOMAIN.get());
            }
            if (!livingEntity.m_21023_(JujutsucraftModMobEffects.SIMPLE_DOMAIN.get())) {
                KeySimpleDomainOnKeyPressedProcedure.execute(world, x, y, z, entity);
            }
        }
    }

    /**
     * Starts a countdown of timerTicks calls and clears any earlier loss; it is used right after a
     * Gojo domain cast that answers an enemy domain.
     */
    private static void armClash(Entity entity, int timerTicks) {
        entity.getPersistentData().m_128405_(PD_CLASH_ARMED, 1);
        entity.getPersistentData().m_128405_(PD_CLASH_TIMER, timerTicks);
        entity.getPersistentData().m_128379_(PD_CLASH_LOST, false);
    }

    /**
     * Gojo skills are stored offset by 200, so 6 becomes 206. Both setters add CURSED_TECHNIQUE,
     * which blocks new decisions, and a COOLDOWN_TIME effect lasting tick.
     */
    private static void setGojoSkill(Entity entity, LivingEntity livingEntity, int skill, int tick) {
        entity.getPersistentData().m_128347_("skill", (Math.round(200 + skill)));
        livingEntity.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.CURSED_TECHNIQUE.get(),
                Integer.MAX_VALUE, 0, false, false));
        livingEntity.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.COOLDOWN_TIME.get(), tick, 0,
                false, false));
    }

    /**
     * Sukuna skills are stored without an offset and fall in the 100–199 dispatch range (105, 106,
     * 107, 120).
     */
    private static void setSukunaSkill(Entity entity, LivingEntity livingEntity, int skill, int tick) {
        entity.getPersistentData().m_128347_("skill", skill);
        livingEntity.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.CURSED_TECHNIQUE.get(),
                Integer.MAX_VALUE, 0, false, false));
        livingEntity.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.COOLDOWN_TIME.get(), tick, 0,
                false, false));
    }

    /**
     * Max output is the base output plus cnt6 set to 6.
     */
    private static void setGojoMaxOutput(Entity entity) {
        entity.getPersistentData().m_128347_("cnt6", 6.0);
        setGojoOutput(entity);
    }

    private static void setGojoOutput(Entity entity) {
        entity.getPersistentData().m_128347_("cnt3", 1.0);
        entity.getPersistentData().m_128347_("cnt1", 1.0);
    }

    /**
     * In phase 2, 60 active calls alternate with 260 rest calls, plus one call that restarts the
     * cycle, so one cycle spans 321 calls. Outside phase 2 the effect is removed and all three
     * counters are zeroed, so the next phase-2 call starts a new active stretch.
     */
    private static void tickRctPhase2(Entity entity, LivingEntity livingEntity, boolean phase2) {
        // если не фаза 2 — вырубаем гарантированно
        if (!phase2) {
            if (livingEntity.m_21023_(JujutsucraftModMobEffects.REVERSE_CURSED_TECHNIQUE.get())) {
                livingEntity.m_21195_(JujutsucraftModMobEffects.REVERSE_CURSED_TECHNIQUE.get());
            }
            entity.getPersistentData().m_128405_("gojokuna_rct_cycle", 0);
            entity.getPersistentData().m_128405_("gojokuna_rct_active", 0);
            entity.getPersistentData().m_128405_("gojokuna_rct_tick", 0);
            return;
        }

        int cycle = entity.getPersistentData().m_128451_("gojokuna_rct_cycle");
        int active = entity.getPersistentData().m_128451_("gojokuna_rct_active");
        int tick = entity.getPersistentData().m_128451_("gojokuna_rct_tick");

        // While active, REVERSE_CURSED_TECHNIQUE is re-added at amplifier 2 for 80 ticks whenever
        // it is missing.
        if (active > 0) {
            if (!livingEntity.m_21023_(JujutsucraftModMobEffects.REVERSE_CURSED_TECHNIQUE.get())) {
                livingEntity.m_7292_(new MobEffectInstance(
                        JujutsucraftModMobEffects.REVERSE_CURSED_TECHNIQUE.get(),
                        80, 2, false, false));
            }

            // On every 20th active call it runs m_5634_(10) when m_21223_ is below m_21233_ and
            // removes f_19614_, f_19615_, f_19613_ and f_19597_, so a 60-call stretch gives three
            // pulses.
            tick++;
            if (tick >= 20) {
                tick = 0;

                if (livingEntity.m_21223_() < livingEntity.m_21233_()) {
                    livingEntity.m_5634_(10.0F);
                }

                if (livingEntity.m_21023_(MobEffects.f_19614_))
                    livingEntity.m_21195_(MobEffects.f_19614_);
                if (livingEntity.m_21023_(MobEffects.f_19615_))
                    livingEntity.m_21195_(MobEffects.f_19615_);
                if (livingEntity.m_21023_(MobEffects.f_19613_))
                    livingEntity.m_21195_(MobEffects.f_19613_);
                if (livingEntity.m_21023_(MobEffects.f_19597_))
                    livingEntity.m_21195_(MobEffects.f_19597_);
            }

            active--;

            // At the end of a stretch the effect is removed and cycle is set to 260 rest calls.
            if (active <= 0) {
                if (livingEntity.m_21023_(JujutsucraftModMobEffects.REVERSE_CURSED_TECHNIQUE.get())) {
                    livingEntity.m_21195_(JujutsucraftModMobEffects.REVERSE_CURSED_TECHNIQUE.get());
                }
                cycle = 260;
            }

        } else {
            // While resting, cycle drops by one per call, and the call after it reaches 0 sets
            // active to 60.
            if (cycle <= 0) {
                active = 60;
            } else {
                cycle--;
            }
        }

        entity.getPersistentData().m_128405_("gojokuna_rct_cycle", cycle);
        entity.getPersistentData().m_128405_("gojokuna_rct_active", active);
        entity.getPersistentData().m_128405_("gojokuna_rct_tick", tick);
    }

    /**
     * Cooldowns are plain ints in persistent data; setCd overwrites whatever is left.
     */
    private static void setCd(Entity entity, String key, int ticks) {
        entity.getPersistentData().m_128405_(key, ticks);
    }

    private static int getCd(Entity entity, String key) {
        return entity.getPersistentData().m_128451_(key);
    }

    /**
     * Lowers a positive counter by one per call and stops at 0 rather than going negative.
     */
    private static void dec(Entity entity, String key) {
        int v = entity.getPersistentData().m_128451_(key);
        if (v > 0)
            entity.getPersistentData().m_128405_(key, v - 1);
    }
}
