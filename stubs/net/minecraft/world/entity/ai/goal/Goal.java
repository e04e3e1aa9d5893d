// Stand-in for Minecraft's Goal, not the real class: one thing a mob may do (only target goals are run, here).
package net.minecraft.world.entity.ai.goal;

public abstract class Goal {
    public abstract boolean m_8036_();

    /** Starts the goal (a target goal sets the mob's target). */
    public void m_8056_() {}
}
