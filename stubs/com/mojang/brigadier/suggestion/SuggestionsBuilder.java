// Stand-in for Brigadier's SuggestionsBuilder, not the real class: takes completions for the text typed so far
// (not kept: nothing reads them).
package com.mojang.brigadier.suggestion;

import java.util.concurrent.CompletableFuture;

public class SuggestionsBuilder {
    private final String remaining;

    public SuggestionsBuilder(String remaining) { this.remaining = remaining; }

    /** The typed start of the argument being completed. */
    public String getRemaining() { return remaining; }

    public SuggestionsBuilder suggest(String text) { return this; }

    public CompletableFuture<Suggestions> buildFuture() {
        return CompletableFuture.completedFuture(new Suggestions());
    }
}
