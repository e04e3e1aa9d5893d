/*
 * Empty client-to-server packet. Its arrival alone makes the server call MegumiShadowMode.toggle
 * for the sender on the server thread. The buffer constructor and encode read and write nothing,
 * which keeps both sides in step.
 */
package com.braletra.network;

import com.braletra.megumi.MegumiShadowMode;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Packet sent from client to server to toggle Megumi's shadow mode.
 */
public class MegumiShadowTogglePacket {

    public MegumiShadowTogglePacket() {
    }

    public MegumiShadowTogglePacket(FriendlyByteBuf buf) {
    }

    public void encode(FriendlyByteBuf buf) {
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null)
                return;

            MegumiShadowMode.toggle(player);
        });
        ctx.get().setPacketHandled(true);
    }
}
