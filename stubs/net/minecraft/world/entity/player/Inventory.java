// Stand-in for Minecraft's Inventory, not the real class: a player's 36 item slots (0-8 the hotbar), then 4 armour
// slots (36-39, feet to head) and the offhand (40), with the selected hotbar slot.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public static final int ITEMS = 36, ARMOR = 4, OFFHAND = 40;

    public final List<ItemStack> f_35974_ = new ArrayList<>(Collections.nCopies(ITEMS, ItemStack.f_41583_));
    public final List<ItemStack> armor = new ArrayList<>(Collections.nCopies(ARMOR, ItemStack.f_41583_));
    public final List<ItemStack> offhand = new ArrayList<>(Collections.nCopies(1, ItemStack.f_41583_));
    public int selected;

    public Inventory(Player player) {}

    public ItemStack m_36056_() { return f_35974_.get(selected); }

    @Override
    public int m_6643_() { return ITEMS + ARMOR + 1; }

    @Override
    public ItemStack m_8020_(int slot) {
        if (slot < ITEMS) return f_35974_.get(slot);
        if (slot < OFFHAND) return armor.get(slot - ITEMS);
        return offhand.get(0);
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        if (slot < ITEMS) f_35974_.set(slot, stack);
        else if (slot < OFFHAND) armor.set(slot - ITEMS, stack);
        else offhand.set(0, stack);
    }

    /** Takes up to amount from the slot; returns what was taken. */
    @Override
    public ItemStack m_7407_(int slot, int amount) {
        ItemStack stack = m_8020_(slot);
        if (stack.m_41619_() || amount <= 0) return ItemStack.f_41583_;
        ItemStack taken = stack.m_41777_();
        taken.m_41764_(Math.min(amount, stack.m_41613_()));
        stack.m_41774_(taken.m_41613_());
        if (stack.m_41619_()) m_6836_(slot, ItemStack.f_41583_);
        return taken;
    }

    /** Puts the stack into the item slots (topping up equal stacks first); the stack keeps what did not fit.
     *  True when all of it fit. */
    public boolean m_36054_(ItemStack stack) {
        if (stack.m_41619_()) return false;
        int max = stack.m_41720_().m_41459_();
        for (int i = 0; i < ITEMS && !stack.m_41619_(); i++) {
            ItemStack s = f_35974_.get(i);
            if (!s.m_41619_() && ItemStack.m_150942_(s, stack) && s.m_41613_() < max) {
                int move = Math.min(max - s.m_41613_(), stack.m_41613_());
                s.m_41764_(s.m_41613_() + move);
                stack.m_41774_(move);
            }
        }
        for (int i = 0; i < ITEMS && !stack.m_41619_(); i++) {
            if (f_35974_.get(i).m_41619_()) {
                ItemStack put = stack.m_41777_();
                put.m_41764_(Math.min(max, stack.m_41613_()));
                f_35974_.set(i, put);
                stack.m_41774_(put.m_41613_());
            }
        }
        return stack.m_41619_();
    }

    public boolean m_36063_(ItemStack stack) {
        for (int i = 0; i < m_6643_(); i++) {
            ItemStack s = m_8020_(i);
            if (!s.m_41619_() && ItemStack.m_150942_(s, stack)) return true;
        }
        return false;
    }
}
