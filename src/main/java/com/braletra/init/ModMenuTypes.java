/*
 * Registers the bounty creation menu type. IForgeMenuType.create builds the client copy of the
 * menu through a BountyCreationMenu constructor that receives the packet buffer. register must
 * receive the mod event bus.
 */
package com.braletra.init;

import com.braletra.bounty.BountyCreationMenu;

import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** Menu types: the bounty creation menu (5 reward slots + player inventory). */
public class ModMenuTypes {

    public static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(ForgeRegistries.MENU_TYPES, "braletra");

    public static final RegistryObject<MenuType<BountyCreationMenu>> BOUNTY_CREATION = MENUS.register("bounty_creation",
            () -> IForgeMenuType.create(BountyCreationMenu::new));

    public static void register(IEventBus modEventBus) {
        MENUS.register(modEventBus);
    }
}
