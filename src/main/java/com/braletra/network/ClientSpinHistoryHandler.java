/*
 * Replaces whatever screen the client shows with a SpinHistoryScreen for the given display name,
 * own-history flag and records, so each call opens the history view fresh.
 */
package com.braletra.network;

import com.braletra.client.gui.SpinHistoryScreen;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Client-side handler for opening the spin history screen.
 */
@OnlyIn(Dist.CLIENT)
public class ClientSpinHistoryHandler {
    
    public static void handle(String targetUUID, String targetDisplayName, boolean isOwnHistory, 
                               List<SpinHistorySyncPacket.Record> records) {
        Minecraft mc = Minecraft.m_91087_();
        mc.m_91152_(new SpinHistoryScreen(targetDisplayName, isOwnHistory, records));
    }
}
