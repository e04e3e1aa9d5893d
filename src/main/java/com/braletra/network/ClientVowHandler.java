/*
 * Rebuilds the local player's vow list from server-sent tags, then stores the server's break
 * cooldowns on the client.
 */
package com.braletra.network;

import com.braletra.vow.BindingVow;
import com.braletra.vow.VowManager;

import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.nbt.CompoundTag;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Client-side handler for vow sync.
 */
@OnlyIn(Dist.CLIENT)
public class ClientVowHandler {
    
    public static void handleSync(List<CompoundTag> vowData, Map<String, Long> cooldowns) {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        // With no local player, both the vows and the cooldowns are left as they were.
        if (player == null) return;
        
        // Clear existing vows and load from sync
        List<BindingVow> vows = VowManager.getPlayerVows(player);
        vows.clear();
        
        for (CompoundTag tag : vowData) {
            BindingVow vow = BindingVow.loadFromNBT(tag);
            // Tags that BindingVow cannot load yield null and are skipped, so the list may end
            // shorter than vowData.
            if (vow != null) {
                vows.add(vow);
            }
        }
        
        // Sync cooldowns from server
        VowManager.setClientBreakCooldowns(cooldowns);
    }
}
