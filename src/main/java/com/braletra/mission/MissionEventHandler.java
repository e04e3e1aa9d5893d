/*
 * Feeds server game events into MissionManager and BountyManager, fetching each through its get
 * method. A login pushes both managers' state to the joining player. Deaths and hurts caused by a
 * server player count toward kill and damage objectives, and kills are also offered to the bounty
 * manager. Newly added JujutsuCraft domain and technique effects count as uses, and each 1200-tick
 * mark of a living player counts as one survived minute. On every server tick, each online player
 * is checked for mission resets and old bounties are pruned.
 */
package com.braletra.mission;

import com.braletra.BraleTra;
import com.braletra.bounty.BountyManager;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Joins missions and bounties to the game: login sync, mission progress from the events each
 * MissionObjective names, bounty completion on kills, daily/weekly resets and old bounty cleanup.
 */
@Mod.EventBusSubscriber(modid = "braletra")
public class MissionEventHandler {

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            MissionManager.get((ServerLevel) player.m_9236_()).syncToPlayer(player);
            BountyManager.get((ServerLevel) player.m_9236_()).syncToPlayer(player);
        }
    }

    // Kills: entities, cursed spirits, players, bosses (the mod's own entities), and bounty targets
    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        // Only deaths whose source m_7639_ is a ServerPlayer count. Any other source returns here
        // before missions or bounties are touched.
        if (!(event.getSource().m_7639_() instanceof ServerPlayer killer)) return;
        LivingEntity killed = event.getEntity();
        String id = entityId(killed);
        MissionManager manager = MissionManager.get((ServerLevel) killer.m_9236_());
        // One death can advance several objectives. Every kill counts as KILL_ENTITY, and the
        // checks below add cursed spirit, player and boss kills on top, each with the same id and
        // an amount of 1.
        manager.updateProgress(killer, MissionObjective.KILL_ENTITY, id, 1);
        // Depends on a CursedSpirit entry in the victim's persistent data. Entities without it
        // never count toward KILL_CURSED_SPIRITS.
        if (killed.getPersistentData().m_128471_("CursedSpirit"))
            manager.updateProgress(killer, MissionObjective.KILL_CURSED_SPIRITS, id, 1);
        if (killed instanceof Player)
            manager.updateProgress(killer, MissionObjective.KILL_PLAYERS, id, 1);
        // Any entity type whose id begins with BraleTra.MODID and a colon counts as a boss.
        if (id.startsWith(BraleTra.MODID + ":"))
            manager.updateProgress(killer, MissionObjective.KILL_BOSS, id, 1);
        // Passes the victim's m_20148_ only when the victim is a Player, and null for every other
        // entity.
        BountyManager.get((ServerLevel) killer.m_9236_())
                .completeBounty(killer, id, killed instanceof Player ? killed.m_20148_() : null);
    }

    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        if (event.getSource().m_7639_() instanceof ServerPlayer player) {
            // The damage is truncated to an int before counting, so a 0.9 hit adds 0 and a 7.5 hit
            // adds 7.
            MissionManager.get((ServerLevel) player.m_9236_())
                    .updateProgress(player, MissionObjective.DEAL_DAMAGE, entityId(event.getEntity()), (int) event.getAmount());
        }
    }

    // A domain expansion or a cursed technique starts when its effect is put on the player
    @SubscribeEvent
    public static void onEffectAdded(MobEffectEvent.Added event) {
        // Ignores non-players and additions that replace an existing instance of the effect, so
        // refreshing an active effect is not counted as a new use.
        if (!(event.getEntity() instanceof ServerPlayer player) || event.getOldEffectInstance() != null) return;
        MobEffect effect = event.getEffectInstance().m_19544_();
        // Matches the effect by identity. Any other effect gives null, and then nothing is
        // recorded.
        MissionObjective objective = effect == JujutsucraftModMobEffects.DOMAIN_EXPANSION.get() ? MissionObjective.USE_DOMAIN_EXPANSION
                : effect == JujutsucraftModMobEffects.CURSED_TECHNIQUE.get() ? MissionObjective.USE_TECHNIQUE : null;
        if (objective != null)
            MissionManager.get((ServerLevel) player.m_9236_()).updateProgress(player, objective, "", 1);
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Counts only living players, and only on ticks where f_19797_ is a multiple of 1200,
        // which at 20 ticks a second is once a minute (at values 1200, 2400, 3600 and so on).
        if (event.phase == TickEvent.Phase.END && event.player instanceof ServerPlayer player
                && player.m_6084_() && player.f_19797_ % 1200 == 0) {
            MissionManager.get((ServerLevel) player.m_9236_()).updateProgress(player, MissionObjective.SURVIVE_MINUTES, "", 1);
        }
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        ServerLevel level = event.getServer().m_129783_();
        MissionManager manager = MissionManager.get(level);
        // Runs for every online player on every server tick, so checkResets must stay cheap when
        // no reset is due.
        for (ServerPlayer player : event.getServer().m_6846_().m_11314_()) manager.checkResets(player);
        // Cleanup also runs on every tick, with the level's m_46467_ value as the current time.
        BountyManager.get(level).cleanupOldBounties(level.m_46467_());
    }

    /**
     * Returns the entity type's registry id as a string, for example "minecraft:zombie", or an
     * empty string if the type has no key.
     */
    private static String entityId(LivingEntity entity) {
        ResourceLocation key = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_());
        return key == null ? "" : key.toString();
    }
}
