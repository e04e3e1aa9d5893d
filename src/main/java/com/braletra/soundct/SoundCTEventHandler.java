/*
 * Runs on the server at the end of each player tick, and only for players whose active technique
 * (the second one when SecondTechnique is set, otherwise the first) equals the Sound CT id. Every
 * 200 ticks it scans around the player for hostile living entities, makes each one within the
 * radius glow, and plays a small pulse of a sweep entity, particle rings and a sound when any were
 * found. While the domain expansion effect is on, it hands each tick to the domain's effect
 * handler. Every 20 ticks it writes the domain mastery advancement flag into persistent data,
 * under the key SoundAbilityProvider reads on the client side.
 */
package com.braletra.soundct;

import java.util.List;

import net.mcreator.jujutsucraft.init.JujutsucraftModAttributes;
import net.mcreator.jujutsucraft.init.JujutsucraftModEntities;
import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.mcreator.jujutsucraft.procedures.ParticleGeneratorCircleProcedure;
import net.mcreator.jujutsucraft.procedures.SetRangedAmmoProcedure;
import net.minecraft.advancements.Advancement;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "braletra")
public class SoundCTEventHandler {

    /**
     * Ticks between perception pulses; GLOW_DURATION is the same length, so a target that stays in
     * range keeps glowing from one pulse to the next.
     */
    private static final int PERCEPTION_INTERVAL = 200;
    private static final int GLOW_DURATION       = 200;
    /**
     * Bounds in blocks for the perception radius computed from max CE.
     */
    private static final int BASE_RADIUS         = 15;
    private static final int MAX_RADIUS          = 50;

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // The tick event fires in both START and END phases, so this filter keeps the work to once
        // per tick.
        if (event.phase != TickEvent.Phase.END) return;

        Player player = event.player;
        // Client-side ticks stop here, so glowing, spawning and the advancement cache all happen
        // on the server only.
        if (player.m_9236_().m_5776_()) return;
        if (!(player instanceof ServerPlayer)) return;

        ServerPlayer sp = (ServerPlayer) player;

        double ct = getActiveCT(player);
        if (ct != SoundAbilityProvider.SOUND_CT_ID) return;

        // The pulse runs when the counter is a multiple of the interval, for example at 0, 200 and
        // 400.
        if (sp.f_19797_ % PERCEPTION_INTERVAL == 0) {
            applySoundPerception(sp);
        }

        if (isDomainActive(player)) {
            CursedConcertHallDomain.tickDomainEffects(player);
        }

        // Cache domain_expansion advancement so client-side ability wheel can read it
        if (sp.f_19797_ % 20 == 0) {
            Advancement adv = sp.f_8924_
                          .m_129889_()
                          .m_136041_(new ResourceLocation("jujutsucraft:mastery_domain_expansion"));
            // A missing advancement counts as not earned, so the cached flag is false rather than
            // left unchanged.
            boolean has = adv != null && sp.m_8960_().m_135996_(adv).m_8193_();
            sp.getPersistentData().m_128379_("sound_has_domain_advancement", has);
        }
    }

    private static void applySoundPerception(ServerPlayer player) {
        if (!(player.m_9236_() instanceof ServerLevel level)) return;

        int radius = getPerceptionRadius(player);

        // Collect hostile entities within range
        AABB searchBox = new AABB(
            player.m_20185_() - radius, player.m_20186_() - radius, player.m_20189_() - radius,
            player.m_20185_() + radius, player.m_20186_() + radius, player.m_20189_() + radius
        );

        // The query covers a cube with sides of 2 × radius; the predicate drops the player, dead
        // entities and anything isHostile rejects.
        List<LivingEntity> entities = level.m_6443_(LivingEntity.class, searchBox,
            e -> e != player && e.m_6084_() && isHostile(player, e));

        for (LivingEntity target : entities) {
            double dist = target.m_20182_().m_82554_(player.m_20182_());
            // This trims the cube to a sphere. With radius 15, an entity offset by (10, 10, 10) is
            // about 17.3 blocks away and gets no glow, but it still counts toward the non-empty
            // check below.
            if (dist > radius) continue;
            // Glowing effect
            target.m_7292_(new MobEffectInstance(MobEffects.f_19619_, GLOW_DURATION, 0, false, false));
        }

        // Perception pulse, only when something hostile was found
        if (!entities.isEmpty()) {
            // Spawn a sound wave entity
            Entity wave = JujutsucraftModEntities.ENTITY_ATTACK_SWEEP.get()
                             .m_262451_(level, null, null,
                             BlockPos.m_274561_(player.m_20185_(), player.m_20186_() + 1, player.m_20189_()),
                             MobSpawnType.MOB_SUMMONED, false, false);
            if (wave != null) {
                wave.m_146922_(player.m_146908_());
                SetRangedAmmoProcedure.execute(player, wave);
                if (wave instanceof LivingEntity _wave
                        && _wave.m_21204_().m_22171_(
                        JujutsucraftModAttributes.SIZE.get())) {
                    _wave.m_21051_(JujutsucraftModAttributes.SIZE.get())
                         .m_22100_(3.0); // small — just a perception ring
                }
                // The size is also stored in persistent data, because the SIZE attribute is only
                // set when the spawned entity has it.
                wave.getPersistentData().m_128347_("size", 3.0);
                level.m_7967_(wave);
            }
            // Small particle ring to indicate perception sense
            ParticleGeneratorCircleProcedure.execute(level,
                16, 90, 0, 3, 2,
                player.m_20185_(), player.m_20185_(),
                player.m_20186_() + 0.5, player.m_20186_() + 1.0,
                player.m_146908_(),
                player.m_20189_(), player.m_20189_(),
                "minecraft:enchanted_hit");
            ParticleGeneratorCircleProcedure.execute(level,
                10, 90, 0, 2, 1.5,
                player.m_20185_(), player.m_20185_(),
                player.m_20186_() + 0.5, player.m_20186_() + 0.8,
                player.m_146908_(),
                player.m_20189_(), player.m_20189_(),
                "minecraft:crit");
            SoundHelper.playSound(level, player, "minecraft:block.beacon.ambient", 0.3f, 1.8f);
        }
    }

    private static int getPerceptionRadius(ServerPlayer player) {
        // Increases with max CE
        JujutsucraftModVariables.PlayerVariables cap = player
            .getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null)
            .orElse(new JujutsucraftModVariables.PlayerVariables());
        double maxCE = cap.PlayerCursePowerMAX;
        // At 1000 max CE → 10 extra blocks. Cap at MAX_RADIUS.
        int radius = (int) Math.min(MAX_RADIUS, BASE_RADIUS + maxCE / 100.0);
        // This floor only matters when max CE is negative, which would otherwise push the radius
        // below 15.
        return Math.max(BASE_RADIUS, radius);
    }

    private static boolean isHostile(Player player, LivingEntity entity) {
        // Mobs are hostile
        if (entity instanceof Mob) return true;
        // Other players with different friend_num = hostile
        if (entity instanceof Player _p) {
            double playerFriendNum = player.getPersistentData().m_128459_("friend_num");
            double otherFriendNum  = _p.getPersistentData().m_128459_("friend_num");
            // A friend_num of 0 makes every other player hostile; otherwise players are hostile
            // only when their numbers differ.
            if (playerFriendNum == 0) return true;
            return playerFriendNum != otherFriendNum;
        }
        // Cursed spirits are hostile
        return entity.getPersistentData().m_128471_("CursedSpirit");
    }

    private static double getActiveCT(Player player) {
        JujutsucraftModVariables.PlayerVariables cap = player
            .getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null)
            .orElse(new JujutsucraftModVariables.PlayerVariables());
        return cap.SecondTechnique ? cap.PlayerCurseTechnique2 : cap.PlayerCurseTechnique;
    }

    private static boolean isDomainActive(Player player) {
        return player.m_21023_(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get());
    }
}
