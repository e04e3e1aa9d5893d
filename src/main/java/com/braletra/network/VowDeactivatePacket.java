/*
 * Sent by a client to end one of its own vows, either by ordinary deactivation or by deliberately
 * breaking it. The handler runs on the server's main thread and drops the packet when no sending
 * player is attached. For a break it first checks the server setting, then finds the matching
 * active vow and applies the break, and finally records a cooldown, saves and resyncs the client.
 */
package com.braletra.network;

import com.braletra.config.VowConfig;
import com.braletra.vow.BindingVow;
import com.braletra.vow.VowManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class VowDeactivatePacket {

    private final String vowId;
    private final boolean intentionalBreak;

    public VowDeactivatePacket(String vowId, boolean intentionalBreak) {
        this.vowId = vowId;
        this.intentionalBreak = intentionalBreak;
    }

    public VowDeactivatePacket(FriendlyByteBuf buf) {
        this.vowId = buf.m_130277_();
        this.intentionalBreak = buf.readBoolean();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130070_(vowId);
        buf.writeBoolean(intentionalBreak);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            if (intentionalBreak) {
                // Break vow intentionally (only if the server allows it)
                if (!VowConfig.ALLOW_BREAK_VOW.get()) {
                    player.m_5661_(
                        Component.m_237113_("§c[DENIED] Breaking vows is disabled on this server."), false);
                    return;
                }
                // Only an active vow with the same id qualifies; if none matches, the break path
                // does nothing and sends no message.
                BindingVow vow = VowManager.getPlayerVows(player).stream()
                    .filter(v -> v.getId().equals(vowId) && v.isActive())
                    .findFirst().orElse(null);

                if (vow != null) {
                    vow.breakVow(player);
                    // The cooldown is recorded after the penalty and before saving, so both the
                    // saved data and the sync sent next include it.
                    VowManager.setBreakCooldown(player.m_20148_(), vowId);
                    VowManager.saveVowData();
                    VowManager.syncToClient(player);
                    player.m_5661_(
                        Component.m_237113_("§4[VOW BROKEN] You have suffered the consequences of breaking your binding vow!"), false);
                }
            } else {
                // Normal deactivation
                VowManager.deactivateVow(player, vowId, false);
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
