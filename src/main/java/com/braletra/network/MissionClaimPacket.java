/*
 * Client-to-server request to claim one mission's reward by its id string. On the server thread it
 * calls claimReward for the sender and always replies with a chat message: green and bold on
 * success, red otherwise.
 */
package com.braletra.network;

import com.braletra.mission.MissionManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Packet for claiming the reward of a completed mission (Client -> Server)
 */
public class MissionClaimPacket {

    private final String missionId;

    public MissionClaimPacket(String missionId) {
        this.missionId = missionId;
    }

    public MissionClaimPacket(FriendlyByteBuf buf) {
        this.missionId = buf.m_130277_();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130070_(missionId);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null)
                return;

            MissionManager manager = MissionManager.get((ServerLevel) player.m_9236_());
            // Every false result gets the not-complete message, whatever the reason claimReward
            // had.
            if (manager.claimReward(player, missionId)) {
                player.m_213846_(Component.m_237113_("§a§lMission Completed! §rRewards collected."));
            } else {
                player.m_213846_(Component.m_237113_("§cThis mission is not complete yet!"));
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
