package com.braletra.soundct;

import net.mcreator.jujutsucraft.init.JujutsucraftModAttributes;
import net.mcreator.jujutsucraft.init.JujutsucraftModEntities;
import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.mcreator.jujutsucraft.procedures.BlockDestroyAllDirectionProcedure;
import net.mcreator.jujutsucraft.procedures.ChargeParticleProcedure;
import net.mcreator.jujutsucraft.procedures.ParticleGeneratorCircleProcedure;
import net.mcreator.jujutsucraft.procedures.ParticleGeneratorProcedure;
import net.mcreator.jujutsucraft.procedures.RangeAttackProcedure;
import net.mcreator.jujutsucraft.procedures.SetRangedAmmoProcedure;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.phys.Vec3;

/**
 * Sonic Burst — hold to charge, release to fire.
 *
 * While PRESS_Z is held the charge level (cnt6) rises by one every ~10 ticks
 * up to 2, costing 25 CE per level, then jumps to the full charge of 5.
 * On release a sonic burst fires ahead of the player, scaled by the charge,
 * followed by expanding particle rings for a few ticks.
 *
 * The technique ends at cnt1 ≥ 7 (clearTechnique).
 */
public class SonicBurstAbility {

    private static final double TICKS_PER_LEVEL   = 10.0;
    private static final double CHARGE_CAP        =  2.0;
    private static final double CE_PER_LEVEL      = 25.0;

    public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
        if (entity == null) return;
        // Client side returns early, so every counter, effect and spawn below changes on the
        // server only.
        if (world.m_5776_()) return;

        // cnt1 counts ticks since the key was last held. It is reset to 0 on every held tick, so
        // it first reaches 1 on the release tick and 7 six ticks later.
        entity.getPersistentData().m_128347_("cnt1",
                entity.getPersistentData().m_128459_("cnt1") + 1);

        double cnt1 = entity.getPersistentData().m_128459_("cnt1");

        // ── Tick 1: lock technique, start charge sound ───────────────────────
        if (cnt1 <= 1) {
            // Because cnt1 is reset on every held tick, this runs on each held tick until cnt6
            // first leaves 0, not once per cast.
            if (cnt1 == 1 && entity.getPersistentData().m_128459_("cnt6") == 0) {
                entity.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null)
                        .ifPresent(p -> {
                            p.noChangeTechnique = true;
                            p.syncPlayerVariables(entity);
                        });
                // Amplification charge sound — building tension
                SoundHelper.playSound(world, entity, "minecraft:entity.warden.sonic_charge", 1.0f, 1.2f);
                SoundHelper.playSound(world, entity, "minecraft:block.amethyst_block.chime", 0.6f, 0.5f);
            }

            if (entity.getPersistentData().m_128471_("PRESS_Z")) {

                // Holding keeps cnt1 at 0, which keeps the discharge below from firing until the
                // key is released.
                entity.getPersistentData().m_128347_("cnt1", 0);

                if (entity instanceof LivingEntity _le) {
                    // Both effects are reapplied on every held tick. The 5-tick one lapses shortly
                    // after release.
                    _le.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 5, 1, false, false));
                    _le.m_7292_(new MobEffectInstance(
                            JujutsucraftModMobEffects.COOLDOWN_TIME.get(),
                            (int) entity.getPersistentData().m_128459_("COOLDOWN_TICKS"),
                            0, false, false));
                }

                // ── Charge particles ──
                ChargeParticleProcedure.execute(world, entity,
                        entity.getPersistentData().m_128459_("cnt6") >= 5 ? 1 : 0);

                // ── Charge level ramp-up ──
                double cnt6 = entity.getPersistentData().m_128459_("cnt6");
                // Worked timing: cnt5 must exceed 10, so each level takes 11 held ticks. Level 1
                // comes at tick 11, level 2 at tick 22 and full charge 5 at tick 23, for 50 CE in
                // total.
                if (cnt6 < CHARGE_CAP) {
                    entity.getPersistentData().m_128347_("cnt5",
                            entity.getPersistentData().m_128459_("cnt5") + 1);

                    if (entity.getPersistentData().m_128459_("cnt5") > TICKS_PER_LEVEL) {
                        entity.getPersistentData().m_128347_("cnt5", 0);
                        double newCnt6 = cnt6 + 1;
                        entity.getPersistentData().m_128347_("cnt6", newCnt6);

                        // CE is charged only for levels 1 and 2. The jump to 5 costs nothing.
                        SoundHelper.deductCursePower(entity, CE_PER_LEVEL);

                        // Rising charge sound each level — pitch increases
                        SoundHelper.playSound(world, entity, "minecraft:block.respawn_anchor.charge",
                                0.7f, 1.0f + (float) newCnt6 * 0.2f);
                    }
                }
                // Past the cap — jump straight to full charge
                else if (cnt6 < 5) {
                    // This runs once. With cnt6 at 5 neither branch matches, so this sound and
                    // ring do not repeat.
                    entity.getPersistentData().m_128347_("cnt6", 5);
                    SoundHelper.playSound(world, entity, "minecraft:block.respawn_anchor.charge", 0.9f, 1.5f);
                    // Ring of particles around player when fully charged
                    ParticleGeneratorCircleProcedure.execute(world,
                            14, 90, 0, 1.5, 2.5,
                            x, x, y + 0.5, y + 1.5,
                            entity.m_146908_(), z, z,
                            "jujutsucraft:particle_shock_hit");
                }

                // ── Rings around the player that shrink as the charge builds ──
                double chargeProgress = Math.min(1.0, cnt6 / 5.0);

                // chargeProgress uses cnt6 as read before this tick's update, so a level gain
                // shows in the rings one tick later. cnt5 stops counting at the cap after being
                // reset to 0, so these rings draw every tick from then on and every third tick
                // before.
                if (entity.getPersistentData().m_128459_("cnt5") % 3 == 0) {
                    // White core glow — shrinks with charge
                    double shrinkR = 3.0 - chargeProgress * 2.5;
                    // shrinkR goes from 3.0 at cnt6 0 to 0.5 at cnt6 5, so for charges 0 to 5 this
                    // guard always passes.
                    if (shrinkR > 0.3) {
                        ParticleGeneratorCircleProcedure.execute(world,
                                14 + chargeProgress * 10, 90, 0, shrinkR, 0.5,
                                x, x, y + 0.8, y + 1.4,
                                entity.m_146908_(), z, z,
                                "jujutsucraft:particle_curse_power_white");

                        ParticleGeneratorCircleProcedure.execute(world,
                                8 + chargeProgress * 8, 90, 0, shrinkR * 0.7, 0.3,
                                x, x, y + 1.0, y + 1.2,
                                entity.m_146908_(), z, z,
                                "jujutsucraft:particle_thunder_blue_mini");
                    }
                }
            }
        }

        // ══════════════════════════════════════════════════════════════════
        // DISCHARGE — fires once on the first tick after release (cnt1 == 1).
        // Spawns the sweep entity, particles and block damage, then deals
        // AoE damage around the fire point via the Range attack system.
        // ══════════════════════════════════════════════════════════════════
        cnt1 = entity.getPersistentData().m_128459_("cnt1");
        double cnt6  = entity.getPersistentData().m_128459_("cnt6");
        // The multiplier runs from 1.0 uncharged to 1.5 at full charge 5.
        double chargeMultiplier = 1.0 + cnt6 * 0.10; // scale up with charge

        // This is true only when cnt1 is exactly 1. That is the release tick, or the first tick of
        // a cast if the key is not held then, which fires with cnt6 at 0.
        if (cnt1 >= 1 && cnt1 < 2) {
            // Target point ahead of the player, further out with more charge
            Vec3 look = entity.m_20154_().m_82541_();
            // Reach goes from 3.5 to 5.5 blocks along the normalized look vector. fireY sits 1.0
            // above the given y.
            double reach  = 3.5 + cnt6 * 0.4;
            double fireX  = x + look.f_82479_ * reach;
            double fireY  = y + look.f_82480_ * reach + 1.0; // raised slightly
            double fireZ  = z + look.f_82481_ * reach;

            // Damage, range and knockback grow with charge
            double finalDamage    = 28.0 * chargeMultiplier;
            // Uncharged gives damage 28, range 7 and knockback 0.9. Full charge gives 42, 10 and
            // 1.3.
            double finalRange     = 7.0 + cnt6 * 0.6;
            double finalKnockback = 0.9 + cnt6 * 0.08;

            // Sweep attack entity at fire point
            if (world instanceof ServerLevel _level) {
                // Sweep size runs from 7.0 uncharged to 11.0 at full charge.
                double sweepSize = 7.0 + cnt6 * 0.8;
                Entity sw = JujutsucraftModEntities.ENTITY_ATTACK_SWEEP.get()
                                .m_262451_(_level, null, null,
                                BlockPos.m_274561_(fireX, fireY, fireZ),
                                MobSpawnType.MOB_SUMMONED, false, false);
                // Rotation, owner data and size are set before _level.m_7967_ adds the entity to
                // the level. A null result skips only the sweep; the particles and block damage
                // still run.
                if (sw != null) {
                    sw.m_146922_(entity.m_146908_());
                    sw.m_146926_(entity.m_146909_());
                    SetRangedAmmoProcedure.execute(entity, sw);
                    // SIZE is only set when the entity carries that attribute.
                    if (sw instanceof LivingEntity _sw
                            && _sw.m_21204_().m_22171_(
                            JujutsucraftModAttributes.SIZE.get())) {
                        _sw.m_21051_(JujutsucraftModAttributes.SIZE.get())
                           .m_22100_(sweepSize);
                    }
                    _level.m_7967_(sw);
                }

                // Particle trail to the fire point — shock + white + blue
                // Layer 1: wide sweep
                ParticleGeneratorProcedure.execute(world,
                        0.5, 35 + cnt6 * 5, 20, 4 + cnt6 * 0.4, x,
                        fireX, y + 1.0, fireY, z, fireZ,
                        "jujutsucraft:particle_shock_hit");

                // Layer 2: white core
                ParticleGeneratorProcedure.execute(world,
                        0.3, 25 + cnt6 * 3, 15, 5, x,
                        fireX, y + 1.0, fireY, z, fireZ,
                        "jujutsucraft:particle_curse_power_white");

                // Layer 3: blue accent
                ParticleGeneratorProcedure.execute(world,
                        0.4, 20 + cnt6 * 2, 12, 3.5, x,
                        fireX, y + 1.0, fireY, z, fireZ,
                        "jujutsucraft:particle_thunder_blue_mini");

                // Concentric shock rings at fire point, more with charge
                for (double r = 1.0; r <= 5.0 + cnt6 * 0.4; r += 1.5) {
                    // The loop draws three rings uncharged (r 1, 2.5, 4) and five at full charge
                    // (up to r 7), each taller than the last.
                    ParticleGeneratorCircleProcedure.execute(world,
                            20, 90, 0, r, 2.5 + r,
                            fireX, fireX, fireY - 0.3, fireY + 0.5,
                            entity.m_146908_(), fireZ, fireZ,
                            "jujutsucraft:particle_shock_hit");
                }

                // Smoke burst at fire point
                ParticleGeneratorCircleProcedure.execute(world,
                        16, 90, 0, 3.5, 4.0,
                        fireX, fireX, fireY - 0.2, fireY + 0.3,
                        entity.m_146908_(), fireZ, fireZ,
                        "jujutsucraft:particle_big_smoke");

                // Broken glass shards at fire point
                ParticleGeneratorCircleProcedure.execute(world,
                        12, 90, 0, 2.0, 2.5,
                        fireX, fireX, fireY, fireY + 0.3,
                        entity.m_146908_(), fireZ, fireZ,
                        "jujutsucraft:particle_broken_glass_small");

                // Block destruction around fire point
                double blockRange = 2.0 + cnt6 * 0.4;
                // The block procedure takes only a position and the entity, so its radius and
                // strength go through the caster's persistent data and must be written first.
                // BlockRange runs from 2.0 to 4.0.
                entity.getPersistentData().m_128347_("BlockRange",  blockRange);
                entity.getPersistentData().m_128347_("BlockDamage", 0.15);
                BlockDestroyAllDirectionProcedure.execute(world, fireX, fireY, fireZ, entity);
            }

            // Deal AoE damage via Range attack system
            entity.getPersistentData().m_128347_("Damage",    finalDamage);
            // As with block damage, these values are placed on the caster before
            // RangeAttackProcedure runs. This part sits outside the ServerLevel check.
            entity.getPersistentData().m_128347_("knockback", finalKnockback);
            entity.getPersistentData().m_128347_("Range",     finalRange);
            entity.getPersistentData().m_128347_("effect",    5.0);
            entity.getPersistentData().m_128379_("attack",    true);

            RangeAttackProcedure.execute(world, fireX, fireY, fireZ, entity);

            // Discharge sounds — impactful, expanding
            SoundHelper.playSound(world, entity, "minecraft:entity.warden.sonic_boom",
                    1.2f + (float) cnt6 * 0.1f, 1.3f - (float) cnt6 * 0.06f);
            SoundHelper.playSound(world, entity, "minecraft:entity.generic.explode", 0.7f, 1.8f);
            SoundHelper.playSound(world, entity, "minecraft:entity.lightning_bolt.impact", 0.6f, 1.5f);
            SoundHelper.playSound(world, entity, "minecraft:block.amethyst_block.hit", 0.8f, 0.3f);
        }

        // ── Expanding particle rings after the discharge (cnt1 2-6) ──
        if (cnt1 > 1 && cnt1 <= 6) {
            // The look vector is read again each tick, so the rings follow where the player faces
            // now rather than the original fire point.
            Vec3 look = entity.m_20154_().m_82541_();
            double reach  = 3.5 + cnt6 * 0.4;
            double fireX  = x + look.f_82479_ * reach;
            double fireY  = y + look.f_82480_ * reach + 1.0;
            double fireZ  = z + look.f_82481_ * reach;

            // The radius grows 2.5 per tick, from 5.5 at cnt1 2 to 15.5 at cnt1 6.
            double ringR  = 3.0 + (cnt1 - 1) * 2.5; // expands each tick

            ParticleGeneratorCircleProcedure.execute(world,
                    18, 90, 0, ringR, 2.0,
                    fireX, fireX, fireY - 0.2, fireY + 0.3,
                    entity.m_146908_(), fireZ, fireZ,
                    "jujutsucraft:particle_big_smoke");

            ParticleGeneratorCircleProcedure.execute(world,
                    10, 90, 0, ringR * 0.7, 1.5,
                    fireX, fireX, fireY, fireY + 0.2,
                    entity.m_146908_(), fireZ, fireZ,
                    "jujutsucraft:particle_shock_hit");
        }

        // ── Timer end — release
        if (cnt1 >= 7) {
            // cnt1 reaches 7 six ticks after the release tick.
            SoundCursedTechniqueProcedure.clearTechnique(entity);
        }
    }
}
