/*
 * Two kinds of bounty target, each with a display label; completeBounty matches PLAYER on player
 * ids and ENTITY on entity ids.
 */
package com.braletra.bounty;

public enum BountyTarget {
    PLAYER("Player"),
    ENTITY("Entity");

    private final String displayName;

    BountyTarget(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
