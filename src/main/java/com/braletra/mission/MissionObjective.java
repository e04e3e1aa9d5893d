/*
 * Lists the kinds of goal a mission can count toward, each with a readable label. MissionConfig
 * looks constants up by upper-cased name, so renaming one breaks config entries that use it.
 */
package com.braletra.mission;

/**
 * Objective types for missions. Defines what the player needs to accomplish.
 */
public enum MissionObjective {
    KILL_ENTITY("Kill"),
    KILL_CURSED_SPIRITS("Kill Cursed Spirits"),
    KILL_PLAYERS("Kill Players"),
    KILL_BOSS("Kill Boss"),
    USE_DOMAIN_EXPANSION("Use Domain Expansion"),
    USE_TECHNIQUE("Use Cursed Technique"),
    SURVIVE_MINUTES("Survive Minutes"),
    DEAL_DAMAGE("Deal Damage");

    private final String displayName;

    MissionObjective(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
