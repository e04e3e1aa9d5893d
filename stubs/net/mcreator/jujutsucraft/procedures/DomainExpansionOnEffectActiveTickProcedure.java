// Stand-in for JujutsuCraft's DomainExpansionOnEffectActiveTickProcedure, not the real class: the Domain Expansion
// effect tick; the sure hit (EffectCharactorProcedure) on each living entity within 16 blocks it may land on
// (LogicAttackDomainProcedure).
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.phys.AABB;

public class DomainExpansionOnEffectActiveTickProcedure {
    public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
        if (entity == null) return;
        AABB box = new AABB(x - 16, y - 16, z - 16, x + 16, y + 16, z + 16);
        for (LivingEntity e : entity.m_9236_().m_6443_(LivingEntity.class, box, t -> t != entity))
            if (LogicAttackDomainProcedure.execute(world, entity, e)) EffectCharactorProcedure.execute(world, entity, e);
    }
}
