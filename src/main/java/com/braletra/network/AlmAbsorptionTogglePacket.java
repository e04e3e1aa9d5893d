/*
 * Client-to-server toggle with no payload: both constructors and encode read and write nothing. On
 * the server's main thread, handle finds the sending player's curse technique value and continues
 * only if it equals AlmAbilityProvider.ALM_CT_ID. It then inverts the "alm_absorption_disabled"
 * boolean in the player's persistent data and messages the player with the resulting state.
 */
package com.braletra.network;

import java.util.function.Supplier;

import com.braletra.alm.AlmAbilityProvider;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Packet sent from client to server to toggle the Alm absorption-disabled flag.
 */
public class AlmAbsorptionTogglePacket {

    public AlmAbsorptionTogglePacket() {
    }

    public AlmAbsorptionTogglePacket(FriendlyByteBuf buf) {
    }

    public void encode(FriendlyByteBuf buf) {
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null)
                return;

            // Only handle for Alm summoner (CT 50)
            double[] ct = { 0 };
            player.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).ifPresent(capability -> {
                ct[0] = capability.PlayerCurseTechnique;
            });

            if (ct[0] != AlmAbilityProvider.ALM_CT_ID)
                return;

            // Toggle absorption disabled state
            boolean currentState = player.getPersistentData().m_128471_("alm_absorption_disabled");
            player.getPersistentData().m_128379_("alm_absorption_disabled", !currentState);

            // The text reflects the new state, which is the inverse of the old flag: if it was
            // true (disabled) it is now false, so the ENABLED message is chosen.
            String stateText = currentState ? "\u00a7a[Alm CT] Absorption ENABLED" : "\u00a7c[Alm CT] Absorption DISABLED";

            // Send message to player
            player.m_5661_(Component.m_237113_(stateText), true);
        });
        ctx.get().setPacketHandled(true);
    }
}
