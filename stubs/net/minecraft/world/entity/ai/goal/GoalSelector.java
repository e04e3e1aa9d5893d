// Stand-in for Minecraft's GoalSelector, not the real class: a mob's goals by priority.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.List;

public class GoalSelector {
    public record Entry(int priority, Goal goal) {}

    private final List<Entry> goals = new ArrayList<>();

    public void m_25352_(int priority, Goal goal) { goals.add(new Entry(priority, goal)); }

    public List<Entry> getGoals() { return goals; }
}
