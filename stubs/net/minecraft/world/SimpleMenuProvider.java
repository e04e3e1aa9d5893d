// Stand-in for Minecraft's SimpleMenuProvider, not the real class: a menu factory with a title.
package net.minecraft.world;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class SimpleMenuProvider implements MenuProvider {
    @FunctionalInterface
    public interface Factory {
        AbstractContainerMenu create(int containerId, Inventory inventory, Player player);
    }

    private final Factory factory;
    private final Component title;

    public SimpleMenuProvider(Factory factory, Component title) {
        this.factory = factory;
        this.title = title;
    }

    @Override
    public AbstractContainerMenu m_7208_(int containerId, Inventory inventory, Player player) {
        return factory.create(containerId, inventory, player);
    }

    @Override
    public Component m_5446_() { return title; }
}
