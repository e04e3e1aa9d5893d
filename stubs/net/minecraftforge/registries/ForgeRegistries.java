// Stand-in for Forge's ForgeRegistries, not the real class: the game's registries that the mod reads.
package net.minecraftforge.registries;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public class ForgeRegistries {
    public static final IForgeRegistry<Item> ITEMS = new ForgeRegistry<>();

    static {
        ITEMS.register(new ResourceLocation("minecraft:air"), Items.f_41852_);
    }
}
