/*
 * Drives a charge-and-release slash across repeated calls, keeping all its state in the entity's
 * persistent data. cnt1 counts calls and decides when to fire and when to end, cnt5 counts held
 * calls toward the next level, and cnt6 holds the charge level. While PRESS_Z is set, each call
 * resets cnt1 to 0, so the fire branch is skipped and charging goes on. On the first call without
 * it, cnt1 reaches 1 and the slash fires once: a flash entity, the main ENTITY_SLASH projectile
 * and, from charge 3, two side slashes, followed by a close-range RangeAttackProcedure hit. Once
 * cnt1 reaches 7 the technique is cleared.
 */
package com.braletra.soundct;

import net.mcreator.jujutsucraft.init.JujutsucraftModAttributes;
import net.mcreator.jujutsucraft.init.JujutsucraftModEntities;
import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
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
import net.minecraft.world.phys.Vec3;

/**
 * Frequency Blade
 * Fires an EntitySlash projectile with slash particles at the fire point.
 * Charge system: holding Z raises the charge level (cnt6), costing CE per level;
 * higher charge increases damage, size, speed and range, and adds two side slashes.
 */
public class FrequencyBladeAbility {

    /**
     * A level is gained on the call where cnt5 goes above this value, so every 21 held calls,
     * since cnt5 restarts from 0 each time.
     */
    private static final double TICKS_PER_LEVEL = 20.0;
    /**
     * Normal charging stops once cnt6 reaches this; the next held call jumps cnt6 straight to 5 at
     * no cost, so this code only writes cnt6 values of 1, 2, 3 and 5.
     */
    private static final double CHARGE_CAP = 3.0;
    /**
     * Deducted at each level gained, so reaching level 3 costs 90 in total and the jump to 5 is
     * free.
     */
    private static final double CE_PER_LEVEL = 30.0;

    public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
        if (entity == null || world.m_5776_())
            return;

        // cnt1 is raised before anything else, so a fresh start with cnt1 at 0 sees 1 on this
        // call.
        entity.getPersistentData().m_128347_("cnt1", entity.getPersistentData().m_128459_("cnt1") + 1);
        double cnt1 = entity.getPersistentData().m_128459_("cnt1");

        if (cnt1 <= 1) {
            // First tick: lock technique switching
            if (cnt1 == 1 && entity.getPersistentData().m_128459_("cnt6") == 0) {
                // This block is not limited to one call: it runs whenever cnt1 is 1 and cnt6 is
                // still 0, so while Z is held during the first 21 calls the lock and both sounds
                // repeat every call.
                entity.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).ifPresent(capability -> {
                    capability.noChangeTechnique = true;
                    capability.syncPlayerVariables(entity);
                });
                SoundHelper.playSound(world, entity, "minecraft:item.trident.return", 0.7f, 2.0f);
                SoundHelper.playSound(world, entity, "minecraft:block.amethyst_block.chime", 0.5f, 1.5f);
            }

            // PRESS_Z chooses between charging and firing; resetting cnt1 to 0 makes the fire
            // check below read 0 and do nothing on this call.
            if (entity.getPersistentData().m_128471_("PRESS_Z")) {
                entity.getPersistentData().m_128347_("cnt1", 0);
                if (entity instanceof LivingEntity living) {
                    // Both effects are renewed on every held call; COOLDOWN_TICKS is truncated to
                    // int, and a missing key reads as 0.
                    living.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 5, 0, false, false));
                    living.m_7292_(new MobEffectInstance(
                            JujutsucraftModMobEffects.COOLDOWN_TIME.get(),
                            (int) entity.getPersistentData().m_128459_("COOLDOWN_TICKS"), 0, false, false));
                }
                // The ChargeParticleProcedure mode switches to 1 only once cnt6 has reached 5,
                // that is at full charge.
                ChargeParticleProcedure.execute(world, entity,
                        entity.getPersistentData().m_128459_("cnt6") >= 5 ? 1 : 0);

                // cnt6 is read once here, so the visuals below use the level from before any
                // increase made on this call.
                double cnt6 = entity.getPersistentData().m_128459_("cnt6");
                if (cnt6 < CHARGE_CAP) {
                    entity.getPersistentData().m_128347_("cnt5", entity.getPersistentData().m_128459_("cnt5") + 1);
                    // Worked example from cnt5 0: calls 1 to 20 only count up; on call 21 cnt5 is
                    // 21, passes the check, drops to 0 and cnt6 goes from 0 to 1, with the charge
                    // sound at pitch 1.0 (0.8 + 0.2 × 1), rising to 1.4 at level 3.
                    if (entity.getPersistentData().m_128459_("cnt5") > TICKS_PER_LEVEL) {
                        entity.getPersistentData().m_128347_("cnt5", 0);
                        double newCnt6 = cnt6 + 1;
                        entity.getPersistentData().m_128347_("cnt6", newCnt6);

                        SoundHelper.deductCursePower(entity, CE_PER_LEVEL);
                        SoundHelper.playSound(world, entity, "minecraft:block.respawn_anchor.charge", 0.8f,
                                0.8f + 0.2f * (float) newCnt6);
                    }
                } else if (cnt6 < 5) {
                    // Reached only when cnt6 is at the cap but below 5, so the ready sounds and
                    // burst play once, on the first held call after level 3.
                    entity.getPersistentData().m_128347_("cnt6", 5);
                    // At max charge: ready sound
                    SoundHelper.playSound(world, entity, "minecraft:block.anvil.land", 0.2f, 1.8f);
                    SoundHelper.playSound(world, entity, "minecraft:block.respawn_anchor.charge", 0.9f, 1.4f);
                    ParticleGeneratorCircleProcedure.execute(world, 16, 90, 0, 1.5, 3,
                            x, x, y + 0.5, y + 1.5, entity.m_146908_(), z, z,
                            "jujutsucraft:particle_shock_hit");
                }

                // Charge visual: blade forming
                double chargeProgress = Math.min(1.0, cnt6 / 5.0);
                // chargeProgress is cnt6 over 5, so 3 gives 0.6 and 5 gives 1.0. Once charging
                // stops at the cap, cnt5 stays at 0, so from then on this check and the modulo-4
                // one below pass on every held call; before that they pass on every second and
                // every fourth count.
                if (entity.getPersistentData().m_128459_("cnt5") % 2 == 0) {
                    Vec3 look = entity.m_20154_().m_82541_();
                    // The blade point sits 1.5 blocks ahead along the look with no charge and 2.0
                    // at full charge, one block above y.
                    double bladeX = x + look.f_82479_ * (1.5 + chargeProgress * 0.5);
                    double bladeY = y + 1.0 + look.f_82480_ * (1.5 + chargeProgress * 0.5);
                    double bladeZ = z + look.f_82481_ * (1.5 + chargeProgress * 0.5);
                    ParticleGeneratorCircleProcedure.execute(world, 6 + chargeProgress * 10, 90, 0,
                            0.3 + chargeProgress * 0.2, 0.5 + chargeProgress * 0.5,
                            bladeX, bladeX, bladeY - 0.2, bladeY + 0.2,
                            entity.m_146908_(), bladeZ, bladeZ,
                            "jujutsucraft:particle_curse_power_white");
                    // The blue layer needs chargeProgress above 0.3; cnt6 1 (0.2) misses it and
                    // cnt6 2 (0.4) meets it.
                    if (chargeProgress > 0.3) {
                        ParticleGeneratorCircleProcedure.execute(world, 4 + chargeProgress * 6, 90, 0,
                                0.2 + chargeProgress * 0.15, 0.4,
                                bladeX, bladeX, bladeY - 0.1, bladeY + 0.1,
                                entity.m_146908_(), bladeZ, bladeZ,
                                "jujutsucraft:particle_thunder_blue_mini");
                    }
                }
                // Needs chargeProgress above 0.2, so the pulse starts at cnt6 2.
                if (entity.getPersistentData().m_128459_("cnt5") % 4 == 0 && chargeProgress > 0.2) {
                    ParticleGeneratorCircleProcedure.execute(world, 8 + chargeProgress * 8, 90, 0, 0.5 + chargeProgress * 0.2, 0.3,
                            x, x, y + 0.5, y + 1.5, entity.m_146908_(), z, z,
                            "jujutsucraft:particle_shock_hit");
                }
            }
        }

        // === FIRE: Spawn EntitySlash projectile ===
        cnt1 = entity.getPersistentData().m_128459_("cnt1");
        // Both counters are re-read after the charge branch, so a cnt1 reset or level change made
        // above on this call is seen here.
        double cnt6 = entity.getPersistentData().m_128459_("cnt6");
        // Each level adds 20 percent: cnt6 0 gives 1.0, cnt6 3 gives 1.6 and cnt6 5 gives 2.0.
        double chargeMultiplier = 1 + cnt6 * 0.2;
        // True only on the call where cnt1 is 1 after the branch above, the first call without Z
        // held, so the slash fires once per use.
        if (cnt1 >= 1 && cnt1 < 2) {
            Vec3 look = entity.m_20154_().m_82541_();
            // Spawn at 2 blocks ahead
            double slashX = x + look.f_82479_ * 2;
            double slashY = y + 1.0 + look.f_82480_ * 2;
            double slashZ = z + look.f_82481_ * 2;
            
            // === Stat calculations ===
            double finalDamage = 30 * chargeMultiplier;
            // Scales with the caster's bounding box; for a 1.8 by 0.6 box this is 0.5 × (2.4 ×
            // 0.75 + 2) = 1.9.
            double entitySize = 0.5 * (((entity.m_20206_() + entity.m_20205_()) * 0.75D) + 2);
            double slashSize = entitySize * (1 + cnt6 * 0.1); // Visual size
            double slashSpeed = 2.0 + cnt6 * 0.3; // Speed
            // For that box, cnt6 0 gives slashSize 1.9, speed 2.0 and travelDist 9.5; cnt6 5 gives
            // slashSize 2.85, speed 3.5 and travelDist 2.85 × 5 × 1.75 ≈ 24.94.
            double travelDist = slashSize * 5 * (1 + cnt6 * 0.15); // Range in blocks
            
            if (world instanceof ServerLevel sl) {
                // === IMPACT FLASH at origin ===
                {
                    // The flash is an ENTITY_ATTACK_SLASH at the fire point at 1.5 times the slash
                    // size; it gets no damage or motion values.
                    Entity flash = JujutsucraftModEntities.ENTITY_ATTACK_SLASH.get().m_262451_(sl, null, null,
                            BlockPos.m_274561_(slashX, slashY, slashZ),
                            MobSpawnType.MOB_SUMMONED, false, false);
                    if (flash != null) {
                        flash.m_146922_(entity.m_146908_());
                        flash.m_146926_(entity.m_146909_());
                        SetRangedAmmoProcedure.execute(entity, flash);
                        if (flash instanceof LivingEntity the_mob
                                && the_mob.m_21204_().m_22171_(JujutsucraftModAttributes.SIZE.get()))
                            the_mob.m_21051_(JujutsucraftModAttributes.SIZE.get()).m_22100_(slashSize * 1.5);
                        sl.m_7967_(flash);
                    }
                }
                // === PROJECTILE SLASH (the actual traveling blade) ===
                {
                    // The main projectile spawns in the same rounded-down block as the flash.
                    Entity proj = JujutsucraftModEntities.ENTITY_SLASH.get().m_262451_(sl, null, null,
                            BlockPos.m_274561_(slashX, slashY, slashZ),
                            MobSpawnType.MOB_SUMMONED, false, false);
                    if (proj != null) {
                        proj.m_146922_(entity.m_146908_());
                        proj.m_146926_(entity.m_146909_());
                        SetRangedAmmoProcedure.execute(entity, proj);
                        if (proj instanceof LivingEntity the_mob) {
                            // finalDamage is written both as the base of attribute f_22276_ and
                            // through m_21153_, only if the entity has that attribute: 30 at cnt6
                            // 0, 60 at cnt6 5.
                            if (the_mob.m_21204_().m_22171_(Attributes.f_22276_)) {
                                the_mob.m_21051_(Attributes.f_22276_).m_22100_(finalDamage);
                                the_mob.m_21153_((float)finalDamage);
                            }
                            
                            if (the_mob.m_21204_().m_22171_(JujutsucraftModAttributes.SIZE.get()))
                                the_mob.m_21051_(JujutsucraftModAttributes.SIZE.get()).m_22100_(slashSize);
                        }
                        
                        // Projectile properties:
                        proj.getPersistentData().m_128347_("size", travelDist);
                        // The projectile gets its own copy of cnt6 and a Damage of 0 in its
                        // persistent data, apart from the caster's Damage written below.
                        proj.getPersistentData().m_128347_("cnt6", cnt6);
                        proj.getPersistentData().m_128347_("Damage", 0);
                        
                        // The three power keys hold the look direction times slashSpeed; the
                        // starting motion set after them is one tenth of that.
                        proj.getPersistentData().m_128347_("x_power", look.f_82479_ * slashSpeed);
                        proj.getPersistentData().m_128347_("y_power", look.f_82480_ * slashSpeed);
                        proj.getPersistentData().m_128347_("z_power", look.f_82481_ * slashSpeed);
                        proj.m_20334_(look.f_82479_ * slashSpeed * 0.1, look.f_82480_ * slashSpeed * 0.1, look.f_82481_ * slashSpeed * 0.1);
                        
                        sl.m_7967_(proj);
                    }
                    
                    // Wide charge slashes (cnt6 >= 3) — projectile variants slightly offset
                    if (cnt6 >= 3) {
                        // Swapping the horizontal look components gives a level vector at right
                        // angles to the look, so the side slashes sit left and right of the main
                        // one at the same height.
                        Vec3 right = new Vec3(-look.f_82481_, 0, look.f_82479_).m_82541_();
                        // The offset is 1.16 blocks at cnt6 3 and 1.4 at cnt6 5; side takes -1
                        // then 1, one slash on each side.
                        double offset = 0.8 + cnt6 * 0.12;
                        for (int side = -1; side <= 1; side += 2) {
                            double sideX = slashX + right.f_82479_ * offset * side;
                            double sideZ = slashZ + right.f_82481_ * offset * side;
                            Entity sideProj = JujutsucraftModEntities.ENTITY_SLASH.get().m_262451_(sl, null, null,
                                    BlockPos.m_274561_(sideX, slashY, sideZ),
                                    MobSpawnType.MOB_SUMMONED, false, false);
                            if (sideProj != null) {
                                sideProj.m_146922_(entity.m_146908_());
                                sideProj.m_146926_(entity.m_146909_());
                                SetRangedAmmoProcedure.execute(entity, sideProj);
                                if (sideProj instanceof LivingEntity the_mob) {
                                    // Side slashes get half the damage, 0.7 of the size and
                                    // travel, half of cnt6 and 0.9 of the speed; at cnt6 5 each
                                    // carries 30.
                                    if (the_mob.m_21204_().m_22171_(Attributes.f_22276_)) {
                                        the_mob.m_21051_(Attributes.f_22276_).m_22100_(finalDamage * 0.5);
                                        the_mob.m_21153_((float)(finalDamage * 0.5));
                                    }

                                    if (the_mob.m_21204_().m_22171_(JujutsucraftModAttributes.SIZE.get()))
                                        the_mob.m_21051_(JujutsucraftModAttributes.SIZE.get()).m_22100_(slashSize * 0.7);
                                }
                                
                                // Projectile properties:
                                sideProj.getPersistentData().m_128347_("size", travelDist * 0.7);
                                sideProj.getPersistentData().m_128347_("cnt6", cnt6 * 0.5);
                                sideProj.getPersistentData().m_128347_("Damage", 0);
                                
                                sideProj.getPersistentData().m_128347_("x_power", look.f_82479_ * slashSpeed * 0.9);
                                sideProj.getPersistentData().m_128347_("y_power", look.f_82480_ * slashSpeed * 0.9);
                                sideProj.getPersistentData().m_128347_("z_power", look.f_82481_ * slashSpeed * 0.9);
                                // As with the main slash, the starting motion is one tenth of the
                                // stored power, here 0.09 of slashSpeed.
                                sideProj.m_20334_(look.f_82479_ * slashSpeed * 0.09, look.f_82480_ * slashSpeed * 0.09, look.f_82481_ * slashSpeed * 0.09);
                                
                                sl.m_7967_(sideProj);
                            }
                        }
                    }
                    
                    // Visual blade arc at fire point
                    double chargeProgress = Math.min(1.0, cnt6 / 5.0);
                    ParticleGeneratorCircleProcedure.execute(world,
                            14 + chargeProgress * 12, 90, 0, 2 + chargeProgress * 0.5, 3,
                            slashX, slashX, slashY - 0.2, slashY + 0.3,
                            entity.m_146908_(), slashZ, slashZ, "jujutsucraft:particle_shock_hit");
                    ParticleGeneratorCircleProcedure.execute(world,
                            10 + chargeProgress * 8, 90, 0, 1.5 + chargeProgress * 0.3, 2.5,
                            slashX, slashX, slashY, slashY + 0.2,
                            entity.m_146908_(), slashZ, slashZ, "jujutsucraft:particle_curse_power_white");
                    // The glass layer appears only from cnt6 2 upward, where chargeProgress passes
                    // 0.3.
                    if (chargeProgress > 0.3) {
                        ParticleGeneratorCircleProcedure.execute(world, 8, 90, 0, 1.5, 2,
                                slashX, slashX, slashY, slashY + 0.2,
                                entity.m_146908_(), slashZ, slashZ, "jujutsucraft:particle_broken_glass_small");
                    }
                }
            }
            
            // Attack parameters read by RangeAttackProcedure
            entity.getPersistentData().m_128347_("Damage", finalDamage * 0.5);
            // The Damage set just above is half of finalDamage, so 15 at cnt6 0 and 30 at cnt6 5;
            // these keys must be in place before the range attack runs.
            entity.getPersistentData().m_128347_("knockback", 0.15);
            entity.getPersistentData().m_128347_("Range", 4);
            entity.getPersistentData().m_128347_("effect", 5);
            entity.getPersistentData().m_128379_("attack", true);

            // Close-range hit at the fire point
            RangeAttackProcedure.execute(world, slashX, slashY, slashZ, entity);

            // Fire sounds
            SoundHelper.playSound(world, entity, "minecraft:entity.player.attack.sweep", 1.5f, 0.5f + (float) cnt6 * 0.06f);
            // The anvil and boom volumes rise with cnt6, and the sweep pitch above goes from 0.5
            // at cnt6 0 to 0.8 at cnt6 5.
            SoundHelper.playSound(world, entity, "minecraft:block.anvil.land", 0.4f + (float) cnt6 * 0.06f, 1.8f);
            SoundHelper.playSound(world, entity, "minecraft:entity.warden.sonic_boom", 0.4f + (float) cnt6 * 0.08f, 1.8f);
            // The extra impact sound uses the same cnt6 >= 3 test as the side slashes, so it only
            // comes with them.
            if (cnt6 >= 3)
                SoundHelper.playSound(world, entity, "minecraft:entity.lightning_bolt.impact", 0.5f, 1.5f);
        }

        // Ability ends a few ticks after firing
        if (cnt1 >= 7) {
            // While Z is held cnt1 never passes 1, so charging cannot end here; after the fire
            // call at cnt1 1, the sixth further call reaches 7 and clears the technique.
            SoundCursedTechniqueProcedure.clearTechnique(entity);
        }
    }
}
