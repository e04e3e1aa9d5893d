// Stand-in for JujutsuCraft's JujutsucraftModItems, not the real class: the JujutsuCraft items the mod names, as plain
// unstackable items (the domain expansion mastery item grants its advancement when used). The launcher registers
// REGISTRY like the mod's own DeferredRegisters.
package net.mcreator.jujutsucraft.init;

import net.minecraft.advancements.Advancement;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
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
    // the mission rewards' items (MissionConfig's defaults)
    public static final RegistryObject<Item> SUCUNA_FINGER = item("sucuna_finger");
    public static final RegistryObject<Item> CURSED_SPIRIT_BALL = item("cursed_spirit_ball");
    public static final RegistryObject<Item> NAIL = item("nail");
    // using it masters domain expansion: grants jujutsucraft:mastery_domain_expansion
    public static final RegistryObject<Item> ITEM_MASTER_DOMAIN_EXPANSION = REGISTRY.register("item_master_domain_expansion",
            () -> new Item(new Item.Properties().m_41487_(1)) {
                // Grants the criteria only for a server player and only when the loaded data holds
                // that advancement. The stack is kept, since the plain Item use it falls through
                // to passes without consuming it.
                @Override
                public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
                    Advancement adv = player instanceof ServerPlayer sp
                            ? sp.f_8924_.m_129889_().m_136041_(new ResourceLocation("jujutsucraft:mastery_domain_expansion")) : null;
                    if (adv != null) adv.getCriteria().forEach(c -> ((ServerPlayer) player).m_8960_().m_135988_(adv, c));
                    return super.m_7203_(level, player, hand);
                }
            });
    public static final RegistryObject<Item> ITEM_MASTER_REVERSE_CURSED_TECHNIQUE = item("item_master_reverse_cursed_technique");
    public static final RegistryObject<Item> ITEM_MASTER_SIMPLE_DOMAIN = item("item_master_simple_domain");
    public static final RegistryObject<Item> CURSED_TECHNIQUE_CHANGER = item("cursed_technique_changer");
    public static final RegistryObject<Item> SWORD_BLACK = item("sword_black");
    public static final RegistryObject<Item> ITEM_MASTER_SIX_EYES = item("item_master_six_eyes");
    public static final RegistryObject<Item> ITEM_MASTER_DOMAIN_AMPLIFICATION = item("item_master_domain_amplification");

    private static RegistryObject<Item> item(String name) {
        return REGISTRY.register(name, () -> new Item(new Item.Properties().m_41487_(1)));
    }
}
