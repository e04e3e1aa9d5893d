/*
 * Names the three mission categories, each with a display label, an int colour and a duration in
 * ticks. PlayerMissionData's daily and weekly resets pick which missions to drop by comparing
 * against these constants.
 */
package com.braletra.mission;

public enum MissionType {
    DAILY("Daily", 0xFF55FF55, 1728000L),       // 24 hours real time
    WEEKLY("Weekly", 0xFF5555FF, 12096000L),    // 7 days real time
    SPECIAL("Special", 0xFFFFAA00, -1L);       // No time limit

    private final String displayName;
    private final int color;
    private final long durationTicks;

    MissionType(String displayName, int color, long durationTicks) {
        this.displayName = displayName;
        this.color = color;
        this.durationTicks = durationTicks;
    }

    public String getDisplayName() { return displayName; }
    public int getColor() { return color; }
    public long getDurationTicks() { return durationTicks; }
}
