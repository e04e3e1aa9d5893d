package com.braletra.party;

import static org.junit.jupiter.api.Assertions.*;

import java.util.UUID;

import org.junit.jupiter.api.Test;

class PartyTest {

    @Test
    void leadershipPassesOnlyToAMember() {
        UUID leader = UUID.randomUUID(), member = UUID.randomUUID();
        Party party = new Party(leader, "Yuji");
        party.addMember(member, "Megumi");
        party.transferLeadership(UUID.randomUUID());
        assertTrue(party.isLeader(leader));
        party.removeMember(leader);
        party.transferLeadership(member);
        assertTrue(party.isLeader(member));
        assertEquals("Megumi", party.getLeaderName());
    }

    @Test
    void comesBackEqualThroughNbt() {
        Party party = new Party(UUID.randomUUID(), "Yuji");
        party.addMember(UUID.randomUUID(), "Nobara");
        party.setPublic(true);
        assertEquals(party.save(), Party.load(party.save()).save());
    }
}
