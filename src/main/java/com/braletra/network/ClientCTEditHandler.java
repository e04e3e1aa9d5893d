package com.braletra.network;

import com.braletra.client.gui.CTEditScreen;
import com.braletra.data.CTEntry;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Client handler to open CT edit screen when authorized by server.
 */
@OnlyIn(Dist.CLIENT)
public class ClientCTEditHandler {
    
    /**
     * Replaces whatever screen is open and hands the editor the technique list as received.
     */
    public static void openEditor(List<CTEntry> techniques) {
        Minecraft.m_91087_().m_91152_(new CTEditScreen(techniques));
    }
}
