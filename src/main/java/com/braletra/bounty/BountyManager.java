/*
 * Keeps the server's bounties in a saved map keyed by bounty id, so they persist between sessions,
 * and pushes the list of open bounties to clients after each change. Bounties are created either
 * by pulling the reward out of the creator's inventory or from a supplied list, then claimed by
 * other players, completed from kill events, cancelled with a refund, or purged once old. Every
 * mutator follows the same order: change the map or a bounty, mark the data as changed so it is
 * written out, then sync. Writing and loading go through a single "bounties" list of per-bounty
 * tags.
 */
package com.braletra.bounty;

import com.braletra.BraleTra;
import com.braletra.network.BountySyncPacket;
import com.braletra.network.ModNetworking;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.saveddata.SavedData;

public class BountyManager extends SavedData {

    private static final String DATA_NAME = "braletra_bounties";
    /**
     * Insertion-ordered, so the save list and the synced lists keep creation order.
     */
    private final Map<UUID, Bounty> bounties = new LinkedHashMap<>();

    // Max active bounties per player
    private static final int MAX_BOUNTIES_PER_PLAYER = 3;
    // Max reward item stacks
    private static final int MAX_REWARD_SLOTS = 5;

    // Create a new bounty
    public boolean createBounty(ServerPlayer creator, BountyTarget targetType, String targetName,
                                 UUID targetPlayerUUID, String targetEntityId, String description,
                                 List<ItemStack> rewardItems, int requiredKills) {
        // Check active bounty limit
        long activeCount = bounties.values().stream()
                .filter(b -> b.getCreatorUUID().equals(creator.m_20148_()))
                .filter(b -> !b.isCompleted())
                .count();
        // Only uncompleted bounties by the same creator count, so a completed one frees a slot;
        // with three open the fourth attempt is refused.
        if (activeCount >= MAX_BOUNTIES_PER_PLAYER) {
            creator.m_213846_(Component.m_237113_("§cYou already have " + MAX_BOUNTIES_PER_PLAYER + " active bounties!"));
            return false;
        }

        // Check reward
        if (rewardItems.isEmpty()) {
            creator.m_213846_(Component.m_237113_("§cYou must offer at least one item as reward!"));
            return false;
        }
        // The size check counts empty stacks too, so five entries where one is empty still pass,
        // but six fail even if some are empty.
        if (rewardItems.size() > MAX_REWARD_SLOTS) {
            creator.m_213846_(Component.m_237113_("§cMaximum " + MAX_REWARD_SLOTS + " reward items!"));
            return false;
        }

        // Take the reward items from the player
        List<ItemStack> takenItems = new ArrayList<>();
        // Removes each reward stack from the inventory in turn; stacks already fully taken are
        // kept in takenItems so they can be handed back if a later stack falls short.
        for (ItemStack reward : rewardItems) {
            if (reward.m_41619_()) continue;
            // Find and remove from player's inventory
            ItemStack copy = reward.m_41777_();
            int remaining = copy.m_41613_();
            for (int i = 0; i < creator.m_150109_().m_6643_(); i++) {
                ItemStack slot = creator.m_150109_().m_8020_(i);
                // Drains matching slots in inventory order until the requested count is met, so
                // one reward may come from several partial slots.
                if (ItemStack.m_150942_(slot, copy)) {
                    int take = Math.min(remaining, slot.m_41613_());
                    slot.m_41774_(take);
                    remaining -= take;
                    if (remaining <= 0) break;
                }
            }
            // Example: a reward of 10 with only 6 matching in the inventory leaves remaining at 4,
            // so partial is 6 and those 6 are returned along with every earlier stack in
            // takenItems.
            if (remaining > 0) {
                // Not enough items! Return what we took, including the partial amount of this stack
                int partial = copy.m_41613_() - remaining;
                if (partial > 0) {
                    ItemStack partialStack = copy.m_41777_();
                    partialStack.m_41764_(partial);
                    creator.m_150109_().m_36054_(partialStack);
                }
                for (ItemStack taken : takenItems) {
                    creator.m_150109_().m_36054_(taken);
                }
                creator.m_213846_(Component.m_237113_("§cYou don't have enough items for the reward!"));
                return false;
            }
            // Records the full requested count, not what any single slot held, because the loop
            // only gets here once remaining reached zero.
            ItemStack takenStack = copy.m_41777_();
            takenStack.m_41764_(copy.m_41613_());
            takenItems.add(takenStack);
        }

        UUID bountyId = UUID.randomUUID();
        Bounty bounty = new Bounty(
                bountyId,
                creator.m_20148_(),
                creator.m_7755_().getString(),
                targetType,
                targetName,
                targetPlayerUUID,
                targetEntityId,
                description,
                takenItems,
                creator.m_9236_().m_46467_(),
                requiredKills
        );

        bounties.put(bountyId, bounty);
        m_77762_();
        // Sync goes after the put and the dirty mark so clients receive a list that already
        // includes the new bounty.
        syncToAllPlayers(creator.f_8924_.m_129783_());

        BraleTra.LOGGER.info("Player {} created bounty on {}", creator.m_7755_().getString(), targetName);
        return true;
    }

    // Create a bounty without consuming items from the creator
    public boolean createBountyDirect(ServerPlayer creator, BountyTarget targetType, String targetName,
                                     UUID targetPlayerUUID, String targetEntityId, String description,
                                     List<ItemStack> rewardItems, int requiredKills) {
        // Check active bounty limit
        long activeCount = bounties.values().stream()
                .filter(b -> b.getCreatorUUID().equals(creator.m_20148_()))
                .filter(b -> !b.isCompleted())
                .count();
        if (activeCount >= MAX_BOUNTIES_PER_PLAYER) {
            creator.m_213846_(Component.m_237113_("§cYou already have " + MAX_BOUNTIES_PER_PLAYER + " active bounties!"));
            return false;
        }

        // Check reward
        if (rewardItems.isEmpty()) {
            creator.m_213846_(Component.m_237113_("§cYou must offer at least one item as reward!"));
            return false;
        }
        if (rewardItems.size() > MAX_REWARD_SLOTS) {
            creator.m_213846_(Component.m_237113_("§cMaximum " + MAX_REWARD_SLOTS + " reward items!"));
            return false;
        }

        // Use the items directly without taking from player
        UUID bountyId = UUID.randomUUID();
        // Passes the caller's list straight to the Bounty without touching the inventory, so the
        // caller is responsible for where those items came from.
        Bounty bounty = new Bounty(
                bountyId,
                creator.m_20148_(),
                creator.m_7755_().getString(),
                targetType,
                targetName,
                targetPlayerUUID,
                targetEntityId,
                description,
                rewardItems,
                creator.m_9236_().m_46467_(),
                requiredKills
        );

        bounties.put(bountyId, bounty);
        m_77762_();
        syncToAllPlayers(creator.f_8924_.m_129783_());

        // Unlike createBounty, this path also confirms success to the creator in chat.
        creator.m_213846_(Component.m_237113_("§aBounty created on " + targetName + "!"));
        BraleTra.LOGGER.info("Player {} created bounty on {}", creator.m_7755_().getString(), targetName);
        return true;
    }

    // Claim a bounty
    public boolean claimBounty(ServerPlayer player, UUID bountyId) {
        Bounty bounty = bounties.get(bountyId);
        // Missing, completed and already-claimed bounties fail silently; only the own-bounty case
        // tells the player why.
        if (bounty == null) return false;
        if (bounty.isCompleted()) return false;
        if (bounty.isClaimed()) return false;
        if (bounty.getCreatorUUID().equals(player.m_20148_())) {
            player.m_213846_(Component.m_237113_("§cYou can't claim your own bounty!"));
            return false;
        }

        bounty.claim(player.m_20148_(), player.m_7755_().getString());
        m_77762_();
        syncToAllPlayers(player.f_8924_.m_129783_());

        BraleTra.LOGGER.info("Player {} claimed bounty on {}", player.m_7755_().getString(), bounty.getTargetName());
        return true;
    }

    // Complete matching bounties when a target is killed
    public boolean completeBounty(ServerPlayer killer, String killedEntityId, UUID killedPlayerUUID) {
        boolean anyCompleted = false;
        // Each matching bounty is handled independently, so one kill can advance or finish several
        // bounties at once.
        for (Bounty bounty : bounties.values()) {
            // The creator can't complete their own bounty
            if (bounty.isCompleted() || bounty.getCreatorUUID().equals(killer.m_20148_())) continue;
            boolean matches = false;
            // A player kill is matched only against PLAYER bounties by UUID and an entity kill
            // only against ENTITY bounties by id; a null argument disables that branch.
            if (bounty.getTargetType() == BountyTarget.PLAYER && killedPlayerUUID != null) {
                matches = bounty.getTargetPlayerUUID() != null && bounty.getTargetPlayerUUID().equals(killedPlayerUUID);
            } else if (bounty.getTargetType() == BountyTarget.ENTITY && killedEntityId != null) {
                matches = killedEntityId.equals(bounty.getTargetEntityId());
            }
            if (matches) {
                // Marked changed before the kill is counted, so progress on a multi-kill bounty is
                // saved even when it does not complete yet.
                m_77762_();
                // Only a true result from addKill leads to completion and payout; otherwise the
                // bounty stays open with its updated count.
                if (!bounty.addKill()) continue;
                bounty.complete();
                // Give reward items to killer
                for (ItemStack reward : bounty.getRewardItems()) {
                    ItemStack copy = reward.m_41777_();
                    // Each reward is a copy; whatever does not fit in the killer's inventory is
                    // dropped at the killer instead of being lost.
                    if (!killer.m_150109_().m_36054_(copy)) {
                        killer.m_36176_(copy, false);
                    }
                }
                killer.m_213846_(Component.m_237113_("§a§lBounty Completed! §rRewards collected."));
                m_77762_();
                BraleTra.LOGGER.info("Player {} completed bounty on {}", killer.m_7755_().getString(), bounty.getTargetName());
                anyCompleted = true;
            }
        }
        // Clients are only resynced when a bounty actually finished, since partial kill progress
        // does not change the active list.
        if (anyCompleted) {
            syncToAllPlayers(killer.f_8924_.m_129783_());
        }
        return anyCompleted;
    }

    // Cancel bounty and return reward items
    public boolean cancelBounty(ServerPlayer player, UUID bountyId) {
        return cancelBounty(player, bountyId, false);
    }
    
    // Cancel with optional admin override of the creator check
    public boolean cancelBounty(ServerPlayer player, UUID bountyId, boolean isAdmin) {
        Bounty bounty = bounties.get(bountyId);
        if (bounty == null) return false;
        // Without the admin flag only the creator may cancel; claimed bounties can still be
        // cancelled as long as they are not completed.
        if (!isAdmin && !bounty.getCreatorUUID().equals(player.m_20148_())) return false;
        if (bounty.isCompleted()) return false;

        // Return reward items to the creator
        ServerPlayer recipient = player.f_8924_.m_6846_().m_11259_(bounty.getCreatorUUID());
        if (recipient == null) recipient = player;
        for (ItemStack reward : bounty.getRewardItems()) {
            ItemStack copy = reward.m_41777_();
            if (!recipient.m_150109_().m_36054_(copy)) {
                recipient.m_36176_(copy, false);
            }
        }

        // Removed only after the refund loop, so the reward list is still available while items
        // are handed out.
        bounties.remove(bountyId);
        m_77762_();
        syncToAllPlayers(player.f_8924_.m_129783_());
        player.m_213846_(Component.m_237113_(isAdmin ? "§eBounty cancelled by admin. Items refunded." : "§eBounty cancelled. Items refunded."));
        return true;
    }

    // Cleanup old completed bounties (7 days)
    public void cleanupOldBounties(long currentTick) {
        // 7 days × 24 h × 60 min × 60 s × 20 ticks per second = 12,096,000 ticks.
        long expiryTicks = 7L * 24 * 60 * 60 * 20; // 7 days in ticks
        // Age is measured from the creation tick, so a completed bounty created more than seven
        // days ago is removed even if it finished recently; open bounties are never removed here.
        bounties.entrySet().removeIf(entry -> {
            Bounty b = entry.getValue();
            return b.isCompleted() && (currentTick - b.getCreatedAt()) > expiryTicks;
        });
    }

    public List<Bounty> getActiveBounties() {
        // Returns a new list of every uncompleted bounty, including claimed ones; this is the list
        // sent to clients.
        return bounties.values().stream()
                .filter(b -> !b.isCompleted())
                .collect(Collectors.toList());
    }

    public List<Bounty> getAllBounties() {
        // A new list, so callers can iterate it while the map changes; the Bounty objects
        // themselves are shared.
        return new ArrayList<>(bounties.values());
    }

    public void syncToPlayer(ServerPlayer player) {
        List<Bounty> active = getActiveBounties();
        ModNetworking.sendToPlayer(new BountySyncPacket(active), player);
    }

    public void syncToAllPlayers(ServerLevel level) {
        List<Bounty> active = getActiveBounties();
        // One packet is built and reused for every player in the server's player list, so each
        // player receives the same snapshot.
        BountySyncPacket packet = new BountySyncPacket(active);
        for (ServerPlayer player : level.m_7654_().m_6846_().m_11314_()) {
            ModNetworking.sendToPlayer(packet, player);
        }
    }

    public static BountyManager get(ServerLevel level) {
        // Goes through the server to one fixed level's storage, so callers passing any level get
        // the same instance; load is used when saved data exists, otherwise a new empty manager.
        return level.m_7654_().m_129783_().m_8895_().m_164861_(
                BountyManager::load, BountyManager::new, DATA_NAME
        );
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        // Writes every bounty, completed ones included, so completed entries survive until
        // cleanupOldBounties removes them.
        ListTag list = new ListTag();
        for (Bounty bounty : bounties.values()) {
            list.add(bounty.save());
        }
        tag.m_128365_("bounties", list);
        return tag;
    }

    public static BountyManager load(CompoundTag tag) {
        BountyManager manager = new BountyManager();
        // Reads the list of compound entries stored under "bounties"; a missing list yields an
        // empty manager.
        ListTag list = tag.m_128437_("bounties", 10);
        for (int i = 0; i < list.size(); i++) {
            Bounty bounty = Bounty.load(list.m_128728_(i));
            // Keyed by each bounty's stored id, so entries with a repeated id collapse to the last
            // one read.
            manager.bounties.put(bounty.getBountyId(), bounty);
        }
        return manager;
    }
}
