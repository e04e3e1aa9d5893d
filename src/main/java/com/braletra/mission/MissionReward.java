/*
 * Holds the item stacks a mission hands out, converts them to and from NBT through save and load,
 * and builds stacks from registry names for the config loader.
 */
package com.braletra.mission;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * A reward granted upon completing a mission.
 * Each reward grants any number of items.
 */
public class MissionReward {

    /**
     * Kept as the list passed in; getItems returns a new list of m_41777_ results rather than this
     * one.
     */
    private final List<ItemStack> items;

    public MissionReward(List<ItemStack> items) {
        this.items = items;
    }

    /**
     * Get copies of all item stacks in this reward.
     */
    public List<ItemStack> getItems() {
        List<ItemStack> copies = new ArrayList<>();
        for (ItemStack s : items) {
            copies.add(s.m_41777_());
        }
        return copies;
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        ListTag itemList = new ListTag();
        // Every stack is written, whatever its m_41619_ result; load is where such stacks are
        // filtered out.
        for (ItemStack stack : items) {
            itemList.add(stack.m_41739_(new CompoundTag()));
        }
        tag.m_128365_("items", itemList);
        return tag;
    }

    public static MissionReward load(CompoundTag tag) {
        List<ItemStack> items = new ArrayList<>();
        if (tag.m_128441_("items")) {
            ListTag itemList = tag.m_128437_("items", 10);
            for (int i = 0; i < itemList.size(); i++) {
                ItemStack stack = ItemStack.m_41712_(itemList.m_128728_(i));
                // Entries that fail the m_41619_ check are dropped, so a saved list can come back
                // shorter.
                if (!stack.m_41619_()) {
                    items.add(stack);
                }
            }
        }
        return new MissionReward(items);
    }

    /**
     * Create an ItemStack from a registry name string.
     */
    public static ItemStack makeStack(String registryName, int count) {
        ResourceLocation rl = new ResourceLocation(registryName);
        Item item = ForgeRegistries.ITEMS.getValue(rl);
        // When the lookup yields null this returns f_41583_ instead of null, and parseReward then
        // filters with m_41619_.
        if (item == null)
            return ItemStack.f_41583_;
        return new ItemStack(item, count);
    }
}
