// Stand-in for JujutsuCraft's AttackOverheadProcedure, not the real class: a basic melee attack: hits the living
// entities within 3 blocks, as the attacker, for 10, and ends the technique (CURSED_TECHNIQUE off, NBT skill 0).
package net.mcreator.jujutsucraft.procedures;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.LevelAccessor;

public class AttackOverheadProcedure {
    public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
        if (entity == null) return;
        for (LivingEntity target : entity.m_9236_().m_6443_(LivingEntity.class, entity.m_20191_().m_82400_(3), t -> t != entity && t.m_6084_()))
            target.m_6469_(new DamageSource(DamageTypes.f_268515_, entity), 10);
        if (entity instanceof LivingEntity living) living.m_21195_(JujutsucraftModMobEffects.CURSED_TECHNIQUE.get());
        entity.getPersistentData().m_128347_("skill", 0);
    }
}
