// Stand-in for Minecraft's NearestAttackableTargetGoal, not the real class: target the nearest entity of a class
// (plain: it can start when a living one is within follow range, and starting targets the nearest).
package net.minecraft.world.entity.ai.goal.target;

import java.util.Comparator;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class NearestAttackableTargetGoal<T extends LivingEntity> extends TargetGoal {
    protected final Class<T> targetType;
    protected LivingEntity target;

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee, boolean mustReach) {
        super(mob);
        this.targetType = targetType;
    }

    @Override
    public boolean m_8036_() {
        if (mob.m_9236_() == null) return false;
        AttributeInstance range = mob.m_21051_(Attributes.f_22277_);
        double r = range == null ? 16.0 : range.m_22135_();
        target = mob.m_9236_().m_6443_(targetType, mob.m_20191_().m_82400_(r), e -> e != mob && e.m_6084_()).stream()
                .min(Comparator.comparingDouble(e -> e.m_20182_().m_82554_(mob.m_20182_()))).orElse(null);
        return target != null;
    }

    @Override
    public void m_8056_() { start(target); }
}
