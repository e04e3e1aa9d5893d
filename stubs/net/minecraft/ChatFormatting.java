// Stand-in for Minecraft's ChatFormatting, not the real class: the text colours the mod names, with their section codes.
package net.minecraft;

public enum ChatFormatting {
    AQUA('b'), GOLD('6'), GRAY('7'), LIGHT_PURPLE('d'), RED('c');

    private final char code;

    ChatFormatting(char code) { this.code = code; }

    @Override
    public String toString() { return "\u00a7" + code; }
}
