// Stand-in for Minecraft's SharedSuggestionProvider, not the real interface: completes from a list of candidates.
package net.minecraft.commands;

import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

public interface SharedSuggestionProvider {
    /** The candidates starting with what was typed (ignoring case). */
    static CompletableFuture<Suggestions> m_82970_(Iterable<String> candidates, SuggestionsBuilder builder) {
        String typed = builder.getRemaining().toLowerCase(Locale.ROOT);
        // Only prefixes match here; the game also matches after each underscore.
        for (String c : candidates) if (c.toLowerCase(Locale.ROOT).startsWith(typed)) builder.suggest(c);
        return builder.buildFuture();
    }

    static CompletableFuture<Suggestions> m_82981_(Stream<String> candidates, SuggestionsBuilder builder) {
        return m_82970_(candidates::iterator, builder);
    }
}
