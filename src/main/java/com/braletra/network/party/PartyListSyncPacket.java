/*
 * Sends a client the public parties as entries of id, leader name and member count. The
 * server-side constructor copies those three values out of each Party. encode writes a count
 * followed by the entries, the buffer constructor rebuilds the list from that count, and handle
 * passes the list to ClientPartyData.setPublicParties.
 */
package com.braletra.network.party;

import com.braletra.client.party.ClientPartyData;
import com.braletra.party.Party;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server → Client: Sync public parties list to the requesting client.
 */
public class PartyListSyncPacket {

    private final List<PublicPartyEntry> entries;

    public PartyListSyncPacket(List<Party> parties) {
        this.entries = new ArrayList<>();
        for (Party p : parties) {
            entries.add(new PublicPartyEntry(p.getPartyId(), p.getLeaderName(), p.getSize()));
        }
    }

    public PartyListSyncPacket(FriendlyByteBuf buf) {
        // The count that encode writes first sizes the list and bounds the loop. A count of zero
        // yields an empty list, which handle still passes on.
        int count = buf.m_130242_();
        this.entries = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            // Java evaluates arguments left to right, so the id, name and count come off the
            // buffer in the order encode wrote them for each entry.
            entries.add(new PublicPartyEntry(
                    buf.m_130259_(),
                    buf.m_130136_(64),
                    buf.m_130242_()
            ));
        }
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130130_(entries.size());
        for (PublicPartyEntry e : entries) {
            buf.m_130077_(e.partyId);
            buf.m_130072_(e.leaderName, 64);
            buf.m_130130_(e.memberCount);
        }
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ClientPartyData.setPublicParties(entries);
        });
        ctx.get().setPacketHandled(true);
    }

    public static class PublicPartyEntry {
        public final UUID partyId;
        public final String leaderName;
        public final int memberCount;

        public PublicPartyEntry(UUID partyId, String leaderName, int memberCount) {
            this.partyId = partyId;
            this.leaderName = leaderName;
            this.memberCount = memberCount;
        }
    }
}
