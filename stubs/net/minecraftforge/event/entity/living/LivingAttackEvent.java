// Stand-in for Forge's LivingAttackEvent, not the real class: an entity is about to be attacked; cancel to stop it.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

public class LivingAttackEvent extends LivingEvent {
    private final DamageSource source;

    /**
     * The amount is dropped; the game's event offers it through getAmount.
     */
    public LivingAttackEvent(LivingEntity entity, DamageSource source, float amount) {
        super(entity);
        this.source = source;
    }

    public DamageSource getSource() { return source; }
}
