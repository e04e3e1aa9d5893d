package com.braletra.mission;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Registry of all available missions.
 * Missions are loaded from a JSON config file if available,
 * otherwise falls back to hardcoded defaults.
 */
public class MissionRegistry {

    /**
     * Keyed by id with insertion order kept. Re-registering an id replaces the mission but keeps
     * its original position. This state is static and shared across all worlds.
     */
    private static final Map<String, Mission> MISSIONS = new LinkedHashMap<>();
    private static boolean initialized = false;

    /**
     * Only sets a flag. Missions come from MissionConfig.loadMissions or registerDefaults.
     */
    public static void initialize() {
        if (initialized)
            return;
        initialized = true;
    }

    /**
     * Clear all loaded missions (for config reload).
     */
    public static void clear() {
        // Called before every config load, so each reload starts from an empty registry.
        MISSIONS.clear();
    }

    /**
     * Register the default hardcoded missions as a fallback.
     */
    public static void registerDefaults() {
        // Daily: General patrol
        registerMission(new Mission(
                "daily_kill_any", "General Patrol",
                "Patrol the area and exorcise any cursed spirits you find.",
                MissionType.DAILY, MissionObjective.KILL_CURSED_SPIRITS,
                "", 10, List.of(new MissionReward(java.util.List.of())), 0));

        // Weekly: Mass exorcism
        registerMission(new Mission(
                "weekly_mass_exorcism", "Mass Exorcism",
                "Cursed spirit activity has spiked. Exorcise as many as you can.",
                MissionType.WEEKLY, MissionObjective.KILL_CURSED_SPIRITS,
                "", 50, List.of(new MissionReward(java.util.List.of())), 2));

        // Special: Sukuna
        registerMission(new Mission(
                "special_sukuna", "The King of Curses",
                "Ryomen Sukuna has manifested. Only the strongest should attempt this.",
                MissionType.SPECIAL, MissionObjective.KILL_ENTITY,
                "jujutsucraft:sukuna", 1, List.of(new MissionReward(java.util.List.of())), 5));
    }

    /**
     * Register a mission into the registry.
     */
    public static void registerMission(Mission mission) {
        // Overwrites any mission already registered under the same id.
        MISSIONS.put(mission.getId(), mission);
    }

    /**
     * Remove a mission by ID.
     */
    public static boolean removeMission(String id) {
        return MISSIONS.remove(id) != null;
    }

    /**
     * Get a mission by ID.
     */
    public static Mission getMission(String id) {
        return MISSIONS.get(id);
    }

    /**
     * Get all registered missions.
     */
    public static List<Mission> getAllMissions() {
        // Returns a snapshot list. Changing it does not change the registry.
        return new ArrayList<>(MISSIONS.values());
    }

    /**
     * Get missions filtered by type.
     */
    public static List<Mission> getMissionsByType(MissionType type) {
        return MISSIONS.values().stream()
                .filter(m -> m.getType() == type)
                .collect(Collectors.toList());
    }

    /**
     * Get missions available for a player based on rank and completion status.
     */
    public static List<Mission> getAvailableMissions(MissionType type, int playerRank,
            Set<String> completedIds, Set<String> activeIds) {
        // The rank requirement is inclusive: a requirement of 2 is met at player rank 2. Active
        // and completed missions are excluded.
        return MISSIONS.values().stream()
                .filter(m -> m.getType() == type)
                .filter(m -> m.getRankRequirement() <= playerRank)
                .filter(m -> !completedIds.contains(m.getId()))
                .filter(m -> !activeIds.contains(m.getId()))
                .collect(Collectors.toList());
    }
}
