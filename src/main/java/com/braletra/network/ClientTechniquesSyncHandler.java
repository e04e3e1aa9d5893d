/*
 * Client-only receiver for CTTechniquesSyncPacket: the decoded technique list goes directly into
 * ClientTechniqueRegistry as the server's technique set.
 */
package com.braletra.network;

import com.braletra.client.ClientTechniqueRegistry;

import java.util.List;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Client-side handler for CT techniques sync packet.
 */
@OnlyIn(Dist.CLIENT)
public class ClientTechniquesSyncHandler {
    
    public static void handleSync(List<CTTechniquesSyncPacket.SyncedTechnique> techniques) {
        ClientTechniqueRegistry.setServerTechniques(techniques);
    }
}
