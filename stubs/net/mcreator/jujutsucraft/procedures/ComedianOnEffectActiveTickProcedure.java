// Stand-in for JujutsuCraft's ComedianOnEffectActiveTickProcedure, not the real class: the Comedian effect tick; gives
// the living entities within 8 blocks of the entity the Comedian effect.
package net.mcreator.jujutsucraft.procedures;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.phys.AABB;

public class ComedianOnEffectActiveTickProcedure {
    public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
        if (entity == null) return;
        AABB box = new AABB(x - 8, y - 8, z - 8, x + 8, y + 8, z + 8);
        for (LivingEntity e : entity.m_9236_().m_6443_(LivingEntity.class, box, t -> t != entity))
            e.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.COMEDIAN.get(), 20, 0, false, false));
    }
}
