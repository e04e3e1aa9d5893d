/*
 * Client-to-server request to accept one mission by its id string, which is written and read as a
 * single string. The accept runs on the server thread for the sending player. This packet sends
 * nothing back, so any feedback has to come from MissionManager.
 */
package com.braletra.network;

import com.braletra.mission.MissionManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Packet for accepting a mission (Client -> Server)
 */
public class MissionAcceptPacket {

    private final String missionId;

    public MissionAcceptPacket(String missionId) {
        this.missionId = missionId;
    }

    public MissionAcceptPacket(FriendlyByteBuf buf) {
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
            manager.acceptMission(player, missionId);
        });
        ctx.get().setPacketHandled(true);
    }
}
