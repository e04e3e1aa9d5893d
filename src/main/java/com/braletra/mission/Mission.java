/*
 * Holds one mission's definition (identity, text, type, objective, target, required count, rewards
 * and rank requirement), with no setters. It converts that definition to and from an NBT compound.
 * save writes every field plus the rewards as a list, and load reads back the same keys, so the
 * two must change together.
 */
package com.braletra.mission;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;

public class Mission {
    private final String id;
    private final String name;
    private final String description;
    private final MissionType type;
    private final MissionObjective objective;
    private final String targetEntityId;
    private final int requiredCount;
    /**
     * Stores the list passed in, and getRewards returns that same list, so callers share it with
     * this mission.
     */
    private final List<MissionReward> rewards;
    private final int rankRequirement;

    public Mission(String id, String name, String description, MissionType type, MissionObjective objective,
                   String targetEntityId, int requiredCount, List<MissionReward> rewards, int rankRequirement) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.type = type;
        this.objective = objective;
        this.targetEntityId = targetEntityId;
        this.requiredCount = requiredCount;
        this.rewards = rewards;
        this.rankRequirement = rankRequirement;
    }

    public String getId() { return id; }
    public String getName() { return name; }
    public String getDescription() { return description; }
    public MissionType getType() { return type; }
    public MissionObjective getObjective() { return objective; }
    public String getTargetEntityId() { return targetEntityId; }
    public int getRequiredCount() { return requiredCount; }
    public List<MissionReward> getRewards() { return rewards; }
    public int getRankRequirement() { return rankRequirement; }

    /**
     * Maps the rank numbers 1 to 5 onto grade names, so 1 gives Grade 4 and 5 gives Special Grade.
     * Zero, negatives and anything above 5 give None.
     */
    public String getRankName() {
        return switch (rankRequirement) {
            case 1 -> "Grade 4";
            case 2 -> "Grade 3";
            case 3 -> "Grade 2";
            case 4 -> "Grade 1";
            case 5 -> "Special Grade";
            default -> "None";
        };
    }

    // ── NBT ─────────────────────────────────────────
    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("id", id); tag.m_128359_("name", name);
        // Enums are stored by ordinal, so reordering or inserting constants in MissionType or
        // MissionObjective changes what saved missions load as.
        tag.m_128359_("desc", description); tag.m_128405_("type", type.ordinal());
        tag.m_128405_("objective", objective.ordinal()); tag.m_128359_("target", targetEntityId);
        tag.m_128405_("count", requiredCount); tag.m_128405_("rank", rankRequirement);
        ListTag rewardList = new ListTag();
        for (MissionReward r : rewards) rewardList.add(r.save());
        tag.m_128365_("rewards", rewardList);
        return tag;
    }

    public static Mission load(CompoundTag tag) {
        List<MissionReward> rewards = new ArrayList<>();
        // Type id 10 is the NBT compound tag type, so only compound elements are read back as
        // rewards; each one is passed to MissionReward.load.
        ListTag rewardList = tag.m_128437_("rewards", 10);
        for (int i = 0; i < rewardList.size(); i++) rewards.add(MissionReward.load(rewardList.m_128728_(i)));
        // Indexing values() by the saved ordinal throws ArrayIndexOutOfBoundsException when that
        // ordinal lies outside the current enum's range.
        return new Mission(tag.m_128461_("id"), tag.m_128461_("name"), tag.m_128461_("desc"),
                MissionType.values()[tag.m_128451_("type")],
                MissionObjective.values()[tag.m_128451_("objective")],
                tag.m_128461_("target"), tag.m_128451_("count"), rewards, tag.m_128451_("rank"));
    }
}
