// Stand-in for JujutsuCraft's SkillWiFiProcedure, not the real class: a skill; slows the living entities within 8
// blocks of the entity.
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.phys.AABB;

public class SkillWiFiProcedure {
    public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
        if (entity == null) return;
        AABB box = new AABB(x - 8, y - 8, z - 8, x + 8, y + 8, z + 8);
        for (LivingEntity e : entity.m_9236_().m_6443_(LivingEntity.class, box, t -> t != entity))
            e.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 60, 1, false, false));
    }
}
