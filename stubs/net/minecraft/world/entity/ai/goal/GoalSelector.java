// Stand-in for Minecraft's GoalSelector, not the real class: a mob's goals by priority.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class GoalSelector {
    public record Entry(int priority, Goal goal) {}

    private final List<Entry> goals = new ArrayList<>();

    public void m_25352_(int priority, Goal goal) { goals.add(new Entry(priority, goal)); }

    /** Starts the first goal, by priority, that can be used (plain: goals are not kept running between ticks). */
    public void tick() {
        goals.stream().sorted(Comparator.comparingInt(Entry::priority)).filter(e -> e.goal().m_8036_()).findFirst()
                .ifPresent(e -> e.goal().m_8056_());
    }
}
