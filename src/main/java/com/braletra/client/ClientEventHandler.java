/*
 * Reapplies the saved skins once per connection and clears client-side synced state on logout. On
 * the first end-phase client tick where f_91074_ is set, it loads both stored skins, registers
 * each in its cache under that player's id and uploads it. Logging out re-arms that step and
 * resets the config, the technique registry, both skin caches and the shadow state.
 */
package com.braletra.client;

import com.braletra.BraleTra;

import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "braletra", value = Dist.CLIENT)
public class ClientEventHandler {

    private static boolean savedSkinAppliedThisSession = false;

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        if (savedSkinAppliedThisSession) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        // Ticks before f_91074_ exists return without setting the flag, so loading waits for the
        // first tick that has one.
        if (mc.f_91074_ == null) {
            return;
        }
        // The flag is set before loading, so a missing or invalid saved skin is not retried on
        // every tick.
        savedSkinAppliedThisSession = true;
        Optional<ActiveSkinStorage.SavedSkin> saved = ActiveSkinStorage.load();
        if (saved.isPresent()) {
            ActiveSkinStorage.SavedSkin skin = saved.get();
            ClientSkinCache.registerSkin(
                mc.f_91074_.m_20148_(),
                skin.pngData(),
                skin.width(),
                skin.height(),
                skin.slim()
            );
            ClientSkinUploader.uploadSkin(skin.pngData(), skin.width(), skin.height(), skin.slim());
        }
        Optional<ActiveTodoSkinStorage.SavedSkin> savedTodo = ActiveTodoSkinStorage.load();
        if (savedTodo.isPresent()) {
            ActiveTodoSkinStorage.SavedSkin skin = savedTodo.get();
            ClientTodoSkinCache.registerSkin(
                mc.f_91074_.m_20148_(),
                skin.pngData(),
                skin.width(),
                skin.height()
            );
            ClientTodoSkinUploader.uploadSkin(skin.pngData(), skin.width(), skin.height());
        }
    }

    @SubscribeEvent
    public static void onClientDisconnect(ClientPlayerNetworkEvent.LoggingOut event) {
        // Cleared so that the next session's first ready tick reloads and re-uploads the saved
        // skins.
        savedSkinAppliedThisSession = false;
        ClientCTConfig.reset();
        ClientTechniqueRegistry.reset();
        ClientSkinCache.clear();
        ClientTodoSkinCache.clear();
        ClientMegumiShadowState.clear();
        BraleTra.LOGGER.debug("Reset client synced data on disconnect");
    }
}
