/*
 * Client-to-server request carrying one bounty UUID. The buffer constructor and encode must read
 * and write that same single UUID. handle runs the claim on the server thread through enqueueWork
 * and messages the sender only when claimBounty returns true, saying nothing on failure.
 */
package com.braletra.network;

import com.braletra.bounty.BountyManager;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Packet for claiming bounties (Client -> Server)
 */
public class BountyClaimPacket {

    private final UUID bountyId;

    public BountyClaimPacket(UUID bountyId) {
        this.bountyId = bountyId;
    }

    public BountyClaimPacket(FriendlyByteBuf buf) {
        this.bountyId = buf.m_130259_();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130077_(bountyId);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            // The sender is null when the packet was received on the client, and then the work is
            // skipped.
            if (player == null)
                return;

            BountyManager manager = BountyManager.get((ServerLevel) player.m_9236_());
            if (manager.claimBounty(player, bountyId)) {
                player.m_213846_(Component.m_237113_("§aBounty claimed! Hunt down the target."));
            }
        });
        // Marked as handled immediately, before the queued work runs, so Forge does not treat the
        // packet as unhandled.
        ctx.get().setPacketHandled(true);
    }
}
