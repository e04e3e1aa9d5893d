package com.braletra.network;

import com.braletra.client.gui.CTSpinScreen;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Client handler to process spin results from server.
 */
@OnlyIn(Dist.CLIENT)
public class ClientCTSpinHandler {
    
    /**
     * If no spin screen is open, the result is dropped silently. Nothing is kept for a screen
     * opened later.
     */
    public static void handleSpinResult(int finalTechniqueId, String finalRarity, boolean sixEyes, 
                                         int[] sequenceIds, String[] sequenceRarities,
                                         boolean isFakeout, int fakeoutTechniqueId, String fakeoutRarity) {
        Minecraft mc = Minecraft.m_91087_();
        
        // If the screen is already open and waiting, update it with the result
        if (mc.f_91080_ instanceof CTSpinScreen spinScreen) {
            // Every argument is forwarded unchanged, including the fakeout fields.
            spinScreen.receiveServerSpinResult(finalTechniqueId, finalRarity, sixEyes, 
                                                sequenceIds, sequenceRarities, 
                                                isFakeout, fakeoutTechniqueId, fakeoutRarity);
        }
    }
}
