// Stand-in for Minecraft's MenuProvider, not the real class: makes a menu for a player, with a title.
package net.minecraft.world;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

public interface MenuProvider {
    AbstractContainerMenu m_7208_(int containerId, Inventory inventory, Player player);

    Component m_5446_();
}
