/*
 * Client-only key handling in two parts. Seven KeyMappings in one category are handed to Forge
 * during the mod-bus key registration event, and register adds a game-bus listener that polls them
 * at the end of each client tick. A press opens one of five screens or sends one of two empty
 * toggle packets to the server. Without the mod-bus registration the keys are absent from the
 * controls menu, and without register their clicks are never read.
 */
package com.braletra.init;

import com.braletra.client.gui.PartyScreen;
import com.braletra.client.gui.QuestScreen;
import com.braletra.client.gui.SkinSelectionScreen;
import com.braletra.client.gui.VowScreen;
import com.braletra.music.client.DomainMusicScreen;
import com.braletra.network.AlmAbsorptionTogglePacket;
import com.braletra.network.MegumiShadowTogglePacket;
import com.braletra.network.ModNetworking;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.lwjgl.glfw.GLFW;

/**
 * Client key bindings: open the party, vow, quest, skin and domain music screens,
 * and toggle Alm's absorption and Megumi's shadow mode on the server.
 */
@OnlyIn(Dist.CLIENT)
public class ModKeyBindings {

    /**
     * Translation key that groups all seven bindings under one heading in the controls screen.
     */
    public static final String CATEGORY = "key.categories.braletra";

    // The party invite message tells players to press Y
    public static final KeyMapping OPEN_PARTY = new KeyMapping("key.braletra.party", GLFW.GLFW_KEY_Y, CATEGORY);
    public static final KeyMapping OPEN_VOWS = new KeyMapping("key.braletra.vows", GLFW.GLFW_KEY_U, CATEGORY);
    public static final KeyMapping OPEN_QUESTS = new KeyMapping("key.braletra.quests", GLFW.GLFW_KEY_J, CATEGORY);
    public static final KeyMapping OPEN_SKINS = new KeyMapping("key.braletra.skins", GLFW.GLFW_KEY_K, CATEGORY);
    public static final KeyMapping OPEN_DOMAIN_MUSIC = new KeyMapping("key.braletra.domain_music", GLFW.GLFW_KEY_N, CATEGORY);
    public static final KeyMapping ALM_ABSORPTION = new KeyMapping("key.braletra.alm_absorption", GLFW.GLFW_KEY_H, CATEGORY);
    public static final KeyMapping MEGUMI_SHADOW = new KeyMapping("key.braletra.megumi_shadow", GLFW.GLFW_KEY_O, CATEGORY);

    /** Called at client setup: starts polling the keys every client tick. */
    public static void register() {
        // Listens on the game event bus, where client tick events are posted, rather than on the
        // mod bus that Registration uses.
        MinecraftForge.EVENT_BUS.addListener(ModKeyBindings::onClientTick);
    }

    private static void onClientTick(TickEvent.ClientTickEvent event) {
        // Polls once per tick. Without this check, both the START and the END event would read the
        // keys.
        if (event.phase != TickEvent.Phase.END) return;
        // While Minecraft.m_91087_().f_91074_ is null, nothing opens and nothing is sent.
        if (Minecraft.m_91087_().f_91074_ == null) return;

        // Each key is checked on its own, so several bindings pressed in the same tick all act, in
        // this order.
        if (clicked(OPEN_PARTY)) PartyScreen.open();
        if (clicked(OPEN_VOWS)) VowScreen.open();
        if (clicked(OPEN_QUESTS)) QuestScreen.open();
        if (clicked(OPEN_SKINS)) SkinSelectionScreen.open();
        if (clicked(OPEN_DOMAIN_MUSIC)) DomainMusicScreen.open();
        // The toggle packets carry no data, so the server acts only on which player sent them.
        if (clicked(ALM_ABSORPTION)) ModNetworking.sendToServer(new AlmAbsorptionTogglePacket());
        if (clicked(MEGUMI_SHADOW)) ModNetworking.sendToServer(new MegumiShadowTogglePacket());
    }

    // Consumes every pending click of the key; true if there was any
    private static boolean clicked(KeyMapping key) {
        boolean any = false;
        // Draining the loop makes several presses queued in one tick count as one action. For
        // example, three quick taps of Y open the party screen once.
        while (key.m_90859_()) {
            any = true;
        }
        return any;
    }

    /**
     * Subscribes on the mod bus and only on the client, because key mapping registration is a
     * mod-bus event.
     */
    @Mod.EventBusSubscriber(modid = "braletra", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static class Registration {
        @SubscribeEvent
        public static void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
            event.register(OPEN_PARTY);
            event.register(OPEN_VOWS);
            event.register(OPEN_QUESTS);
            event.register(OPEN_SKINS);
            event.register(OPEN_DOMAIN_MUSIC);
            event.register(ALM_ABSORPTION);
            event.register(MEGUMI_SHADOW);
        }
    }
}
