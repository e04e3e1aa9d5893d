// Stand-in for Minecraft's Goal, not the real class: one thing a mob may do (goals are held, not run, here).
package net.minecraft.world.entity.ai.goal;

public abstract class Goal {
    public abstract boolean m_8036_();
}
