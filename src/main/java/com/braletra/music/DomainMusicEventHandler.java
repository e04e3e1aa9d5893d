/*
 * Ties domain music to player lifecycle events. On the server, every fifth player tick checks
 * whether an active domain has lost its DOMAIN_EXPANSION effect and hands off to
 * DomainMusicManager. Login, logout and respawn sync caches and config, clear state or stop music.
 * On the client, each tick drives the player and uploader, and a login arms a delayed upload that
 * logout cancels.
 */
package com.braletra.music;

import com.braletra.music.client.ClientMusicCache;
import com.braletra.music.client.ClientMusicConfig;
import com.braletra.music.client.ClientMusicUploader;
import com.braletra.music.client.DomainMusicPlayer;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "braletra")
public class DomainMusicEventHandler {

	@SubscribeEvent
	public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
		if (event.phase != TickEvent.Phase.END)
			return;
		if (!(event.player instanceof ServerPlayer sp))
			return;
		// Only ticks where f_19797_ is a multiple of 5 do the checks, for example 0, 5 and 10.
		if (sp.f_19797_ % 5 != 0)
			return;
		if (!DomainMusicManager.isDomainActive(sp.m_20148_()))
			return;

		boolean hasEffect = sp.m_21023_(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get());
		// While the domain effect is still on, the music keeps going; the branches below run only
		// after it ends.
		if (hasEffect)
			return;

		boolean hasJackpot = sp.m_21023_(JujutsucraftModMobEffects.JACKPOT.get());
		// A JACKPOT effect in place of the domain routes to onJackpotTick rather than ending the
		// domain music.
		if (hasJackpot) {
			DomainMusicManager.onJackpotTick(sp);
		} else {
			DomainMusicManager.onDomainEnd(sp);
		}
	}

	@SubscribeEvent
	public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
		if (event.getEntity() instanceof ServerPlayer sp) {
			DomainMusicManager.stopAllMusicForListener(sp);
		}
	}

	@SubscribeEvent
	public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
		if (event.getEntity() instanceof ServerPlayer sp) {
			DomainMusicManager.sendAllCachedToPlayer(sp);
			DomainMusicManager.syncConfigToPlayer(sp);
		}
	}

	@SubscribeEvent
	public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
		if (event.getEntity() instanceof ServerPlayer sp) {
			DomainMusicManager.onPlayerDisconnect(sp.m_20148_());
		}
	}

	@Mod.EventBusSubscriber(modid = "braletra", value = Dist.CLIENT)
	public static class ClientEvents {

		private static boolean needsUpload = false;
		private static int uploadDelay = 0;

		@SubscribeEvent
		public static void onClientTick(TickEvent.ClientTickEvent event) {
			if (event.phase != TickEvent.Phase.END)
				return;

			DomainMusicPlayer.tick();
			ClientMusicUploader.tick();

			Minecraft mc = Minecraft.m_91087_();
			// The upload countdown only advances while mc.f_91074_ is set; the tick calls above
			// run regardless.
			if (mc.f_91074_ == null)
				return;

			if (needsUpload) {
				uploadDelay++;
				// uploadDelay must exceed 60, so the upload fires on the 61st counted tick after
				// login, then both fields reset so it runs once per login.
				if (uploadDelay > 60) {
					needsUpload = false;
					uploadDelay = 0;
					ClientMusicConfig.load();
					uploadCurrentSelection();
				}
			}
		}

		private static void uploadCurrentSelection() {
			ClientMusicUploader.queueSelectedUpload();
		}

		@SubscribeEvent
		public static void onClientLogin(ClientPlayerNetworkEvent.LoggingIn event) {
			needsUpload = true;
			uploadDelay = 0;
		}

		@SubscribeEvent
		public static void onClientLogout(ClientPlayerNetworkEvent.LoggingOut event) {
			needsUpload = false;
			uploadDelay = 0;
			DomainMusicPlayer.stopAll();
			ClientMusicUploader.resetAll();
			ClientMusicCache.clear();
		}
	}
}
