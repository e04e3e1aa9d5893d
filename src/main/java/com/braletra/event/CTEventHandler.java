package com.braletra.event;

import com.braletra.BraleTra;
import com.braletra.config.BraleTraConfig;
import com.braletra.data.CTEntry;
import com.braletra.data.CTOwnershipTracker;
import com.braletra.data.CTRegistry;
import com.braletra.network.CTConfigSyncPacket;
import com.braletra.network.CTTechniquesSyncPacket;
import com.braletra.network.ModNetworking;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Event handler for CT system events.
 * Handles:
 * - Syncing config and techniques registry on player login
 * - Syncing CT assignments on login/respawn
 * - Removing CT ownership on death
 */
@Mod.EventBusSubscriber(modid = "braletra")
public class CTEventHandler {

    /**
     * Event: Player logs in
     * Sync config, techniques, AND CT assignment to the client/server
     */
    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Sync config settings to the client
            syncConfigToPlayer(player);
            
            // Sync techniques registry to the client for techniques browser
            syncTechniquesToPlayer(player);
            
            String playerUUID = player.m_20148_().toString();
            
            // Check if player has a pending CT removal
            if (CTOwnershipTracker.isPendingRemoval(playerUUID)) {
                // Clear the JJK capability data
                player.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).ifPresent(capability -> {
                    capability.PlayerCurseTechnique = 0;
                    capability.PlayerFlag_A = false;
                    capability.PlayerFlag_B = false;
                    // Pushes the zeroed values to the client after they are changed.
                    capability.syncPlayerVariables(player);
                });
                
                // Remove CT-related abilities
                player.getPersistentData().m_128347_("select", 0);
                player.getPersistentData().m_128347_("skill_domain", 0);
                
                // Clear the pending removal flag
                CTOwnershipTracker.clearPendingRemoval(playerUUID);
                
                // Notify player
                player.m_213846_(net.minecraft.network.chat.Component.m_237113_(
                    "§cYour Cursed Technique has been removed by an admin."));
                
                BraleTra.LOGGER.info("Applied pending CT removal for player {} on login", 
                    player.m_7755_().getString());
                return;
            }
            
            // This is a one-element array so the lambda can write to it. Without the capability it
            // stays 0, which is treated as "no CT".
            double[] techIdHolder = {0};
            player.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).ifPresent(capability -> 
                techIdHolder[0] = capability.PlayerCurseTechnique
            );
            
            // The capability holds a double, and the cast drops any fraction, e.g. 12.0 → 12.
            int techId = (int) techIdHolder[0];
            String trackedCT = CTOwnershipTracker.getPlayerCT(playerUUID);
            
            // Sync CT ownership if player has one
            if (techId != 0) {
                // A technique ID with no registry entry leaves the tracker untouched.
                CTEntry entry = CTRegistry.getByTechniqueId(techId);
                if (entry != null) {
                    String ctName = entry.getName();
                    // Register ownership if not already tracked or different
                    if (trackedCT == null || !trackedCT.equalsIgnoreCase(ctName)) {
                        CTOwnershipTracker.registerOwnership(playerUUID, ctName);
                        BraleTra.LOGGER.info("Synced player {} CT to ownership tracker: {} (ID: {})", 
                            player.m_7755_().getString(), ctName, techId);
                    }
                }
            } else if (trackedCT != null) {
                // Player has no CT in capability but we think they have one tracked
                // This is a mismatch - remove from tracker
                CTOwnershipTracker.removeOwnership(playerUUID);
                BraleTra.LOGGER.info("Removed {} from ownership tracker (no CT in capability)", 
                    player.m_7755_().getString());
            }
        }
    }

    /**
     * Sync config settings to a specific player
     * The client expects: strongestChance, legendaryChance, epicChance, rareChance, commonChance, sixEyesChance, dynamicRarityEnabled
     */
    public static void syncConfigToPlayer(ServerPlayer player) {
        // The argument order must match the order the client reads, as listed above.
        CTConfigSyncPacket packet = new CTConfigSyncPacket(
                BraleTraConfig.STRONGEST_CHANCE.get(),
                BraleTraConfig.LEGENDARY_CHANCE.get(),
                BraleTraConfig.EPIC_CHANCE.get(),
                BraleTraConfig.RARE_CHANCE.get(),
                BraleTraConfig.COMMON_CHANCE.get(),
                BraleTraConfig.SIX_EYES_CHANCE.get(),
                BraleTraConfig.DYNAMIC_RARITY_ENABLED.get()
        );
        // Sent on every login, so the client always holds the current server values.
        ModNetworking.sendToPlayer(packet, player);
        BraleTra.LOGGER.debug("Synced CT config to player {}", player.m_7755_().getString());
    }
    
    /**
     * Sync techniques registry to the client for the techniques browser
     */
    public static void syncTechniquesToPlayer(ServerPlayer player) {
        CTTechniquesSyncPacket packet = CTTechniquesSyncPacket.createFromRegistry();
        ModNetworking.sendToPlayer(packet, player);
        BraleTra.LOGGER.debug("Synced {} techniques to player {}", 
            CTRegistry.getAllTechniques().size(), player.m_7755_().getString());
    }

    /**
     * Event: Player dies
     * Optionally remove CT ownership on death (if config enabled)
     */
    @SubscribeEvent
    public static void onPlayerDeath(LivingDeathEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            if (!BraleTraConfig.LOSE_CT_ON_DEATH.get()) {
                return; // Feature disabled
            }
            
            String playerUUID = player.m_20148_().toString();
            String currentCT = CTOwnershipTracker.getPlayerCT(playerUUID);
            
            if (currentCT != null) {
                // Only the tracker entry is removed. The capability keeps its technique, so the
                // respawn sync re-registers ownership if the technique ID is still nonzero.
                CTOwnershipTracker.removeOwnership(playerUUID);
                BraleTra.LOGGER.info("Player {} died and lost CT ownership: {}", 
                    player.m_7755_().getString(), currentCT);
            }
        }
    }

    /**
     * Event: Player respawns
     * Re-sync CT ownership after respawn
     */
    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Deferred to a later server task instead of running inside the respawn event.
            player.m_20194_().execute(() -> {
                double[] techIdHolder = {0};
                player.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).ifPresent(capability -> 
                    techIdHolder[0] = capability.PlayerCurseTechnique
                );
                
                int techId = (int) techIdHolder[0];
                String playerUUID = player.m_20148_().toString();
                String trackedCT = CTOwnershipTracker.getPlayerCT(playerUUID);
                
                // Same rules as the login sync: an unknown ID is ignored, a matching name
                // (ignoring case) is kept, and a zero ID with a tracked CT removes the tracker
                // entry.
                if (techId != 0) {
                    CTEntry entry = CTRegistry.getByTechniqueId(techId);
                    if (entry != null) {
                        // Register if not already tracked or different
                        if (trackedCT == null || !trackedCT.equalsIgnoreCase(entry.getName())) {
                            CTOwnershipTracker.registerOwnership(playerUUID, entry.getName());
                            BraleTra.LOGGER.debug("Re-synced {} CT after respawn: {}", 
                                player.m_7755_().getString(), entry.getName());
                        }
                    }
                } else if (trackedCT != null) {
                    // No CT in capability anymore, remove from tracker
                    CTOwnershipTracker.removeOwnership(playerUUID);
                    BraleTra.LOGGER.debug("Removed {} from ownership (CT lost on respawn)", 
                        player.m_7755_().getString());
                }
            });
        }
    }

    /**
     * Event: Player logs out
     * Only logs the logout; ownership data is kept
     */
    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Ownership is persistent across logouts, nothing to clean up
            BraleTra.LOGGER.debug("Player {} logged out, ownership data preserved", 
                player.m_7755_().getString());
        }
    }
}
