/*
 * Sends one player's full party state, or the absence of one, to that client. The no-argument
 * constructor marks "no party" and leaves every other field null or false. The Party constructor
 * copies the leader details, the visibility, and the members with their names. encode writes the
 * hasParty flag first and the rest only when it is true, and the buffer constructor follows the
 * same branch. handle then either sets the client's party data or clears it.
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
 * Server → Client: Full party data sync for a specific player.
 */
public class PartySyncPacket {

    private final boolean hasParty;
    private UUID partyId;
    private UUID leaderUUID;
    private String leaderName;
    private boolean isPublic;
    private List<UUID> memberUUIDs;
    private List<String> memberNames;

    /**
     * Create a "no party" packet.
     */
    public PartySyncPacket() {
        this.hasParty = false;
    }

    /**
     * Create a party data packet from a Party object.
     */
    public PartySyncPacket(Party party) {
        this.hasParty = true;
        this.partyId = party.getPartyId();
        this.leaderUUID = party.getLeaderUUID();
        this.leaderName = party.getLeaderName();
        this.isPublic = party.isPublic();
        // Names are looked up in the order of this copied UUID list, so memberNames.get(i) belongs
        // to memberUUIDs.get(i). encode relies on that pairing.
        this.memberUUIDs = new ArrayList<>(party.getMemberUUIDs());
        this.memberNames = new ArrayList<>();
        for (UUID uuid : memberUUIDs) {
            memberNames.add(party.getMemberName(uuid));
        }
    }

    /**
     * Deserialize from buffer.
     */
    public PartySyncPacket(FriendlyByteBuf buf) {
        this.hasParty = buf.readBoolean();
        if (hasParty) {
            this.partyId = buf.m_130259_();
            this.leaderUUID = buf.m_130259_();
            this.leaderName = buf.m_130136_(64);
            this.isPublic = buf.readBoolean();
            // For example, a party of 3 reads 3 here, then three UUID-name pairs, each UUID
            // directly followed by its name.
            int memberCount = buf.m_130242_();
            this.memberUUIDs = new ArrayList<>(memberCount);
            this.memberNames = new ArrayList<>(memberCount);
            for (int i = 0; i < memberCount; i++) {
                memberUUIDs.add(buf.m_130259_());
                memberNames.add(buf.m_130136_(64));
            }
        }
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeBoolean(hasParty);
        if (hasParty) {
            buf.m_130077_(partyId);
            buf.m_130077_(leaderUUID);
            buf.m_130072_(leaderName, 64);
            buf.writeBoolean(isPublic);
            // Only memberUUIDs.size() is written. memberNames is indexed with the same i, so it
            // must hold at least as many entries.
            buf.m_130130_(memberUUIDs.size());
            for (int i = 0; i < memberUUIDs.size(); i++) {
                buf.m_130077_(memberUUIDs.get(i));
                buf.m_130072_(memberNames.get(i), 64);
            }
        }
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            if (hasParty) {
                ClientPartyData.setParty(partyId, leaderUUID, leaderName,
                        isPublic, memberUUIDs, memberNames);
            } else {
                ClientPartyData.clearParty();
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
