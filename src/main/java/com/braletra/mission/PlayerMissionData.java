/*
 * Holds one player's mission state: missions in progress keyed by mission id in insertion order,
 * the ids of finished missions, and the ticks of the last daily and weekly resets. A mission
 * enters through acceptMission and gains progress through incrementProgress. It leaves either into
 * the completed set through completeMission, or without a record through abandonMission or a
 * reset. save and load turn all of it into one compound tag and back, with each active mission
 * nesting its Mission's own saved tag.
 */
package com.braletra.mission;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;

public class PlayerMissionData {
    private final Map<String, ActiveMission> activeMissions = new LinkedHashMap<>();
    private final Set<String> completedMissionIds = new HashSet<>();
    private long lastDailyReset = 0;
    private long lastWeeklyReset = 0;

    /**
     * Both getters hand out the live collections, so changes made by callers alter this player's
     * data directly.
     */
    public Map<String, ActiveMission> getActiveMissions() { return activeMissions; }
    public Set<String> getCompletedMissionIds() { return completedMissionIds; }
    public long getLastDailyReset() { return lastDailyReset; }
    public long getLastWeeklyReset() { return lastWeeklyReset; }

    public void setLastDailyReset(long tick) { this.lastDailyReset = tick; }
    public void setLastWeeklyReset(long tick) { this.lastWeeklyReset = tick; }

    /**
     * A second accept of the same id is ignored, so the existing progress and start tick are kept.
     */
    public void acceptMission(Mission mission, long currentTick) {
        if (activeMissions.containsKey(mission.getId())) return;
        activeMissions.put(mission.getId(), new ActiveMission(mission, currentTick));
    }

    public boolean hasMission(String missionId) {
        return activeMissions.containsKey(missionId);
    }

    public ActiveMission getActiveMission(String missionId) {
        return activeMissions.get(missionId);
    }

    public void incrementProgress(String missionId, int amount) {
        ActiveMission am = activeMissions.get(missionId);
        if (am != null) {
            am.addProgress(amount);
        }
    }

    public boolean isMissionComplete(String missionId) {
        ActiveMission am = activeMissions.get(missionId);
        return am != null && am.isComplete();
    }

    /**
     * Moves the id whether or not its progress is complete, so callers check isMissionComplete
     * first; an id that was never active still lands in the completed set.
     */
    public void completeMission(String missionId) {
        activeMissions.remove(missionId);
        completedMissionIds.add(missionId);
    }

    public void abandonMission(String missionId) {
        activeMissions.remove(missionId);
    }

    public void resetDaily() {
        // Completed ids are matched through MissionRegistry, so ids the registry does not know
        // stay in the set, while active missions below are matched by the type of their own stored
        // Mission. Neither reset changes lastDailyReset or lastWeeklyReset.
        completedMissionIds.removeIf(id -> {
            Mission m = MissionRegistry.getMission(id);
            return m != null && m.getType() == MissionType.DAILY;
        });
        activeMissions.entrySet().removeIf(e -> e.getValue().getMission().getType() == MissionType.DAILY);
    }

    public void resetWeekly() {
        completedMissionIds.removeIf(id -> {
            Mission m = MissionRegistry.getMission(id);
            return m != null && m.getType() == MissionType.WEEKLY;
        });
        activeMissions.entrySet().removeIf(e -> e.getValue().getMission().getType() == MissionType.WEEKLY);
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128356_("dailyReset", lastDailyReset);
        tag.m_128356_("weeklyReset", lastWeeklyReset);

        ListTag activeList = new ListTag();
        for (ActiveMission am : activeMissions.values()) {
            activeList.add(am.save());
        }
        tag.m_128365_("active", activeList);

        // Each completed id is wrapped in its own compound under "id" so both lists hold
        // compounds, matching the element type that load asks for.
        ListTag completedList = new ListTag();
        for (String id : completedMissionIds) {
            CompoundTag idTag = new CompoundTag();
            idTag.m_128359_("id", id);
            completedList.add(idTag);
        }
        tag.m_128365_("completed", completedList);

        return tag;
    }

    public static PlayerMissionData load(CompoundTag tag) {
        PlayerMissionData data = new PlayerMissionData();
        data.lastDailyReset = tag.m_128454_("dailyReset");
        data.lastWeeklyReset = tag.m_128454_("weeklyReset");

        // 10 = compound tag type
        ListTag activeList = tag.m_128437_("active", 10);
        // Entries are keyed by the loaded mission's id, so if two saved entries share an id only
        // the later one is kept.
        for (int i = 0; i < activeList.size(); i++) {
            ActiveMission am = ActiveMission.load(activeList.m_128728_(i));
            if (am != null) {
                data.activeMissions.put(am.getMission().getId(), am);
            }
        }

        ListTag completedList = tag.m_128437_("completed", 10);
        for (int i = 0; i < completedList.size(); i++) {
            data.completedMissionIds.add(completedList.m_128728_(i).m_128461_("id"));
        }

        return data;
    }

    /**
     * Pairs a Mission with a progress counter that starts at zero and the tick at which it was
     * accepted.
     */
    public static class ActiveMission {
        private final Mission mission;
        private int progress;
        private final long startedAt;

        public ActiveMission(Mission mission, long startedAt) {
            this.mission = mission;
            this.progress = 0;
            this.startedAt = startedAt;
        }

        public Mission getMission() { return mission; }
        public int getProgress() { return progress; }
        public long getStartedAt() { return startedAt; }

        /**
         * Caps progress at the required count: with 10 required and progress 8, adding 5 gives 10,
         * not 13.
         */
        public void addProgress(int amount) {
            this.progress = Math.min(progress + amount, mission.getRequiredCount());
        }

        public boolean isComplete() {
            return progress >= mission.getRequiredCount();
        }

        /**
         * Gives 0 to 1 while progress stays between zero and the required count; for example, 3 of
         * 12 gives 0.25.
         */
        public float getProgressPercent() {
            return (float) progress / mission.getRequiredCount();
        }

        public CompoundTag save() {
            CompoundTag tag = new CompoundTag();
            tag.m_128365_("mission", mission.save());
            tag.m_128405_("progress", progress);
            tag.m_128356_("started", startedAt);
            return tag;
        }

        /**
         * Stored progress is assigned directly, without the cap that addProgress applies.
         */
        public static ActiveMission load(CompoundTag tag) {
            Mission mission = Mission.load(tag.m_128469_("mission"));
            ActiveMission am = new ActiveMission(mission, tag.m_128454_("started"));
            am.progress = tag.m_128451_("progress");
            return am;
        }
    }
}
