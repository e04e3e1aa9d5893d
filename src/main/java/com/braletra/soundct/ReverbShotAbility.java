/*
 * Runs one step of a charged sound-projectile ability and keeps all of its progress in the
 * caster's persistent data, so each call picks up where the last one stopped. execute advances the
 * cnt1 counter. While PRESS_Z is held it keeps cnt1 at zero and builds charge in cnt6. On release
 * it calls launchProjectile, then moves a stored point along the saved direction and drags the
 * spawned ball with it. A nearby living target sets off a direct area attack and, REVERB_DELAY
 * calls later, a larger reverb blast with block damage. Both the hit path and the 40-step flight
 * limit end with cleanupProjectileData and SoundCursedTechniqueProcedure.clearTechnique.
 */
package com.braletra.soundct;

import java.util.UUID;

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
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * 残響弾 (Reverb Shot) — charged sound projectile.
 *
 * cnt1 state machine:
 *   0         = charging while PRESS_Z is held (every 15 ticks raises cnt6 up to 2, CE -25 each, then jumps to 5)
 *   1         = release frame, launches the projectile
 *   2..N      = projectile in flight, moved manually each tick together with the spawned ball entity
 *   on impact -> direct RangeAttack + sweep entity, then a delayed reverb blast with block damage
 */
public class ReverbShotAbility {

    /**
     * Checked with a strict greater-than, so one charge level takes 16 held calls: cnt5 counts 1
     * to 16, and the 16th value exceeds 15 and resets it.
     */
    private static final double TICKS_PER_LEVEL = 15.0;
    /**
     * Highest level reached by gradual charging. Once cnt6 equals it, the next held call jumps
     * cnt6 to CHARGE_CAP + 3, so the only values cnt6 takes are 0, 1, 2 and 5.
     */
    private static final double CHARGE_CAP = 2.0;
    /**
     * Deducted once per gradual level, so a full charge costs 50 in total; the jump to 5 costs
     * nothing extra.
     */
    private static final double CE_PER_LEVEL = 25.0;
    /**
     * Counted in travel ticks (cnt1 - 1). Movement happens on travel ticks 1 to 39, so at speed
     * 3.0 the shot covers at most 117 blocks.
     */
    private static final int MAX_TRAVEL_TICKS = 40;
    private static final int REVERB_DELAY = 3; // ticks between primary hit and 残響波 sweep — imminent echo

    public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
        if (entity == null) {
            return;
        }
        if (world.m_5776_()) {
            return;
        }

        // cnt1 grows by one per call. The charging branch below sets it back to zero, so it only
        // climbs past 1 after PRESS_Z is released.
        entity.getPersistentData().m_128347_("cnt1", entity.getPersistentData().m_128459_("cnt1") + 1.0);

        double cnt1 = entity.getPersistentData().m_128459_("cnt1");

        if (cnt1 <= 1.0) {
            // Runs when cnt1 has just reached 1 with no charge stored. Held input keeps bringing
            // cnt1 back to 1, so this repeats on each held call until cnt6 leaves 0. It also
            // clears any leftover hit flag so a new shot does not start on the reverb path.
            if (cnt1 == 1.0 && entity.getPersistentData().m_128459_("cnt6") == 0.0) {
                // Only entities that have the player-variables capability get the flag set and
                // synced; others skip this block.
                entity.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).ifPresent(cap -> {
                    cap.noChangeTechnique = true;
                    cap.syncPlayerVariables(entity);
                });
                entity.getPersistentData().m_128379_("sound_proj_hit", false);
                entity.getPersistentData().m_128347_("sound_proj_hit_tick", 0.0);
                SoundHelper.playSound(world, entity, "minecraft:entity.warden.sonic_charge", 0.8f, 1.8f);
                // Initial charging chime
                SoundHelper.playSound(world, entity, "minecraft:block.amethyst_block.chime", 0.5f, 1.2f);
            }
            if (entity.getPersistentData().m_128471_("PRESS_Z")) {
                // Setting cnt1 to 0 means the next call increments it back to 1 and re-enters this
                // branch. The first call after release leaves cnt1 at 1 and falls through to the
                // launch.
                entity.getPersistentData().m_128347_("cnt1", 0.0);
                if (entity instanceof LivingEntity livingEntity) {
                    livingEntity.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 5, 0, false, false));
                    // The cooldown length is COOLDOWN_TICKS truncated to an int, and it is
                    // reapplied on every held call.
                    livingEntity.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.COOLDOWN_TIME.get(), (int) entity.getPersistentData().m_128459_("COOLDOWN_TICKS"), 0, false, false));
                }
                // Passes 1.0 only once the charge has jumped to 5, otherwise 0.0.
                ChargeParticleProcedure.execute(world, entity, entity.getPersistentData().m_128459_("cnt6") >= 5.0 ? 1.0 : 0.0);

                // Read before any change this call, so chargeProgress below still uses the old
                // level on the call where a level is gained.
                double cnt6 = entity.getPersistentData().m_128459_("cnt6");
                if (cnt6 < CHARGE_CAP) {
                    entity.getPersistentData().m_128347_("cnt5", entity.getPersistentData().m_128459_("cnt5") + 1.0);
                    // Example: cnt5 goes 15 to 16, 16 > 15, so cnt5 resets to 0, cnt6 goes 0 to 1
                    // and 25 curse power is deducted.
                    if (entity.getPersistentData().m_128459_("cnt5") > TICKS_PER_LEVEL) {
                        entity.getPersistentData().m_128347_("cnt5", 0.0);
                        double newCnt6 = cnt6 + 1.0;
                        entity.getPersistentData().m_128347_("cnt6", newCnt6);
                        SoundHelper.deductCursePower(entity, CE_PER_LEVEL);
                        // Pitch up the charge sound with each level
                        SoundHelper.playSound(world, entity, "minecraft:block.respawn_anchor.charge", 0.6f, 1.0f + (float)newCnt6 * 0.3f);
                        SoundHelper.playSound(world, entity, "minecraft:block.amethyst_block.hit", 0.5f, 1.0f + (float)newCnt6 * 0.4f);
                    }
                } else if (cnt6 < CHARGE_CAP + 3.0) {
                    // Reached on the held call after cnt6 hits 2, so the final stage needs no
                    // extra counting or curse power.
                    entity.getPersistentData().m_128347_("cnt6", CHARGE_CAP + 3.0);
                    SoundHelper.playSound(world, entity, "minecraft:block.respawn_anchor.charge", 0.8f, 1.6f);
                    ParticleGeneratorCircleProcedure.execute(world, 12.0, 90.0, 0.0, 1.0, 2.0, x, x, y + 0.8, y + 1.4, entity.m_146908_(), z, z, "jujutsucraft:particle_shock_hit");
                }

                // CNT6-scaled charge ball in your hand — bigger = more charge
                double chargeProgress = Math.min(1.0, cnt6 / (CHARGE_CAP + 3.0));
                // chargeProgress is cnt6 / 5, which gives 0, 0.2, 0.4 or 1.0. During gradual
                // charging the ball is drawn on even cnt5 values. Once cnt6 reaches 2, cnt5 stays
                // at 0, so the ball is drawn on every held call.
                if (entity.getPersistentData().m_128459_("cnt5") % 2.0 == 0.0) {
                    net.minecraft.world.phys.Vec3 look = entity.m_20154_().m_82541_();
                    double handX = x + look.f_82479_ * 1.2;
                    double handY = y + 1.2 + look.f_82480_ * 1.2;
                    double handZ = z + look.f_82481_ * 1.2;
                    // Ball radius runs from 0.2 at no charge to 0.55 at cnt6 5, and the ring count
                    // runs from 6 to 14.
                    double ballR = 0.2 + chargeProgress * 0.35;
                    ParticleGeneratorCircleProcedure.execute(world, 6.0 + chargeProgress * 8.0, 90.0, 0.0, ballR, 0.3, handX, handX, handY - 0.1, handY + 0.1, entity.m_146908_(), handZ, handZ, "jujutsucraft:particle_curse_power_white");
                    // The 0.3 threshold excludes progress 0.0 and 0.2, so the inner blue ring
                    // appears only from level 2 upward.
                    if (chargeProgress > 0.3) {
                        ParticleGeneratorCircleProcedure.execute(world, 4.0 + chargeProgress * 5.0, 90.0, 0.0, ballR * 0.7, 0.4, handX, handX, handY - 0.05, handY + 0.05, entity.m_146908_(), handZ, handZ, "jujutsucraft:particle_thunder_blue_mini");
                    }
                }
            }
        }

        // Read again because the charging branch may have set cnt1 back to 0.
        cnt1 = entity.getPersistentData().m_128459_("cnt1");
        double cnt6 = entity.getPersistentData().m_128459_("cnt6");
        // Example: cnt6 5 gives 1.5, which scales both the direct and the reverb damage.
        double chargeMult = 1.0 + cnt6 * 0.1;
        boolean hasHit = entity.getPersistentData().m_128471_("sound_proj_hit");

        // While PRESS_Z is held, cnt1 is 0 here, so nothing below runs during charging.
        if (cnt1 < 1.0) return;

        // Once a hit is recorded, every call returns from this branch, so movement and the travel
        // timeout stop applying.
        if (hasHit) {
            double hitTick = entity.getPersistentData().m_128459_("sound_proj_hit_tick");
            // hitTick is the cnt1 of the impact call, so the first call after impact gives 1.
            double ticksSinceHit = cnt1 - hitTick;
            double hitX = entity.getPersistentData().m_128459_("sound_proj_x");
            double hitY = entity.getPersistentData().m_128459_("sound_proj_y");
            double hitZ = entity.getPersistentData().m_128459_("sound_proj_z");

            // 残響弾 (Reverb Shot) — IMMINENT reverb. Reverb waves pulse OUTWARD
            // from the impact center quickly, like a freshly-struck bell.

            // Phase 1 (before the delay is reached): small growing inner pulse
            if (ticksSinceHit > 0 && ticksSinceHit < REVERB_DELAY) {
                // Radius 1.5 on the first call after impact and 2.0 on the second.
                double buildR = 1.0 + ticksSinceHit * 0.5;
                ParticleGeneratorCircleProcedure.execute(world, 10.0, 90.0, 0.0, buildR, 0.3, hitX, hitX, hitY - 0.2, hitY + 0.2, entity.m_146908_(), hitZ, hitZ, "jujutsucraft:particle_thunder_blue_mini");
            }

            // Phase 2 (delay reached): bell-strike-concentric — INSTANT secondary resonance
            if (ticksSinceHit == REVERB_DELAY) {
                // Exact equality on whole-number values fires the blast once, on the third call
                // after impact. Example at cnt6 5: damage 30 and range 7.
                double reverbDmg = 20.0 * chargeMult;
                double reverbRange = 5.0 + cnt6 * 0.4;
                // These attack keys are written on the caster just before RangeAttackProcedure
                // runs, replacing the values left by the direct hit.
                entity.getPersistentData().m_128347_("Damage", reverbDmg);
                entity.getPersistentData().m_128347_("knockback", 0.5);
                entity.getPersistentData().m_128347_("Range", reverbRange);
                entity.getPersistentData().m_128347_("effect", 5.0);
                entity.getPersistentData().m_128379_("attack", true);
                // The area attack and the sounds run for any world; the sweep entity, rings and
                // block damage run only for a ServerLevel.
                RangeAttackProcedure.execute(world, hitX, hitY, hitZ, entity);

                // BELL-STRIKE sound — three resonance layers
                SoundHelper.playSoundAt(world, hitX, hitY, hitZ, "minecraft:block.bell.resonate", 1.5f, 0.6f);
                SoundHelper.playSoundAt(world, hitX, hitY, hitZ, "minecraft:entity.warden.sonic_boom", 0.6f, 1.8f);
                SoundHelper.playSoundAt(world, hitX, hitY, hitZ, "minecraft:block.amethyst_block.chime", 1.0f, 0.3f);

                if (world instanceof ServerLevel sl) {
                    // The sweep spawns at the block position that contains the impact point, not
                    // at the exact point.
                    Entity reverbWave = JujutsucraftModEntities.ENTITY_ATTACK_SWEEP.get().m_262451_(sl, null, null, BlockPos.m_274561_(hitX, hitY, hitZ), MobSpawnType.MOB_SUMMONED, false, false);
                    if (reverbWave != null) {
                        reverbWave.m_146922_(entity.m_146908_());
                        SetRangedAmmoProcedure.execute(entity, reverbWave);
                        if (reverbWave instanceof LivingEntity livingEntity) {
                            if (livingEntity.m_21204_().m_22171_(JujutsucraftModAttributes.SIZE.get())) {
                                // Size 6 + 0.6 per charge level gives 9 at cnt6 5, larger than the
                                // direct-hit sweep's 6.5.
                                livingEntity.m_21051_(JujutsucraftModAttributes.SIZE.get()).m_22100_(6.0 + cnt6 * 0.6);
                            }
                        }
                        sl.m_7967_(reverbWave);
                    }
                    // Concentric instant expanding rings — like a bell resonating outward
                    for (double r = 1.5; r <= 5.0 + cnt6 * 0.4; r += 1.5) {
                        // Rings are spaced 1.5 apart up to the reverb range. Range 7 gives radii
                        // 1.5, 3, 4.5 and 6; range 5 gives 1.5, 3 and 4.5.
                        ParticleGeneratorCircleProcedure.execute(world, 24.0, 90.0, 0.0, r, 3.0, hitX, hitX, hitY - 0.3, hitY + 0.5, entity.m_146908_(), hitZ, hitZ, "jujutsucraft:particle_shock_hit");
                    }
                    // Center bell-strike flash
                    ParticleGeneratorCircleProcedure.execute(world, 18.0, 90.0, 0.0, 3.5, 2.5, hitX, hitX, hitY, hitY + 0.3, entity.m_146908_(), hitZ, hitZ, "jujutsucraft:particle_curse_power_white");
                    ParticleGeneratorCircleProcedure.execute(world, 14.0, 90.0, 0.0, 2.5, 2.0, hitX, hitX, hitY, hitY + 0.2, entity.m_146908_(), hitZ, hitZ, "jujutsucraft:particle_thunder_blue_mini");
                    ParticleGeneratorCircleProcedure.execute(world, 10.0, 90.0, 0.0, 4.0, 2.0, hitX, hitX, hitY - 0.2, hitY + 0.3, entity.m_146908_(), hitZ, hitZ, "jujutsucraft:particle_broken_glass_small");
                    // Block range 2 + 0.3 per level gives 3.5 at cnt6 5. It is written just before
                    // the destroy call, together with BlockDamage.
                    entity.getPersistentData().m_128347_("BlockRange", 2.0 + cnt6 * 0.3);
                    entity.getPersistentData().m_128347_("BlockDamage", 0.1);
                    BlockDestroyAllDirectionProcedure.execute(world, hitX, hitY, hitZ, entity);
                }
            }

            // Ends four calls after the blast (ticksSinceHit 7) by removing the projectile keys
            // and clearing the technique.
            if (ticksSinceHit >= REVERB_DELAY + 4.0) {
                cleanupProjectileData(entity);
                SoundCursedTechniqueProcedure.clearTechnique(entity);
            }
            return;
        }

        // Only cnt1 exactly 1, the release call, falls in this window. The point does not move on
        // that call, because the branch below needs cnt1 > 1.
        if (cnt1 >= 1.0 && cnt1 < 2.0) {
            // Just-released frame: set up projectile state
            launchProjectile(world, x, y, z, entity);
        }

        if (cnt1 > 1.0) {
            // travelTick is 1 on the first call after release.
            double travelTick = cnt1 - 1.0;
            if (travelTick >= MAX_TRAVEL_TICKS) {
                // The ball is removed before its UUID key is deleted; in the other order it could
                // no longer be found.
                killBallEntity(world, entity);
                cleanupProjectileData(entity);
                SoundCursedTechniqueProcedure.clearTechnique(entity);
                return;
            }
            double px = entity.getPersistentData().m_128459_("sound_proj_x");
            double py = entity.getPersistentData().m_128459_("sound_proj_y");
            double pz = entity.getPersistentData().m_128459_("sound_proj_z");
            double dx = entity.getPersistentData().m_128459_("sound_proj_dx");
            double dy = entity.getPersistentData().m_128459_("sound_proj_dy");
            double dz = entity.getPersistentData().m_128459_("sound_proj_dz");
            double speed = entity.getPersistentData().m_128459_("sound_proj_speed");

            // Each step moves by the stored speed times the stored direction; at cnt6 5 the speed
            // is 3.0 per call.
            px += dx * speed;
            py += dy * speed;
            pz += dz * speed;
            entity.getPersistentData().m_128347_("sound_proj_x", px);
            entity.getPersistentData().m_128347_("sound_proj_y", py);
            entity.getPersistentData().m_128347_("sound_proj_z", pz);

            if (world instanceof ServerLevel sl) {
                // The ball is looked up again each call from its stored UUID. If it was never
                // spawned or cannot be found, only the stored point moves.
                Entity ball = findBallEntity(sl, entity);
                if (ball != null) {
                    ball.m_6021_(px, py, pz);
                }
                // Visual trail — Reverb Shot has its own voice (bell-like resonance)
                if (travelTick % 2 == 0) {
                    // These rings appear on even travel ticks, the blue ones below on multiples of
                    // 3, and both together on multiples of 6.
                    ParticleGeneratorCircleProcedure.execute(world, 8.0, 90.0, 0.0, 0.6, 1.0, px, px, py - 0.1, py + 0.2, entity.m_146908_(), pz, pz, "jujutsucraft:particle_shock_hit");
                    ParticleGeneratorCircleProcedure.execute(world, 6.0, 90.0, 0.0, 0.4, 0.8, px, px, py, py + 0.1, entity.m_146908_(), pz, pz, "jujutsucraft:particle_curse_power_white");
                }
                if (travelTick % 3 == 0) {
                    ParticleGeneratorCircleProcedure.execute(world, 5.0, 90.0, 0.0, 0.5, 0.6, px, px, py - 0.1, py + 0.2, entity.m_146908_(), pz, pz, "jujutsucraft:particle_thunder_blue_mini");
                }
                boolean hitSomething = false;
                // The filter skips the caster, non-living entities and every ENERGY_BALL_WHITE, so
                // the shot's own ball cannot trigger a hit. The box is a 6-block cube around the
                // point.
                for (Entity e : sl.m_6249_(entity, new AABB(px - 3.0, py - 3.0, pz - 3.0, px + 3.0, py + 3.0, pz + 3.0), e1 -> (e1 != entity && e1.m_6084_()) && e1 instanceof LivingEntity && !e1.m_6095_().equals(JujutsucraftModEntities.ENERGY_BALL_WHITE.get()))) {
                    // Distance is measured from the entity's position raised by half of its
                    // m_20206_ value. This rejects cube corners farther than 3 blocks, and the
                    // first match ends the scan.
                    double dist = e.m_20182_().m_82520_(0.0, e.m_20206_() * 0.5, 0.0).m_82554_(new Vec3(px, py, pz));
                    if (dist <= 3.0) {
                        hitSomething = true;
                        break;
                    }
                }
                // Hit detection runs only inside the ServerLevel branch, so no hit can be recorded
                // for other world types.
                if (hitSomething) {
                    entity.getPersistentData().m_128379_("sound_proj_hit", true);
                    // Storing this call's cnt1 anchors the reverb timing in the hit branch.
                    entity.getPersistentData().m_128347_("sound_proj_hit_tick", cnt1);
                    // 32 times chargeMult gives 48 at cnt6 5. The fixed range of 3 matches the
                    // detection radius.
                    double directDmg = 32.0 * chargeMult;
                    entity.getPersistentData().m_128347_("Damage", directDmg);
                    entity.getPersistentData().m_128347_("knockback", 0.5);
                    entity.getPersistentData().m_128347_("Range", 3.0);
                    entity.getPersistentData().m_128347_("effect", 5.0);
                    entity.getPersistentData().m_128379_("attack", true);
                    RangeAttackProcedure.execute(world, px, py, pz, entity);
                    SoundHelper.playSoundAt(world, px, py, pz, "minecraft:entity.warden.sonic_boom", 1.0f, 1.5f);
                    SoundHelper.playSoundAt(world, px, py, pz, "minecraft:entity.lightning_bolt.impact", 0.5f, 1.8f);
                    // The ball is removed here, but its UUID key stays until cleanupProjectileData
                    // runs.
                    killBallEntity(world, entity);
                    Entity hitWave = JujutsucraftModEntities.ENTITY_ATTACK_SWEEP.get().m_262451_(sl, null, null, BlockPos.m_274561_(px, py, pz), MobSpawnType.MOB_SUMMONED, false, false);
                    if (hitWave != null) {
                        hitWave.m_146922_(entity.m_146908_());
                        SetRangedAmmoProcedure.execute(entity, hitWave);
                        if (hitWave instanceof LivingEntity livingEntity) {
                            if (livingEntity.m_21204_().m_22171_(JujutsucraftModAttributes.SIZE.get())) {
                                // Size 4.5 + 0.4 per level gives 6.5 at cnt6 5.
                                livingEntity.m_21051_(JujutsucraftModAttributes.SIZE.get()).m_22100_(4.5 + cnt6 * 0.4);
                            }
                        }
                        sl.m_7967_(hitWave);
                    }
                    ParticleGeneratorCircleProcedure.execute(world, 20.0, 90.0, 0.0, 3.0, 4.0, px, px, py - 0.3, py + 0.5, entity.m_146908_(), pz, pz, "jujutsucraft:particle_shock_hit");
                    ParticleGeneratorCircleProcedure.execute(world, 14.0, 90.0, 0.0, 2.0, 3.0, px, px, py, py + 0.3, entity.m_146908_(), pz, pz, "jujutsucraft:particle_curse_power_white");
                    ParticleGeneratorCircleProcedure.execute(world, 10.0, 90.0, 0.0, 2.5, 2.5, px, px, py - 0.2, py + 0.3, entity.m_146908_(), pz, pz, "jujutsucraft:particle_thunder_blue_mini");
                    ParticleGeneratorCircleProcedure.execute(world, 8.0, 90.0, 0.0, 2.0, 2.0, px, px, py - 0.2, py + 0.3, entity.m_146908_(), pz, pz, "jujutsucraft:particle_big_smoke");
                }
            }
            // Plays every 6 travel ticks, including on a hit call, at the stored position, which
            // already holds this call's moved point.
            if (travelTick % 6 == 0) {
                double px2 = entity.getPersistentData().m_128459_("sound_proj_x");
                double py2 = entity.getPersistentData().m_128459_("sound_proj_y");
                double pz2 = entity.getPersistentData().m_128459_("sound_proj_z");
                SoundHelper.playSoundAt(world, px2, py2, pz2, "minecraft:block.amethyst_block.hit", 0.4f, 2.0f);
            }
        }
    }

    /**
     * Called only on the release call. It records the start at the caster's eye position, the
     * direction and a speed of 2.0 + 0.2 per level (2.0 to 3.0), spawns the ball and stores its
     * UUID for later lookups.
     */
    private static void launchProjectile(LevelAccessor world, double x, double y, double z, Entity entity) {
        double cnt6 = entity.getPersistentData().m_128459_("cnt6");
        net.minecraft.world.phys.Vec3 eyePos = entity.m_146892_();
        net.minecraft.world.phys.Vec3 look = entity.m_20154_().m_82541_();
        double speed = 2.0 + cnt6 * 0.2;

        entity.getPersistentData().m_128347_("sound_proj_x", eyePos.f_82479_);
        entity.getPersistentData().m_128347_("sound_proj_y", eyePos.f_82480_);
        entity.getPersistentData().m_128347_("sound_proj_z", eyePos.f_82481_);
        entity.getPersistentData().m_128347_("sound_proj_dx", look.f_82479_);
        entity.getPersistentData().m_128347_("sound_proj_dy", look.f_82480_);
        entity.getPersistentData().m_128347_("sound_proj_dz", look.f_82481_);
        entity.getPersistentData().m_128347_("sound_proj_speed", speed);

        if (world instanceof ServerLevel sl) {
            double ballSize = 2.0 + cnt6 * 0.2;
            // The ball spawns at the block position of the eye point; the precise path is kept in
            // persistent data, and execute moves the ball there on later calls.
            Entity ball = JujutsucraftModEntities.ENERGY_BALL_WHITE.get().m_262451_(sl, null, null, BlockPos.m_274561_(eyePos.f_82479_, eyePos.f_82480_, eyePos.f_82481_), MobSpawnType.MOB_SUMMONED, false, false);
            if (ball != null) {
                ball.m_146922_(entity.m_146908_());
                ball.m_146926_(entity.m_146909_());
                SetRangedAmmoProcedure.execute(entity, ball);
                if (ball instanceof LivingEntity livingEntity) {
                    if (livingEntity.m_21204_().m_22171_(Attributes.f_22276_)) {
                        livingEntity.m_21051_(Attributes.f_22276_).m_22100_(100.0);
                        livingEntity.m_21153_(100.0f);
                    }
                    if (livingEntity.m_21204_().m_22171_(JujutsucraftModAttributes.SIZE.get())) {
                        livingEntity.m_21051_(JujutsucraftModAttributes.SIZE.get()).m_22100_(ballSize);
                    }
                }
                sl.m_7967_(ball);
                // The UUID is stored as text so later calls can find the ball again; no key is
                // written when spawning returns null.
                entity.getPersistentData().m_128359_("sound_proj_ball_uuid", ball.m_20148_().toString());
            }
            ParticleGeneratorCircleProcedure.execute(world, 10.0, 90.0, 0.0, 1.0, 2.0, eyePos.f_82479_, eyePos.f_82479_, eyePos.f_82480_ - 0.2, eyePos.f_82480_ + 0.2, entity.m_146908_(), eyePos.f_82481_, eyePos.f_82481_, "jujutsucraft:particle_shock_hit");
            ParticleGeneratorCircleProcedure.execute(world, 8.0, 90.0, 0.0, 0.8, 1.5, eyePos.f_82479_, eyePos.f_82479_, eyePos.f_82480_ - 0.1, eyePos.f_82480_ + 0.1, entity.m_146908_(), eyePos.f_82481_, eyePos.f_82481_, "jujutsucraft:particle_curse_power_white");
        }
        SoundHelper.playSound(world, entity, "minecraft:block.amethyst_block.hit", 0.6f, 1.5f);
        SoundHelper.playSound(world, entity, "minecraft:entity.warden.sonic_boom", 0.4f, 2.0f);
    }

    private static Entity findBallEntity(ServerLevel sl, Entity owner) {
        // An empty string means no ball. A malformed string makes UUID.fromString throw, and any
        // exception from parsing or lookup is caught and treated as no ball.
        String uuidStr = owner.getPersistentData().m_128461_("sound_proj_ball_uuid");
        if (uuidStr.isEmpty()) return null;
        try {
            return sl.m_8791_(UUID.fromString(uuidStr));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Acts only on a ServerLevel and leaves the stored UUID in place; cleanupProjectileData
     * removes it.
     */
    private static void killBallEntity(LevelAccessor world, Entity owner) {
        if (world instanceof ServerLevel sl) {
            Entity ball = findBallEntity(sl, owner);
            if (ball != null) ball.m_146870_();
        }
    }

    /**
     * Removes the ten sound_proj_* keys, including the hit flag and the ball UUID. cnt1, cnt5,
     * cnt6 and the attack keys are left unchanged.
     */
    private static void cleanupProjectileData(Entity entity) {
        entity.getPersistentData().m_128473_("sound_proj_x");
        entity.getPersistentData().m_128473_("sound_proj_y");
        entity.getPersistentData().m_128473_("sound_proj_z");
        entity.getPersistentData().m_128473_("sound_proj_dx");
        entity.getPersistentData().m_128473_("sound_proj_dy");
        entity.getPersistentData().m_128473_("sound_proj_dz");
        entity.getPersistentData().m_128473_("sound_proj_speed");
        entity.getPersistentData().m_128473_("sound_proj_hit");
        entity.getPersistentData().m_128473_("sound_proj_hit_tick");
        entity.getPersistentData().m_128473_("sound_proj_ball_uuid");
    }
}
