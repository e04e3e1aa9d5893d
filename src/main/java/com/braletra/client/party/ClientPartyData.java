/*
 * Holds the client's own copy of its party state, its pending invitations and the public party
 * list, all in static fields shared across the client. setParty overwrites every party field at
 * once and clearParty resets them, so the getters always reflect the last call of either.
 * Invitations are kept in a map keyed by party id, and the public list is replaced wholesale on
 * each update.
 */
package com.braletra.client.party;

import com.braletra.network.party.PartyListSyncPacket;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Client-side party data holder. Stores the player's current party state,
 * party members, and pending invitations.
 */
public class ClientPartyData {

    // === Current party state ===
    private static boolean inParty = false;
    private static UUID partyId = null;
    private static UUID leaderUUID = null;
    private static String leaderName = "";
    private static boolean isPublic = false;
    private static List<UUID> memberUUIDs = new ArrayList<>();
    private static List<String> memberNames = new ArrayList<>();

    // === Pending invitations ===
    // Key: partyId, Value: invite info
    private static final Map<UUID, InviteInfo> pendingInvites = new LinkedHashMap<>();

    // === Public party list ===
    private static List<PartyListSyncPacket.PublicPartyEntry> publicParties = new ArrayList<>();

    // === Party update handlers ===

    public static void setParty(UUID partyId, UUID leaderUUID, String leaderName, boolean isPublic,
                                 List<UUID> memberUUIDs, List<String> memberNames) {
        // All six values are replaced together, so callers must pass the full party snapshot
        // rather than a partial update.
        inParty = true;
        ClientPartyData.partyId = partyId;
        ClientPartyData.leaderUUID = leaderUUID;
        ClientPartyData.leaderName = leaderName;
        ClientPartyData.isPublic = isPublic;
        // The lists are copied, so later changes to the caller's lists do not leak in, but any
        // list handed out by a getter before this call no longer tracks the party.
        ClientPartyData.memberUUIDs = new ArrayList<>(memberUUIDs);
        ClientPartyData.memberNames = new ArrayList<>(memberNames);
    }

    public static void clearParty() {
        inParty = false;
        partyId = null;
        leaderUUID = null;
        leaderName = "";
        isPublic = false;
        // The lists are cleared in place, so a list previously returned by getMemberUUIDs or
        // getMemberNames becomes empty too.
        memberUUIDs.clear();
        memberNames.clear();
    }

    public static boolean isInParty() { return inParty; }
    public static UUID getPartyId() { return partyId; }
    public static UUID getLeaderUUID() { return leaderUUID; }
    public static String getLeaderName() { return leaderName; }
    public static boolean isPublic() { return isPublic; }
    /**
     * Returns the live internal list, not a copy.
     */
    public static List<UUID> getMemberUUIDs() { return memberUUIDs; }
    public static List<String> getMemberNames() { return memberNames; }
    /**
     * The null check makes this return false when no party is set, instead of throwing.
     */
    public static boolean isLeader(UUID playerUUID) { return leaderUUID != null && leaderUUID.equals(playerUUID); }
    public static int getPartySize() { return memberUUIDs.size(); }

    // === Invite handlers ===

    public static void addInvite(UUID partyId, String leaderName, int partySize) {
        // Re-inviting from the same party replaces the entry, and the LinkedHashMap keeps its
        // original position in iteration order.
        pendingInvites.put(partyId, new InviteInfo(partyId, leaderName, partySize));
    }

    public static void removeInvite(UUID partyId) {
        pendingInvites.remove(partyId);
    }

    public static Map<UUID, InviteInfo> getPendingInvites() {
        // A read-only view that still reflects later additions and removals.
        return Collections.unmodifiableMap(pendingInvites);
    }

    public static boolean hasInvites() { return !pendingInvites.isEmpty(); }

    // === Public party list ===

    public static void setPublicParties(List<PartyListSyncPacket.PublicPartyEntry> parties) {
        publicParties = new ArrayList<>(parties);
    }

    public static List<PartyListSyncPacket.PublicPartyEntry> getPublicParties() {
        return publicParties;
    }

    // === Data classes ===

    public static class InviteInfo {
        public final UUID partyId;
        public final String leaderName;
        public final int partySize;

        public InviteInfo(UUID partyId, String leaderName, int partySize) {
            this.partyId = partyId;
            this.leaderName = leaderName;
            this.partySize = partySize;
        }
    }
}
