// Stand-in for JujutsuCraft's DomainExpansionCreateBarrierProcedure, not the real class: opens a domain with no
// blocks: records its centre (NBT x/y/z_pos_doma) and gives the caster DOMAIN_EXPANSION for 1200 ticks.
package net.mcreator.jujutsucraft.procedures;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.LevelAccessor;

public class DomainExpansionCreateBarrierProcedure {
    public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
        if (entity == null) return;
        CompoundTag data = entity.getPersistentData();
        data.m_128347_("x_pos_doma", x);
        data.m_128347_("y_pos_doma", y);
        data.m_128347_("z_pos_doma", z);
        if (entity instanceof LivingEntity living)
            living.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get(), 1200, 0, false, false));
    }
}
