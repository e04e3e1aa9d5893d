package com.braletra.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Sent from the client to the server to reset the sender's Todo (Takada) skin for everyone.
 */
public class ClearMyTodoSkinPacket {

    public ClearMyTodoSkinPacket() {
    }

    /**
     * Reads nothing, which matches the empty encode below; adding a field means changing both.
     */
    public ClearMyTodoSkinPacket(FriendlyByteBuf buf) {
    }

    public void encode(FriendlyByteBuf buf) {
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            // Without a sender player there is no skin to reset, so nothing happens.
            if (player == null)
                return;

            ServerSkinManager.clearTodoSkin(player.m_20148_());
        });
        // Marked handled straight away, before the queued reset has run.
        ctx.get().setPacketHandled(true);
    }
}
