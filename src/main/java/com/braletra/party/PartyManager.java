/*
 * Keeps every party on the server in memory, maps each player to at most one party, and tracks
 * invitations both ways: player to party IDs and party to invited players. Each mutating method
 * checks leadership, membership and the configured size cap, updates these maps together, calls
 * m_77762_, and then informs online players through chat lines and sync packets. Load rebuilds the
 * player map from stored member lists, but the save override writes only the party list, so both
 * invite maps start empty after a reload. Instances come from get, which hands both constructors
 * and DATA_NAME to the world's data storage.
 */
package com.braletra.party;

import com.braletra.config.PartyConfig;
import com.braletra.network.ModNetworking;
import com.braletra.network.party.PartyInviteNotifyPacket;
import com.braletra.network.party.PartyListSyncPacket;
import com.braletra.network.party.PartySyncPacket;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Server-side manager for all parties. Uses SavedData for world persistence.
 */
public class PartyManager extends SavedData {

    /**
     * Key that get passes to the data storage; renaming it means parties stored under the old key
     * are no longer found.
     */
    private static final String DATA_NAME = "braletra_parties";

    /**
     * Party ID to party; this is the only map the save override writes.
     */
    private final Map<UUID, Party> parties = new ConcurrentHashMap<>();
    /**
     * Reverse index from player to party ID. Every join, leave, kick and delete keeps it in step
     * with the member lists, and load rebuilds it from them; isInParty reads only this map.
     */
    private final Map<UUID, UUID> playerToParty = new ConcurrentHashMap<>();
    /**
     * One player can hold invites from several parties at once; invitePlayer adds entries and any
     * successful join drops the player's whole entry.
     */
    private final Map<UUID, Set<UUID>> pendingInvites = new ConcurrentHashMap<>(); // playerUUID -> set of partyIds

    // Party-side invite tracking: partyId -> set of invited player UUIDs
    private final Map<UUID, Set<UUID>> partyInvites = new ConcurrentHashMap<>();

    public PartyManager() {}

    /**
     * Restores parties and the player index from a stored tag; the two invite maps stay empty.
     */
    public PartyManager(CompoundTag tag) {
        this();
        load(tag);
    }

    // ========== Lookup ==========

    @Nullable
    public Party getParty(UUID partyId) {
        return parties.get(partyId);
    }

    @Nullable
    public Party getPlayerParty(UUID playerUUID) {
        // Two lookups, player to party ID and then ID to party, so a player with no index entry
        // gets null.
        UUID partyId = playerToParty.get(playerUUID);
        if (partyId == null) return null;
        return parties.get(partyId);
    }

    public boolean isInParty(UUID playerUUID) {
        return playerToParty.containsKey(playerUUID);
    }

    public boolean areInSameParty(UUID player1, UUID player2) {
        UUID party1 = playerToParty.get(player1);
        UUID party2 = playerToParty.get(player2);
        // Two players who are both in no party give false rather than true, because party1 must be
        // non-null.
        return party1 != null && party1.equals(party2);
    }

    // ========== Party Management ==========

    public Party createParty(ServerPlayer leader) {
        UUID leaderUUID = leader.m_20148_();
        // Returns null instead of a party when the player already belongs to one, so callers must
        // check the result.
        if (isInParty(leaderUUID)) return null;

        Party party = new Party(leaderUUID, leader.m_36316_().getName());
        parties.put(party.getPartyId(), party);
        playerToParty.put(leaderUUID, party.getPartyId());
        m_77762_();

        // Sends the new party's state to its online members, reaching the server through the
        // leader.
        syncPartyToMembers(party, leader.f_8924_);
        leader.m_213846_(
                Component.m_237113_("§6§l[Party] §aParty created!")
        );
        return party;
    }

    public boolean deleteParty(UUID playerUUID, MinecraftServer server) {
        Party party = getPlayerParty(playerUUID);
        // Only the leader can disband; a plain member or a player in no party gets false.
        if (party == null || !party.isLeader(playerUUID)) return false;

        // Remove all members
        for (UUID memberUUID : party.getMemberUUIDs()) {
            // The index entry is dropped even for offline members; only online members get the
            // chat line and the argument-less PartySyncPacket in place of party state.
            playerToParty.remove(memberUUID);
            ServerPlayer member = server.m_6846_().m_11259_(memberUUID);
            if (member != null) {
                member.m_213846_(
                        Component.m_237113_("§6§l[Party] §cThe party has been disbanded.")
                );
                ModNetworking.sendToPlayer(new PartySyncPacket(), member);
            }
        }

        // Clean up partyInvites and pendingInvites for all invited players
        Set<UUID> invited = partyInvites.remove(party.getPartyId());
        // Walks the party-side invite set to remove this party's ID from each invitee's pending
        // set, so no invite to the disbanded party is left to show or accept.
        if (invited != null) {
            for (UUID invitedUUID : invited) {
                Set<UUID> playerInvs = pendingInvites.get(invitedUUID);
                if (playerInvs != null) {
                    playerInvs.remove(party.getPartyId());
                }
            }
        }

        parties.remove(party.getPartyId());
        m_77762_();
        return true;
    }

    public boolean invitePlayer(UUID inviterUUID, UUID targetUUID, String targetName, MinecraftServer server) {
        Party party = getPlayerParty(inviterUUID);
        // Only the leader may invite. With MAX_PARTY_SIZE 4, a party of 4 is refused here and a
        // party of 3 may invite; acceptance checks the cap again because several invites can be
        // open at once.
        if (party == null || !party.isLeader(inviterUUID)) return false;
        if (isInParty(targetUUID)) return false; // Already in a party
        if (party.getSize() >= PartyConfig.MAX_PARTY_SIZE.get()) return false;

        // Both invite maps are updated together so deleteParty can reach every invitee from the
        // party side; because they are sets, repeating an invite from the same party changes
        // nothing.
        pendingInvites.computeIfAbsent(targetUUID, k -> new HashSet<>()).add(party.getPartyId());

        // Track who was invited for this party
        partyInvites.computeIfAbsent(party.getPartyId(), k -> new HashSet<>()).add(targetUUID);

        // Notify the target player
        ServerPlayer target = server.m_6846_().m_11259_(targetUUID);
        // An offline target gets no message now; the invite stays in memory and
        // syncInvitesToPlayer resends it at login.
        if (target != null) {
            ModNetworking.sendToPlayer(new PartyInviteNotifyPacket(
                    party.getPartyId(), party.getLeaderName(), party.getSize()
            ), target);
            target.m_213846_(
                    Component.m_237113_("§6§l[Party] §e" + party.getLeaderName() + "§a invited you to their party! Press §eY§a to open Party Menu.")
            );
        }

        // Confirm to inviter
        ServerPlayer inviter = server.m_6846_().m_11259_(inviterUUID);
        if (inviter != null) {
            inviter.m_213846_(
                    Component.m_237113_("§6§l[Party] §aInvite sent to §e" + targetName + "§a.")
            );
        }

        return true;
    }

    public boolean acceptInvite(UUID playerUUID, UUID partyId, MinecraftServer server) {
        Set<UUID> invites = pendingInvites.get(playerUUID);
        // Checks run in order: the invite exists, the party still exists, there is room, and the
        // player is still in no party.
        if (invites == null || !invites.contains(partyId)) return false;

        Party party = parties.get(partyId);
        // An invite to a party that no longer exists is pruned and refused.
        if (party == null) {
            invites.remove(partyId);
            return false;
        }

        // Room is measured at acceptance time. With a cap of 4, invites sent while the party held
        // 2, and two joins since, a third acceptance sees size 4 and is refused while its invite
        // is kept.
        if (party.getSize() >= PartyConfig.MAX_PARTY_SIZE.get()) return false;
        if (isInParty(playerUUID)) return false;

        ServerPlayer player = server.m_6846_().m_11259_(playerUUID);
        // An offline player falls back to the name Unknown, which is then stored and broadcast.
        String name = player != null ? player.m_36316_().getName() : "Unknown";

        party.addMember(playerUUID, name);
        playerToParty.put(playerUUID, partyId);

        // Clean up invites
        invites.remove(partyId);
        // Remove from partyInvites tracking
        Set<UUID> partyInvs = partyInvites.get(partyId);
        if (partyInvs != null) {
            partyInvs.remove(playerUUID);
        }
        // Every other invite the player held is dropped as well, since a player belongs to at most
        // one party.
        pendingInvites.remove(playerUUID); // Clear all pending invites on join
        m_77762_();

        // Broadcast and sync run after the member is added, so the newcomer receives both the join
        // line and the party state.
        broadcastToParty(party, server, "§6§l[Party] §e" + name + "§a has joined the party!");
        syncPartyToMembers(party, server);
        return true;
    }

    /**
     * Bypasses the invite maps entirely; only the public flag and the size cap control entry.
     */
    public boolean joinPublicParty(UUID playerUUID, UUID partyId, MinecraftServer server) {
        if (isInParty(playerUUID)) return false;

        Party party = parties.get(partyId);
        if (party == null || !party.isPublic()) return false;
        if (party.getSize() >= PartyConfig.MAX_PARTY_SIZE.get()) return false;

        ServerPlayer player = server.m_6846_().m_11259_(playerUUID);
        String name = player != null ? player.m_36316_().getName() : "Unknown";

        party.addMember(playerUUID, name);
        playerToParty.put(playerUUID, partyId);
        pendingInvites.remove(playerUUID); // Clear all pending invites on join
        m_77762_();

        broadcastToParty(party, server, "§6§l[Party] §e" + name + "§a has joined the party!");
        syncPartyToMembers(party, server);
        return true;
    }

    public boolean leaveParty(UUID playerUUID, MinecraftServer server) {
        Party party = getPlayerParty(playerUUID);
        if (party == null) return false;

        if (party.isLeader(playerUUID)) {
            // Leader leaving as the last member deletes the party
            if (party.getSize() <= 1) {
                return deleteParty(playerUUID, server);
            }
            // Transfer to next member
            UUID newLeader = null;
            // The first member in getMemberUUIDs order other than the leaver becomes leader; for
            // example, members A, B, C with A leaving makes B the leader.
            for (UUID member : party.getMemberUUIDs()) {
                if (!member.equals(playerUUID)) {
                    newLeader = member;
                    break;
                }
            }
            if (newLeader != null) {
                party.transferLeadership(newLeader);
            }
        }

        // Read before removeMember, while the player is still listed.
        String name = party.getMemberName(playerUUID);
        party.removeMember(playerUUID);
        playerToParty.remove(playerUUID);
        m_77762_();

        ServerPlayer player = server.m_6846_().m_11259_(playerUUID);
        // The leaver gets the argument-less sync packet. The broadcast and party sync below go
        // only to the remaining members, so the leaver sees only the personal line.
        if (player != null) {
            player.m_213846_(
                    Component.m_237113_("§6§l[Party] §cYou left the party.")
            );
            ModNetworking.sendToPlayer(new PartySyncPacket(), player);
        }

        broadcastToParty(party, server, "§6§l[Party] §e" + name + "§c has left the party.");
        syncPartyToMembers(party, server);

        return true;
    }

    public boolean kickMember(UUID leaderUUID, UUID targetUUID, MinecraftServer server) {
        Party party = getPlayerParty(leaderUUID);
        if (party == null || !party.isLeader(leaderUUID)) return false;
        // A leader cannot kick themselves; leaveParty is the path that handles the leadership
        // transfer.
        if (leaderUUID.equals(targetUUID)) return false;
        if (!party.isMember(targetUUID)) return false;

        String name = party.getMemberName(targetUUID);
        party.removeMember(targetUUID);
        playerToParty.remove(targetUUID);
        m_77762_();

        ServerPlayer kicked = server.m_6846_().m_11259_(targetUUID);
        if (kicked != null) {
            kicked.m_213846_(
                    Component.m_237113_("§6§l[Party] §cYou have been kicked from the party.")
            );
            ModNetworking.sendToPlayer(new PartySyncPacket(), kicked);
        }

        broadcastToParty(party, server, "§6§l[Party] §e" + name + "§c has been kicked.");
        syncPartyToMembers(party, server);
        return true;
    }

    public boolean togglePublic(UUID leaderUUID) {
        Party party = getPlayerParty(leaderUUID);
        if (party == null || !party.isLeader(leaderUUID)) return false;
        // Flips the flag rather than setting it, so two calls restore the original visibility.
        party.setPublic(!party.isPublic());
        m_77762_();
        return true;
    }

    // ========== Public Party List ==========

    public List<Party> getPublicParties() {
        List<Party> result = new ArrayList<>();
        for (Party party : parties.values()) {
            // Full parties are hidden. With a cap of 4, a public party of 3 is listed and one of 4
            // is not.
            if (party.isPublic() && party.getSize() < PartyConfig.MAX_PARTY_SIZE.get()) {
                result.add(party);
            }
        }
        return result;
    }

    /**
     * Get pending invite party IDs for a player.
     */
    public Set<UUID> getPendingInvites(UUID playerUUID) {
        // Returns the stored set itself when one exists, so changes made by the caller reach the
        // pending invites; otherwise it returns an immutable empty set.
        return pendingInvites.getOrDefault(playerUUID, Collections.emptySet());
    }

    // ========== Network Sync ==========

    public void syncPartyToMembers(Party party, MinecraftServer server) {
        // One packet is built from the current party state and sent to each online member.
        PartySyncPacket packet = new PartySyncPacket(party);
        for (UUID memberUUID : party.getMemberUUIDs()) {
            ServerPlayer member = server.m_6846_().m_11259_(memberUUID);
            if (member != null) {
                ModNetworking.sendToPlayer(packet, member);
            }
        }
    }

    public void syncPublicParties(ServerPlayer player) {
        List<Party> publicParties = getPublicParties();
        ModNetworking.sendToPlayer(new PartyListSyncPacket(publicParties), player);
    }

    /**
     * Sync all pending invites for a player (called on login for offline invites).
     */
    public void syncInvitesToPlayer(UUID playerUUID, MinecraftServer server) {
        Set<UUID> invites = pendingInvites.get(playerUUID);
        // Returns early when nothing is pending or the player is offline, so no packets are sent.
        if (invites == null || invites.isEmpty()) return;
        ServerPlayer player = server.m_6846_().m_11259_(playerUUID);
        if (player == null) return;

        // Loops over a copy because invites to parties that no longer exist are removed from the
        // live set inside the loop.
        for (UUID partyId : new ArrayList<>(invites)) {
            Party party = parties.get(partyId);
            if (party != null) {
                ModNetworking.sendToPlayer(new PartyInviteNotifyPacket(
                        partyId, party.getLeaderName(), party.getSize()
                ), player);
            } else {
                invites.remove(partyId);
            }
        }
    }

    public void onPlayerDisconnect(UUID playerUUID) {
        // Don't remove from party on disconnect — just handle offline state
        // Party data persists via SavedData
    }

    public void onPlayerConnect(ServerPlayer player) {
        // Send the player's own party state
        Party party = getPlayerParty(player.m_20148_());
        // A player in no party gets no party packet here, only any pending invites below.
        if (party != null) {
            ModNetworking.sendToPlayer(new PartySyncPacket(party), player);
        }

        // Sync existing pending invites so the player sees them immediately
        syncInvitesToPlayer(player.m_20148_(), player.f_8924_);
    }

    private void broadcastToParty(Party party, MinecraftServer server, String message) {
        for (UUID memberUUID : party.getMemberUUIDs()) {
            // Offline members are skipped and the message is not kept for them later.
            ServerPlayer member = server.m_6846_().m_11259_(memberUUID);
            if (member != null) {
                member.m_213846_(Component.m_237113_(message));
            }
        }
    }

    // ========== NBT Save/Load ==========

    private void load(CompoundTag tag) {
        ListTag partiesTag = tag.m_128437_("Parties", 10); // 10 = CompoundTag type
        for (int i = 0; i < partiesTag.size(); i++) {
            // Each stored party is put back and each of its members is indexed to it; if a player
            // appears in two stored parties, the party loaded later wins in playerToParty.
            Party party = Party.load(partiesTag.m_128728_(i));
            parties.put(party.getPartyId(), party);
            for (UUID memberUUID : party.getMemberUUIDs()) {
                playerToParty.put(memberUUID, party.getPartyId());
            }
        }
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        // Writes only the parties. The player index is not stored because load rebuilds it from
        // member lists, and the invite maps are not stored at all.
        ListTag partiesTag = new ListTag();
        for (Party party : parties.values()) {
            partiesTag.add(party.save());
        }
        tag.m_128365_("Parties", partiesTag);
        return tag;
    }

    public static PartyManager get(MinecraftServer server) {
        // Passes the tag constructor, the no-argument constructor and DATA_NAME to the storage
        // call, so the instance belongs to that level's data storage.
        return server.m_129783_().m_8895_().m_164861_(
                PartyManager::new, PartyManager::new, DATA_NAME
        );
    }
}
