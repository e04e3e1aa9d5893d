/*
 * Drives the combat AI of a JohnKaisenEntity one call at a time, keeping all of its memory in the
 * entity's persistent data so it carries over between calls. execute is the entry point. It checks
 * the target, runs a domain-clash guard and the shared base AI, refreshes strength and speed for
 * the current phase, and steps the healing cycle and the four cooldown counters. It then either
 * keeps casting the stored skill or, every few calls, picks a new one. New skills come from four
 * fixed rotations (domain, big, mid, small), each with its own cooldown and saved index, and a
 * chosen id is later routed to a technique procedure by the bucket predicates at the bottom.
 * Counters drop by one per execute call, so they measure ticks only if execute runs once per tick.
 */
package com.braletra.procedures;

import com.braletra.entity.JohnKaisenEntity;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.procedures.AIActiveProcedure;
import net.mcreator.jujutsucraft.procedures.AIDomainLogicProcedure;
import net.mcreator.jujutsucraft.procedures.CalculateAttackProcedure;
import net.mcreator.jujutsucraft.procedures.CursedTechniqueAngelProcedure;
import net.mcreator.jujutsucraft.procedures.CursedTechniqueChosoProcedure;
import net.mcreator.jujutsucraft.procedures.CursedTechniqueCursedSpeechProcedure;
import net.mcreator.jujutsucraft.procedures.CursedTechniqueDagonProcedure;
import net.mcreator.jujutsucraft.procedures.CursedTechniqueFushiguroProcedure;
import net.mcreator.jujutsucraft.procedures.CursedTechniqueGojoProcedure;
import net.mcreator.jujutsucraft.procedures.CursedTechniqueHakariProcedure;
import net.mcreator.jujutsucraft.procedures.CursedTechniqueHanamiProcedure;
import net.mcreator.jujutsucraft.procedures.CursedTechniqueHigurumaProcedure;
import net.mcreator.jujutsucraft.procedures.CursedTechniqueItadoriProcedure;
import net.mcreator.jujutsucraft.procedures.CursedTechniqueJogoProcedure;
import net.mcreator.jujutsucraft.procedures.CursedTechniqueKaoriProcedure;
import net.mcreator.jujutsucraft.procedures.CursedTechniqueKashimoProcedure;
import net.mcreator.jujutsucraft.procedures.CursedTechniqueKugisakiProcedure;
import net.mcreator.jujutsucraft.procedures.CursedTechniqueMahitoProcedure;
import net.mcreator.jujutsucraft.procedures.CursedTechniqueMahoragaProcedure;
import net.mcreator.jujutsucraft.procedures.CursedTechniqueNanamiProcedure;
import net.mcreator.jujutsucraft.procedures.CursedTechniqueNaoyaProcedure;
import net.mcreator.jujutsucraft.procedures.CursedTechniqueOkkotsuProcedure;
import net.mcreator.jujutsucraft.procedures.CursedTechniqueSukunaProcedure;
import net.mcreator.jujutsucraft.procedures.CursedTechniqueTakabaProcedure;
import net.mcreator.jujutsucraft.procedures.CursedTechniqueTodoProcedure;
import net.mcreator.jujutsucraft.procedures.CursedTechniqueTsukumoProcedure;
import net.mcreator.jujutsucraft.procedures.CursedTechniqueUraumeProcedure;
import net.mcreator.jujutsucraft.procedures.GetDistanceProcedure;
import net.mcreator.jujutsucraft.procedures.KeySimpleDomainOnKeyPressedProcedure;
import net.mcreator.jujutsucraft.procedures.LogicConfilmDomainProcedure;
import net.mcreator.jujutsucraft.procedures.LogicStartProcedure;
import net.mcreator.jujutsucraft.procedures.ResetCounterProcedure;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.LevelAccessor;

public class AIJohnKaisenProcedure {
    // =========================
    //  COOLDOWN TIERS (ticks)
    // =========================
    private static final String CD_DOMAIN = "jk_cd_domain";
    private static final String CD_BIG    = "jk_cd_big";
    private static final String CD_MID    = "jk_cd_mid";
    private static final String CD_SMALL  = "jk_cd_small";

    /**
     * setCd writes these values when a tier fires, and that tier is usable again once its counter
     * is back to zero; for example, a big skill blocks the big tier for 240 execute calls.
     */
    private static final int COOLDOWN_DOMAIN = 900; // 45s
    private static final int COOLDOWN_BIG    = 240; // 12s
    private static final int COOLDOWN_MID    = 130; // 6.5s
    private static final int COOLDOWN_SMALL  = 70;  // 3.5s


    /**
     * Clash memory keys. LOST is a boolean that forces Simple Domain, TIMER counts down once a
     * clash is armed, and ARMED is 1 after armClash and 0 after a reset. All three are cleared
     * whenever the target has no domain.
     */
    private static final String PD_CLASH_LOST  = "alm_clash_lost";
    private static final String PD_CLASH_TIMER = "alm_clash_timer";
    private static final String PD_CLASH_ARMED = "alm_clash_armed";

    // =========================
    //  ROTATION STACKS
    // =========================
    private static final String ROT_TIER = "jk_rot_tier";
    /**
     * Each of these keys holds the index of the next entry to try in the matching skill array. A
     * missing key reads as 0, so a fresh entity starts at the first entry.
     */
    private static final String ROT_BIG  = "jk_rot_big";
    private static final String ROT_MID  = "jk_rot_mid";
    private static final String ROT_SMALL = "jk_rot_small";
    private static final String ROT_DOMAIN = "jk_rot_domain";
    /**
     * Domain ids cast in fixed order by setAnyDomainRotation, which wraps after the last of the 13
     * entries; every id here matches one of the bucket predicates below, so dispatchSkill can
     * route it.
     */
    private static final int[] ROT_DOMAIN_SKILLS = {
            220,
            120,
            520,
            620,
            20,
            1520,
            420,
            820, 1420, 1930, 1720, 920, 1020
    };

    /**
     * Big-tier ids picked by nextBigSkill, which skips 215 when distance is 10 or less and 515
     * when it is 14 or more.
     */
    private static final int[] ROT_BIG_SKILLS = {
            215,
            515,
            107,
            1515,
            415,
            1615,
            1415,
            1915,
            1715,
            730, 905
    };

    /**
     * Mid-tier ids picked by nextMidSkill; 7, 206 and 507 are skipped beyond their distance
     * limits, and 7 routes to Hakari because that bucket is checked first.
     */
    private static final int[] ROT_MID_SKILLS = {
            7,
            206,
            507,
            610,
            1508,
            406,
            1018,
            2005,
            1310,
            717
    };

    /**
     * Small-tier ids picked by nextSmallSkill; only 106 has a distance limit.
     */
    private static final int[] ROT_SMALL_SKILLS = {
            106,
            105,
            208,
            503,
            1006,
            2004,
            1706,
            304,
            904
    };

    /**
     * Returns at once when entity is null, fails m_6084_, or is not a JohnKaisenEntity. In that
     * case nothing below runs, including the cooldown, healing and clash updates.
     */
    public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
        if (entity == null || !entity.m_6084_()) return;
        if (!(entity instanceof JohnKaisenEntity john)) return;

        LivingEntity me = (LivingEntity) entity;

        // Target
        LivingEntity target = null;
        Mob mob = null;
        if (entity instanceof Mob m) {
            mob = m;
            target = m.m_5448_();
        }

        // Both flags are computed once here and reused by the guard, the clash handler and the
        // domain decision, so they reflect the state at the start of this call.
        boolean targetHasDomain = target != null && target.m_6084_()
                && target.m_21023_(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get());
        boolean selfHasDomain = me.m_21023_(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get());

        // ====== Only fight whoever last hurt us, unless the target has a domain up ======
        if (mob != null && target != null) {
            // If the target is not the entity that last hurt this one, including when nothing has
            // hurt it, the target is cleared and the stored skill zeroed. A target holding a
            // domain is kept regardless. This return comes before the cooldown decrements and the
            // healing cycle, so both pause while targets are being rejected.
            LivingEntity lastHurtBy = me.m_21188_();
            if (!targetHasDomain) {
                if (target != lastHurtBy) {
                    mob.m_6710_(null);
                    entity.getPersistentData().m_128347_("skill", 0);
                    return;
                }
            }
        }

        // ====== PRE-DOMAIN CLASH GUARD ======
        preDomainClashGuard(world, x, y, z, entity, me, targetHasDomain, selfHasDomain);

        // Base AI
        AIActiveProcedure.execute(world, x, y, z, entity);

        // =========================
        //  PHASE STATS
        // =========================
        int phase = john.getCurrentPhase();
        boolean phase2 = phase >= 2;

        // Strength and speed are reapplied only when missing or at a different amplifier, so the
        // infinite effect is not replaced every call. A phase change shifts the amplifiers (22 to
        // 26, 4 to 5) and triggers a single reapply.
        int strengthAmp = phase2 ? 26 : 22;
        if (!me.m_21023_(MobEffects.f_19600_) || me.m_21124_(MobEffects.f_19600_).m_19564_() != strengthAmp) {
            me.m_7292_(new MobEffectInstance(MobEffects.f_19600_, Integer.MAX_VALUE, strengthAmp, false, false));
        }
        int speedAmp = phase2 ? 5 : 4;
        if (!me.m_21023_(MobEffects.f_19596_) || me.m_21124_(MobEffects.f_19596_).m_19564_() != speedAmp) {
            me.m_7292_(new MobEffectInstance(MobEffects.f_19596_, Integer.MAX_VALUE, speedAmp, false, false));
        }

        // =========================
        //  RCT ROTATOR
        // =========================
        tickRct(entity, me, phase2);

        // decrement cooldown timers
        dec(entity, CD_DOMAIN);
        dec(entity, CD_BIG);
        dec(entity, CD_MID);
        dec(entity, CD_SMALL);

        // =========================
        //  OUT OF COMBAT: rest, and drop a stale skill after a while
        // =========================
        if (target == null || !target.m_6084_()) {
            // Out of combat the decision pacer is zeroed and cnt_rest counts up. On the 121st idle
            // call in a row (121 > 120) a leftover skill id is cleared, so it is not cast when the
            // next target appears.
            entity.getPersistentData().m_128347_("cnt_x", 0);
            entity.getPersistentData().m_128347_("cnt_rest", entity.getPersistentData().m_128459_("cnt_rest") + 1);
            if (entity.getPersistentData().m_128459_("cnt_rest") > 120) {
                entity.getPersistentData().m_128347_("cnt_rest", 0);
                entity.getPersistentData().m_128347_("skill", 0);
            }
            return;
        }

        // =========================
        //  IN-COMBAT BRAIN
        // =========================
        entity.getPersistentData().m_128347_("cnt_target", entity.getPersistentData().m_128459_("cnt_target") + 1);
        // Resetting the rest counter here means only an unbroken idle stretch clears the skill.
        entity.getPersistentData().m_128347_("cnt_rest", 0);

        // A positive stored skill means a cast is in progress: it is dispatched on every call and
        // no new choice is made. Within this file it only returns to zero through the target-drop
        // and idle paths.
        double currentSkill = entity.getPersistentData().m_128459_("skill");
        if (currentSkill > 0) {
            // normalize a couple weird IDs
            if (currentSkill == 715) entity.getPersistentData().m_128347_("skill", 717);
            // The id is read back from persistent data after these rewrites, so dispatch sees 717
            // or 905 rather than the old value.
            if (currentSkill == 910 || currentSkill == 915) entity.getPersistentData().m_128347_("skill", 905);
            // cast
            dispatchSkill(world, x, y, z, entity, entity.getPersistentData().m_128459_("skill"));
            return;
        }

        // pace decisions
        entity.getPersistentData().m_128347_("cnt_x", entity.getPersistentData().m_128459_("cnt_x") + 1);
        // cnt_x is a double compared with a fractional limit. A choice therefore happens on the
        // 3rd call in phase 2 (3 > 2.2) and on the 4th call in phase 1 (4 > 3.8), after which the
        // counter restarts at 0.
        double decisionInterval = phase2 ? 2.2 : 3.8;
        if (entity.getPersistentData().m_128459_("cnt_x") <= decisionInterval) return;
        entity.getPersistentData().m_128347_("cnt_x", 0);

        // do not choose when already in CT
        if (me.m_21023_(JujutsucraftModMobEffects.CURSED_TECHNIQUE.get())) return;

        ResetCounterProcedure.execute(entity);
        // The distance goes only to the rotation pickers, which use it to skip range-limited ids.
        double distance = GetDistanceProcedure.execute(entity);

        // =========================
        //  DOMAIN CLASH HANDLER
        // =========================
        if (targetHasDomain && !selfHasDomain && getCd(entity, CD_DOMAIN) <= 0) {
            // Cast a domain from the rotation into the clash
            setCd(entity, CD_DOMAIN, COOLDOWN_DOMAIN);

            // This answers an enemy domain without needing LogicStartProcedure's approval. It arms
            // a 160-call timer that preDomainClashGuard counts down, and if no own domain is
            // active when the timer reaches zero, Simple Domain is used instead.
            setAnyDomainRotation(entity, me);
            armClash(entity, 160); // ticks to hold the clash before falling back to Simple Domain
            return;
        }

        // =========================
        //  DOMAIN / Big / Mid / Small
        // =========================
        boolean canDomain = getCd(entity, CD_DOMAIN) <= 0
                && AIDomainLogicProcedure.execute(world, x, y, z, entity) == false; // “ready” (procedure false)

        boolean wantDomain = targetHasDomain || LogicConfilmDomainProcedure.execute(world, x, y, z, entity);

        // The clash handler above has already returned when the target has a domain and ours is
        // ready but inactive. So reaching the armClash branch here implies our own domain is
        // already active. Both branches advance the same domain rotation.
        if (LogicStartProcedure.execute(entity) && canDomain && wantDomain) {
            // set cooldown first so we don’t spam
            setCd(entity, CD_DOMAIN, COOLDOWN_DOMAIN);

            if (targetHasDomain) {
                setAnyDomainRotation(entity, me);
                armClash(entity, 160);
            } else {
                setAnyDomainRotation(entity, me);
            }
            return;
        }
        // The tier advances before it is tried, so from a missing key (0) the first pick is mid
        // (1), then big (2), then small (0), and so on.
        int tier = entity.getPersistentData().m_128451_(ROT_TIER);
        tier = (tier + 1) % 3;
        entity.getPersistentData().m_128405_(ROT_TIER, tier);

        // try chosen tier then fallback down the chain if blocked (cooldown)
        if (tryTier(entity, me, distance, tier)) return;
        // The fallbacks keep the cycle order: from big (2) it tries small (0), then mid (1). Only
        // when all three cooldowns are running does the default attack run.
        if (tryTier(entity, me, distance, (tier + 1) % 3)) return;
        if (tryTier(entity, me, distance, (tier + 2) % 3)) return;

        // fallback: default attacks if nothing available
        CalculateAttackProcedure.execute(world, entity);
    }

    // =========================
    //  CORE ROUTINES
    // =========================
    private static boolean tryTier(Entity entity, LivingEntity me, double distance, int tier) {
        // tier: 0=small, 1=mid, 2=big
        if (tier == 2) {
            // Each branch checks its own cooldown, then advances that tier's rotation and restarts
            // the cooldown before storing the skill. The last setSkill argument is the
            // COOLDOWN_TIME effect length: 260, 190 or 120 ticks.
            if (getCd(entity, CD_BIG) > 0) return false;
            int skill = nextBigSkill(entity, distance);
            setCd(entity, CD_BIG, COOLDOWN_BIG);
            setSkill(entity, me, skill, 260);
            return true;
        } else if (tier == 1) {
            if (getCd(entity, CD_MID) > 0) return false;
            int skill = nextMidSkill(entity, distance);
            setCd(entity, CD_MID, COOLDOWN_MID);
            setSkill(entity, me, skill, 190);
            return true;
        } else {
            if (getCd(entity, CD_SMALL) > 0) return false;
            int skill = nextSmallSkill(entity, distance);
            setCd(entity, CD_SMALL, COOLDOWN_SMALL);
            setSkill(entity, me, skill, 120);
            return true;
        }
    }

    /**
     * Routes a stored id to the procedure of the first bucket predicate that matches. Ids found in
     * two buckets go to the earlier check, so 6 and 7 reach Hakari rather than Kugisaki, and 8
     * reaches Uraume rather than Itadori. An id matching no bucket runs nothing and stays stored.
     */
    private static void dispatchSkill(LevelAccessor world, double x, double y, double z, Entity entity, double skill) {
        if (isGojo(skill)) { CursedTechniqueGojoProcedure.execute(world, x, y, z, entity); return; }
        if (isSukuna(skill)) { CursedTechniqueSukunaProcedure.execute(world, x, y, z, entity); return; }
        if (isYuta(skill)) { CursedTechniqueOkkotsuProcedure.execute(world, x, y, z, entity); return; }
        if (isMegumi(skill)) { CursedTechniqueFushiguroProcedure.execute(world, x, y, z, entity); return; }
        if (isHakari(skill)) { CursedTechniqueHakariProcedure.execute(world, x, y, z, entity); return; }
        if (isMahito(skill)) { CursedTechniqueMahitoProcedure.execute(world, x, y, z, entity); return; }
        if (isJogo(skill)) { CursedTechniqueJogoProcedure.execute(world, x, y, z, entity); return; }
        if (isChoso(skill)) { CursedTechniqueChosoProcedure.execute(world, x, y, z, entity); return; }
        if (isTodo(skill)) { CursedTechniqueTodoProcedure.execute(world, x, y, z, entity); return; }
        if (isKashimo(skill)) {
            if (skill == 715) entity.getPersistentData().m_128347_("skill", 717);
            CursedTechniqueKashimoProcedure.execute(world, x, y, z, entity);
            return;
        }
        if (isTsukumo(skill)) {
            if (skill == 910 || skill == 915) entity.getPersistentData().m_128347_("skill", 905);
            CursedTechniqueTsukumoProcedure.execute(world, x, y, z, entity);
            return;
        }
        if (isHanami(skill)) { CursedTechniqueHanamiProcedure.execute(world, x, y, z, entity); return; }
        if (isDagon(skill)) { CursedTechniqueDagonProcedure.execute(world, x, y, z, entity); return; }
        if (isNaoya(skill)) { CursedTechniqueNaoyaProcedure.execute(world, x, y, z, entity); return; }
        if (isTakaba(skill)) { CursedTechniqueTakabaProcedure.execute(world, x, y, z, entity); return; }
        if (isMahoraga(skill)) { CursedTechniqueMahoragaProcedure.execute(world, x, y, z, entity); return; }
        if (isNanami(skill)) { CursedTechniqueNanamiProcedure.execute(world, x, y, z, entity); return; }
        if (isHiguruma(skill)) { CursedTechniqueHigurumaProcedure.execute(world, x, y, z, entity); return; }
        if (isUraume(skill)) { CursedTechniqueUraumeProcedure.execute(world, x, y, z, entity); return; }
        if (isAngel(skill)) { CursedTechniqueAngelProcedure.execute(world, x, y, z, entity); return; }
        if (isKugisaki(skill)) { CursedTechniqueKugisakiProcedure.execute(world, x, y, z, entity); return; }
        if (isCursedSpeech(skill)) { CursedTechniqueCursedSpeechProcedure.execute(world, x, y, z, entity); return; }
        // The Kaori procedure is the only one called without coordinates.
        if (isKaori(skill)) { CursedTechniqueKaoriProcedure.execute(world, entity); return; }
        if (isItadori(skill)) { CursedTechniqueItadoriProcedure.execute(world, x, y, z, entity); return; }
    }

    /**
     * Reads the stored domain index, treating a negative value as 0, and casts that entry with a
     * 20-tick COOLDOWN_TIME effect. It then saves the next index modulo 13; for example, a stored
     * 12 casts 1020 and saves 0.
     */
    private static void setAnyDomainRotation(Entity entity, LivingEntity me) {
        int idx = entity.getPersistentData().m_128451_(ROT_DOMAIN);
        if (idx < 0) idx = 0;
        int skill = ROT_DOMAIN_SKILLS[idx % ROT_DOMAIN_SKILLS.length];
        entity.getPersistentData().m_128405_(ROT_DOMAIN, (idx + 1) % ROT_DOMAIN_SKILLS.length);
        setSkill(entity, me, skill, 20);
    }

    /**
     * Scans at most one full lap from the stored index and returns the first id the distance
     * allows, saving the index just past it, so a skipped entry waits a full lap. Example: index 0
     * at distance 8 skips 215 (8 <= 10), returns 515 and saves 2.
     */
    private static int nextBigSkill(Entity entity, double distance) {
        int idx = entity.getPersistentData().m_128451_(ROT_BIG);
        if (idx < 0) idx = 0;
        for (int k = 0; k < ROT_BIG_SKILLS.length; k++) {
            int s = ROT_BIG_SKILLS[(idx + k) % ROT_BIG_SKILLS.length];
            // skip skills that don't fit the current range
            if (s == 215 && distance <= 10) continue;
            if (s == 515 && distance >= 14) continue;
            entity.getPersistentData().m_128405_(ROT_BIG, (idx + k + 1) % ROT_BIG_SKILLS.length);
            return s;
        }
        // If the scan skipped every entry, the stored entry is returned regardless of range and
        // the index advances by one.
        entity.getPersistentData().m_128405_(ROT_BIG, (idx + 1) % ROT_BIG_SKILLS.length);
        return ROT_BIG_SKILLS[(idx) % ROT_BIG_SKILLS.length];
    }

    /**
     * Uses the same scan as nextBigSkill with three range limits. At distance 20, 7 (limit 16) and
     * 507 (limit 18) are skipped while 206 (limit 26) is kept, so from index 0 it returns 206 and
     * saves 2.
     */
    private static int nextMidSkill(Entity entity, double distance) {
        int idx = entity.getPersistentData().m_128451_(ROT_MID);
        if (idx < 0) idx = 0;
        for (int k = 0; k < ROT_MID_SKILLS.length; k++) {
            int s = ROT_MID_SKILLS[(idx + k) % ROT_MID_SKILLS.length];
            if (s == 7 && distance >= 16) continue;
            if (s == 206 && distance >= 26) continue;
            if (s == 507 && distance >= 18) continue;
            entity.getPersistentData().m_128405_(ROT_MID, (idx + k + 1) % ROT_MID_SKILLS.length);
            return s;
        }
        entity.getPersistentData().m_128405_(ROT_MID, (idx + 1) % ROT_MID_SKILLS.length);
        return ROT_MID_SKILLS[(idx) % ROT_MID_SKILLS.length];
    }

    /**
     * At distance 12 or more, starting from index 0, 106 is skipped and 105 is returned, saving
     * index 2.
     */
    private static int nextSmallSkill(Entity entity, double distance) {
        int idx = entity.getPersistentData().m_128451_(ROT_SMALL);
        if (idx < 0) idx = 0;
        for (int k = 0; k < ROT_SMALL_SKILLS.length; k++) {
            int s = ROT_SMALL_SKILLS[(idx + k) % ROT_SMALL_SKILLS.length];
            if (s == 106 && distance >= 12) continue;
            entity.getPersistentData().m_128405_(ROT_SMALL, (idx + k + 1) % ROT_SMALL_SKILLS.length);
            return s;
        }
        entity.getPersistentData().m_128405_(ROT_SMALL, (idx + 1) % ROT_SMALL_SKILLS.length);
        return ROT_SMALL_SKILLS[(idx) % ROT_SMALL_SKILLS.length];
    }

    // =========================
    //  DOMAIN CLASH LOGIC
    // =========================
    private static void preDomainClashGuard(LevelAccessor world, double x, double y, double z, Entity entity,
                                           LivingEntity me, boolean targetHasDomain, boolean selfHasDomain) {
        // With no enemy domain, all clash memory is cleared and nothing else happens, so a later
        // enemy domain starts a fresh clash.
        if (!targetHasDomain) {
            // reset clash memory
            entity.getPersistentData().m_128379_(PD_CLASH_LOST, false);
            entity.getPersistentData().m_128405_(PD_CLASH_TIMER, 0);
            entity.getPersistentData().m_128405_(PD_CLASH_ARMED, 0);
            return;
        }

        // If the clash timed out without an own domain => open Simple Domain
        boolean lost = entity.getPersistentData().m_128471_(PD_CLASH_LOST);
        // No clash armed and our own domain is still on cooldown => fall back right away
        if (!lost && !selfHasDomain && entity.getPersistentData().m_128451_(PD_CLASH_ARMED) <= 0
                && getCd(entity, CD_DOMAIN) > 0) {
            // LOST is persisted, so the fallback holds on later calls until the enemy domain ends
            // or armClash clears it, even after the domain cooldown finishes.
            entity.getPersistentData().m_128379_(PD_CLASH_LOST, true);
            lost = true;
        }
        // The Simple Domain cooldown effect is refreshed to 40 ticks on every call, so it never
        // runs out while the clash stays undecided.
        if (!lost) {
            // suppress Simple Domain while the clash is still contested
            me.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.COOLDOWN_TIME_SIMPLE_DOMAIN.get(),
                    40, 0, false, false));
            if (me.m_21023_(JujutsucraftModMobEffects.SIMPLE_DOMAIN.get())) {
                me.m_21195_(JujutsucraftModMobEffects.SIMPLE_DOMAIN.get());
            }
        }

        // ARMED is never cleared here; only TIMER counts down. After armClash(160), the 160th
        // guard call without an own domain brings the timer to 0 and sets LOST. While our domain
        // is active the timer can sit at 0 with no loss, and the loss follows on the first call
        // after that domain ends.
        int armed = entity.getPersistentData().m_128451_(PD_CLASH_ARMED);
        int timer = entity.getPersistentData().m_128451_(PD_CLASH_TIMER);
        if (armed > 0) {
            if (timer > 0) timer--;
            if (!selfHasDomain && timer <= 0) {
                entity.getPersistentData().m_128379_(PD_CLASH_LOST, true);
                lost = true;
            }
        }
        entity.getPersistentData().m_128405_(PD_CLASH_ARMED, armed);
        entity.getPersistentData().m_128405_(PD_CLASH_TIMER, timer);

        // The cooldown effect is removed first, undoing the suppression from earlier calls. The
        // Simple Domain procedure is invoked only while Simple Domain is inactive, and this
        // repeats on each call while LOST holds.
        if (lost) {
            // convert instantly to Simple Domain
            if (me.m_21023_(JujutsucraftModMobEffects.COOLDOWN_TIME_SIMPLE_DOMAIN.get())) {
                me.m_21195_(JujutsucraftModMobEffects.COOLDOWN_TIME_SIMPLE_DOMAIN.get());
            }
            if (!me.m_21023_(JujutsucraftModMobEffects.SIMPLE_DOMAIN.get())) {
                KeySimpleDomainOnKeyPressedProcedure.execute(world, x, y, z, entity);
            }
        }
    }

    /**
     * Called only after a domain skill has been stored, so the countdown measures how long that
     * domain has to become active before Simple Domain takes over.
     */
    private static void armClash(Entity entity, int timerTicks) {
        entity.getPersistentData().m_128405_(PD_CLASH_ARMED, 1);
        entity.getPersistentData().m_128405_(PD_CLASH_TIMER, timerTicks);
        entity.getPersistentData().m_128379_(PD_CLASH_LOST, false);
    }

    // =========================
    //  COMMON HELPERS
    // =========================
    private static void setSkill(Entity entity, LivingEntity me, int skill, int tick) {
        // CURSED_TECHNIQUE gets an unlimited duration, and execute makes no new choice while it is
        // present; the tick argument only sets how long the COOLDOWN_TIME effect lasts.
        entity.getPersistentData().m_128347_("skill", skill);
        me.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.CURSED_TECHNIQUE.get(), Integer.MAX_VALUE, 0, false, false));
        me.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.COOLDOWN_TIME.get(), tick, 0, false, false));
    }

    /**
     * Runs phase-2 healing on a fixed cycle kept in three persisted ints: cycle counts down the
     * rest period, active counts down the healing window, and tick paces the heals inside that
     * window.
     */
    private static void tickRct(Entity entity, LivingEntity me, boolean phase2) {
        int cycle = entity.getPersistentData().m_128451_("jk_rct_cycle");
        int active = entity.getPersistentData().m_128451_("jk_rct_active");
        int tick = entity.getPersistentData().m_128451_("jk_rct_tick");

        // Outside phase 2 the cycle is held at 80 with nothing active. On entering phase 2, the
        // first window opens after 80 countdown calls plus one call that sets active.
        if (!phase2) {
            if (me.m_21023_(JujutsucraftModMobEffects.REVERSE_CURSED_TECHNIQUE.get()))
                me.m_21195_(JujutsucraftModMobEffects.REVERSE_CURSED_TECHNIQUE.get());
            entity.getPersistentData().m_128405_("jk_rct_cycle", 80);
            entity.getPersistentData().m_128405_("jk_rct_active", 0);
            entity.getPersistentData().m_128405_("jk_rct_tick", 0);
            return;
        }

        // Each window lasts 80 calls. Within it, tick reaches 20 four times, giving four heals of
        // 14 (applied only below max health) and four clears of the listed vanilla effects, and
        // tick ends at 0 ready for the next window. The 80-tick, amplifier-2 RCT effect is
        // re-added whenever it is missing during the window.
        if (active > 0) {
            if (!me.m_21023_(JujutsucraftModMobEffects.REVERSE_CURSED_TECHNIQUE.get())) {
                me.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.REVERSE_CURSED_TECHNIQUE.get(), 80, 2, false, false));
            }
            tick++;
            if (tick >= 20) {
                tick = 0;
                if (me.m_21223_() < me.m_21233_()) me.m_5634_(14F);
                if (me.m_21023_(MobEffects.f_19614_)) me.m_21195_(MobEffects.f_19614_);
                if (me.m_21023_(MobEffects.f_19615_)) me.m_21195_(MobEffects.f_19615_);
                if (me.m_21023_(MobEffects.f_19613_)) me.m_21195_(MobEffects.f_19613_);
                if (me.m_21023_(MobEffects.f_19597_)) me.m_21195_(MobEffects.f_19597_);
            }
            active--;
            if (active <= 0) {
                if (me.m_21023_(JujutsucraftModMobEffects.REVERSE_CURSED_TECHNIQUE.get()))
                    me.m_21195_(JujutsucraftModMobEffects.REVERSE_CURSED_TECHNIQUE.get());
                // After a window, 140 countdown calls plus one setup call pass before the next one
                // opens, so a full cycle is 221 calls.
                cycle = 140;
            }
        } else {
            if (cycle <= 0) active = 80;
            else cycle--;
        }

        entity.getPersistentData().m_128405_("jk_rct_cycle", cycle);
        entity.getPersistentData().m_128405_("jk_rct_active", active);
        entity.getPersistentData().m_128405_("jk_rct_tick", tick);
    }

    /**
     * Cooldowns are stored as ints; a missing key reads as 0, which every getCd caller treats as
     * ready.
     */
    private static void setCd(Entity entity, String key, int ticks) {
        entity.getPersistentData().m_128405_(key, ticks);
    }

    private static int getCd(Entity entity, String key) {
        return entity.getPersistentData().m_128451_(key);
    }

    /**
     * Stops at zero, so this method never drives a counter negative.
     */
    private static void dec(Entity entity, String key) {
        int v = entity.getPersistentData().m_128451_(key);
        if (v > 0) entity.getPersistentData().m_128405_(key, v - 1);
    }

    // =========================
    //  SKILL BUCKETS (skill id -> technique procedure)
    // =========================
    private static boolean isGojo(double s) {
        return s == 205 || s == 206 || s == 207 || s == 208 || s == 215 || s == 220;
    }

    private static boolean isSukuna(double s) {
        // The range check is on doubles, so any value from 150 to 160 inclusive matches, not only
        // whole numbers.
        return s == 105 || s == 106 || s == 107 || s == 120 || (s >= 150 && s <= 160);
    }

    private static boolean isYuta(double s) {
        return s == 503 || s == 505 || s == 506 || s == 507 || s == 510 || s == 515 || s == 520;
    }

    private static boolean isMegumi(double s) {
        // The inclusive range covers 610 and 620 from the rotations.
        return s >= 604 && s <= 620;
    }

    private static boolean isHakari(double s) {
        // dispatchSkill checks this bucket before isKugisaki, so 6 and 7 route here.
        return s == 4 || s == 5 || s == 6 || s == 7 || s == 20;
    }

    private static boolean isMahito(double s) {
        return s >= 1503 && s <= 1520;
    }

    private static boolean isJogo(double s) {
        return s == 405 || s == 406 || s == 407 || s == 408 || s == 409 || s == 410 || s == 415 || s == 420;
    }

    private static boolean isChoso(double s) {
        return s == 1005 || s == 1006 || s == 1007 || s == 1008 || s == 1009 || s == 1016 || s == 1018 || s == 1019 || s == 1020;
    }

    private static boolean isTodo(double s) {
        return s == 2003 || s == 2004 || s == 2005 || s == 2006 || s == 2007 || s == 2015 || s == 2020;
    }

    private static boolean isKashimo(double s) {
        // 715 is not listed here; execute rewrites it to 717 before dispatching.
        return s == 705 || s == 710 || s == 716 || s == 717 || s == 719 || s == 720 || s == 730 || s == 731;
    }

    private static boolean isTsukumo(double s) {
        // 910 and 915 are not listed here; execute rewrites them to 905 before dispatching.
        return s == 904 || s == 905 || s == 906 || s == 920;
    }

    private static boolean isHanami(double s) {
        return s == 1405 || s == 1406 || s == 1410 || s == 1415 || s == 1420;
    }

    private static boolean isDagon(double s) {
        return s == 805 || s == 806 || s == 807 || s == 809 || s == 810 || s == 820;
    }

    private static boolean isNaoya(double s) {
        return s == 1905 || s == 1907 || s == 1910 || s == 1915 || s == 1916 || s == 1920 || s == 1930;
    }

    private static boolean isTakaba(double s) {
        return s == 1705 || s == 1706 || s == 1710 || s == 1715 || s == 1720;
    }

    private static boolean isMahoraga(double s) {
        return s == 1605 || s == 1606 || s == 1607 || s == 1608 || s == 1615 || s == 1619 || s == 1620;
    }

    private static boolean isNanami(double s) {
        return s == 1305 || s == 1306 || s == 1310 || s == 1320;
    }

    private static boolean isHiguruma(double s) {
        return s == 19;
    }

    private static boolean isUraume(double s) {
        // 8 also appears in isItadori, but dispatchSkill checks this bucket first.
        return s == 8 || s == 9;
    }

    private static boolean isAngel(double s) {
        return s == 15;
    }

    private static boolean isKugisaki(double s) {
        return s == 6 || s == 7;
    }

    private static boolean isCursedSpeech(double s) {
        return s == 304 || s == 320;
    }

    private static boolean isKaori(double s) {
        return s == 10;
    }

    private static boolean isItadori(double s) {
        // This is last in dispatch order, so of these ids only 13, 14 and 18 reach Itadori.
        return s == 8 || s == 13 || s == 14 || s == 18;
    }
}
