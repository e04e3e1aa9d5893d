// Stand-in for Brigadier's Suggestions, not the real class: a list of completions (not kept: nothing reads them).
package com.mojang.brigadier.suggestion;

public class Suggestions {
}
