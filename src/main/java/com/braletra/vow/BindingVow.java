/*
 * Holds one binding vow, which pairs restrictions with benefits and may have a time limit. A
 * template in VowRegistry is copied per player with createInstance, or rebuilt from NBT by
 * loadFromNBT. activate applies everything only when restriction power is at least benefit power.
 * tick then checks every restriction on each call, breaks the vow on the first failure, ticks the
 * benefits and counts a temporary vow down to deactivation. breakVow removes the benefits, deals
 * damage scaled by the balance ratio and removes the restrictions, while deactivate removes both
 * and reports that the vow ended. The active, broken, tick and owner state is saved to NBT and
 * restored alongside the template's lists.
 */
package com.braletra.vow;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

/**
 * Represents a Binding Vow instance with restrictions, benefits, duration, and activation state.
 */
public class BindingVow {
    private final String id;
    private final VowType type;
    private final List<VowRestriction> restrictions;
    private final List<VowBenefit> benefits;

    // Optional supplier for description args (e.g., to show duration)
    private java.util.function.Supplier<Object[]> descriptionArgs;

    // Instance state
    private java.util.UUID ownerUUID;
    private boolean active;
    private int remainingTicks;
    private int totalDurationTicks;
    private boolean broken;

    public BindingVow(String id, VowType type, List<VowRestriction> restrictions, List<VowBenefit> benefits, int durationTicks) {
        this.id = id;
        this.type = type;
        // Only the lists are copied. The restriction and benefit objects are shared with whatever
        // list was passed in, including a template's.
        this.restrictions = new ArrayList<>(restrictions);
        this.benefits = new ArrayList<>(benefits);
        this.totalDurationTicks = durationTicks;
        // -1 marks a permanent vow; temporary vows start at their full duration.
        this.remainingTicks = type.isPermanent() ? -1 : durationTicks;
        this.active = false;
        this.broken = false;
    }

    /**
     * Sets the supplier for description arguments.
     */
    public void setDescriptionArgs(java.util.function.Supplier<Object[]> args) {
        this.descriptionArgs = args;
    }

    /**
     * Creates a copy of this vow for a specific player instance.
     */
    public BindingVow createInstance(java.util.UUID playerUUID) {
        // The new instance starts inactive and unbroken and gets the caller's owner, whatever
        // state this object is in.
        BindingVow copy = new BindingVow(id, type, restrictions, benefits, totalDurationTicks);
        copy.descriptionArgs = this.descriptionArgs;
        copy.ownerUUID = playerUUID;
        return copy;
    }

    /**
     * Checks if the vow is balanced (restrictions >= benefits in power value).
     */
    public boolean isBalanced() {
        // As an example, restrictions worth 3 and 2 against one benefit worth 4 sum to 5 and 4, so
        // the vow is balanced. Equal sums also count as balanced.
        double restrictionValue = restrictions.stream().mapToDouble(VowRestriction::getPowerValue).sum();
        double benefitValue = benefits.stream().mapToDouble(VowBenefit::getPowerValue).sum();
        return restrictionValue >= benefitValue;
    }

    /**
     * Gets the balance ratio (for penalty calculation when broken).
     */
    public double getBalanceRatio() {
        double restrictionValue = restrictions.stream().mapToDouble(VowRestriction::getPowerValue).sum();
        double benefitValue = benefits.stream().mapToDouble(VowBenefit::getPowerValue).sum();
        // For 5 against 4 the ratio is 1.25. With no benefit value the ratio is 0, which avoids
        // dividing by zero.
        return benefitValue > 0 ? restrictionValue / benefitValue : 0;
    }

    /**
     * Activates the vow for a player.
     */
    public void activate(Player player) {
        // A second call on an active vow applies nothing twice.
        if (active) return;

        // An unbalanced vow only sends a red message and stays inactive.
        if (!isBalanced()) {
            player.m_5661_(
                Component.m_237115_("vow.braletra.message.not_balanced")
                    .m_130938_(style -> style.m_178520_(0xFF5555)),
                false
            );
            return;
        }

        this.ownerUUID = player.m_20148_();
        this.active = true;
        // Each activation restarts the countdown from the full duration.
        this.remainingTicks = type.isPermanent() ? -1 : totalDurationTicks;

        // Apply all restrictions and benefits
        for (VowRestriction restriction : restrictions) {
            restriction.apply(player);
        }
        for (VowBenefit benefit : benefits) {
            benefit.apply(player);
        }

        player.m_5661_(
            Component.m_237110_("vow.braletra.message.activated", new Object[]{Component.m_237115_(getTranslationKey())}),
            false
        );
    }

    /**
     * Processes a tick for the active vow.
     */
    public void tick(Player player) {
        if (!active || broken) return;

        // Check all restrictions
        for (VowRestriction restriction : restrictions) {
            // The first failing restriction breaks the vow and returns, so benefits do not tick on
            // that call.
            if (!restriction.enforce(player)) {
                breakVow(player);
                return;
            }
        }

        // Apply periodic benefits
        for (VowBenefit benefit : benefits) {
            benefit.tick(player);
        }

        // Decrement duration (only for temporary vows)
        if (!type.isPermanent() && remainingTicks > 0) {
            remainingTicks--;
            if (remainingTicks <= 0) {
                deactivate(player, false);
            }
        }
    }

    /**
     * Breaks the vow, removing benefits and applying penalties.
     */
    public void breakVow(Player player) {
        // Breaking is done once only; a broken vow also ignores tick.
        if (broken) return;

        broken = true;

        player.m_5661_(
            Component.m_237110_("vow.braletra.message.broken", new Object[]{Component.m_237115_(getTranslationKey())}),
            false
        );
        player.m_5661_(
            Component.m_237115_("vow.braletra.message.broken_consequence"),
            false
        );

        // Remove all benefits
        for (VowBenefit benefit : benefits) {
            benefit.remove(player);
        }

        // Apply penalty based on imbalance
        double penaltyMultiplier = getBalanceRatio() * 2.0;
        float damage = (float) (player.m_21233_() * 0.5 * penaltyMultiplier);
        player.m_6469_(player.m_269291_().m_269425_(), Math.min(damage, player.m_21223_() - 1));

        // Remove all restrictions
        for (VowRestriction restriction : restrictions) {
            restriction.remove(player);
        }

        // active is cleared here directly, so a later deactivate call returns at once and does not
        // remove anything again.
        this.active = false;
    }

    /**
     * Deactivates the vow normally (expired or removed).
     */
    public void deactivate(Player player, boolean forced) {
        if (!active) return;

        this.active = false;

        // Remove all benefits and restrictions
        for (VowBenefit benefit : benefits) {
            benefit.remove(player);
        }
        for (VowRestriction restriction : restrictions) {
            restriction.remove(player);
        }

        // Forced or broken endings skip the "ended" message.
        if (!forced && !broken) {
            player.m_5661_(
                Component.m_237110_("vow.braletra.message.ended", new Object[]{Component.m_237115_(getTranslationKey())}),
                false
            );
        }
    }

    // Getters
    public String getId() { return id; }
    public String getTranslationKey() { return "vow.braletra." + id; }
    public String getDescriptionKey() { return "vow.braletra." + id + ".description"; }
    public Component getDisplayName() { return Component.m_237115_(getTranslationKey()); }

    public Component getDisplayDescription() {
        if (descriptionArgs != null) {
            return Component.m_237110_(getDescriptionKey(), descriptionArgs.get());
        }
        return Component.m_237115_(getDescriptionKey());
    }

    public VowType getType() { return type; }
    public List<VowRestriction> getRestrictions() { return restrictions; }
    public List<VowBenefit> getBenefits() { return benefits; }
    public java.util.UUID getOwnerUUID() { return ownerUUID; }
    public boolean isActive() { return active; }
    public boolean isBroken() { return broken; }
    public int getRemainingTicks() { return remainingTicks; }
    public int getTotalDurationTicks() { return totalDurationTicks; }
    /**
     * Uses 20 ticks per second with integer division, so 45 ticks gives 2. Permanent vows, and
     * vows with no ticks left, give -1.
     */
    public int getRemainingSeconds() { return remainingTicks > 0 ? remainingTicks / 20 : -1; }

    // NBT Serialization for saving active vow state
    public CompoundTag saveToNBT() {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("id", id);
        tag.m_128359_("type", type.name());
        tag.m_128379_("active", active);
        tag.m_128379_("broken", broken);
        tag.m_128405_("remainingTicks", remainingTicks);
        tag.m_128405_("totalDurationTicks", totalDurationTicks);
        // The owner is written only if one has been set, and loading reads it back only when the
        // key is present.
        if (ownerUUID != null) {
            tag.m_128362_("owner", ownerUUID);
        }

        // Save restriction states
        ListTag restrictionList = new ListTag();
        for (VowRestriction r : restrictions) {
            CompoundTag rTag = new CompoundTag();
            r.saveToNBT(rTag);
            restrictionList.add(rTag);
        }
        tag.m_128365_("restrictions", restrictionList);

        // Save benefit states
        ListTag benefitList = new ListTag();
        for (VowBenefit b : benefits) {
            CompoundTag bTag = new CompoundTag();
            b.saveToNBT(bTag);
            benefitList.add(bTag);
        }
        tag.m_128365_("benefits", benefitList);

        return tag;
    }

    public static BindingVow loadFromNBT(CompoundTag tag) {
        String id = tag.m_128461_("id");
        // An id that is not registered yields null. An unknown saved type name makes valueOf
        // throw.
        BindingVow template = VowRegistry.getVow(id);
        if (template == null) return null;

        // Create instance with saved state
        BindingVow vow = new BindingVow(
            id,
            VowType.valueOf(tag.m_128461_("type")),
            template.restrictions,
            template.benefits,
            tag.m_128451_("totalDurationTicks")
        );
        // The description supplier and the restriction and benefit lists come from the template.
        // Only the scalar state below comes from the tag.
        vow.descriptionArgs = template.descriptionArgs;
        vow.active = tag.m_128471_("active");
        vow.broken = tag.m_128471_("broken");
        // This overwrites the constructor's default, so a temporary vow resumes where it was
        // saved.
        vow.remainingTicks = tag.m_128451_("remainingTicks");
        if (tag.m_128403_("owner")) {
            vow.ownerUUID = tag.m_128342_("owner");
        }

        return vow;
    }
}
