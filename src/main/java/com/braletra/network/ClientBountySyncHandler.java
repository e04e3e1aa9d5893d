/*
 * Passes a received bounty list unchanged to ClientBountyData; the class is marked client-only, so
 * it must be called only from client-side code.
 */
package com.braletra.network;

import com.braletra.bounty.Bounty;
import com.braletra.client.ClientBountyData;

import java.util.List;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Client-side bounty sync handler.
 */
@OnlyIn(Dist.CLIENT)
public class ClientBountySyncHandler {
    
    public static void handleSync(List<Bounty> bounties) {
        ClientBountyData.receiveSync(bounties);
    }
}
