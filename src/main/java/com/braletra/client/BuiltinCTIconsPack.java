/*
 * Adds a resource pack bundled inside the mod's own file to the client's pack list when Forge
 * collects pack sources. The pack is read from the mod file's resourcepacks/braletra_ct_icons
 * folder, shown as BraleTra CT Icons and placed at the top position.
 */
package com.braletra.client;

import java.nio.file.Path;

import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.PathPackResources;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackSource;
import net.minecraftforge.event.AddPackFindersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.forgespi.locating.IModFile;

@Mod.EventBusSubscriber(modid = "braletra", bus = Mod.EventBusSubscriber.Bus.MOD)
public class BuiltinCTIconsPack {
    @SubscribeEvent
    public static void addPackFinders(AddPackFindersEvent event) {
        // The same event also fires when server data packs are gathered, so every pack type other
        // than client resources is ignored.
        if (event.getPackType() != PackType.CLIENT_RESOURCES) return;
        IModFile modFile = ModList.get().getModFileById("braletra").getFile();
        Path packPath = modFile.findResource("resourcepacks/braletra_ct_icons");
        event.addRepositorySource(consumer -> {
            consumer.accept(Pack.m_245429_(
                "braletra_ct_icons",
                Component.m_237113_("BraleTra CT Icons"),
                true,
                id -> new PathPackResources(id, packPath, false),
                PackType.CLIENT_RESOURCES,
                Pack.Position.TOP,
                PackSource.f_10528_
            ));
        });
    }
}
