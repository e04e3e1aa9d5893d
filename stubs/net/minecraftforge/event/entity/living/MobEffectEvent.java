// Stand-in for Forge's MobEffectEvent, not the real class: events about effects on an entity.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;

public class MobEffectEvent extends LivingEvent {
    private final MobEffectInstance effectInstance;

    public MobEffectEvent(LivingEntity entity, MobEffectInstance effectInstance) {
        super(entity);
        this.effectInstance = effectInstance;
    }

    public MobEffectInstance getEffectInstance() { return effectInstance; }

    /** Asked before an effect is added; result DENY keeps it off. */
    public static class Applicable extends MobEffectEvent {
        public Applicable(LivingEntity entity, MobEffectInstance effectInstance) { super(entity, effectInstance); }
    }

    /** Posted once an effect is on the entity; the old instance is the one it replaced, or null. */
    public static class Added extends MobEffectEvent {
        private final MobEffectInstance oldEffectInstance;

        public Added(LivingEntity entity, MobEffectInstance oldEffectInstance, MobEffectInstance effectInstance) {
            super(entity, effectInstance);
            this.oldEffectInstance = oldEffectInstance;
        }

        public MobEffectInstance getOldEffectInstance() { return oldEffectInstance; }
    }
}
