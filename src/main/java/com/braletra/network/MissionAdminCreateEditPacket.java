/*
 * Lets a permitted player create or overwrite a mission from client-entered fields. The fields
 * travel as six strings, two ints and a count-prefixed list of item id and count pairs. On the
 * server, the type and objective strings are matched to enum constants and the reward pairs become
 * item stacks. Counts are clamped, and the mission is registered under its id, saved to config and
 * broadcast to every client. Any exception during that work is reported to the sender and logged
 * instead of propagating.
 */
package com.braletra.network;

import com.braletra.BraleTra;
import com.braletra.mission.Mission;
import com.braletra.mission.MissionConfig;
import com.braletra.mission.MissionObjective;
import com.braletra.mission.MissionRegistry;
import com.braletra.mission.MissionReward;
import com.braletra.mission.MissionType;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server packet for creating or editing missions.
 */
public class MissionAdminCreateEditPacket {
    
    private final String id;
    private final String name;
    private final String description;
    private final String type;
    private final String objective;
    private final String target;
    private final int requiredCount;
    private final int rankRequirement;
    /**
     * Parallel to rewardItemCounts: index i of each list describes one reward stack, so encode
     * needs the counts list to be at least as long as this one.
     */
    private final List<String> rewardItemIds;
    private final List<Integer> rewardItemCounts;
    
    public MissionAdminCreateEditPacket(String id, String name, String description, 
                                        String type, String objective, String target, 
                                        int requiredCount, int rankRequirement,
                                        List<String> rewardItemIds, List<Integer> rewardItemCounts) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.type = type;
        this.objective = objective;
        this.target = target;
        this.requiredCount = requiredCount;
        this.rankRequirement = rankRequirement;
        this.rewardItemIds = rewardItemIds;
        this.rewardItemCounts = rewardItemCounts;
    }
    
    public MissionAdminCreateEditPacket(FriendlyByteBuf buf) {
        this.id = buf.m_130277_();
        this.name = buf.m_130277_();
        this.description = buf.m_130277_();
        this.type = buf.m_130277_();
        this.objective = buf.m_130277_();
        this.target = buf.m_130277_();
        this.requiredCount = buf.readInt();
        this.rankRequirement = buf.readInt();
        
        // Reward pairs are read interleaved, id then count, matching encode; a count of zero or
        // less gives zero iterations and empty lists.
        int rewardCount = buf.readInt();
        this.rewardItemIds = new ArrayList<>();
        this.rewardItemCounts = new ArrayList<>();
        for (int i = 0; i < rewardCount; i++) {
            this.rewardItemIds.add(buf.m_130277_());
            this.rewardItemCounts.add(buf.readInt());
        }
    }
    
    public void encode(FriendlyByteBuf buf) {
        buf.m_130070_(id);
        buf.m_130070_(name);
        buf.m_130070_(description);
        buf.m_130070_(type);
        buf.m_130070_(objective);
        buf.m_130070_(target);
        buf.writeInt(requiredCount);
        buf.writeInt(rankRequirement);
        
        buf.writeInt(rewardItemIds.size());
        for (int i = 0; i < rewardItemIds.size(); i++) {
            buf.m_130070_(rewardItemIds.get(i));
            buf.writeInt(rewardItemCounts.get(i));
        }
    }
    
    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            
            // Check permission (op level 2+)
            if (!player.m_20310_(2)) {
                player.m_213846_(Component.m_237113_("§cYou don't have permission to do that."));
                return;
            }
            
            try {
                // valueOf throws for a name matching no constant, such as a typo in the type
                // field; that lands in the catch below and leaves the registry unchanged.
                MissionType mType = MissionType.valueOf(type.toUpperCase());
                MissionObjective mObjective = MissionObjective.valueOf(objective.toUpperCase());
                
                // Build reward items
                List<ItemStack> items = new ArrayList<>();
                for (int i = 0; i < rewardItemIds.size(); i++) {
                    ItemStack stack = MissionReward.makeStack(rewardItemIds.get(i), rewardItemCounts.get(i));
                    // Only stacks passing this check are kept, and all kept stacks are grouped
                    // into the single MissionReward built next.
                    if (!stack.m_41619_()) {
                        items.add(stack);
                    }
                }
                
                List<MissionReward> rewards = new ArrayList<>();
                rewards.add(new MissionReward(items));
                
                // Clamps the inputs: a required count of 0 becomes 1, a rank of 7 becomes 5, and a
                // rank of -2 becomes 0.
                int count = Math.max(1, requiredCount);
                int rank = Math.max(0, Math.min(5, rankRequirement));
                
                Mission mission = new Mission(id, name, description, mType, mObjective, 
                                               target, count, rewards, rank);
                
                // Check if this is an update or create
                boolean isUpdate = MissionRegistry.getMission(id) != null;
                
                // The existence check runs before this registration, so it reflects whether the id
                // was already known rather than the mission just added.
                MissionRegistry.registerMission(mission);
                
                String action = isUpdate ? "Updated" : "Created";
                player.m_213846_(Component.m_237113_("§a" + action + " mission: " + name));
                BraleTra.LOGGER.info("Player {} {} mission: {} ({})", 
                    player.m_7755_().getString(), action.toLowerCase(), name, id);
                
                // Save to config and sync
                MissionConfig.saveCurrentMissions();
                // Saving and broadcasting happen only when construction and registration succeed;
                // an exception earlier skips both.
                ModNetworking.sendToAllClients(new MissionRegistrySyncPacket(MissionRegistry.getAllMissions()));
                
            } catch (Exception e) {
                player.m_213846_(Component.m_237113_("§cFailed to save mission: " + e.getMessage()));
                BraleTra.LOGGER.error("Failed to create/edit mission from admin packet", e);
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
