/*
 * Base type for a vow restriction, holding an id, a fixed power value and optional lazily supplied
 * description arguments. Subclasses define how it is applied, enforced and removed for a player.
 * Translation keys are derived from the id, and by default only the id goes into NBT.
 */
package com.braletra.vow;

import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public abstract class VowRestriction {
    protected final String id;
    protected final double powerValue;
    /**
     * Null until set. Once set, getDisplayDescription uses the form with arguments and calls the
     * supplier each time, so the values stay current.
     */
    private Supplier<Object[]> descriptionArgs;

    public VowRestriction(String id, double powerValue) {
        this.id = id;
        this.powerValue = powerValue;
    }

    public void setDescriptionArgs(Supplier<Object[]> args) {
        this.descriptionArgs = args;
    }

    public String getId() { return id; }
    public String getTranslationKey() { return "vow.braletra.restriction." + id; }
    public String getDescriptionKey() { return "vow.braletra.restriction." + id + ".description"; }
    public Component getDisplayName() { return Component.m_237115_(getTranslationKey()); }
    
    public Component getDisplayDescription() {
        if (descriptionArgs != null) {
            return Component.m_237110_(getDescriptionKey(), descriptionArgs.get());
        }
        return Component.m_237115_(getDescriptionKey());
    }
    
    public double getPowerValue() { return powerValue; }

    public abstract void apply(Player player);
    public abstract boolean enforce(Player player);
    public abstract void remove(Player player);

    /**
     * Writes only the id under restriction_id, and loadFromNBT reads nothing back here.
     */
    public void saveToNBT(CompoundTag tag) { tag.m_128359_("restriction_id", id); }
    public void loadFromNBT(CompoundTag tag) {}
}
