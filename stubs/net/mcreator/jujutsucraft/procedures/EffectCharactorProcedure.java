// Stand-in for JujutsuCraft's EffectCharactorProcedure, not the real class: a domain's sure hit on entityiterator:
// weakness and 1 damage from the domain's caster (entity).
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.LevelAccessor;

public class EffectCharactorProcedure {
    public static void execute(LevelAccessor world, Entity entity, Entity entityiterator) {
        if (!(entityiterator instanceof LivingEntity living)) return;
        living.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 60, 0, false, false));
        living.m_6469_(new DamageSource(DamageTypes.f_268515_, entity), 1);
    }
}
