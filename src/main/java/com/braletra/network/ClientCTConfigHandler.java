/*
 * Hands the server's technique roll settings, six chance values and the dynamic-rarity flag, to
 * ClientCTConfig unchanged; the class is client-only, so callers must reach it through client-side
 * code.
 */
package com.braletra.network;

import com.braletra.client.ClientCTConfig;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Handler to receive CT config from server.
 */
@OnlyIn(Dist.CLIENT)
public class ClientCTConfigHandler {
    
    public static void handleConfig(double strongestChance, double legendaryChance, double epicChance, 
                                     double rareChance, double commonChance, double sixEyesChance,
                                     boolean dynamicRarityEnabled) {
        ClientCTConfig.setServerConfig(strongestChance, legendaryChance, epicChance, rareChance, commonChance, sixEyesChance, dynamicRarityEnabled);
    }
}
