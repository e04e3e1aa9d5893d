/*
 * Carries three party settings from the server config to a client. The no-argument constructor
 * snapshots the current PartyConfig values when it is built. encode writes them, the buffer
 * constructor reads them back, and handle passes them to PartyConfig.syncFromServer on the
 * context's work queue.
 */
package com.braletra.network.party;

import com.braletra.config.PartyConfig;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server → Client: Sync party config (max size, friendly fire).
 */
public class PartyConfigSyncPacket {

    private final int maxPartySize;
    private final boolean friendlyFireDisabled;
    private final boolean blockDomainSureHitsForPartyMembers;

    public PartyConfigSyncPacket() {
        this.maxPartySize = PartyConfig.MAX_PARTY_SIZE.get();
        this.friendlyFireDisabled = PartyConfig.FRIENDLY_FIRE_DISABLED.get();
        this.blockDomainSureHitsForPartyMembers = PartyConfig.BLOCK_DOMAIN_SURE_HITS_FOR_PARTY_MEMBERS.get();
    }

    /**
     * Fields are read in exactly the order encode writes them: size, then friendly fire, then the
     * domain sure-hit flag. Swapping the two boolean reads would silently exchange the flags.
     */
    public PartyConfigSyncPacket(FriendlyByteBuf buf) {
        this.maxPartySize = buf.m_130242_();
        this.friendlyFireDisabled = buf.readBoolean();
        this.blockDomainSureHitsForPartyMembers = buf.readBoolean();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130130_(maxPartySize);
        buf.writeBoolean(friendlyFireDisabled);
        buf.writeBoolean(blockDomainSureHitsForPartyMembers);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            PartyConfig.syncFromServer(maxPartySize, friendlyFireDisabled,
                    blockDomainSureHitsForPartyMembers);
        });
        ctx.get().setPacketHandled(true);
    }
}
