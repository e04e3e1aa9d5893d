/*
 * Client-to-server request to cancel one bounty, identified by a UUID and carrying an admin flag.
 * The payload is the UUID followed by the boolean. On the server's main thread, handle passes the
 * sender, the id and the resolved admin status to the level's BountyManager, which decides the
 * outcome.
 */
package com.braletra.network;

import com.braletra.bounty.BountyManager;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Packet for canceling bounties (Client -> Server)
 */
public class BountyCancelPacket {

    private final UUID bountyId;
    private final boolean adminCancel;

    public BountyCancelPacket(UUID bountyId) {
        this(bountyId, false);
    }

    public BountyCancelPacket(UUID bountyId, boolean adminCancel) {
        this.bountyId = bountyId;
        this.adminCancel = adminCancel;
    }

    /**
     * Reads in the same order encode writes: UUID first, then the admin flag.
     */
    public BountyCancelPacket(FriendlyByteBuf buf) {
        this.bountyId = buf.m_130259_();
        this.adminCancel = buf.readBoolean();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130077_(bountyId);
        buf.writeBoolean(adminCancel);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null)
                return;

            // The client's admin request only counts if the sender also passes the level-2
            // permission check, so a client setting the flag without that permission cancels as a
            // normal player.
            boolean isAdmin = adminCancel && player.m_20310_(2);
            BountyManager manager = BountyManager.get((ServerLevel) player.m_9236_());
            manager.cancelBounty(player, bountyId, isAdmin);
        });
        ctx.get().setPacketHandled(true);
    }
}
