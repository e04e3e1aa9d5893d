// Stand-in for Minecraft's NearestAttackableTargetGoal, not the real class: target the nearest entity of a class
// (plain: it can start when a living one is within follow range, and starting targets the nearest).
package net.minecraft.world.entity.ai.goal.target;

import java.util.Comparator;
import java.util.function.Predicate;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class NearestAttackableTargetGoal<T extends LivingEntity> extends TargetGoal {
    protected final Class<T> targetType;
    private final Predicate<LivingEntity> selector;
    protected LivingEntity f_26050_;

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee, boolean mustReach) {
        this(mob, targetType, 10, mustSee, mustReach, null);
    }

    /**
     * The interval, mustSee and mustReach arguments are ignored here, unlike in Minecraft, whose
     * goal searches at random about once per interval ticks and tests sight and reach.
     */
    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, int interval, boolean mustSee, boolean mustReach,
            Predicate<LivingEntity> selector) {
        super(mob);
        this.targetType = targetType;
        this.selector = selector;
    }

    @Override
    public boolean m_8036_() {
        if (mob.m_9236_() == null) return false;
        AttributeInstance range = mob.m_21051_(Attributes.f_22277_);
        double r = range == null ? 16.0 : range.m_22135_();
        f_26050_ = mob.m_9236_().m_6443_(targetType, mob.m_20191_().m_82400_(r),
                e -> e != mob && e.m_6084_() && (selector == null || selector.test(e))).stream()
                .min(Comparator.comparingDouble(e -> e.m_20182_().m_82554_(mob.m_20182_()))).orElse(null);
        return f_26050_ != null;
    }

    @Override
    public void m_8056_() { start(f_26050_); }
}
