package com.braletra.mission;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

class PlayerMissionDataTest {

    private static Mission mission(String id, MissionType type, int count) {
        return new Mission(id, id, "", type, MissionObjective.KILL_CURSED_SPIRITS, "", count, List.of(), 0);
    }

    @Test
    void progressIsClampedAndCompletesAtTheRequiredCount() {
        PlayerMissionData data = new PlayerMissionData();
        data.acceptMission(mission("m", MissionType.DAILY, 3), 0);
        data.incrementProgress("m", 2);
        assertFalse(data.isMissionComplete("m"));
        data.incrementProgress("m", 5);
        assertTrue(data.isMissionComplete("m"));
        assertEquals(3, data.getActiveMission("m").getProgress());
    }

    @Test
    void dailyResetKeepsWeeklyMissions() {
        MissionRegistry.registerMission(mission("daily", MissionType.DAILY, 1));
        MissionRegistry.registerMission(mission("weekly", MissionType.WEEKLY, 1));
        PlayerMissionData data = new PlayerMissionData();
        data.acceptMission(MissionRegistry.getMission("daily"), 0);
        data.completeMission("daily");
        data.completeMission("weekly");
        data.acceptMission(MissionRegistry.getMission("daily"), 0);
        data.resetDaily();
        assertEquals(java.util.Set.of("weekly"), data.getCompletedMissionIds());
        assertFalse(data.hasMission("daily"));
    }

    @Test
    void comesBackEqualThroughNbt() {
        PlayerMissionData data = new PlayerMissionData();
        data.acceptMission(mission("a", MissionType.WEEKLY, 4), 100);
        data.incrementProgress("a", 2);
        data.completeMission("done");
        data.setLastDailyReset(24000);
        PlayerMissionData back = PlayerMissionData.load(data.save());
        assertEquals(data.save(), back.save());
        assertEquals(2, back.getActiveMission("a").getProgress());
    }
}
