/*
 * Carries the whole mission list from server to client in one tag, and on arrival replaces the
 * client's MissionRegistry contents with it. The list constructor serializes each Mission with
 * save. The buffer constructor and encode move the tag across the network, and handle rebuilds the
 * Mission objects with load before registering them again.
 */
package com.braletra.network;

import com.braletra.mission.Mission;
import com.braletra.mission.MissionRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class MissionRegistrySyncPacket {
    private final CompoundTag data;

    public MissionRegistrySyncPacket(List<Mission> missions) {
        this.data = new CompoundTag();
        ListTag missionList = new ListTag();
        for (Mission mission : missions) {
            missionList.add(mission.save());
        }
        // The name "missions" must match the one handle checks and reads; if they differ, the
        // client registry ends up empty.
        data.m_128365_("missions", missionList);
    }

    public MissionRegistrySyncPacket(FriendlyByteBuf buf) {
        this.data = buf.m_130260_();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130079_(data);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
                List<Mission> missions = new ArrayList<>();
                // If the tag has no "missions" entry, the list stays empty and the clear below
                // still runs, so the client is left with no missions.
                if (data != null && data.m_128441_("missions")) {
                    // 10 = compound tag type
                    ListTag missionList = data.m_128437_("missions", 10);
                    for (int i = 0; i < missionList.size(); i++) {
                        missions.add(Mission.load(missionList.m_128728_(i)));
                    }
                }
                // Clearing first makes the packet a full replacement, not a merge, so missions
                // removed on the server also disappear on the client.
                MissionRegistry.clear();
                for (Mission mission : missions) {
                    MissionRegistry.registerMission(mission);
                }
            });
        });
        ctx.get().setPacketHandled(true);
    }
}
