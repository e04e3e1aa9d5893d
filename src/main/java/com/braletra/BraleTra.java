/*
 * Builds the mod when the loader constructs it. The constructor registers config specs, attaches
 * the item, tab, entity and menu registries to the mod event bus, adds two setup listeners, and
 * registers the instance on the Forge event bus. Common setup queues network, vow, mission,
 * config, music, permission and compatibility start-up as one block of main-thread work. Client
 * setup hands off to ClientSetupHelper, so client-only classes are only touched from the client
 * listener.
 */
package com.braletra;

import com.braletra.compat.lso.LegendarySurvivalOverhaulCompat;
import com.braletra.config.AlmCTConfig;
import com.braletra.config.BraleTraConfig;
import com.braletra.config.PartyConfig;
import com.braletra.config.VowConfig;
import com.braletra.init.ModCreativeTabs;
import com.braletra.init.ModEntities;
import com.braletra.init.ModItems;
import com.braletra.init.ModMenuTypes;
import com.braletra.mission.MissionConfig;
import com.braletra.mission.MissionRegistry;
import com.braletra.music.DomainMusicConfig;
import com.braletra.music.DomainMusicManager;
import com.braletra.network.ModNetworking;
import com.braletra.network.SkinChangerPermissions;
import com.braletra.vow.VowManager;
import com.braletra.vow.VowRegistry;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLPaths;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Main mod class.
 * Delegates registration to init classes and coordinates setup via FML events.
 */
@Mod(BraleTra.MODID)
public class BraleTra {

	public static final String MODID = "braletra";
	/**
	 * Shared logger for the whole mod, keyed by this class.
	 */
	public static final Logger LOGGER = LoggerFactory.getLogger(BraleTra.class);

	public BraleTra() {
		// One mod event bus is fetched here and reused, because the registries and the setup
		// listeners all have to hook onto it during construction, before registration events fire.
		IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();

		// Config
		BraleTraConfig.register();
		VowConfig.register();
		PartyConfig.register();
		DomainMusicConfig.register();

		// Registries
		ModItems.register(modEventBus);
		ModCreativeTabs.register(modEventBus);
		ModEntities.register(modEventBus);
		ModMenuTypes.register(modEventBus);

		// Mod events
		modEventBus.addListener(this::commonSetup);
		modEventBus.addListener(this::clientSetup);

		// Forge events
		MinecraftForge.EVENT_BUS.register(this);
	}

	/** Common setup runs after registration */
	private void commonSetup(final FMLCommonSetupEvent event) {
		// Runs the block on the main thread after setup, so these steps run one after another and
		// in the order written.
		event.enqueueWork(() -> {

			// Network packets
			ModNetworking.register();

			// Vow system
			VowRegistry.initialize();
			VowManager.initialize();

			// Mission system
			MissionRegistry.initialize();
			// The config directory must be set before loadMissions reads from it on the next line.
			MissionConfig.init(FMLPaths.CONFIGDIR.get());
			MissionConfig.loadMissions();

			// Alm CT config
			AlmCTConfig.init(FMLPaths.CONFIGDIR.get());

			// Domain music system
			DomainMusicManager.initialize();

			// Skin changer permission defaults
			SkinChangerPermissions.initialize();

			// Compatibility with other mods
			if (ModList.get().isLoaded("legendarysurvivaloverhaul") && ModList.get().isLoaded("jujutsucraft")) {
				// Runs only when both of the checked mod ids are in the mod list, so the compat
				// class is not touched otherwise.
				LegendarySurvivalOverhaulCompat.init();
			}
		});
	}

	/** Client setup for keybindings, entity renderers, and menu screens */
	private void clientSetup(final FMLClientSetupEvent event) {
		event.enqueueWork(() -> {
			ClientSetupHelper.init();
		});
	}

}
