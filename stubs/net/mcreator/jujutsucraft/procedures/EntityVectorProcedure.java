// Stand-in for JujutsuCraft's EntityVectorProcedure, not the real class: sets an entity's motion.
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.world.entity.Entity;

public class EntityVectorProcedure {
    public static void execute(Entity entity, double x, double y, double z) {
        if (entity != null) entity.m_20334_(x, y, z);
    }
}
