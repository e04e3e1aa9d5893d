// Stand-in for Minecraft's MobEffect, not the real class: a kind of status effect (its category), with the
// per-tick hook subclasses override.
package net.minecraft.world.effect;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.registries.ForgeRegistries;

public class MobEffect {
    private final MobEffectCategory category;

    public MobEffect(MobEffectCategory category, int color) {
        this.category = category;
    }

    public MobEffectCategory m_19483_() { return category; }

    /** Called once a tick for each entity that has the effect; nothing by default. */
    public void m_6742_(LivingEntity entity, int amplifier) {}

    @Override
    public String toString() {
        ResourceLocation id = ForgeRegistries.MOB_EFFECTS.getKey(this);
        return id != null ? id.toString() : super.toString();
    }
}
