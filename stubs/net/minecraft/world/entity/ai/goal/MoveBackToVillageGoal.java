// Stand-in for Minecraft's MoveBackToVillageGoal, not the real class: walk back to a village (none here: never starts).
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.PathfinderMob;

public class MoveBackToVillageGoal extends Goal {
    public MoveBackToVillageGoal(PathfinderMob mob, double speed, boolean checkNoActionTime) {}

    @Override
    public boolean m_8036_() { return false; }
}
