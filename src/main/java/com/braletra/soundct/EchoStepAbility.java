/*
 * Moves the entity in one step along its normalized look direction, for up to DASH_DISTANCE blocks
 * or until just short of the first block collider, then ends the technique. The order is fixed.
 * The block raycast settles the destination first. Then, on a server level only, the origin sweep
 * and particles, the path trail, and the destination sweep and particles are spawned from the
 * unmoved start position. Three sounds play next, and only after that is the entity moved. Because
 * startPos is captured before the move, every origin effect is tied to where the dash began.
 */
package com.braletra.soundct;

import net.mcreator.jujutsucraft.init.JujutsucraftModAttributes;
import net.mcreator.jujutsucraft.init.JujutsucraftModEntities;
import net.mcreator.jujutsucraft.procedures.ParticleGeneratorCircleProcedure;
import net.mcreator.jujutsucraft.procedures.ParticleGeneratorProcedure;
import net.mcreator.jujutsucraft.procedures.SetRangedAmmoProcedure;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Echo Step
 * Instant teleport up to DASH_DISTANCE blocks in facing direction, stopping short of blocks.
 * Leaves a sweep and particle burst at the origin, a particle trail along the path,
 * and a larger impact at the destination.
 */
public class EchoStepAbility {

    /**
     * Used both as the raycast length and as the travel distance when nothing is hit; a blocked
     * path can only shorten it.
     */
    private static final double DASH_DISTANCE = 30.0;

    /**
     * Does the whole dash in a single call, unlike FrequencyBladeAbility, which keeps counters
     * across calls; the early return skips a null entity and the client side.
     */
    public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
        if (entity == null || world.m_5776_())
            return;

        Vec3 startPos = entity.m_20182_();
        // The look vector is normalized so that scaling it by a distance gives exactly that many
        // blocks of travel.
        Vec3 look = entity.m_20154_().m_82541_();

        // Raycast to find collision
        Vec3 castStart = startPos.m_82520_(0, 0.5, 0);
        // The ray starts half a block above the feet, so on flat ground it runs above the floor
        // surface; fluids are ignored, so only block colliders stop the dash.
        Vec3 castEnd = castStart.m_82549_(look.m_82490_(DASH_DISTANCE));
        BlockHitResult hit = world.m_45547_(
                new ClipContext(castStart, castEnd, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, entity));

        double actualDist = DASH_DISTANCE;
        if (hit.m_6662_() == HitResult.Type.BLOCK) {
            // One block is taken off the hit distance so the entity stops short of the wall, and
            // the result is clamped at zero; a hit 10.4 blocks from castStart gives 9.4, while a
            // hit 0.6 blocks away gives 0 and the entity stays in place.
            actualDist = Math.max(0, castStart.m_82554_(hit.m_82450_()) - 1.0);
        }

        // The destination is measured from the feet, not from castStart, so it keeps the
        // half-block offset below the ray; with a downward look it ends lower than the start.
        Vec3 dest = startPos.m_82549_(look.m_82490_(actualDist));

        // === SPAWN IMPACT SWEEPS at origin and destination ===
        if (world instanceof ServerLevel sl) {
            // Origin sweep (small) — leaves an impact marker behind
            {
                // BlockPos.m_274561_ rounds the point down to a whole block, so the sweep appears
                // in the block holding the point half a block above the feet.
                Entity sweep = JujutsucraftModEntities.ENTITY_ATTACK_SWEEP.get().m_262451_(sl, null, null,
                        BlockPos.m_274561_(startPos.f_82479_, startPos.f_82480_ + 0.5, startPos.f_82481_),
                        MobSpawnType.MOB_SUMMONED, false, false);
                // A failed spawn gives null and only this sweep is skipped; the particles and the
                // teleport still happen.
                if (sweep != null) {
                    // The sweep copies the caster's yaw and pitch so it faces along the dash.
                    sweep.m_146922_(entity.m_146908_());
                    sweep.m_146926_(entity.m_146909_());
                    SetRangedAmmoProcedure.execute(entity, sweep);
                    // Size is set only when the spawned entity is living and carries the SIZE
                    // attribute; the origin uses 3.5, the destination 4.0.
                    if (sweep instanceof LivingEntity the_mob
                            && the_mob.m_21204_().m_22171_(JujutsucraftModAttributes.SIZE.get()))
                        the_mob.m_21051_(JujutsucraftModAttributes.SIZE.get())
                        .m_22100_(3.5);
                    sl.m_7967_(sweep);
                }
            }
            // Origin particles — small blue burst
            ParticleGeneratorCircleProcedure.execute(world, 16, 90, 0, 2, 0.5,
                    startPos.f_82479_, startPos.f_82479_,
                    startPos.f_82480_ + 0.3, startPos.f_82480_ + 1.2,
                    entity.m_146908_(), startPos.f_82481_, startPos.f_82481_,
                    "jujutsucraft:particle_thunder_blue_mini");
            ParticleGeneratorCircleProcedure.execute(world, 12, 90, 0, 1.5, 0.8,
                    startPos.f_82479_, startPos.f_82479_,
                    startPos.f_82480_ + 0.5, startPos.f_82480_ + 1.0,
                    entity.m_146908_(), startPos.f_82481_, startPos.f_82481_,
                    "jujutsucraft:particle_shock_hit");
            // Ground dust at origin
            ParticleGeneratorCircleProcedure.execute(world, 10, 90, 0, 1, 1.5,
                    startPos.f_82479_, startPos.f_82479_,
                    startPos.f_82480_ + 0.2, startPos.f_82480_ + 0.8,
                    entity.m_146908_(), startPos.f_82481_, startPos.f_82481_,
                    "jujutsucraft:particle_big_smoke");

            // === TRAVEL STREAK — immediate trail between origin and destination ===
            ParticleGeneratorProcedure.execute(world, 0.3, 20, 5, 2,
                    startPos.f_82479_, dest.f_82479_,
                    startPos.f_82480_ + 1.0, dest.f_82480_ + 1.0,
                    startPos.f_82481_, dest.f_82481_,
                    "jujutsucraft:particle_curse_power_white");
            // Blue energy ribbon along the path
            ParticleGeneratorProcedure.execute(world, 0.2, 15, 3, 1.5,
                    startPos.f_82479_, dest.f_82479_,
                    startPos.f_82480_ + 1.0, dest.f_82480_ + 1.0,
                    startPos.f_82481_, dest.f_82481_,
                    "jujutsucraft:particle_thunder_blue_mini");

            // Destination sweep (larger)
            {
                // Same spawn steps as the origin sweep, but placed at dest so it marks where the
                // entity will appear.
                Entity sweep = JujutsucraftModEntities.ENTITY_ATTACK_SWEEP.get().m_262451_(sl, null, null,
                        BlockPos.m_274561_(dest.f_82479_, dest.f_82480_ + 0.5, dest.f_82481_),
                        MobSpawnType.MOB_SUMMONED, false, false);
                if (sweep != null) {
                    sweep.m_146922_(entity.m_146908_());
                    sweep.m_146926_(entity.m_146909_());
                    SetRangedAmmoProcedure.execute(entity, sweep);
                    if (sweep instanceof LivingEntity the_mob
                            && the_mob.m_21204_().m_22171_(JujutsucraftModAttributes.SIZE.get()))
                        the_mob.m_21051_(JujutsucraftModAttributes.SIZE.get())
                        .m_22100_(4.0);
                    sl.m_7967_(sweep);
                }
            }
            // Destination impact — wide burst
            ParticleGeneratorCircleProcedure.execute(world, 20, 90, 0, 2.5, 3,
                    dest.f_82479_, dest.f_82479_,
                    dest.f_82480_ + 0.3, dest.f_82480_ + 1.2,
                    entity.m_146908_(), dest.f_82481_, dest.f_82481_,
                    "jujutsucraft:particle_shock_hit");
            ParticleGeneratorCircleProcedure.execute(world, 14, 90, 0, 1.8, 2.5,
                    dest.f_82479_, dest.f_82479_,
                    dest.f_82480_ + 0.5, dest.f_82480_ + 1.0,
                    entity.m_146908_(), dest.f_82481_, dest.f_82481_,
                    "jujutsucraft:particle_thunder_blue_mini");
            ParticleGeneratorCircleProcedure.execute(world, 12, 90, 0, 2, 2,
                    dest.f_82479_, dest.f_82479_,
                    dest.f_82480_ + 0.5, dest.f_82480_ + 1.0,
                    entity.m_146908_(), dest.f_82481_, dest.f_82481_,
                    "jujutsucraft:particle_curse_power_white");
            // Destination ground crack
            ParticleGeneratorCircleProcedure.execute(world, 8, 90, 0, 1.5, 1.5,
                    dest.f_82479_, dest.f_82479_,
                    dest.f_82480_ + 0.5, dest.f_82480_ + 0.8,
                    entity.m_146908_(), dest.f_82481_, dest.f_82481_,
                    "jujutsucraft:particle_broken_glass_small");
        }

        // These play before the move, while the entity still stands at the origin.
        SoundHelper.playSound(world, entity, "minecraft:entity.warden.sonic_boom", 0.5f, 2.0f);
        SoundHelper.playSound(world, entity, "minecraft:entity.enderman.teleport", 0.6f, 1.5f);
        SoundHelper.playSound(world, entity, "minecraft:block.amethyst_block.chime", 0.7f, 1.8f);

        // Teleport
        entity.m_6021_(dest.f_82479_, dest.f_82480_, dest.f_82481_);
        // Clearing the fall distance means a dash taken mid-fall starts counting from zero at the
        // destination.
        entity.f_19789_ = 0;

        if (entity instanceof ServerPlayer sp) {
            // Players are also teleported through their connection with their current yaw and
            // pitch, so rotation is kept.
            sp.f_8906_.m_9774_(dest.f_82479_, dest.f_82480_, dest.f_82481_, sp.m_146908_(), sp.m_146909_());
        }

        // Ending the technique in the same call makes Echo Step a one-shot ability.
        SoundCursedTechniqueProcedure.clearTechnique(entity);
    }
}
