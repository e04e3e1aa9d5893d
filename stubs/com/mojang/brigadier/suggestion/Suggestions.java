// Stand-in for Brigadier's Suggestions, not the real class: a list of completions.
package com.mojang.brigadier.suggestion;

import java.util.List;

public class Suggestions {
    private final List<String> list;

    public Suggestions(List<String> list) { this.list = list; }

    public List<String> getList() { return list; }
}
