// Stand-in for JujutsuCraft's RangeAttackProcedure, not the real class: hurts the living entities within the caster's
// NBT Range of a point by its NBT Damage (those LogicAttackProcedure allows); a rare roll (Math.random() > 0.98) is a
// Black Flash, 2.5 times the damage, and sets the caster's NBT BlackFlash.
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.phys.AABB;

public class RangeAttackProcedure {
    public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
        if (entity == null) return;
        CompoundTag data = entity.getPersistentData();
        double range = Math.max(data.m_128459_("Range"), 1);
        double damage = data.m_128459_("Damage");
        boolean blackFlash = Math.random() > 0.98;
        data.m_128379_("BlackFlash", blackFlash);
        if (blackFlash) damage *= 2.5;
        if (damage <= 0) return;
        AABB box = new AABB(x - range, y - range, z - range, x + range, y + range, z + range);
        for (LivingEntity target : entity.m_9236_().m_6443_(LivingEntity.class, box, t -> t != entity && t.m_6084_())) {
            if (LogicAttackProcedure.execute(world, entity, target)) target.m_6469_(entity.m_269291_().m_269425_(), (float) damage);
        }
    }
}
