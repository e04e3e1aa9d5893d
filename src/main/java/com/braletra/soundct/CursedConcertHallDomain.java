package com.braletra.soundct;

import com.braletra.config.PartyConfig;

import java.util.List;

import net.mcreator.jujutsucraft.procedures.ParticleGeneratorCircleProcedure;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * Cursed Concert Hall domain expansion.
 * A sonic arena with ambient vibrations and AOE sonic pressure that weakens enemies.
 *
 * Per-tick effect: weakens and slows enemies, removes projectiles, plays particles and sounds.
 */
public class CursedConcertHallDomain {

    // Domain ambient effect radius
    private static final double DEFAULT_DOMAIN_RADIUS = 22.0;

    /**
     * Called per-tick to apply domain AOE sonic effects.
     * Weakness and slowness on enemies + projectile removal + sonic particle waves and sounds.
     */
    public static void tickDomainEffects(Player player) {
        // Server only. The second check also binds the ServerLevel used below.
        if (player.m_9236_().m_5776_()) return;
        if (!(player.m_9236_() instanceof ServerLevel sl)) return;

        double centerX = player.getPersistentData().m_128459_("x_pos_doma");
        double centerY = player.getPersistentData().m_128459_("y_pos_doma");
        double centerZ = player.getPersistentData().m_128459_("z_pos_doma");

        // No stored domain center: use the caster's position
        if (centerX == 0 && centerY == 0 && centerZ == 0) {
            // All three keys at 0 count as unset, so a domain centred exactly on the origin uses
            // the caster's current position instead.
            centerX = player.m_20185_();
            centerY = player.m_20186_();
            centerZ = player.m_20189_();
        }

        double radius = DEFAULT_DOMAIN_RADIUS;
        // A cube query; the distance test in the loop trims it to a 22-block sphere around the
        // center.
        var domainBox = new net.minecraft.world.phys.AABB(
            centerX - radius, centerY - radius, centerZ - radius,
            centerX + radius, centerY + radius, centerZ + radius);

        // Enemies only; party members can be spared
        List<LivingEntity> enemies = sl.m_6443_(LivingEntity.class, domainBox,
            e -> e != player && e.m_6084_() && !(e instanceof net.minecraft.world.entity.player.Player p && isAlly(player, p)));

        // Only players in the caster's party can be spared. Mobs and every other living entity in
        // range are always affected.
        for (LivingEntity enemy : enemies) {
            double dist = enemy.m_20182_().m_82554_(new Vec3(centerX, centerY, centerZ));
            if (dist <= radius) {
                // Weakness (sonic pressure)
                enemy.m_7292_(new net.minecraft.world.effect.MobEffectInstance(
                    MobEffects.f_19613_, 40, 1, false, false));
                // Slowness (sonic pressure)
                enemy.m_7292_(new net.minecraft.world.effect.MobEffectInstance(
                    MobEffects.f_19597_, 40, 0, false, false));
            }
        }

        // The caster is "in tune" with the sonic space
        player.m_7292_(new net.minecraft.world.effect.MobEffectInstance(
            MobEffects.f_19600_, 40, 2, false, false)); // Strength III for caster in domain

        // Projectiles in the domain not owned by the caster are removed
        var projectiles = sl.m_6443_(net.minecraft.world.entity.projectile.Projectile.class, domainBox,
            e -> e.m_6084_());
        for (var proj : projectiles) {
            // Owners are compared by UUID. Projectiles with no owner are removed as well.
            if (proj.m_19749_() != null && proj.m_19749_().m_20148_().equals(player.m_20148_())) continue;
            proj.m_146870_(); // Instant despawn — sonic barrier blocks ranged attacks
        }

        // Ambient sonic particle waves — concert hall resonance effect
        if (player.f_19797_ % 20 == 0) {
            // Rings at r 2, 4.5 and 7. Every cue here keys off the caster's tick count, so the 20,
            // 30, 40, 60 and 80 tick cues overlap, and on multiples of 240 all of them fire
            // together.
            for (double r = 2; r <= 8; r += 2.5) {
                ParticleGeneratorCircleProcedure.execute(sl, 16, 90, 0,
                    r, 1.5, centerX, centerX, centerY + 0.3, centerY + 1, player.m_146908_(), centerZ, centerZ, "jujutsucraft:particle_shock_hit");
            }
        }

        // Volleys of sonic waves every 2 seconds
        if (player.f_19797_ % 40 == 0) {
            // Expanding sonic wave rings
            for (double r = 3; r <= 12; r += 3) {
                // Rings at r 3, 6, 9 and 12.
                ParticleGeneratorCircleProcedure.execute(sl, 22, 90, 0,
                    r, 2.0, centerX, centerX, centerY + 0.5, centerY + 1, player.m_146908_(), centerZ, centerZ, "jujutsucraft:particle_thunder_blue_mini");
            }
            ParticleGeneratorCircleProcedure.execute(sl, 28, 90, 0,
                10.0, 2.5, centerX, centerX, centerY + 0.5, centerY + 1, player.m_146908_(), centerZ, centerZ, "jujutsucraft:particle_curse_power_white");
        }

        // Every 3 seconds — big sonic pressure wave visible
        if (player.f_19797_ % 60 == 0) {
            // Large sonic pressure sweep
            var sweep = ((net.minecraft.world.entity.EntityType) net.mcreator.jujutsucraft.init.JujutsucraftModEntities.ENTITY_ATTACK_SWEEP.get())
                .m_262451_(sl, null, null, net.minecraft.core.BlockPos.m_274561_(centerX, centerY + 1, centerZ),
                    net.minecraft.world.entity.MobSpawnType.MOB_SUMMONED, false, false);
            if (sweep != null) {
                sweep.m_146922_(player.m_146908_());
                net.mcreator.jujutsucraft.procedures.SetRangedAmmoProcedure.execute(player, sweep);
                // Size 14 goes into the attribute when the sweep has one, and into the "size" key
                // either way.
                if (sweep instanceof LivingEntity le && le.m_21204_().m_22171_(net.mcreator.jujutsucraft.init.JujutsucraftModAttributes.SIZE.get()))
                    le.m_21051_(net.mcreator.jujutsucraft.init.JujutsucraftModAttributes.SIZE.get()).m_22100_(14.0);
                sweep.getPersistentData().m_128347_("size", 14);
                sl.m_7967_(sweep);
            }
            ParticleGeneratorCircleProcedure.execute(sl, 40, 90, 0,
                16.0, 2.0, centerX, centerX, centerY + 0.3, centerY + 1.5, player.m_146908_(), centerZ, centerZ, "jujutsucraft:particle_shock_hit");
            ParticleGeneratorCircleProcedure.execute(sl, 36, 90, 0,
                14.0, 2.0, centerX, centerX, centerY + 0.5, centerY + 1.2, player.m_146908_(), centerZ, centerZ, "jujutsucraft:particle_curse_power_white");
            ParticleGeneratorCircleProcedure.execute(sl, 20, 90, 0,
                8.0, 1.5, centerX, centerX, centerY + 0.5, centerY + 1, player.m_146908_(), centerZ, centerZ, "jujutsucraft:particle_gravity");
        }

        // Every 1.5 seconds
        if (player.f_19797_ % 30 == 0) {
            // Heartbeat-like low sound — the arena's sonic pulse
            SoundHelper.playSoundAt(sl, centerX, centerY, centerZ,
                "minecraft:entity.warden.heartbeat", 0.5f, 0.4f);
        }

        // Concert hall crystal resonance — chimes
        if (player.f_19797_ % 40 == 0) {
            SoundHelper.playSoundAt(sl, centerX, centerY, centerZ,
                "minecraft:block.amethyst_block.chime", 0.4f, 0.5f);
        }

        // Loud accents every 3 seconds
        if (player.f_19797_ % 60 == 0) {
            SoundHelper.playSoundAt(sl, centerX, centerY, centerZ,
                "minecraft:block.beacon.ambient", 0.6f, 0.3f);
            SoundHelper.playSoundAt(sl, centerX, centerY, centerZ,
                "minecraft:block.amethyst_block.hit", 0.5f, 0.2f);
        }

        // Sonic pressure waves — deep rumble passes through the concert hall
        if (player.f_19797_ % 80 == 0) {
            SoundHelper.playSoundAt(sl, centerX, centerY, centerZ,
                "minecraft:ambient.cave", 0.3f, 1.5f);
        }
    }

    /**
     * With the config off, no player counts as an ally. A friend_num of 0 means no party, so two
     * players without a party are never allies.
     */
    private static boolean isAlly(Player caster, Player other) {
        // Party friendly fire check
        if (!PartyConfig.BLOCK_DOMAIN_SURE_HITS_FOR_PARTY_MEMBERS.get()) return false;
        double friendNum = caster.getPersistentData().m_128459_("friend_num");
        double otherFriendNum = other.getPersistentData().m_128459_("friend_num");
        return friendNum != 0 && friendNum == otherFriendNum;
    }
}
