/*
 * Runs a timed shadow mode for players whose jujutsu capability holds technique 6 in either
 * technique slot. Each player's persistent NBT holds the state: an active flag, a tick counter and
 * an absolute game time at which the cooldown ends. toggle starts the mode after cooldown and
 * energy checks. The tick handler then drains cursed energy, counts ticks and ends the mode, while
 * the attack and hurt handlers cancel damage during it. Changes are broadcast to tracking clients,
 * and the clone, logout and start-tracking handlers keep that state consistent.
 */
package com.braletra.megumi;

import com.braletra.network.MegumiShadowSyncPacket;
import com.braletra.network.ModNetworking;
import com.braletra.party.PartyHelper;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "braletra")
public class MegumiShadowMode {
    public static final double MEGUMI_CT_ID = 6;
    /**
     * onPlayerTick counts ticks from 0, so ticks 0 through 199 each drain energy. One full run
     * costs 200 × 6 = 1200 cursed energy, and the 201st tick ends it.
     */
    public static final int MAX_DURATION_TICKS = 200;
    /**
     * Added to the current game time when the mode ends, so the cooldown is stored as an absolute
     * deadline rather than as a countdown.
     */
    public static final int COOLDOWN_TICKS = 1200;
    public static final double DRAIN_PER_TICK = 6.0D;

    private static final String ACTIVE_KEY = "braletra_megumi_shadow_active";
    private static final String TICKS_KEY = "braletra_megumi_shadow_ticks";
    private static final String COOLDOWN_KEY = "braletra_megumi_shadow_cooldown_until";

    public static void toggle(ServerPlayer player) {
        if (player == null || player.m_5833_()) {
            return;
        }

        // Toggling while active is the manual cancel; it still passes cooldown=true, so stopping
        // early costs the same full cooldown as running out.
        if (isActive(player)) {
            deactivate(player, true);
            return;
        }

        if (!hasMegumi(player)) {
            return;
        }

        long remaining = getCooldownRemaining(player);
        if (remaining > 0) {
            // Converts ticks to whole seconds, rounding up at 20 ticks per second. For example,
            // 1190 ticks left gives ceil(59.5) = 60s, so the message never reads 0s while the mode
            // is still blocked.
            int seconds = (int) Math.ceil(remaining / 20.0D);
            player.m_5661_(Component.m_237113_("Shadow is on cooldown: " + seconds + "s"), true);
            return;
        }

        // Only one tick's drain is needed to start; the mode then ends on the first tick the pool
        // cannot cover a drain.
        if (!hasCursedEnergy(player, DRAIN_PER_TICK)) {
            player.m_5661_(Component.m_237113_("Not enough CE"), true);
            return;
        }

        activate(player);
    }

    public static boolean isActive(ServerPlayer player) {
        return player.getPersistentData().m_128471_(ACTIVE_KEY);
    }

    public static boolean isActive(CompoundTag data) {
        return data.m_128471_(ACTIVE_KEY);
    }

    public static int getActiveTicks(ServerPlayer player) {
        return player.getPersistentData().m_128451_(TICKS_KEY);
    }

    /**
     * Sends to one viewer and includes the player's current tick count; sync, by contrast, sends
     * to every tracking player.
     */
    public static void sendStateTo(ServerPlayer shadowPlayer, ServerPlayer viewer) {
        ModNetworking.sendToPlayer(new MegumiShadowSyncPacket(shadowPlayer.m_20148_(), isActive(shadowPlayer), getActiveTicks(shadowPlayer)), viewer);
    }

    private static void activate(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        data.m_128379_(ACTIVE_KEY, true);
        // The counter restarts at zero on each activation; clients learn ticks only from sync and
        // sendStateTo, not on every tick.
        data.m_128405_(TICKS_KEY, 0);
        sync(player, true, 0);
    }

    private static void deactivate(ServerPlayer player, boolean cooldown) {
        CompoundTag data = player.getPersistentData();
        // This guard means a call for an already inactive player leaves the existing cooldown
        // deadline untouched instead of pushing it back.
        if (!data.m_128471_(ACTIVE_KEY)) {
            return;
        }

        data.m_128379_(ACTIVE_KEY, false);
        data.m_128473_(TICKS_KEY);
        if (cooldown) {
            data.m_128356_(COOLDOWN_KEY, player.m_284548_().m_46467_() + COOLDOWN_TICKS);
        }
        sync(player, false, 0);
    }

    private static void sync(ServerPlayer player, boolean active, int ticks) {
        ModNetworking.sendToTracking(player, new MegumiShadowSyncPacket(player.m_20148_(), active, ticks));
    }

    private static boolean hasMegumi(ServerPlayer player) {
        return player.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).map(cap -> {
            return cap.PlayerCurseTechnique == MEGUMI_CT_ID || cap.PlayerCurseTechnique2 == MEGUMI_CT_ID;
        }).orElse(false);
    }

    private static boolean hasCursedEnergy(ServerPlayer player, double amount) {
        return player.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).map(cap -> {
            // Counts the pending change together with the base pool, the same test
            // drainCursedEnergy uses.
            return cap.PlayerCursePower + cap.PlayerCursePowerChange >= amount;
        }).orElse(false);
    }

    private static boolean drainCursedEnergy(ServerPlayer player) {
        // The one-element array lets the ifPresent lambda report success; it stays false when the
        // capability is absent or the pool is short.
        boolean[] drained = new boolean[] { false };
        player.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).ifPresent(cap -> {
            if (cap.PlayerCursePower + cap.PlayerCursePowerChange < DRAIN_PER_TICK) {
                return;
            }
            // The drain is taken from the change field rather than the base pool, and the result
            // is then synced to the player.
            cap.PlayerCursePowerChange -= DRAIN_PER_TICK;
            cap.syncPlayerVariables(player);
            drained[0] = true;
        });
        return drained[0];
    }

    private static long getCooldownRemaining(ServerPlayer player) {
        long until = player.getPersistentData().m_128454_(COOLDOWN_KEY);
        // Clamped at zero, so a deadline that has already passed counts as no cooldown.
        return Math.max(0L, until - player.m_284548_().m_46467_());
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Only the END phase for server players is handled, once per tick, and only while the mode
        // is active.
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player) || !isActive(player)) {
            return;
        }

        int ticks = getActiveTicks(player);
        boolean hasMegumi = hasMegumi(player);
        // Ends the mode with cooldown when the technique is gone, when 200 ticks are reached, or
        // when a drain fails. The counter advances only after a successful drain.
        if (!hasMegumi || ticks >= MAX_DURATION_TICKS || !drainCursedEnergy(player)) {
            deactivate(player, true);
            return;
        }

        player.getPersistentData().m_128405_(TICKS_KEY, ticks + 1);
    }

    @SubscribeEvent
    public static void onLivingAttack(LivingAttackEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || !isActive(player)) {
            return;
        }

        // Takes the source's first entity accessor and falls back to the second when it is null.
        Entity source = event.getSource().m_7639_();
        if (source == null) {
            source = event.getSource().m_7640_();
        }

        // Lets through damage from entities that PartyHelper.isUnmasteredTenShadowsSummon accepts;
        // all other attacks are cancelled, including those with no entity.
        if (source != null && PartyHelper.isUnmasteredTenShadowsSummon(source)) {
            return;
        }

        event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || !isActive(player)) {
            return;
        }

        Entity source = event.getSource().m_7639_();
        if (source == null) {
            source = event.getSource().m_7640_();
        }

        if (source != null && PartyHelper.isUnmasteredTenShadowsSummon(source)) {
            return;
        }

        // Applies the same exemption at the hurt stage, and also zeroes the amount alongside the
        // cancel.
        event.setCanceled(true);
        event.setAmount(0);
    }

    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        CompoundTag oldData = event.getOriginal().getPersistentData();
        CompoundTag newData = event.getEntity().getPersistentData();
        // Copies only the cooldown deadline to the new entity; because it is absolute game time,
        // it keeps running across the clone.
        if (oldData.m_128441_(COOLDOWN_KEY)) {
            newData.m_128356_(COOLDOWN_KEY, oldData.m_128454_(COOLDOWN_KEY));
        }
        // The new entity always starts inactive with no tick counter, whatever the old one held;
        // no sync is sent here.
        newData.m_128379_(ACTIVE_KEY, false);
        newData.m_128473_(TICKS_KEY);
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player && isActive(player)) {
            // Logging out while active ends the mode and starts the cooldown, so reconnecting does
            // not resume it.
            deactivate(player, true);
        }
    }

    @SubscribeEvent
    public static void onStartTracking(PlayerEvent.StartTracking event) {
        if (!(event.getEntity() instanceof ServerPlayer viewer)) {
            return;
        }
        // Only active targets are sent to a new viewer.
        if (event.getTarget() instanceof ServerPlayer target && isActive(target)) {
            sendStateTo(target, viewer);
        }
    }
}
