// Stand-in for Minecraft's Rarity, not the real class: an item's rarity tier.
package net.minecraft.world.item;

public enum Rarity { COMMON, UNCOMMON, RARE, EPIC }
