// Stand-in for Minecraft's MeleeAttackGoal, not the real class: attack the target in reach; can start while the
// mob has a living target.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;

public class MeleeAttackGoal extends Goal {
    protected final PathfinderMob mob;

    public MeleeAttackGoal(PathfinderMob mob, double speed, boolean followEvenIfNotSeen) { this.mob = mob; }

    @Override
    public boolean m_8036_() {
        LivingEntity target = mob.m_5448_();
        return target != null && target.m_6084_();
    }

    protected double m_6639_(LivingEntity target) {
        return mob.m_20205_() * 2.0f * mob.m_20205_() * 2.0f + target.m_20205_();
    }
}
