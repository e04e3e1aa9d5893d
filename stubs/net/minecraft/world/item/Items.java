// Stand-in for Minecraft's Items, not the real class: the one vanilla item the mod names, air.
package net.minecraft.world.item;

public class Items {
    public static final Item f_41852_ = new Item(new Item.Properties());
}
