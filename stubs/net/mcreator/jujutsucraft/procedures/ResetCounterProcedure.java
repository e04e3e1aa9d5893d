// Stand-in for JujutsuCraft's ResetCounterProcedure, not the real class: clears the AI counters an entity keeps in its data.
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.world.entity.Entity;

public class ResetCounterProcedure {
    public static void execute(Entity entity) {
        if (entity == null) return;
        for (int i = 1; i <= 9; i++) entity.getPersistentData().m_128347_("cnt" + i, 0);
    }
}
