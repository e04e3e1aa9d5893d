package com.braletra.vow;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

/**
 * Abstract base class for all vow benefits (positive effects gained from vows).
 */
public abstract class VowBenefit {
    /**
     * powerValue is summed by BindingVow against the restrictions' values to decide balance and
     * the break penalty.
     */
    protected final String id;
    protected final double powerValue;

    // Optional supplier for description args
    private java.util.function.Supplier<Object[]> descriptionArgs;

    public VowBenefit(String id, double powerValue) {
        this.id = id;
        this.powerValue = powerValue;
    }

    /**
     * Sets the supplier for description arguments.
     */
    public void setDescriptionArgs(java.util.function.Supplier<Object[]> args) {
        this.descriptionArgs = args;
    }

    public String getId() { return id; }
    public String getTranslationKey() { return "vow.braletra.benefit." + id; }
    public String getDescriptionKey() { return "vow.braletra.benefit." + id + ".description"; }
    public Component getDisplayName() { return Component.m_237115_(getTranslationKey()); }

    /**
     * The supplier is called again on every request, so the arguments reflect current values.
     */
    public Component getDisplayDescription() {
        if (descriptionArgs != null) {
            return Component.m_237110_(getDescriptionKey(), descriptionArgs.get());
        }
        return Component.m_237115_(getDescriptionKey());
    }

    public double getPowerValue() { return powerValue; }

    /**
     * Applies this benefit to the player when the vow is activated.
     */
    public abstract void apply(Player player);

    /**
     * Called each tick while the vow is active for periodic benefit effects.
     */
    public abstract void tick(Player player);

    /**
     * Removes this benefit from the player when the vow ends or breaks.
     */
    public abstract void remove(Player player);

    /**
     * Saves any instance-specific state to NBT.
     */
    public void saveToNBT(CompoundTag tag) {
        // Subclasses that override this should call super so "benefit_id" is still written.
        tag.m_128359_("benefit_id", id);
    }

    /**
     * Loads instance-specific state from NBT.
     */
    public void loadFromNBT(CompoundTag tag) {
        // Override in subclasses for stateful benefits
    }
}
