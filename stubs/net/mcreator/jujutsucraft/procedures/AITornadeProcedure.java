// Stand-in for JujutsuCraft's AITornadeProcedure, not the real class: a tornado, pulls the living entities within 8 blocks toward a point, through EntityVectorProcedure.
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.phys.AABB;

public class AITornadeProcedure {
    public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
        if (entity == null) return;
        AABB box = new AABB(x - 8, y - 8, z - 8, x + 8, y + 8, z + 8);
        for (LivingEntity e : entity.m_9236_().m_6443_(LivingEntity.class, box, t -> t != entity && t.m_6084_()))
            EntityVectorProcedure.execute(e, (x - e.m_20185_()) * 0.1, (y - e.m_20186_()) * 0.1, (z - e.m_20189_()) * 0.1);
    }
}
