/*
 * Delivers a party invite to one client. The sender builds it from a party id, leader name and
 * size. encode and the buffer constructor move those three values in the same order, and handle
 * records the invite through ClientPartyData.addInvite as queued work.
 */
package com.braletra.network.party;

import com.braletra.client.party.ClientPartyData;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server → Client: Another player invited this player to a party.
 */
public class PartyInviteNotifyPacket {

    private final UUID partyId;
    private final String leaderName;
    private final int partySize;

    public PartyInviteNotifyPacket(UUID partyId, String leaderName, int partySize) {
        this.partyId = partyId;
        this.leaderName = leaderName;
        this.partySize = partySize;
    }

    public PartyInviteNotifyPacket(FriendlyByteBuf buf) {
        this.partyId = buf.m_130259_();
        this.leaderName = buf.m_130136_(64);
        this.partySize = buf.m_130242_();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130077_(partyId);
        // The 64 passed here matches the 64 given when the buffer constructor reads leaderName
        // back.
        buf.m_130072_(leaderName, 64);
        buf.m_130130_(partySize);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ClientPartyData.addInvite(partyId, leaderName, partySize);
        });
        ctx.get().setPacketHandled(true);
    }
}
