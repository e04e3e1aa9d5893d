/*
 * Runs a charge-and-release sonic attack for one entity, with each call advancing counters kept in
 * the entity's persistent data. "cnt1" counts calls since the key was let go, "cnt5" counts calls
 * within the current charge level, and "cnt6" holds the charge level. While "PRESS_Z" is set, cnt1
 * is reset to 0 on every call, so only the charging branch runs: levels rise 0, 1, 2, 3 on a
 * timer, each costing cursed energy, and then jump straight to 5. On the first call after release
 * cnt1 reaches 1 and the burst fires once, scaled by cnt6. Calls 2 to 9 draw expanding aftermath
 * rings, and call 9 clears the technique.
 */
package com.braletra.soundct;

import java.util.List;

import net.mcreator.jujutsucraft.init.JujutsucraftModAttributes;
import net.mcreator.jujutsucraft.init.JujutsucraftModEntities;
import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.mcreator.jujutsucraft.procedures.BlockDestroyAllDirectionProcedure;
import net.mcreator.jujutsucraft.procedures.ChargeParticleProcedure;
import net.mcreator.jujutsucraft.procedures.ParticleGeneratorCircleProcedure;
import net.mcreator.jujutsucraft.procedures.RangeAttackProcedure;
import net.mcreator.jujutsucraft.procedures.SetRangedAmmoProcedure;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.phys.AABB;

/**
 * Air Amplification Ability
 * Channel + Consume CE to build a sonic charge, then launch a sweep wave + AOE burst.
 * No damage during charge. Heavy damage at release.
 */
public class AirAmplificationAbility {

    /**
     * cnt5 must exceed this value before a level is gained, so each level takes 21 held calls.
     */
    private static final double TICKS_PER_LEVEL = 20.0;
    /**
     * The timer raises cnt6 only while it is below this cap. Once cnt6 reaches 3, the next held
     * call sets it to 5, so 4 never occurs.
     */
    private static final double CHARGE_CAP = 3.0;
    /**
     * Cursed energy deducted per timed level, so a full charge costs 3 × 40 = 120.
     */
    private static final double CE_PER_LEVEL = 40.0;

    private static final int FIRE_DURATION = 8;

    /**
     * x, y and z are the origin for particles, sweeps, block breaking and the range attack. cnt1,
     * cnt5 and cnt6 must start at 0 for a fresh use.
     */
    public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
        // Skips all work when there is no entity and on the client side, so counters only advance
        // on the server.
        if (entity == null || world.m_5776_()) return;

        // cnt1 is incremented before any check, so a fresh use sees 1 on its first call.
        entity.getPersistentData().m_128347_("cnt1", entity.getPersistentData().m_128459_("cnt1") + 1.0);

        // This holds while the key is held, because cnt1 was reset to 0 on the previous call. It
        // also holds on the first call after release.
        if (entity.getPersistentData().m_128459_("cnt1") <= 1.0) {
            // The start-up sounds and technique lock run whenever cnt1 is 1 and no level has been
            // gained yet. This includes held calls before the first level and a release at level
            // 0.
            if (entity.getPersistentData().m_128459_("cnt1") == 1.0 && entity.getPersistentData().m_128459_("cnt6") == 0.0) {
                entity.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).ifPresent(vars -> {
                    vars.noChangeTechnique = true;
                    vars.syncPlayerVariables(entity);
                });
                SoundHelper.playSound(world, entity, "minecraft:entity.warden.sonic_charge", 1.2f, 0.4f);
                SoundHelper.playSound(world, entity, "minecraft:block.respawn_anchor.charge", 0.7f, 0.5f);
            }

            // Resetting cnt1 to 0 here means the release block below reads 0 and does nothing.
            // Letting go of the key lets cnt1 climb to 1 on the next call.
            if (entity.getPersistentData().m_128471_("PRESS_Z")) {
                entity.getPersistentData().m_128347_("cnt1", 0.0);

                if (entity instanceof LivingEntity le) {
                    // A 5-tick slowness, re-applied on every held call, keeps the channeler slowed
                    // only while charging continues. The cooldown effect is also re-applied each
                    // call from "COOLDOWN_TICKS".
                    le.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 5, 3, false, false));
                    le.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.COOLDOWN_TIME.get(),
                            (int) entity.getPersistentData().m_128459_("COOLDOWN_TICKS"), 0, false, false));
                }

                // Mode 1 is passed only at peak charge (cnt6 is 5). Levels 0 to 3 use mode 0.
                ChargeParticleProcedure.execute(world, entity, entity.getPersistentData().m_128459_("cnt6") >= 5 ? 1 : 0);

                // cnt6 is read before any increment, so the visuals below use the old level on the
                // call that gains one.
                double cnt6 = entity.getPersistentData().m_128459_("cnt6");
                if (cnt6 < CHARGE_CAP) {
                    entity.getPersistentData().m_128347_("cnt5", entity.getPersistentData().m_128459_("cnt5") + 1.0);
                    // Example: cnt5 goes 1, 2, …, 21. At 21 it exceeds 20, resets to 0 and cnt6
                    // rises by one.
                    if (entity.getPersistentData().m_128459_("cnt5") > TICKS_PER_LEVEL) {
                        entity.getPersistentData().m_128347_("cnt5", 0.0);
                        double newCnt6 = cnt6 + 1.0;
                        entity.getPersistentData().m_128347_("cnt6", newCnt6);
                        // Energy is deducted only when a level is gained, not on every held call.
                        SoundHelper.deductCursePower(entity, CE_PER_LEVEL);

                        // Charge increase sound — escalating sonic power
                        SoundHelper.playSound(world, entity, "minecraft:entity.warden.sonic_charge",
                            1.0f + (float)newCnt6 * 0.15f, 0.4f + (float)newCnt6 * 0.25f);
                        // Pitch rises with the level: 0.4, 0.6 and 0.8 for levels 1, 2 and 3.
                        SoundHelper.playSound(world, entity, "minecraft:block.amethyst_block.hit",
                            0.6f, 0.2f + (float)newCnt6 * 0.2f);

                        // Period VFX on charge increase — expanding ring
                        ParticleGeneratorCircleProcedure.execute(world, 14 + (newCnt6 * 2), 90, 0, 1.5, 2.5, x, x, y + 0.5, y + 1.5, entity.m_146908_(), z, z, "jujutsucraft:particle_shock_hit");
                    }
                } else if (cnt6 < 5) {
                    // Final charge tick — peak charge, massive particle burst
                    entity.getPersistentData().m_128347_("cnt6", 5.0);
                    // This runs once, on the held call after level 3, because cnt6 becomes 5 and
                    // the branch no longer matches.
                    SoundHelper.playSound(world, entity, "minecraft:entity.warden.sonic_charge", 1.3f, 1.2f);
                    ParticleGeneratorCircleProcedure.execute(world, 20, 90, 0, 2.0, 3.0, x, x, y + 0.5, y + 1.5, entity.m_146908_(), z, z, "jujutsucraft:particle_shock_hit");
                    ParticleGeneratorCircleProcedure.execute(world, 8, 90, 0, 1.0, 1.5, x, x, y + 0.5, y + 1.5, entity.m_146908_(), z, z, "jujutsucraft:particle_broken_glass_small");
                }

                // === CHARGE VFX ===
                double chargeProgress = Math.min(1.0, cnt6 / 5.0);

                // Sonic compression: rapidly shrinking rings sucking into the channeler
                if (entity.getPersistentData().m_128459_("cnt5") % 2 == 0) {
                    // Example: at cnt6 3, progress is 0.6 and the radius is 4.0 − 2.1 = 1.9. Once
                    // cnt6 reaches 3, cnt5 stays frozen at 0, so the effects gated by %2, %3 and
                    // %4 fire on every held call.
                    double compressRadius = 4.0 - (chargeProgress * 3.5); // 4.0 -> 0.5
                    if (compressRadius > 0.3) {
                        ParticleGeneratorCircleProcedure.execute(world, 16 + (chargeProgress * 10), 90, 0,
                            compressRadius, 0.3, x, x, y + 0.5, y + 1.5,
                            entity.m_146908_(), z, z, "jujutsucraft:particle_curse_power_white");
                        // Energy sucking in
                        ParticleGeneratorCircleProcedure.execute(world, 10 + (chargeProgress * 8), 90, 0,
                            compressRadius * 0.8, 0.4, x, x, y + 0.8, y + 1.2,
                            entity.m_146908_(), z, z, "jujutsucraft:particle_thunder_blue_mini");
                    }
                }

                // Gravity-pull particles: showing air being sucked in
                if (entity.getPersistentData().m_128459_("cnt5") % 3 == 0 && cnt6 >= 1) {
                    // Example: at cnt6 2, progress is 0.4 and the radius is 3.5 − 1.0 = 2.5. At
                    // cnt6 5 it reaches 1.0, which still passes the 0.5 check.
                    double pullRadius = 3.5 - (chargeProgress * 2.5); // 3.5 -> 1.0
                    if (pullRadius > 0.5) {
                        // Vortex at chest height
                        ParticleGeneratorCircleProcedure.execute(world, 8 + (chargeProgress * 6), 90, 0,
                            pullRadius, 0.2, x, x, y + 0.8, y + 1.3,
                            entity.m_146908_(), z, z, "jujutsucraft:particle_gravity");
                    }
                }

                // Crackling air indicator at higher levels
                if (cnt6 >= 3 && entity.getPersistentData().m_128459_("cnt5") % 4 == 0) {
                    // Reached only at levels 3 and 5, where cnt5 is held at 0, so this ring draws
                    // on every held call.
                    ParticleGeneratorCircleProcedure.execute(world, 6, 90, 0,
                        1.0, 0.5, x, x, y + 0.5, y + 1.5,
                        entity.m_146908_(), z, z, "jujutsucraft:particle_broken_glass_small");
                }

            }
        }

        // ==========================================================
        //  RELEASE EFFECTS — triggered on completion (cnt1 == 1)
        // ==========================================================
        double cnt1 = entity.getPersistentData().m_128459_("cnt1");
        // This is re-read after the charging branch, so a level change made on this call is
        // included.
        double cnt6 = entity.getPersistentData().m_128459_("cnt6");
        // Example: a multiplier of 1.45 at level 3 and 1.75 at level 5.
        double chargeMultiplier = 1.0 + (cnt6 * 0.15); // charge multiplier

        // cnt1 is exactly 1 on only one call per use, the first after release, so the burst cannot
        // repeat until the counters reset.
        if (cnt1 >= 1.0 && cnt1 < 2.0) {
            // Example: 22 × 1.75 = 38.5 at peak charge, and 22 with no charge.
            double finalDamage = 22.0 * chargeMultiplier;
            // Range is large for the sweep hitbox
            double finalRadius = 8.0 + (cnt6 * 0.8);
            // Ranges from 0.7 at level 0 to 1.2 at level 5.
            double finalKnockback = 0.7 + (cnt6 * 0.1);
            // Enemy stun scales with charge
            int enemyStun = (int)(100.0 + (cnt6 * 12.0)); // 100-160 ticks = 5-8 seconds
            // A fixed slowness length for the channeler, applied after the burst.
            int selfStun = 30; // channeler stunned ~1.5 seconds

            // 1) Spawn sweep wave hitboxes + VFX
            if (world instanceof ServerLevel sl) {
                // Primary sweep wave — large area sonic shockwave
                double sweepSize = 10.0 + (cnt6 * 1.2); // 10-16
                // Placed one block above the origin and facing the caster's yaw (set below). The
                // size attribute is set only if the spawned entity has it.
                Entity sweep = JujutsucraftModEntities.ENTITY_ATTACK_SWEEP.get()
                    .m_262451_(sl, null, null, BlockPos.m_274561_(x, y + 1, z), MobSpawnType.MOB_SUMMONED, false, false);
                if (sweep != null) {
                    // The yaw is copied before the entity is added to the world, so it starts
                    // facing the caster's direction.
                    sweep.m_146922_(entity.m_146908_());
                    SetRangedAmmoProcedure.execute(entity, sweep);
                    if (sweep instanceof LivingEntity le && le.m_21204_().m_22171_(JujutsucraftModAttributes.SIZE.get()))
                        le.m_21051_(JujutsucraftModAttributes.SIZE.get()).m_22100_(sweepSize);
                    // Added only after the ammo and size setup, so the sweep enters the world
                    // configured.
                    sl.m_7967_(sweep);
                }
                // Second sweep, rotated 90 degrees
                Entity sweep2 = JujutsucraftModEntities.ENTITY_ATTACK_SWEEP.get()
                    .m_262451_(sl, null, null, BlockPos.m_274561_(x, y + 1.5, z), MobSpawnType.MOB_SUMMONED, false, false);
                if (sweep2 != null) {
                    // A 90° yaw offset and 0.8× size make a crossing second wave, e.g. 16 × 0.8 =
                    // 12.8 at peak.
                    sweep2.m_146922_(entity.m_146908_() + 90f);
                    SetRangedAmmoProcedure.execute(entity, sweep2);
                    if (sweep2 instanceof LivingEntity le && le.m_21204_().m_22171_(JujutsucraftModAttributes.SIZE.get()))
                        le.m_21051_(JujutsucraftModAttributes.SIZE.get()).m_22100_(sweepSize * 0.8);
                    sl.m_7967_(sweep2);
                }

                // === SONIC BOOM VFX ===
                double chargeProgress = Math.min(1.0, cnt6 / 5.0);

                // === SONIC SHOCKWAVE LAYERS ===
                // Ground pulse — dense expanding shockwave
                for (double r = 1; r <= 7 + (chargeProgress * 3); r += 1.5) {
                    // Example: at peak the limit is 10, so rings at r = 1, 2.5, 4, 5.5, 7, 8.5 and
                    // 10 give seven layers. With no charge, five rings stop at r = 7.
                    ParticleGeneratorCircleProcedure.execute(world, 28 + (chargeProgress * 10), 90, 0,
                        r, 4.0 + r, x, x, y + 0.3, y + 1.8, entity.m_146908_(), z, z, "jujutsucraft:particle_shock_hit");
                }
                // Mid ring — shock effect
                ParticleGeneratorCircleProcedure.execute(world, 24 + (chargeProgress * 8), 90, 0,
                    5.0 + chargeProgress * 2, 5.0, x, x, y + 0.5, y + 1.5, entity.m_146908_(), z, z, "jujutsucraft:particle_curse_power_white");
                // Wall height — dense vertical coverage
                for (double r = 2; r <= 6 + (chargeProgress * 2); r += 2) {
                    // Radii are 2, 4 and 6 with no charge, plus 8 at peak, where the limit is 8.
                    ParticleGeneratorCircleProcedure.execute(world, 18 + (chargeProgress * 6), 90, 0,
                        r, 3.5, x, x, y + 0.6, y + 1.4, entity.m_146908_(), z, z, "jujutsucraft:particle_thunder_blue_mini");
                }

                // === CLOUD / SMOKE VFX ===
                // "big_smoke" = large puffy clouds, "broken_glass_small" = scattered debris/dust
                // "gravity" = air suction/displacement effect

                // Smoke ring
                ParticleGeneratorCircleProcedure.execute(world, 22 + (chargeProgress * 6), 90, 0,
                    4.0 + chargeProgress * 2.0, 3.0, x, x, y + 0.3, y + 1.5, entity.m_146908_(), z, z, "jujutsucraft:particle_big_smoke");

                // Mid cloud ring — denser dust layer
                ParticleGeneratorCircleProcedure.execute(world, 16 + (chargeProgress * 4), 90, 0,
                    5.5 + chargeProgress * 2.0, 3.0, x, x, y + 0.5, y + 1.5, entity.m_146908_(), z, z, "jujutsucraft:particle_broken_glass_small");

                // Inner cloud burst — close to origin, heavy concentration
                ParticleGeneratorCircleProcedure.execute(world, 12 + (chargeProgress * 3), 90, 0,
                    3.0, 2.0, x, x, y + 0.8, y + 1.2, entity.m_146908_(), z, z, "jujutsucraft:particle_broken_glass_small");

                // Gravity displacement ring — air moving outward
                ParticleGeneratorCircleProcedure.execute(world, 14 + (chargeProgress * 3), 90, 0,
                    6.0, 2.5, x, x, y + 0.5, y + 1.5, entity.m_146908_(), z, z, "jujutsucraft:particle_gravity");

                // Slow, weaken and blind living targets within the burst radius
                AABB burstBox = new AABB(x - finalRadius, y - finalRadius, z - finalRadius,
                    x + finalRadius, y + finalRadius, z + finalRadius);
                // The cube query is a coarse filter that excludes the caster and dead entities.
                // The distance check below trims it to a sphere.
                List<LivingEntity> targets = sl.m_6443_(LivingEntity.class, burstBox,
                    e -> e != entity && e.m_6084_());
                for (LivingEntity target : targets) {
                    // The distance is measured from the caster's current position, not from x, y,
                    // z.
                    if (target.m_20182_().m_82554_(entity.m_20182_()) <= finalRadius) {
                        // Example at peak: slowness V and weakness III for 160 ticks, and
                        // blindness for 80 ticks (integer half of enemyStun).
                        target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, enemyStun, 4, false, false));
                        target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, enemyStun, 2, false, false));
                        target.m_7292_(new MobEffectInstance(MobEffects.f_19610_, enemyStun / 2, 0, false, false));
                    }
                }
                if (entity instanceof LivingEntity le) {
                    // The channeler's own slowness lasts 30 ticks regardless of charge.
                    le.m_7292_(new MobEffectInstance(MobEffects.f_19597_, selfStun, 2, false, false));
                }
                // The burst removes projectiles in the area
                List<Projectile> projectiles = sl.m_6443_(Projectile.class, burstBox, Entity::m_6084_);
                for (Projectile proj : projectiles) {
                    // Each projectile is discarded in turn.
                    proj.m_146870_();
                }

                // 2) Air Divider burst — block destruction alongside sweep damage
                double blockRange = 4.0 + chargeProgress * 3.0; // 4.0-7.0 block radius
                // Range and damage are written to the caster's data just before the block
                // procedure is called with the same entity.
                entity.getPersistentData().m_128347_("BlockRange", blockRange);
                entity.getPersistentData().m_128347_("BlockDamage", 0.2);
                // The block procedure is centred one block above the origin.
                BlockDestroyAllDirectionProcedure.execute(world, x, y + 1, z, entity);
            }

            // Range attack hitbox scales with charge level
            entity.getPersistentData().m_128347_("Damage", finalDamage);
            entity.getPersistentData().m_128347_("knockback", finalKnockback);
            entity.getPersistentData().m_128347_("Range", finalRadius);
            entity.getPersistentData().m_128347_("effect", 5.0);
            // The "attack" flag is set last, before the range attack call that receives this
            // entity.
            entity.getPersistentData().m_128379_("attack", true);
            // The range attack is centred one block above the origin.
            RangeAttackProcedure.execute(world, x, y + 1, z, entity);

            // === RELEASE SOUND VFX ===
            // Volume scales with charge
            double chargeProgress = Math.min(1.0, cnt6 / 5.0);
            // The volume ranges from 1.8 with no charge to 2.3 at peak.
            float chargeVol = 1.8f + (float)chargeProgress * 0.5f; // Up to 2.3 at peak

            // Primary: sonic_boom, very low pitch (bass rumble)
            SoundHelper.playSound(world, entity, "minecraft:entity.warden.sonic_boom", chargeVol, 0.3f);

            // Secondary: thunder crack overlay for impact — volume scales with charge
            SoundHelper.playSound(world, entity, "minecraft:entity.lightning_bolt.thunder", 1.0f + (float)chargeProgress * 0.3f, 1.0f);

            // Tertiary: explosion for massive air displacement feel
            SoundHelper.playSound(world, entity, "minecraft:entity.generic.explode", 0.8f + (float)chargeProgress * 0.3f, 1.3f);

            // Quaternary: amethyst crack for crystalline "air shattering" quality
            SoundHelper.playSound(world, entity, "minecraft:block.amethyst_block.hit", 1.0f, 0.2f);

            // Quinary: firework large blast for the air pressure burst
            SoundHelper.playSound(world, entity, "minecraft:entity.firework_rocket.large_blast", 0.7f + (float)chargeProgress * 0.3f, 0.7f);

            // Longer cooldown after release
            if (entity instanceof LivingEntity le) {
                // This replaces the charging cooldown with a longer one, e.g. COOLDOWN_TICKS 100
                // gives 150 ticks. The int cast drops fractions.
                le.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.COOLDOWN_TIME.get(),
                    (int)(entity.getPersistentData().m_128459_("COOLDOWN_TICKS") * 1.5), 0, false, false));
            }
        }

        // Aftermath — rings expanding outward after release
        if (cnt1 > 1.0 && cnt1 <= 9.0) {
            // Example at peak: the ring radius is 4 + (cnt1 − 1) × 4.5, so 8.5 on call 2 and 40 on
            // call 9. With no charge it grows by 3 per call.
            double chargeProgress = Math.min(1.0, cnt6 / 5.0);
            // Outward expanding rings of compressed air particles
            double expandR = 4.0 + (cnt1 - 1.0) * (3.0 + chargeProgress * 1.5);
            // Outward expanding cloud rings — smoke and debris pushed outward
            ParticleGeneratorCircleProcedure.execute(world, 20, 90, 0,
                expandR, 2.5, x, x, y + 0.5, y + 1.5,
                entity.m_146908_(), z, z, "jujutsucraft:particle_big_smoke");
            // The shock ring trails the smoke at 0.8 of its radius.
            ParticleGeneratorCircleProcedure.execute(world, 14, 90, 0,
                expandR * 0.8, 2.0, x, x, y + 0.6, y + 1.3,
                entity.m_146908_(), z, z, "jujutsucraft:particle_shock_hit");
            // Debris cloud — only in the first few ticks
            if (cnt1 < 4.0) {
                // Debris appears only on calls 2 and 3 after release.
                ParticleGeneratorCircleProcedure.execute(world, 8, 90, 0,
                    expandR * 0.6, 1.5, x, x, y + 0.7, y + 1.2,
                    entity.m_146908_(), z, z, "jujutsucraft:particle_broken_glass_small");
            }
        }

        // Clear technique when done
        if (cnt1 >= 9.0) {
            // On call 9 the last aftermath ring is drawn and the technique is cleared in the same
            // call.
            SoundCursedTechniqueProcedure.clearTechnique(entity);
        }
    }
}
