// Stand-in for Brigadier's SuggestionsBuilder, not the real class: collects completions for the text typed so far.
package com.mojang.brigadier.suggestion;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public class SuggestionsBuilder {
    private final String remaining;
    private final List<String> suggestions = new ArrayList<>();

    public SuggestionsBuilder(String remaining) { this.remaining = remaining; }

    /** The typed start of the argument being completed. */
    public String getRemaining() { return remaining; }

    public SuggestionsBuilder suggest(String text) {
        if (!text.equals(remaining)) suggestions.add(text);
        return this;
    }

    public CompletableFuture<Suggestions> buildFuture() {
        return CompletableFuture.completedFuture(new Suggestions(List.copyOf(suggestions)));
    }
}
