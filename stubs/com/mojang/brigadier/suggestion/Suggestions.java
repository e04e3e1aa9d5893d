// Stand-in for Brigadier's Suggestions, not the real class: a list of completions (not kept: nothing reads them).
package com.mojang.brigadier.suggestion;

import java.util.List;

public class Suggestions {
    public Suggestions(List<String> list) {}
}
