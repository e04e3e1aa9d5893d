// Stand-in for Minecraft's Style, not the real class: a text colour (or none), immutable.
package net.minecraft.network.chat;

public final class Style {
    public static final Style EMPTY = new Style(null);

    private final Integer color;

    private Style(Integer color) { this.color = color; }

    public Style m_178520_(int rgb) { return new Style(rgb); }

    /** The RGB colour, or null for the default. */
    public Integer getColor() { return color; }
}
