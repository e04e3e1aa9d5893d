// Stand-in for Minecraft's EditBox, not the real class: a one-line text field with cursor, filter and responder.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;
import java.util.function.Predicate;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private int cursor;
    private int frame;
    private boolean editable = true;
    private int textColor = 0xE0E0E0;
    private Predicate<String> filter = s -> true;
    private Consumer<String> responder;
    private String suggestion;
    private Component hint;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void m_94199_(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) change(value.substring(0, maxLength));
    }

    public void m_94144_(String text) {
        if (!filter.test(text)) return;
        change(text.length() > maxLength ? text.substring(0, maxLength) : text);
        cursor = value.length();
    }

    public String m_94155_() { return value; }

    public void m_94120_() { frame++; }

    public void m_94151_(Consumer<String> responder) { this.responder = responder; }

    public void m_94153_(Predicate<String> filter) { this.filter = filter; }

    public void m_94167_(String suggestion) { this.suggestion = suggestion; }

    public void m_257771_(Component hint) { this.hint = hint; }

    public void m_94202_(int color) { this.textColor = color; }

    public void m_94186_(boolean editable) { this.editable = editable; }

    private void change(String text) {
        // Setting an unchanged value skips the responder here, while Minecraft's setValue calls it
        // even when the text is the same.
        if (text.equals(value)) return;
        value = text;
        cursor = Math.min(cursor, value.length());
        if (responder != null) responder.accept(value);
    }

    /** Inserts text at the cursor when the result fits and passes the filter. */
    private void insert(String text) {
        String next = value.substring(0, cursor) + text + value.substring(cursor);
        if (next.length() > maxLength || !filter.test(next)) return;
        int pos = cursor + text.length();
        change(next);
        cursor = pos;
    }

    private void delete(int from, int to) {
        if (from < 0 || to > value.length() || from >= to) return;
        String next = value.substring(0, from) + value.substring(to);
        if (!filter.test(next)) return;
        change(next);
        cursor = from;
    }

    @Override
    protected void onClick(double mx, double my) {
        // A click always puts the cursor at the end of the text; Minecraft places it at the
        // character under the mouse.
        cursor = value.length();
    }

    @Override
    public boolean m_5534_(char c, int modifiers) {
        if (!f_93624_ || !m_93696_() || !editable) return false;
        if (c < 32 || c == 127 || c == '\u00a7') return false;
        insert(String.valueOf(c));
        return true;
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (!f_93624_ || !m_93696_()) return false;
        // Only these GLFW keys are handled: no selection, Ctrl word moves or clipboard copy, cut
        // and paste as in Minecraft's EditBox.
        switch (keyCode) {
            case 259 -> { if (editable) delete(cursor - 1, cursor); }
            case 261 -> { if (editable) delete(cursor, cursor + 1); }
            case 263 -> cursor = Math.max(0, cursor - 1);
            case 262 -> cursor = Math.min(value.length(), cursor + 1);
            case 268 -> cursor = 0;
            case 269 -> cursor = value.length();
            default -> { return false; }
        }
        return true;
    }

    @Override
    protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.m_280509_(x - 1, y - 1, x + width + 1, y + height + 1, m_93696_() ? 0xFFFFFFFF : 0xFFA0A0A0);
        g.m_280509_(x, y, x + width, y + height, 0xFF000000);
        int tx = x + 4, ty = y + (height - 8) / 2;
        int end = g.m_280488_(font, value, tx, ty, editable ? textColor : 0x707070);
        if (value.isEmpty() && hint != null && !m_93696_()) g.m_280488_(font, hint.getString(), tx, ty, 0xFF707070);
        if (suggestion != null && cursor == value.length()) g.m_280056_(font, suggestion, end - 1, ty, 0xFF808080, true);
        if (m_93696_() && frame / 6 % 2 == 0) {
            int cx = tx + font.m_92895_(value.substring(0, cursor));
            g.m_280509_(cx, ty - 1, cx + 1, ty + 9, 0xFFD0D0D0);
        }
    }
}
