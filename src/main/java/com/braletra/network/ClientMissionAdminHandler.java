/*
 * Opens the quest screen in admin mode on the client.
 */
package com.braletra.network;

import com.braletra.client.ClientMissionData;
import com.braletra.client.gui.QuestScreen;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Client-side handler for opening mission admin GUI.
 */
@OnlyIn(Dist.CLIENT)
public class ClientMissionAdminHandler {
    
    public static void openAdminScreen() {
        // The flag is set first, so it is already in place when the new QuestScreen is created and
        // shown.
        ClientMissionData.setAdminMode(true);
        Minecraft.m_91087_().m_91152_(new QuestScreen());
    }
}
