// Stand-in for Forge's ForgeRegistries, not the real class: the game's registries that the mod reads or fills.
package net.minecraftforge.registries;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public class ForgeRegistries {
    public static final IForgeRegistry<Item> ITEMS = new ForgeRegistry<>();
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = new ForgeRegistry<>();
    public static final IForgeRegistry<MobEffect> MOB_EFFECTS = new ForgeRegistry<>();
    public static final IForgeRegistry<SoundEvent> SOUND_EVENTS = new ForgeRegistry<>();
    public static final IForgeRegistry<MenuType<?>> MENU_TYPES = new ForgeRegistry<>();
    public static final IForgeRegistry<Attribute> ATTRIBUTES = new ForgeRegistry<>();

    static {
        // Only air and diamond are put in here, whereas Forge's ITEMS holds every vanilla item, so
        // other vanilla item ids are absent in this stub.
        ITEMS.register(new ResourceLocation("minecraft:air"), Items.f_41852_);
        ITEMS.register(new ResourceLocation("minecraft:diamond"), new Item(new Item.Properties())); // MissionEditScreen's default reward
    }
}
