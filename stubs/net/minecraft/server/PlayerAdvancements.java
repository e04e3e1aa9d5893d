// Stand-in for Minecraft's PlayerAdvancements, not the real class: one player's progress per advancement.
package net.minecraft.server;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;

/**
 * Granting here gives no rewards or chat messages.
 */
public class PlayerAdvancements {
    private final Map<Advancement, AdvancementProgress> progress = new HashMap<>();

    public AdvancementProgress m_135996_(Advancement advancement) {
        return progress.computeIfAbsent(advancement, AdvancementProgress::new);
    }

    /** Marks a criterion done; true if it changed. */
    public boolean m_135988_(Advancement advancement, String criterion) { return m_135996_(advancement).grant(criterion); }

    /** Marks a criterion not done; true if it changed. */
    public boolean m_135998_(Advancement advancement, String criterion) { return m_135996_(advancement).revoke(criterion); }
}
