// Stand-in for Minecraft's Slot, not the real class: one position of a container shown in a menu.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Slot {
    public final Container container;
    private final int slot;
    /** Index in the menu's slot list (set by AbstractContainerMenu.m_38897_). */
    public int index;
    public final int x, y;

    public Slot(Container container, int slot, int x, int y) {
        this.container = container;
        this.slot = slot;
        this.x = x;
        this.y = y;
    }

    public ItemStack m_7993_() { return container.m_8020_(slot); }

    public boolean m_6657_() { return !m_7993_().m_41619_(); }

    public void m_269060_(ItemStack stack) { container.m_6836_(slot, stack); }

    /**
     * Does nothing here; Minecraft's marks the container changed.
     */
    public void m_6654_() {}

    public boolean mayPlace(ItemStack stack) { return true; }
}
