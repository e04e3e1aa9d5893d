/*
 * Holds one party's roster in memory and converts it to and from an NBT compound for storage. The
 * public constructor creates a new party with a random id and the leader as its only member. Load
 * rebuilds a party through the private constructor, then fills the roster from the saved Members
 * list. Each member's UUID sits in an ordered list and its name in a map, and add, remove and save
 * keep the two in step. The getters return read-only views of both.
 */
package com.braletra.party;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;

public class Party {
    private final UUID partyId;
    private UUID leaderUUID;
    private String leaderName;
    /**
     * Join order is kept here and written to NBT in that order, so for a new party the leader is
     * the first entry.
     */
    private final List<UUID> memberUUIDs = new ArrayList<>();
    private final Map<UUID, String> memberNames = new HashMap<>();
    private boolean isPublic;

    public Party(UUID leaderUUID, String leaderName) {
        this.partyId = UUID.randomUUID();
        this.leaderUUID = leaderUUID;
        this.leaderName = leaderName;
        // The leader counts as a member, so a new party has getSize of 1 and isMember(leader) is
        // true.
        this.memberUUIDs.add(leaderUUID);
        this.memberNames.put(leaderUUID, leaderName);
        this.isPublic = false;
    }

    // Приватный конструктор только для десериализации NBT и не должен использоваться вне этого класса.
    private Party(UUID partyId, UUID leaderUUID, String leaderName, boolean isPublic) {
        this.partyId = partyId;
        this.leaderUUID = leaderUUID;
        this.leaderName = leaderName;
        this.isPublic = isPublic;
    }

    public UUID getPartyId() { return partyId; }
    public UUID getLeaderUUID() { return leaderUUID; }
    public String getLeaderName() { return leaderName; }
    public boolean isPublic() { return isPublic; }
    public void setPublic(boolean pub) { this.isPublic = pub; }

    public boolean isLeader(UUID uuid) { return leaderUUID.equals(uuid); }
    public boolean isMember(UUID uuid) { return memberUUIDs.contains(uuid); }
    public List<UUID> getMemberUUIDs() { return Collections.unmodifiableList(memberUUIDs); }
    public Map<UUID, String> getMemberNames() { return Collections.unmodifiableMap(memberNames); }
    public int getSize() { return memberUUIDs.size(); }

    /**
     * Returns false and changes nothing for a UUID that is already present, so a repeated join
     * keeps the first stored name.
     */
    public boolean addMember(UUID uuid, String name) {
        if (memberUUIDs.contains(uuid)) return false;
        memberUUIDs.add(uuid);
        memberNames.put(uuid, name);
        return true;
    }

    public boolean removeMember(UUID uuid) {
        if (!memberUUIDs.contains(uuid)) return false;
        // The argument is a UUID object, so this removes by value, not by index.
        memberUUIDs.remove(uuid);
        memberNames.remove(uuid);
        return true;
    }

    /**
     * Does nothing for a non-member. The previous leader stays in the roster as an ordinary
     * member.
     */
    public void transferLeadership(UUID newLeader) {
        if (memberUUIDs.contains(newLeader)) {
            this.leaderUUID = newLeader;
            this.leaderName = memberNames.getOrDefault(newLeader, "Unknown");
        }
    }

    public String getMemberName(UUID uuid) {
        return memberNames.getOrDefault(uuid, "Unknown");
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128362_("PartyId", partyId);
        tag.m_128362_("LeaderUUID", leaderUUID);
        tag.m_128359_("LeaderName", leaderName);
        tag.m_128379_("IsPublic", isPublic);

        ListTag membersTag = new ListTag();
        for (UUID uuid : memberUUIDs) {
            CompoundTag memberTag = new CompoundTag();
            memberTag.m_128362_("UUID", uuid);
            // A member missing from the name map is saved as "Unknown", so every entry has both
            // keys.
            memberTag.m_128359_("Name", memberNames.getOrDefault(uuid, "Unknown"));
            membersTag.add(memberTag);
        }
        tag.m_128365_("Members", membersTag);
        return tag;
    }

    public static Party load(CompoundTag tag) {
        UUID partyId = tag.m_128342_("PartyId");
        UUID leaderUUID = tag.m_128342_("LeaderUUID");
        String leaderName = tag.m_128461_("LeaderName");
        boolean isPublic = tag.m_128471_("IsPublic");

        // The private constructor adds no members, so the leader is in the roster only if the
        // saved Members list contains it.
        Party party = new Party(partyId, leaderUUID, leaderName, isPublic);

        // 10 = compound tag type
        ListTag membersTag = tag.m_128437_("Members", 10);
        for (int i = 0; i < membersTag.size(); i++) {
            CompoundTag memberTag = membersTag.m_128728_(i);
            UUID uuid = memberTag.m_128342_("UUID");
            String name = memberTag.m_128461_("Name");
            // Entries are appended in saved order without the duplicate check that addMember
            // performs.
            party.memberUUIDs.add(uuid);
            party.memberNames.put(uuid, name);
        }
        return party;
    }
}
