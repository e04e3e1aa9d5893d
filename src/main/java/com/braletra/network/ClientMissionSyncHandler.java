/*
 * Client-only handler that passes the mission data tag received from the server unchanged to
 * ClientMissionData.
 */
package com.braletra.network;

import com.braletra.client.ClientMissionData;

import net.minecraft.nbt.CompoundTag;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Client-side mission data sync handler.
 */
@OnlyIn(Dist.CLIENT)
public class ClientMissionSyncHandler {
    
    public static void handleSync(CompoundTag data) {
        ClientMissionData.receiveSync(data);
    }
}
