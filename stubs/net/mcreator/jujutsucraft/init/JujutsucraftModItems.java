// Stand-in for JujutsuCraft's JujutsucraftModItems, not the real class: the JujutsuCraft items the mod names, as plain
// unstackable items. The launcher registers REGISTRY like the mod's own DeferredRegisters.
package net.mcreator.jujutsucraft.init;

import net.minecraft.world.item.Item;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class JujutsucraftModItems {
    public static final DeferredRegister<Item> REGISTRY = DeferredRegister.create(ForgeRegistries.ITEMS, "jujutsucraft");
    public static final RegistryObject<Item> INVERTED_SPEAR_OF_HEAVEN = item("inverted_spear_of_heaven");
    public static final RegistryObject<Item> BLACK_ROPE = item("black_rope");
    public static final RegistryObject<Item> SWORD_OF_EXTERMINATION = item("sword_of_extermination");
    public static final RegistryObject<Item> MAHORAGA_WHEEL_HELMET = item("mahoraga_wheel_helmet");
    public static final RegistryObject<Item> MAHORAGA_BODY_HELMET = item("mahoraga_body_helmet");
    public static final RegistryObject<Item> PLAYFUL_CLOUD = item("playful_cloud");
    public static final RegistryObject<Item> UNIFORM_NORMAL_CHESTPLATE = item("uniform_normal_chestplate");
    public static final RegistryObject<Item> UNIFORM_NORMAL_LEGGINGS = item("uniform_normal_leggings");
    public static final RegistryObject<Item> UNIFORM_NORMAL_BOOTS = item("uniform_normal_boots");
    public static final RegistryObject<Item> UNIFORM_GOJO_CHESTPLATE = item("uniform_gojo_chestplate");
    public static final RegistryObject<Item> UNIFORM_GOJO_LEGGINGS = item("uniform_gojo_leggings");
    public static final RegistryObject<Item> UNIFORM_GOJO_BOOTS = item("uniform_gojo_boots");
    public static final RegistryObject<Item> UNIFORM_OKKOTSU_CHESTPLATE = item("uniform_okkotsu_chestplate");
    public static final RegistryObject<Item> SWORD_OKKOTSU_YUTA = item("sword_okkotsu_yuta");

    private static RegistryObject<Item> item(String name) {
        return REGISTRY.register(name, () -> new Item(new Item.Properties().m_41487_(1)));
    }
}
