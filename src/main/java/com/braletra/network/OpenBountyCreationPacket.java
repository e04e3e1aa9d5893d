/*
 * Empty client-to-server packet asking the server to open the bounty creation menu for the sender.
 * On the server thread it opens the screen through NetworkHooks, using a SimpleMenuProvider that
 * builds a BountyCreationMenu from the container id and the inventory, with a title taken from a
 * translation key. The client then builds its own copy through the menu type's factory.
 */
package com.braletra.network;

import com.braletra.bounty.BountyCreationMenu;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkHooks;

/**
 * Packet sent from client to server to open the bounty creation menu.
 */
public class OpenBountyCreationPacket {

    public OpenBountyCreationPacket() {
    }

    public OpenBountyCreationPacket(FriendlyByteBuf buf) {
    }

    public void encode(FriendlyByteBuf buf) {
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null)
                return;

            NetworkHooks.openScreen(player, new SimpleMenuProvider(
                    (containerId, playerInv, p) -> new BountyCreationMenu(containerId, playerInv),
                    Component.m_237115_("screen.braletra.bounty_creation.title")));
        });
        ctx.get().setPacketHandled(true);
    }
}
