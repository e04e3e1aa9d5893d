// Stand-in for Minecraft's TargetGoal, not the real class: a goal that picks the mob's target.
package net.minecraft.world.entity.ai.goal.target;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;

public abstract class TargetGoal extends Goal {
    protected final Mob mob;

    protected TargetGoal(Mob mob) { this.mob = mob; }

    /** Makes the entity the mob's target, unless it is already. */
    protected void start(LivingEntity target) {
        if (mob.m_5448_() != target) mob.m_6710_(target);
    }
}
