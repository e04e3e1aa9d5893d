/*
 * Carries one admin command, selected by an integer code, plus a mission id. The server checks the
 * sender's permission level. It then deletes the mission, saves the registry to config, or reloads
 * it from the config folder. Each branch that changes or saves data broadcasts the full mission
 * registry to all clients and reports back to the sender in chat.
 */
package com.braletra.network;

import com.braletra.mission.Mission;
import com.braletra.mission.MissionConfig;
import com.braletra.mission.MissionRegistry;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server packet for mission admin actions (delete, save, reload).
 */
public class MissionAdminActionPacket {
    
    private final int action; // 0=delete, 1=save, 2=reload
    /**
     * Only the delete branch reads this; save and reload ignore it, though it is still written and
     * read on the wire.
     */
    private final String missionId;
    
    public MissionAdminActionPacket(int action, String missionId) {
        this.action = action;
        this.missionId = missionId;
    }
    
    public MissionAdminActionPacket(FriendlyByteBuf buf) {
        this.action = buf.readInt();
        this.missionId = buf.m_130277_();
    }
    
    public void encode(FriendlyByteBuf buf) {
        buf.writeInt(action);
        buf.m_130070_(missionId);
    }
    
    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            
            // Check permission
            if (!player.m_20310_(2)) {
                player.m_213846_(Component.m_237113_("§cYou don't have permission to do that."));
                return;
            }
            
            // Any code other than 0, 1 or 2 matches no case, so the packet does nothing and the
            // sender gets no reply.
            switch (action) {
                case 0: // Delete
                    // The mission is looked up before removal so that its name is still available
                    // for the confirmation message.
                    Mission m = MissionRegistry.getMission(missionId);
                    if (m != null) {
                        MissionRegistry.removeMission(missionId);
                        MissionConfig.saveCurrentMissions();
                        ModNetworking.sendToAllClients(new MissionRegistrySyncPacket(MissionRegistry.getAllMissions()));
                        player.m_213846_(Component.m_237113_("§aDeleted mission: " + m.getName()));
                    } else {
                        player.m_213846_(Component.m_237113_("§cMission not found: " + missionId));
                    }
                    break;
                    
                case 1: // Save
                    MissionConfig.saveCurrentMissions();
                    ModNetworking.sendToAllClients(new MissionRegistrySyncPacket(MissionRegistry.getAllMissions()));
                    player.m_213846_(Component.m_237113_("§aSaved " + MissionRegistry.getAllMissions().size() + " missions to config"));
                    break;
                    
                case 2: // Reload
                    // init receives the config directory and runs before loadMissions; the count
                    // reported afterwards is read from the registry, not from the load call.
                    MissionConfig.init(FMLPaths.CONFIGDIR.get());
                    MissionConfig.loadMissions();
                    ModNetworking.sendToAllClients(new MissionRegistrySyncPacket(MissionRegistry.getAllMissions()));
                    player.m_213846_(Component.m_237113_("§aReloaded " + MissionRegistry.getAllMissions().size() + " missions from config"));
                    break;
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
