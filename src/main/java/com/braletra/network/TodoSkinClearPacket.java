/*
 * Carries one player's UUID from server to clients; the client handler, run on the main thread and
 * on the client dist only, calls ClientTodoSkinCache.clearForPlayer with it.
 */
package com.braletra.network;

import com.braletra.client.ClientTodoSkinCache;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Tells clients to forget a player's Todo (Takada) skin (Server -> Client).
 */
public class TodoSkinClearPacket {
    private final UUID playerId;

    public TodoSkinClearPacket(UUID playerId) {
        this.playerId = playerId;
    }

    public TodoSkinClearPacket(FriendlyByteBuf buf) {
        // Reads the UUID in the form that m_130077_ writes it in encode.
        this.playerId = buf.m_130259_();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130077_(playerId);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // The work is queued to the main thread, and DistExecutor keeps ClientTodoSkinCache from
        // being touched on a dedicated server.
        context.enqueueWork(() ->
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                ClientTodoSkinCache.clearForPlayer(playerId)));
        context.setPacketHandled(true);
    }
}
