/*
 * Carries a player's whole mission state from server to client, as the CompoundTag that
 * PlayerMissionData.save produces. On the client, ClientMissionSyncHandler receives it inside the
 * queued work.
 */
package com.braletra.network;

import com.braletra.mission.PlayerMissionData;

import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Syncs a player's mission data to their client (Server -> Client).
 */
public class MissionSyncPacket {
    private final CompoundTag data;

    public MissionSyncPacket(PlayerMissionData missionData) {
        this.data = missionData.save();
    }

    public MissionSyncPacket(FriendlyByteBuf buf) {
        this.data = buf.m_130260_();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130079_(data);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            // DistExecutor keeps the client-only handler class from being loaded on a dedicated
            // server.
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
                // data may be null after reading from the buffer, so an empty CompoundTag is
                // passed instead and the handler never receives null.
                ClientMissionSyncHandler.handleSync(data != null ? data : new CompoundTag());
            });
        });
        ctx.get().setPacketHandled(true);
    }
}
