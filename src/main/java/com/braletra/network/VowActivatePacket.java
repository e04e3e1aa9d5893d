/*
 * Asks the server to activate a binding vow by id. On the main thread, VowManager.activateVow
 * either refuses, and the sender gets a denial message, or succeeds, and the vow state is synced
 * back to that player.
 */
package com.braletra.network;

import com.braletra.vow.VowManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class VowActivatePacket {

    private final String vowId;

    public VowActivatePacket(String vowId) {
        this.vowId = vowId;
    }

    public VowActivatePacket(FriendlyByteBuf buf) {
        this.vowId = buf.m_130277_();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130070_(vowId);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            // The sender is read inside the queued task; when it is null, the request is ignored.
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            // Unknown vow, already active, on break cooldown or over the limit
            if (!VowManager.activateVow(player, vowId)) {
                player.m_5661_(
                    Component.m_237113_("§c[DENIED] You cannot make this binding vow right now."), false);
                return;
            }
            // State is synced only after a successful activation, so a denied request sends no
            // update.
            VowManager.syncToClient(player);
        });
        ctx.get().setPacketHandled(true);
    }
}
