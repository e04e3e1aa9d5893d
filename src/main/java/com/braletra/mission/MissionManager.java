package com.braletra.mission;

import com.braletra.BraleTra;
import com.braletra.network.MissionSyncPacket;
import com.braletra.network.ModNetworking;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Server-side mission manager. Stores all mission data per player.
 * Uses SavedData for world persistence.
 * 
 * This is accessed from server side only.
 */
public class MissionManager extends SavedData {

    /**
     * Saved-data name. Changing it means existing saves are no longer found.
     */
    private static final String DATA_NAME = "braletra_missions";

    /** UUID -> Player mission data */
    private final Map<UUID, PlayerMissionData> playerData = new HashMap<>();

    /**
     * Also runs for every load. MissionRegistry.initialize returns early after the first call.
     */
    public MissionManager() {
        MissionRegistry.initialize();
    }

    /**
     * Get mission data for a player (creates if not exists).
     */
    public PlayerMissionData getPlayerData(UUID playerUUID) {
        // Any lookup, including syncToPlayer, creates and stores an empty entry for an unknown
        // player.
        return playerData.computeIfAbsent(playerUUID, k -> new PlayerMissionData());
    }

    /**
     * Accept a mission for a player.
     */
    public void acceptMission(ServerPlayer player, String missionId) {
        // Unknown ids, already active missions and completed missions are all ignored silently.
        Mission mission = MissionRegistry.getMission(missionId);
        if (mission == null)
            return;

        PlayerMissionData data = getPlayerData(player.m_20148_());

        // Check if already active
        if (data.hasMission(missionId))
            return;

        // Don't allow repeating completed missions
        if (data.getCompletedMissionIds().contains(missionId))
            return;

        long currentTick = player.m_9236_().m_46467_();
        data.acceptMission(mission, currentTick);
        m_77762_();
        // The client receives the player's whole mission data after each change.
        syncToPlayer(player);

        BraleTra.LOGGER.info("Player {} accepted mission: {}", player.m_7755_().getString(), mission.getName());
    }

    /**
     * Update progress for a player's active missions.
     * Called when various game events occur (kills, etc).
     * 
     * @param player           The player
     * @param objectiveType    The objective type to update
     * @param targetEntityId   The entity type involved (for kill objectives)
     * @param progressAmount   Amount of progress to add
     */
    public void updateProgress(ServerPlayer player, MissionObjective objectiveType,
            String targetEntityId, int progressAmount) {
        PlayerMissionData data = getPlayerData(player.m_20148_());
        boolean changed = false;

        for (PlayerMissionData.ActiveMission am : data.getActiveMissions().values()) {
            Mission mission = am.getMission();

            if (mission.getObjective() != objectiveType)
                continue;

            // Check target match
            boolean matches = false;
            String target = mission.getTargetEntityId();
            // An empty target accepts any event of the matching objective, even one with a null
            // entity id.
            if (target.isEmpty()) {
                matches = true; // Any target
            } else if (objectiveType == MissionObjective.KILL_CURSED_SPIRITS) {
                // For cursed spirit kills the target is a grade filter, not an entity id.
                matches = matchesCursedSpiritGrade(targetEntityId, target);
            } else {
                // targetEntityId must be non-null here. A target without a namespace such as
                // "jogo" also matches "jujutsucraft:jogo". A namespaced target must match exactly.
                if (targetEntityId.equals(target))
                    matches = true;
                else if (!target.contains(":") && targetEntityId.endsWith(":" + target))
                    matches = true;
            }

            // Completed missions stop gaining progress until their reward is claimed.
            if (matches && !am.isComplete()) {
                am.addProgress(progressAmount);
                changed = true;
            }
        }

        // The player data is marked and synced only when at least one mission advanced.
        if (changed) {
            m_77762_();
            syncToPlayer(player);
        }
    }

    /**
     * Check if an entity type matches a cursed spirit grade filter.
     * Filters map to entity path prefixes:
     *   grade_1 -> cursed_spirit_grade_0
     *   grade_2 -> cursed_spirit_grade_1
     *   grade_3 -> cursed_spirit_grade_2
     */
    private boolean matchesCursedSpiritGrade(String entityId, String gradeFilter) {
        if (entityId == null) return false;
        // Drops the namespace, so "a:b" becomes "b". Ids without ':' are used whole.
        String entityName = entityId.contains(":") ? entityId.substring(entityId.indexOf(':') + 1) : entityId;
        // Prefix checks, so longer paths that start with the same text also match. Note the filter
        // number is one higher than the entity number.
        return switch (gradeFilter) {
            case "grade_1" -> entityName.startsWith("cursed_spirit_grade_0");
            case "grade_2" -> entityName.startsWith("cursed_spirit_grade_1");
            case "grade_3" -> entityName.startsWith("cursed_spirit_grade_2");
            // An unrecognised filter matches nothing.
            default -> false;
        };
    }

    /**
     * Claim the reward for a completed mission.
     * 
     * @return true if reward claimed, false if not complete
     */
    public boolean claimReward(ServerPlayer player, String missionId) {
        PlayerMissionData data = getPlayerData(player.m_20148_());

        // The mission must be both complete and still active. Otherwise nothing is given.
        if (!data.isMissionComplete(missionId))
            return false;

        PlayerMissionData.ActiveMission am = data.getActiveMission(missionId);
        if (am == null)
            return false;

        Mission mission = am.getMission();

        // Give rewards
        for (MissionReward reward : mission.getRewards()) {
            for (ItemStack item : reward.getItems()) {
                if (!item.m_41619_()) {
                    ItemStack copy = item.m_41777_();
                    if (!player.m_150109_().m_36054_(copy)) {
                        player.m_36176_(copy, false);
                    }
                }
            }
        }

        // Mark as completed
        data.completeMission(missionId);
        m_77762_();
        syncToPlayer(player);

        BraleTra.LOGGER.info("Player {} completed mission: {}", player.m_7755_().getString(), mission.getName());
        return true;
    }

    /**
     * Abandon an active mission.
     */
    public void abandonMission(ServerPlayer player, String missionId) {
        PlayerMissionData data = getPlayerData(player.m_20148_());
        // The mission is not checked for being active, so the data is marked and synced even when
        // nothing changed.
        data.abandonMission(missionId);
        m_77762_();
        syncToPlayer(player);
    }

    /**
     * Check and perform resets for daily/weekly missions.
     */
    public void checkResets(ServerPlayer player) {
        PlayerMissionData data = getPlayerData(player.m_20148_());
        // Resets are measured per player from that player's last reset tick in the level's game
        // time.
        long currentTick = player.m_9236_().m_46467_();

        // Daily reset
        long dailyDuration = MissionType.DAILY.getDurationTicks();
        // Example: after a daily reset at tick t, the next one happens at the first check with
        // tick ≥ t plus the daily duration.
        if (currentTick - data.getLastDailyReset() >= dailyDuration) {
            data.resetDaily();
            data.setLastDailyReset(currentTick);
            m_77762_();
            syncToPlayer(player);
        }

        // Weekly reset
        long weeklyDuration = MissionType.WEEKLY.getDurationTicks();
        // Independent of the daily check. Both can fire in the same call, each syncing once.
        if (currentTick - data.getLastWeeklyReset() >= weeklyDuration) {
            data.resetWeekly();
            data.setLastWeeklyReset(currentTick);
            m_77762_();
            syncToPlayer(player);
        }
    }

    /**
     * Sync all mission data to a player's client.
     */
    public void syncToPlayer(ServerPlayer player) {
        PlayerMissionData data = getPlayerData(player.m_20148_());
        ModNetworking.sendToPlayer(new MissionSyncPacket(data), player);
    }

    // ================================================================
    // SavedData Persistence
    // ================================================================

    public static MissionManager get(ServerLevel level) {
        return level.m_7654_().m_129783_().m_8895_()
                .m_164861_(MissionManager::load, MissionManager::new, DATA_NAME);
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        // Each player is stored as {uuid, data}. load reads the same two keys.
        ListTag playerList = new ListTag();
        for (Map.Entry<UUID, PlayerMissionData> entry : playerData.entrySet()) {
            CompoundTag playerTag = new CompoundTag();
            playerTag.m_128362_("uuid", entry.getKey());
            playerTag.m_128365_("data", entry.getValue().save());
            playerList.add(playerTag);
        }
        tag.m_128365_("players", playerList);
        return tag;
    }

    public static MissionManager load(CompoundTag tag) {
        // The constructor runs first, so registry initialization also happens when loading from
        // disk.
        MissionManager manager = new MissionManager();
        ListTag playerList = tag.m_128437_("players", 10);
        for (int i = 0; i < playerList.size(); i++) {
            CompoundTag playerTag = playerList.m_128728_(i);
            UUID uuid = playerTag.m_128342_("uuid");
            PlayerMissionData data = PlayerMissionData.load(playerTag.m_128469_("data"));
            manager.playerData.put(uuid, data);
        }
        return manager;
    }
}
