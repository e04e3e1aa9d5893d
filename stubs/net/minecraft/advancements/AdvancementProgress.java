// Stand-in for Minecraft's AdvancementProgress, not the real class: which criteria of one advancement are done.
package net.minecraft.advancements;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class AdvancementProgress {
    private final List<String> criteria;
    private final Set<String> done = new LinkedHashSet<>();

    public AdvancementProgress(Advancement advancement) { this.criteria = advancement.getCriteria(); }

    /** Done when it has criteria and all are done. */
    public boolean m_8193_() { return !criteria.isEmpty() && done.containsAll(criteria); }

    /** The criteria not yet done (a copy). */
    public Iterable<String> m_8219_() {
        List<String> left = new ArrayList<>(criteria);
        left.removeAll(done);
        return left;
    }

    /** The criteria done (a copy). */
    public Iterable<String> m_8220_() { return new ArrayList<>(done); }

    public boolean grant(String criterion) { return criteria.contains(criterion) && done.add(criterion); }

    public boolean revoke(String criterion) { return done.remove(criterion); }
}
