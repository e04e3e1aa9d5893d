// Stand-in for Forge's NetworkHooks, not the real class: opens menus and gives entity spawn packets (empty).
// The opened menu becomes the player's container menu; if that player is the client (SimpleChannel.clientPlayer)
// the launcher's `openOnClient` hook builds the client's own menu (same type and id) and shows its screen.
package net.minecraftforge.network;

import java.util.function.BiConsumer;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraftforge.network.simple.SimpleChannel;

public class NetworkHooks {
    /** Set by the launcher: shows the screen for a menu opened for the client's player (server menu, title). */
    public static BiConsumer<AbstractContainerMenu, Component> openOnClient;

    private static int nextWindowId = 1;

    public static void openScreen(ServerPlayer player, MenuProvider provider) {
        int windowId = nextWindowId++;
        AbstractContainerMenu menu = provider.m_7208_(windowId, player.m_150109_(), player);
        if (menu == null) return;
        player.f_36096_ = menu;
        ServerPlayer client = SimpleChannel.clientPlayer == null ? null : SimpleChannel.clientPlayer.get();
        if (client == player && openOnClient != null) openOnClient.accept(menu, provider.m_5446_());
    }

    public static Packet<ClientGamePacketListener> getEntitySpawningPacket(Entity entity) {
        return new Packet<>() {};
    }
}
