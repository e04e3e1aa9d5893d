// Stand-in for Minecraft's Font, not the real class: a plain AWT font; widths from AWT metrics, § codes honoured.
package net.minecraft.client.gui;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

public class Font {
    private static final int[] PALETTE = {0x000000, 0x0000AA, 0x00AA00, 0x00AAAA, 0xAA0000, 0xAA00AA, 0xFFAA00, 0xAAAAAA,
            0x555555, 0x5555FF, 0x55FF55, 0x55FFFF, 0xFF5555, 0xFF55FF, 0xFFFF55, 0xFFFFFF};
    /**
     * Widths come from a 9-point AWT sans-serif font rather than the game's own glyph font, so
     * measured widths differ from the game's.
     */
    public static final java.awt.Font PLAIN = new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 9);
    public static final java.awt.Font BOLD = PLAIN.deriveFont(java.awt.Font.BOLD);
    private static final Graphics2D METRICS = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();

    static {
        METRICS.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
    }

    /** A piece of text in one colour and weight. */
    public record Run(String text, int color, boolean bold, int width) {}

    /** Splits text at § codes into runs; base is the ARGB colour to start with. */
    public List<Run> runs(String text, int base) {
        List<Run> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int color = base;
        boolean bold = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\u00a7' && i + 1 < text.length()) {
                flush(out, sb, color, bold);
                char code = Character.toLowerCase(text.charAt(++i));
                int idx = "0123456789abcdef".indexOf(code);
                if (idx >= 0) {
                    color = (base & 0xFF000000) | PALETTE[idx];
                    bold = false;
                } else if (code == 'l') {
                    bold = true;
                } else if (code == 'r') {
                    color = base;
                    bold = false;
                }
            } else {
                sb.append(c);
            }
        }
        flush(out, sb, color, bold);
        return out;
    }

    private static void flush(List<Run> out, StringBuilder sb, int color, boolean bold) {
        if (sb.length() == 0) return;
        String s = sb.toString();
        out.add(new Run(s, color, bold, (int) Math.round((bold ? BOLD : PLAIN).getStringBounds(s, METRICS.getFontRenderContext()).getWidth())));
        sb.setLength(0);
    }

    public int m_92895_(String text) {
        int w = 0;
        for (Run r : runs(text, 0)) w += r.width();
        return w;
    }
}
