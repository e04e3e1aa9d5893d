package com.braletra;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkRegistry;

import com.braletra.client.ClientTechniqueRegistry;
import com.braletra.init.ModEntities;
import com.braletra.init.ModMenuTypes;

import org.junit.jupiter.api.Test;

class StartTest {

    @Test
    void theModStartsAndThePlayerLogsIn() {
        // Creating the game runs the mod's setup and logs Dev in, which every check below depends
        // on.
        TestGame game = new TestGame("Dev");
        // common setup: every packet of ModNetworking is on the channel
        assertEquals(47, NetworkRegistry.CHANNELS.get(new ResourceLocation("braletra", "main")).messageTypes().size());
        // client setup: renderers, menu screens and key mappings
        assertNotNull(EntityRenderers.get(ModEntities.SUKUNA_SIX_EYES.get()));
        assertNotNull(MenuScreens.create(ModMenuTypes.BOUNTY_CREATION.get().create(0, game.launcher.client.f_91074_.m_150109_()),
                game.launcher.client.f_91074_.m_150109_(), null));
        assertTrue(game.launcher.keys.stream().anyMatch(k -> k.getName().equals("key.braletra.party")));
        // the commands are registered, and the player's client got the techniques at login
        assertTrue(game.run("/vow list").contains("[Dev] === Binding Vows ==="));
        assertTrue(game.run("/showSpinHistory").contains("[screen] SpinHistoryScreen"));
        // True only once the login sync has reached the client.
        assertTrue(ClientTechniqueRegistry.isSyncedFromServer());
    }
}
