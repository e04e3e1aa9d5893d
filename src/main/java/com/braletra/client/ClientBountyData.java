/*
 * Holds the client's copy of the active bounties last sent by the server, replaced in full on each
 * sync.
 */
package com.braletra.client;

import com.braletra.bounty.Bounty;

import java.util.ArrayList;
import java.util.List;

public class ClientBountyData {
    private static List<Bounty> activeBounties = new ArrayList<>();

    public static void receiveSync(List<Bounty> bounties) {
        activeBounties = new ArrayList<>(bounties);
    }

    public static List<Bounty> getActiveBounties() {
        // Returns the live list, not a copy.
        return activeBounties;
    }
}
