/*
 * Client-to-server bounty creation request. The client sends the target kind as an ordinal, the
 * target name, player UUID, entity id, description, a list of serialized reward stacks and a kill
 * count. On the server's main thread, handle rejects entity bounties from non-admins. It builds
 * the reward list from the reward slots of the sender's open BountyCreationMenu and asks
 * BountyManager to create the bounty. On success it empties those slots and marks the menu.
 */
package com.braletra.network;

import com.braletra.bounty.BountyCreationMenu;
import com.braletra.bounty.BountyManager;
import com.braletra.bounty.BountyTarget;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

/**
 * Packet for creating bounties (Client -> Server)
 * Items are read from the BountyCreationMenu container on the server side
 */
public class BountyCreatePacket {

    private final int targetType;
    private final String targetName;
    private final String targetPlayerUUID;
    private final String targetEntityId;
    private final String description;
    private final ListTag rewardItems;
    private final int requiredKills;

    public BountyCreatePacket(BountyTarget targetType, String targetName, UUID targetPlayerUUID, String targetEntityId, String description, List<ItemStack> rewards, int requiredKills) {
        this.targetType = targetType.ordinal();
        this.targetName = targetName;
        // A null target UUID travels as an empty string; handle turns an empty string back into
        // null.
        this.targetPlayerUUID = targetPlayerUUID != null ? targetPlayerUUID.toString() : "";
        this.targetEntityId = targetEntityId;
        this.description = description;
        this.rewardItems = new ListTag();
        for (ItemStack stack : rewards) {
            rewardItems.add(stack.m_41739_(new CompoundTag()));
        }
        this.requiredKills = requiredKills;
    }

    /**
     * Field order and maximum string lengths (256, and 512 for the description) must match encode
     * exactly.
     */
    public BountyCreatePacket(FriendlyByteBuf buf) {
        this.targetType = buf.readInt();
        this.targetName = buf.m_130136_(256);
        this.targetPlayerUUID = buf.m_130136_(256);
        this.targetEntityId = buf.m_130136_(256);
        this.description = buf.m_130136_(512);
        CompoundTag wrapper = buf.m_130260_();
        // The reward list is wrapped in a compound under "items"; a null wrapper yields an empty
        // list instead of failing.
        this.rewardItems = wrapper != null ? wrapper.m_128437_("items", 10) : new ListTag();
        this.requiredKills = buf.readInt();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeInt(targetType);
        buf.m_130072_(targetName, 256);
        buf.m_130072_(targetPlayerUUID, 256);
        buf.m_130072_(targetEntityId, 256);
        buf.m_130072_(description, 512);
        CompoundTag wrapper = new CompoundTag();
        wrapper.m_128365_("items", rewardItems);
        buf.m_130079_(wrapper);
        buf.writeInt(requiredKills);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            // The ordinal indexes values() directly, so it must lie within BountyTarget's range.
            BountyTarget type = BountyTarget.values()[targetType];

            // Check admin for entity bounties
            if (type == BountyTarget.ENTITY && !player.m_20310_(2)) {
                player.m_213846_(Component.m_237113_("§cOnly admins can create mob/entity bounties!"));
                return;
            }

            // Read items from the open BountyCreationMenu's container
            List<ItemStack> rewards = new ArrayList<>();
            AbstractContainerMenu containerMenu = player.f_36096_;
            // If the sender's open menu is not a BountyCreationMenu, the work ends silently with
            // no bounty and no message.
            if (containerMenu instanceof BountyCreationMenu bountyMenu) {
                for (int i = 0; i < BountyCreationMenu.REWARD_SLOTS; i++) {
                    ItemStack stack = bountyMenu.getRewardContainer().m_8020_(i);
                    // Empty slots are skipped, so rewards holds only occupied slots; if none are
                    // occupied the request is refused.
                    if (!stack.m_41619_()) {
                        rewards.add(stack.m_41777_());
                    }
                }

                if (rewards.isEmpty()) {
                    player.m_213846_(Component.m_237113_("§cYou must place at least one item in the reward slots!"));
                    return;
                }

                // A non-empty string must be a well-formed UUID, because UUID.fromString throws
                // otherwise.
                UUID targetUUID = targetPlayerUUID.isEmpty() ? null : UUID.fromString(targetPlayerUUID);

                // Create the bounty
                BountyManager manager = BountyManager.get((ServerLevel) player.m_9236_());
                boolean success = manager.createBountyDirect(
                        player, type, targetName, targetUUID,
                        targetEntityId, description, rewards, requiredKills);

                // The slots are cleared only after a successful creation, so on failure the items
                // remain in the menu.
                if (success) {
                    // Clear the reward slots
                    for (int i = 0; i < BountyCreationMenu.REWARD_SLOTS; i++) {
                        bountyMenu.getRewardContainer().m_6836_(i, ItemStack.f_41583_);
                    }
                    bountyMenu.markBountyCreated();
                }
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
