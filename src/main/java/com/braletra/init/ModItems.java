/*
 * Registers six items in one deferred register, each built by its class's no-argument constructor
 * reference when the register fires. Other code, such as the creative tab, reaches the items
 * through these RegistryObject fields. get() on them only works after register has received the
 * mod event bus and item registration has run.
 */
package com.braletra.init;

import com.braletra.item.CTSpinOrbItem;
import com.braletra.item.CommonCTOrbItem;
import com.braletra.item.EpicCTOrbItem;
import com.braletra.item.LegendaryCTOrbItem;
import com.braletra.item.RareCTOrbItem;
import com.braletra.item.StrongestCTOrbItem;

import net.minecraft.world.item.Item;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** The mod's items: the CT spin orb and the five guaranteed-rarity orbs. */
public class ModItems {

    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "braletra");

    /**
     * The string is the registry path under the braletra namespace. Changing it gives the item a
     * new id, so stacks saved under the old id no longer resolve to it.
     */
    public static final RegistryObject<CTSpinOrbItem> CT_SPIN_ORB = ITEMS.register("ct_spin_orb", CTSpinOrbItem::new);
    public static final RegistryObject<StrongestCTOrbItem> STRONGEST_CT_ORB = ITEMS.register("strongest_ct_orb", StrongestCTOrbItem::new);
    public static final RegistryObject<LegendaryCTOrbItem> LEGENDARY_CT_ORB = ITEMS.register("legendary_ct_orb", LegendaryCTOrbItem::new);
    public static final RegistryObject<EpicCTOrbItem> EPIC_CT_ORB = ITEMS.register("epic_ct_orb", EpicCTOrbItem::new);
    public static final RegistryObject<RareCTOrbItem> RARE_CT_ORB = ITEMS.register("rare_ct_orb", RareCTOrbItem::new);
    public static final RegistryObject<CommonCTOrbItem> COMMON_CT_ORB = ITEMS.register("common_ct_orb", CommonCTOrbItem::new);

    public static void register(IEventBus modEventBus) {
        ITEMS.register(modEventBus);
    }
}
