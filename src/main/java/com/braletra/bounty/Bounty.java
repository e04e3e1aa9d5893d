/*
 * Holds one bounty's fixed details (creator, target, description and reward items) together with
 * its changing claim, completion and kill-count state, and converts all of it to and from a
 * CompoundTag. A new bounty starts unclaimed, not completed and with zero kills. claim and unclaim
 * swap the claimant, addKill advances the count and complete sets the flag, and none of these
 * checks the others' state. save and load must agree on key names: load rebuilds the fixed fields
 * through the constructor, then restores the changing ones directly.
 */
package com.braletra.bounty;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;

/**
 * Represents a bounty with a target and reward items.
 */
public class Bounty {
    private final UUID bountyId;
    private final UUID creatorUUID;
    private final String creatorName;
    private final BountyTarget targetType;
    private final String targetName;
    private final UUID targetPlayerUUID; // May be null when there is no target player
    /** Registry ID of the target entity type. */
    private final String targetEntityId;
    private final String description;
    private final List<ItemStack> rewardItems;
    private final long createdAt;
    /**
     * Null exactly when unclaimed; isClaimed tests only this field, never claimedByName.
     */
    private UUID claimedBy;
    private String claimedByName;
    private boolean completed;
    /** How many kills are required. */
    private int requiredKills;
    /** How many kills have been made. */
    private int kills;

    /**
     * The kill count starts at the int default of 0, and there is no parameter for kills,
     * completion or claim, so load sets those after construction. The reward list is kept by
     * reference as passed in.
     */
    public Bounty(UUID bountyId, UUID creatorUUID, String creatorName, 
                  BountyTarget targetType, String targetName, 
                  UUID targetPlayerUUID, String targetEntityId,
                  String description, List<ItemStack> rewardItems, long createdAt,
                  int requiredKills) {
        this.bountyId = bountyId;
        this.creatorUUID = creatorUUID;
        this.creatorName = creatorName;
        this.targetType = targetType;
        this.targetName = targetName;
        this.targetPlayerUUID = targetPlayerUUID;
        this.targetEntityId = targetEntityId;
        this.description = description;
        this.rewardItems = rewardItems;
        this.createdAt = createdAt;
        this.claimedBy = null;
        this.claimedByName = "";
        this.completed = false;
        this.requiredKills = requiredKills;
    }

    // Getters
    public UUID getBountyId() { return bountyId; }
    public UUID getCreatorUUID() { return creatorUUID; }
    public String getCreatorName() { return creatorName; }
    public BountyTarget getTargetType() { return targetType; }
    public String getTargetName() { return targetName; }
    public UUID getTargetPlayerUUID() { return targetPlayerUUID; }
    public String getTargetEntityId() { return targetEntityId; }
    public String getDescription() { return description; }
    /**
     * Returns the stored list itself, so a caller's changes alter what save later writes.
     */
    public List<ItemStack> getRewardItems() { return rewardItems; }
    public long getCreatedAt() { return createdAt; }
    public UUID getClaimedBy() { return claimedBy; }
    public String getClaimedByName() { return claimedByName; }
    public boolean isCompleted() { return completed; }
    public boolean isClaimed() { return claimedBy != null; }
    public int getRequiredKills() { return requiredKills; }

    // Setters
    public void claim(UUID playerUUID, String playerName) {
        // Overwrites any existing claimant without checking; a null UUID leaves isClaimed false.
        this.claimedBy = playerUUID;
        this.claimedByName = playerName;
    }

    /**
     * Restores the same empty-name state the constructor sets.
     */
    public void unclaim() {
        this.claimedBy = null;
        this.claimedByName = "";
    }

    /**
     * Independent of claim and kill count; nothing here requires addKill to have returned true
     * first.
     */
    public void complete() {
        this.completed = true;
    }

    /** Counts a kill of the target; true once the required kills are made. */
    public boolean addKill() {
        // The pre-increment counts this kill before comparing. With requiredKills 3, successive
        // calls return false, false, true, and keep returning true after that. With requiredKills
        // 0 or less, the first call already returns true.
        return ++kills >= requiredKills;
    }

    // Serialization
    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128362_("bountyId", bountyId);
        tag.m_128362_("creator", creatorUUID);
        tag.m_128359_("creatorName", creatorName);
        // Stored by ordinal, so reordering or inserting BountyTarget constants changes which
        // target saved data loads as.
        tag.m_128405_("targetType", targetType.ordinal());
        tag.m_128359_("targetName", targetName);
        // Written only when present; load uses the key's presence to restore null.
        if (targetPlayerUUID != null) {
            tag.m_128362_("targetPlayer", targetPlayerUUID);
        }
        tag.m_128359_("targetEntity", targetEntityId);
        tag.m_128359_("desc", description);
        tag.m_128356_("created", createdAt);
        tag.m_128379_("completed", completed);
        // The key "kills" holds the required count while "killsMade" holds the running count; load
        // maps each back to the same field.
        tag.m_128405_("kills", requiredKills);
        tag.m_128405_("killsMade", kills);
        
        // The name is written only with the UUID, so an unclaimed bounty's tag has neither key and
        // loads with the constructor's empty name.
        if (claimedBy != null) {
            tag.m_128362_("claimedBy", claimedBy);
            tag.m_128359_("claimedByName", claimedByName);
        }

        ListTag itemList = new ListTag();
        for (ItemStack stack : rewardItems) {
            itemList.add(stack.m_41739_(new CompoundTag()));
        }
        tag.m_128365_("rewards", itemList);

        return tag;
    }

    public static Bounty load(CompoundTag tag) {
        List<ItemStack> items = new ArrayList<>();
        // Rewards are read back by index, keeping the saved order.
        ListTag itemList = tag.m_128437_("rewards", 10);
        for (int i = 0; i < itemList.size(); i++) {
            items.add(ItemStack.m_41712_(itemList.m_128728_(i)));
        }

        UUID targetPlayer = tag.m_128441_("targetPlayer") ? tag.m_128342_("targetPlayer") : null;

        // A saved ordinal outside the range of values() makes this index throw
        // ArrayIndexOutOfBoundsException.
        Bounty bounty = new Bounty(
            tag.m_128342_("bountyId"),
            tag.m_128342_("creator"),
            tag.m_128461_("creatorName"),
            BountyTarget.values()[tag.m_128451_("targetType")],
            tag.m_128461_("targetName"),
            targetPlayer,
            tag.m_128461_("targetEntity"),
            tag.m_128461_("desc"),
            items,
            tag.m_128454_("created"),
            tag.m_128451_("kills")
        );

        // Set after construction because the constructor always starts these fields fresh.
        bounty.completed = tag.m_128471_("completed");
        bounty.kills = tag.m_128451_("killsMade");
        
        if (tag.m_128441_("claimedBy")) {
            bounty.claimedBy = tag.m_128342_("claimedBy");
            bounty.claimedByName = tag.m_128461_("claimedByName");
        }

        return bounty;
    }
}
