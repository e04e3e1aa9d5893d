/*
 * Keeps one client-wide copy of the player's mission data, which each server sync replaces
 * wholesale; every getter reads from whichever PlayerMissionData the latest receiveSync produced,
 * and a freshly constructed one answers until the first sync. The admin flag is separate state
 * that is only set and read directly.
 */
package com.braletra.client;

import com.braletra.mission.MissionRegistry;
import com.braletra.mission.PlayerMissionData;

import java.util.Map;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;

/**
 * Client-side mission data cache.
 * Updated from server sync packets.
 */
public class ClientMissionData {

    private static PlayerMissionData currentData = new PlayerMissionData();
    private static boolean adminMode = false;

    public static boolean isAdminMode() { return adminMode; }
    public static void setAdminMode(boolean admin) { adminMode = admin; }

    /**
     * Called when server sends mission sync packet.
     */
    public static void receiveSync(CompoundTag tag) {
        // Regenerate mission definitions before loading the synced data
        MissionRegistry.initialize();
        // The old object is replaced, not merged, so a caller still holding a reference from
        // getData keeps seeing the earlier copy.
        currentData = PlayerMissionData.load(tag);
    }

    public static PlayerMissionData getData() {
        return currentData;
    }

    public static Map<String, PlayerMissionData.ActiveMission> getActiveMissions() {
        return currentData.getActiveMissions();
    }

    public static Set<String> getCompletedIds() {
        return currentData.getCompletedMissionIds();
    }

    public static boolean hasMission(String id) {
        return currentData.hasMission(id);
    }

    /**
     * Only the completed set is consulted; a mission that is merely active answers false here.
     */
    public static boolean isCompleted(String id) {
        return currentData.getCompletedMissionIds().contains(id);
    }
}
