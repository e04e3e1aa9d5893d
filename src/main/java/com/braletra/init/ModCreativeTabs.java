/*
 * Registers one creative mode tab through a deferred register. The tab is built lazily when the
 * register fires, shows the CT spin orb as its icon and lists the six orbs in a fixed order.
 * register must be called with the mod event bus, or the tab never enters the registry.
 */
package com.braletra.init;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

/** The BraleTra creative tab, holding the six CT orbs. */
public class ModCreativeTabs {

    // Registries.f_279569_ is Registries.CREATIVE_MODE_TAB
    public static final DeferredRegister<CreativeModeTab> TABS = DeferredRegister.create(Registries.f_279569_, "braletra");

    public static final RegistryObject<CreativeModeTab> BRALETRA_TAB = TABS.register("braletra",
            () -> CreativeModeTab.builder()
                    .m_257941_(Component.m_237115_("itemGroup.braletra"))
                    .m_257737_(() -> new ItemStack(ModItems.CT_SPIN_ORB.get()))
                    .m_257501_((params, output) -> {
                        // Each orb's get() resolves only when this lambda runs, so ModItems must
                        // already be registered by then. The tab lists the items in the order they
                        // are accepted here.
                        output.m_246326_(ModItems.CT_SPIN_ORB.get());
                        output.m_246326_(ModItems.STRONGEST_CT_ORB.get());
                        output.m_246326_(ModItems.LEGENDARY_CT_ORB.get());
                        output.m_246326_(ModItems.EPIC_CT_ORB.get());
                        output.m_246326_(ModItems.RARE_CT_ORB.get());
                        output.m_246326_(ModItems.COMMON_CT_ORB.get());
                    })
                    .m_257652_());

    public static void register(IEventBus modEventBus) {
        TABS.register(modEventBus);
    }
}
