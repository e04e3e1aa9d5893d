/*
 * Runs one step of combat AI for a YutaKunaEntity, keeping all of its state (cooldowns, counters,
 * clash flags and the healing cycle) in the entity's persistent data rather than in fields. Each
 * call first settles the domain-clash guard and runs the shared AI core. It then reapplies the
 * phase-dependent effects, advances the healing cycle and counts down all seven cooldowns. Only
 * after that does it either hand a running skill to its technique procedure or, on a decision
 * cadence, pick a new one. A picked skill is written to the "skill" key, which the Okkotsu
 * (500–599) and Sukuna (100–199) technique procedures consume on later calls.
 */
package com.braletra.procedures;

import com.braletra.entity.YutaKunaEntity;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.procedures.AIActiveProcedure;
import net.mcreator.jujutsucraft.procedures.AIDomainLogicProcedure;
import net.mcreator.jujutsucraft.procedures.CalculateAttackProcedure;
import net.mcreator.jujutsucraft.procedures.CursedTechniqueOkkotsuProcedure;
import net.mcreator.jujutsucraft.procedures.CursedTechniqueSukunaProcedure;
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

public class AIYutaKunaProcedure {

	// Chaves de cooldown (em ticks)
	private static final String CD_RIKA = "cd_rika";
	private static final String CD_IMITATION = "cd_imitation";
	private static final String CD_ICE = "cd_thin_ice";
	private static final String CD_PURELOVE = "cd_purelove";

	/**
	 * These Sukuna-side and domain keys share the same persistent-data integer store as the
	 * Okkotsu keys above, and dec() lowers each by one per execute call.
	 */
	private static final String CD_CLEAVE = "cd_cleave";
	private static final String CD_FIRE_ARROW = "cd_fire_arrow";
	private static final String CD_DOMAIN = "cd_domain";

	// Durations (ticks)
	private static final int COOLDOWN_RIKA = 320;
	private static final int COOLDOWN_IMITATION = 240;
	private static final int COOLDOWN_ICE = 260;
	private static final int COOLDOWN_PURELOVE = 520;

	private static final int COOLDOWN_CLEAVE = 220;
	private static final int COOLDOWN_FIRE_ARROW = 320;
	/**
	 * The domain cooldown is set both for a clash and for an ordinary domain cast. While it is
	 * above zero with no clash armed, preDomainClashGuard counts a hostile domain as a lost clash.
	 */
	private static final int COOLDOWN_DOMAIN = 2400;

	// Regras de “clash” quando o alvo usa Domain
	private static final String PD_CLASH_LOST = "alm_clash_lost";
	/**
	 * The timer counts down only while the armed flag is positive. The lost flag then switches the
	 * entity from blocking Simple Domain to triggering it.
	 */
	private static final String PD_CLASH_TIMER = "alm_clash_timer";
	private static final String PD_CLASH_ARMED = "alm_clash_armed";

	/**
	 * Returns at once for null or non-living entities and for anything that is not a
	 * YutaKunaEntity, so no state is touched for them.
	 */
	public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
		if (entity == null || !entity.m_6084_())
			return;

		// Garante YutaKuna
		if (!(entity instanceof YutaKunaEntity yutaKuna))
			return;

		LivingEntity target = null;
		LivingEntity livingEntity = (LivingEntity) entity;
		Mob mob = null;
		boolean targetHasDomain = false;
		// Sampled before the clash guard and the AI core run, so this value stays as it was at the
		// start of the call even if those procedures change the entity's effects.
		boolean selfHasDomain = livingEntity.m_21023_(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get());

		if (entity instanceof Mob m) {
			mob = m;
			target = m.m_5448_();
		}

		// A dead target is treated as having no domain, which makes the clash guard reset its
		// flags on this call.
		if (target != null && target.m_6084_()) {
			targetHasDomain = target.m_21023_(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get());
		}

		// ===== Guardas do clash
		preDomainClashGuard(world, x, y, z, entity, livingEntity, targetHasDomain, selfHasDomain);

		// Core do AI
		AIActiveProcedure.execute(world, x, y, z, entity);

		// ===== Fases
		int phase = yutaKuna.getCurrentPhase();
		// Any phase number above 1 uses the phase-2 values throughout this method.
		boolean phase2 = phase >= 2;

		// Buffs fixos
		// Phase2: Strength 21 | Speed 3
		// Phase1: Strength 17 | Speed 2
		int strengthAmp = phase2 ? 21 : 17;
		// The effect is reapplied only when it is missing or has the wrong amplifier, so a phase
		// change from 17 to 21 replaces it, while a matching effect is left alone.
		if (!livingEntity.m_21023_(MobEffects.f_19600_)
				|| livingEntity.m_21124_(MobEffects.f_19600_).m_19564_() != strengthAmp) {
			livingEntity.m_7292_(new MobEffectInstance(MobEffects.f_19600_, Integer.MAX_VALUE, strengthAmp, false, false));
		}

		int speedAmp = phase2 ? 3 : 2;
		if (!livingEntity.m_21023_(MobEffects.f_19596_)
				|| livingEntity.m_21124_(MobEffects.f_19596_).m_19564_() != speedAmp) {
			livingEntity.m_7292_(new MobEffectInstance(MobEffects.f_19596_, Integer.MAX_VALUE, speedAmp, false, false));
		}

		// Efeito do Sukuna sempre ativo
		if (!livingEntity.m_21023_(JujutsucraftModMobEffects.SUKUNA_EFFECT.get())) {
			// Applied only when absent, with amplifier 19 and an effectively endless duration; an
			// existing instance of any amplifier is kept.
			livingEntity.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.SUKUNA_EFFECT.get(), Integer.MAX_VALUE,
					19, false, false));
		}

		// RCT (ciclo na fase 2)
		tickRctPhase2(entity, livingEntity, phase2);

		// Decrementa cooldowns
		dec(entity, CD_RIKA);
		dec(entity, CD_IMITATION);
		dec(entity, CD_ICE);
		dec(entity, CD_PURELOVE);
		dec(entity, CD_CLEAVE);
		dec(entity, CD_FIRE_ARROW);
		dec(entity, CD_DOMAIN);

		// Sem alvo: descansa e, após um tempo, limpa o skill
		if (target == null || !target.m_6084_()) {
			// Without a live target, cnt_x is zeroed so the decision cadence restarts when a
			// target appears. Example: cnt_rest reaches 121 on the 121st call in a row, which is
			// above 120, so the counter and "skill" are both cleared.
			entity.getPersistentData().m_128347_("cnt_x", 0);
			entity.getPersistentData().m_128347_("cnt_rest", entity.getPersistentData().m_128459_("cnt_rest") + 1);
			if (entity.getPersistentData().m_128459_("cnt_rest") > 120) {
				entity.getPersistentData().m_128347_("cnt_rest", 0);
				entity.getPersistentData().m_128347_("skill", 0);
			}
			return;
		}

		if (mob != null) {
			LivingEntity lastHurtBy = livingEntity.m_21188_();
			// An attacker standing in a domain takes priority over the current target, and
			// targetHasDomain is forced true even though the clash guard already ran with the old
			// value.
			if (lastHurtBy != null && lastHurtBy.m_6084_() && lastHurtBy.m_21023_(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get())) {
				if (mob.m_5448_() != lastHurtBy) {
					mob.m_6710_(lastHurtBy);
				}
				target = lastHurtBy;
				targetHasDomain = true;
			}
		}

		// Bookkeeping
		entity.getPersistentData().m_128347_("cnt_target", entity.getPersistentData().m_128459_("cnt_target") + 1);
		entity.getPersistentData().m_128347_("cnt_rest", 0);

		double currentSkill = entity.getPersistentData().m_128459_("skill");

		// Se já tem skill ativo, só controla casting.
		if (currentSkill > 0) {
			// Any other positive skill value also returns here, so no new decision is made until
			// something clears "skill".
			if (currentSkill >= 500 && currentSkill < 600) {
				CursedTechniqueOkkotsuProcedure.execute(world, x, y, z, entity);
			} else if (currentSkill >= 100 && currentSkill < 200) {
				CursedTechniqueSukunaProcedure.execute(world, x, y, z, entity);
			}
			return;
		}

		// Cadência de decisão (rep=3 phase2 / rep=6 phase1)
		entity.getPersistentData().m_128347_("cnt_x", entity.getPersistentData().m_128459_("cnt_x") + 1);
		// The counter must exceed the interval, so phase 2 decides on every 4th call and phase 1
		// on every 7th. Example: in phase 1, cnt_x values 1 to 6 return, and 7 is greater than 6,
		// so this call proceeds and cnt_x is reset.
		double repInterval = phase2 ? 3 : 6;
		if (entity.getPersistentData().m_128459_("cnt_x") <= repInterval)
			return;

		entity.getPersistentData().m_128347_("cnt_x", 0);

		// Se já está com CURSED_TECHNIQUE ativo, não decide nada.
		if (livingEntity.m_21023_(JujutsucraftModMobEffects.CURSED_TECHNIQUE.get()))
			return;

		ResetCounterProcedure.execute(entity);

		double dist = GetDistanceProcedure.execute(entity);

		// Clash quando o alvo está em Domain
		// entra em modo “clash” com timer/armed
		if (targetHasDomain && !selfHasDomain && getCd(entity, CD_DOMAIN) <= 0) {
			// domain toggle
			setCd(entity, CD_DOMAIN, COOLDOWN_DOMAIN);

			setOkkotsuSkillValue(entity, livingEntity, 520, 20);
			armClash(entity, 140); // 7s armado
			return;
		}

		// Geral: entra em domínio se for permitido e tiver cd livre
		boolean canDomain = getCd(entity, CD_DOMAIN) <= 0
				&& !AIDomainLogicProcedure.execute(world, x, y, z, entity);
		boolean wantDomain = targetHasDomain || LogicConfilmDomainProcedure.execute(world, x, y, z, entity);

		if (LogicStartProcedure.execute(entity) && canDomain && wantDomain) {
			setCd(entity, CD_DOMAIN, COOLDOWN_DOMAIN);

			// This branch can only be reached with a hostile domain when the entity already has
			// its own domain active, because the earlier clash branch catches every other such
			// case.
			if (targetHasDomain) {
				// clash domain-domain
				setOkkotsuSkillValue(entity, livingEntity, 520, 20);
				armClash(entity, 140);
				return;
			}

			// escolhe entre o domínio do Sukuna e o do Okkotsu
			boolean chooseShrine = phase2 ? Math.random() < 0.55 : Math.random() < 0.4;
			if (chooseShrine) {
				setSukunaSkill(entity, livingEntity, 120, 20);
				return;
			}
			setOkkotsuSkillValue(entity, livingEntity, 520, 20);
			return;
		}

		// ======= Ataques (% por fase) =======
		boolean chooseSukuna = Math.random() < (phase2 ? 0.55 : 0.40);

		// ======= SUKUNA: Fire Arrow / Cleave spam =======
		if (chooseSukuna) {
			// Fire Arrow needs range above 7 and Cleave range below 12, so between 7 and 12 both
			// can be tried in that order. If neither passes, skill 105 with a 70-tick cooldown
			// effect is used.
			if (dist > 7 && getCd(entity, CD_FIRE_ARROW) <= 0 && Math.random() < (phase2 ? 0.5 : 0.3)) {
				setCd(entity, CD_FIRE_ARROW, COOLDOWN_FIRE_ARROW);
				setSukunaSkill(entity, livingEntity, 107, 250); // fire arrow
				return;
			}

			if (dist < 12 && getCd(entity, CD_CLEAVE) <= 0 && Math.random() < (phase2 ? 0.8 : 0.6)) {
				setCd(entity, CD_CLEAVE, COOLDOWN_CLEAVE);
				setSukunaSkill(entity, livingEntity, 106, 110); // cleave
				return;
			}

			setSukunaSkill(entity, livingEntity, 105, 70); // padrão
			return;
		}

		// ======= OKKOTSU: Rika / Purelove / Ice / Imitation =======
		if (getCd(entity, CD_RIKA) <= 0 && Math.random() < (phase2 ? 0.7 : 0.45)) {
			setCd(entity, CD_RIKA, COOLDOWN_RIKA);
			setOkkotsuSkillValue(entity, livingEntity, 510, 220); // RIKA
			return;
		}

		if (dist < 10 && getCd(entity, CD_PURELOVE) <= 0 && Math.random() < (phase2 ? 0.3 : 0.18)) {
			setCd(entity, CD_PURELOVE, COOLDOWN_PURELOVE);
			setOkkotsuSkillValue(entity, livingEntity, 515, 360); // PURELOVE
			return;
		}

		if (dist < 18 && getCd(entity, CD_ICE) <= 0 && Math.random() < (phase2 ? 0.55 : 0.35)) {
			setCd(entity, CD_ICE, COOLDOWN_ICE);
			setOkkotsuSkillValue(entity, livingEntity, 507, 260); // THIN ICE
			return;
		}

		if (dist < 22 && getCd(entity, CD_IMITATION) <= 0 && Math.random() < (phase2 ? 0.55 : 0.35)) {
			setCd(entity, CD_IMITATION, COOLDOWN_IMITATION);
			setOkkotsuSkillValue(entity, livingEntity, 505, 240); // IMITATION
			return;
		}

		// Default okkotsu
		setOkkotsuSkillValue(entity, livingEntity, 503, 120);
		CalculateAttackProcedure.execute(world, entity);
	}

	/** Guard do clash de domínio */
	private static void preDomainClashGuard(LevelAccessor world, double x, double y, double z, Entity entity, LivingEntity livingEntity,
			boolean targetHasDomain, boolean selfHasDomain) {
		// Without a hostile domain, all clash state is cleared, so a later domain from the target
		// starts a fresh clash.
		if (!targetHasDomain) {
			entity.getPersistentData().m_128379_(PD_CLASH_LOST, false);
			entity.getPersistentData().m_128405_(PD_CLASH_TIMER, 0);
			entity.getPersistentData().m_128405_(PD_CLASH_ARMED, 0);
			return;
		}

		boolean lost = entity.getPersistentData().m_128471_(PD_CLASH_LOST);
		// If the entity has no domain active, no clash is armed and the domain cooldown is still
		// running, its own domain has already been spent, so the clash is marked lost.
		if (!lost && !selfHasDomain && entity.getPersistentData().m_128451_(PD_CLASH_ARMED) <= 0 && getCd(entity, CD_DOMAIN) > 0) {
			lost = true;
			entity.getPersistentData().m_128379_(PD_CLASH_LOST, true);
		}

		// enquanto não perdeu, bloqueia o Simple Domain
		if (!lost) {
			// The 40-tick cooldown effect is reapplied on every call while the clash is not lost,
			// which keeps Simple Domain blocked; any active Simple Domain is also removed.
			livingEntity.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.COOLDOWN_TIME_SIMPLE_DOMAIN.get(), 40, 0, false, false));
			if (livingEntity.m_21023_(JujutsucraftModMobEffects.SIMPLE_DOMAIN.get())) {
				livingEntity.m_21195_(JujutsucraftModMobEffects.SIMPLE_DOMAIN.get());
			}
		}

		int armed = entity.getPersistentData().m_128451_(PD_CLASH_ARMED);
		int timer = entity.getPersistentData().m_128451_(PD_CLASH_TIMER);

		// The armed flag is never cleared here. Once the timer reaches zero it stays there, and
		// the loss check repeats on each call. Example: after armClash(140), the 140th following
		// call without its own domain marks the clash lost.
		if (armed > 0) {
			if (timer > 0)
				timer--;

			// timeout = sem domain então “perdeu” o clash
			if (!selfHasDomain && timer <= 0) {
				lost = true;
				entity.getPersistentData().m_128379_(PD_CLASH_LOST, true);
			}
		}

		entity.getPersistentData().m_128405_(PD_CLASH_ARMED, armed);
		entity.getPersistentData().m_128405_(PD_CLASH_TIMER, timer);

		// When the clash is lost, the blocking cooldown is removed first, and then the Simple
		// Domain key procedure is called until Simple Domain becomes active.
		if (lost) {
			if (livingEntity.m_21023_(JujutsucraftModMobEffects.COOLDOWN_TIME_SIMPLE_DOMAIN.get())) {
				livingEntity.m_21195_(JujutsucraftModMobEffects.COOLDOWN_TIME_SIMPLE_DOMAIN.get());
			}

			if (!livingEntity.m_21023_(JujutsucraftModMobEffects.SIMPLE_DOMAIN.get())) {
				// ativa o Simple Domain
				KeySimpleDomainOnKeyPressedProcedure.execute(world, x, y, z, entity);
			}
		}
	}

	/**
	 * Arms a clash with a fresh timer and clears any earlier loss; both domain-clash paths in
	 * execute call it with 140.
	 */
	private static void armClash(Entity entity, int timerTicks) {
		entity.getPersistentData().m_128405_(PD_CLASH_ARMED, 1);
		entity.getPersistentData().m_128405_(PD_CLASH_TIMER, timerTicks);
		entity.getPersistentData().m_128379_(PD_CLASH_LOST, false);
	}

	/**
	 * Writes the skill code, pauses decisions with an endless CURSED_TECHNIQUE effect, and adds a
	 * COOLDOWN_TIME effect lasting tick ticks.
	 */
	private static void setOkkotsuSkillValue(Entity entity, LivingEntity livingEntity, int skill, int tick) {
		entity.getPersistentData().m_128347_("skill", skill);
		livingEntity.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.CURSED_TECHNIQUE.get(), Integer.MAX_VALUE, 0, false, false));
		livingEntity.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.COOLDOWN_TIME.get(), tick, 0, false, false));
	}

	/**
	 * Has the same body as setOkkotsuSkillValue; the two differ only in the skill codes callers
	 * pass.
	 */
	private static void setSukunaSkill(Entity entity, LivingEntity livingEntity, int skill, int tick) {
		entity.getPersistentData().m_128347_("skill", skill);
		livingEntity.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.CURSED_TECHNIQUE.get(), Integer.MAX_VALUE, 0, false, false));
		livingEntity.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.COOLDOWN_TIME.get(), tick, 0, false, false));
	}

	/**
	 * RCT — Fase 2: toggle automático por N ticks e “cura” periodicamente.
	 * Não usa servidor/timer externo, só PD.
	 */
	private static void tickRctPhase2(Entity entity, LivingEntity livingEntity, boolean phase2) {
		// Outside phase 2, the effect is removed and all three counters are zeroed, so re-entering
		// phase 2 turns healing on at the very next call.
		if (!phase2) {
			// garante off se saiu da fase 2
			if (livingEntity.m_21023_(JujutsucraftModMobEffects.REVERSE_CURSED_TECHNIQUE.get())) {
				livingEntity.m_21195_(JujutsucraftModMobEffects.REVERSE_CURSED_TECHNIQUE.get());
			}
			entity.getPersistentData().m_128405_("yutakuna_rct_cycle", 0);
			entity.getPersistentData().m_128405_("yutakuna_rct_active", 0);
			entity.getPersistentData().m_128405_("yutakuna_rct_tick", 0);
			return;
		}

		// Example from zeros: the first call sets active to 80. The next 80 calls keep the effect
		// on and heal 15 on every 20th call, four heals in all. Then the cycle counts down from
		// 200 before active is set to 80 again.
		int cycle = entity.getPersistentData().m_128451_("yutakuna_rct_cycle");
		int active = entity.getPersistentData().m_128451_("yutakuna_rct_active");
		int tick = entity.getPersistentData().m_128451_("yutakuna_rct_tick");

		// ligado
		if (active > 0) {
			// mantém o efeito do RCT ligado
			if (!livingEntity.m_21023_(JujutsucraftModMobEffects.REVERSE_CURSED_TECHNIQUE.get())) {
				livingEntity.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.REVERSE_CURSED_TECHNIQUE.get(), 80, 2, false, false));
			}

			// “cura” + limpeza
			tick++;
			if (tick >= 20) {
				tick = 0;
				if (livingEntity.m_21223_() < livingEntity.m_21233_()) {
					// Healing is skipped at full health; the four effect removals below still run
					// on each 20th call.
					livingEntity.m_5634_(15.0F);
				}
				// remove efeitos ruins básicos
				if (livingEntity.m_21023_(net.minecraft.world.effect.MobEffects.f_19614_))
					livingEntity.m_21195_(net.minecraft.world.effect.MobEffects.f_19614_);
				if (livingEntity.m_21023_(net.minecraft.world.effect.MobEffects.f_19615_))
					livingEntity.m_21195_(net.minecraft.world.effect.MobEffects.f_19615_);
				if (livingEntity.m_21023_(net.minecraft.world.effect.MobEffects.f_19613_))
					livingEntity.m_21195_(net.minecraft.world.effect.MobEffects.f_19613_);
				if (livingEntity.m_21023_(net.minecraft.world.effect.MobEffects.f_19597_))
					livingEntity.m_21195_(net.minecraft.world.effect.MobEffects.f_19597_);
			}

			// Reaching zero removes the effect and sets cycle to 200; tick has just wrapped to 0
			// after 80 increments.
			active--;
			if (active <= 0) {
				// desliga
				if (livingEntity.m_21023_(JujutsucraftModMobEffects.REVERSE_CURSED_TECHNIQUE.get())) {
					livingEntity.m_21195_(JujutsucraftModMobEffects.REVERSE_CURSED_TECHNIQUE.get());
				}
				// reseta ciclo
				cycle = 200; // 10s desligado
			}
		} else {
			// desligado; espera ciclo
			if (cycle <= 0) {
				active = 80; // liga por 4s
			} else {
				cycle--;
			}
		}

		entity.getPersistentData().m_128405_("yutakuna_rct_cycle", cycle);
		entity.getPersistentData().m_128405_("yutakuna_rct_active", active);
		entity.getPersistentData().m_128405_("yutakuna_rct_tick", tick);
	}

	// === Helpers
	private static void setCd(Entity e, String key, int ticks) {
		// Overwrites any remaining cooldown instead of adding to it.
		e.getPersistentData().m_128405_(key, ticks);
	}

	private static int getCd(Entity e, String key) {
		return e.getPersistentData().m_128451_(key);
	}

	/**
	 * Only positive values are lowered, so a cooldown stops at zero and never goes negative.
	 */
	private static void dec(Entity e, String key) {
		int cd = e.getPersistentData().m_128451_(key);
		if (cd > 0)
			e.getPersistentData().m_128405_(key, cd - 1);
	}

}
