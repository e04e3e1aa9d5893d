// Stand-in for Minecraft's HurtByTargetGoal, not the real class: target whoever last hurt the mob.
package net.minecraft.world.entity.ai.goal.target;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;

public class HurtByTargetGoal extends TargetGoal {
    public HurtByTargetGoal(PathfinderMob mob, Class<?>... ignored) { super(mob); }

    @Override
    public boolean m_8036_() {
        LivingEntity attacker = mob.m_21188_();
        return attacker != null && attacker.m_6084_();
    }

    @Override
    public void m_8056_() { start(mob.m_21188_()); }
}
