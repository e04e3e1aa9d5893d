/*
 * Shows spin records as a scrollable, newest-first list inside a fixed 320×240 panel, with a
 * header that names whose history it is. The constructor copies and sorts the records once. Layout
 * setup fixes the panel origin x0/y0, and every list, scrollbar and button position is derived
 * from that origin through the listArea helpers. Scrolling is a single pixel offset, scrollOffset,
 * kept in [0, maxScroll]; the wheel, click-to-jump and thumb-drag handlers all write it, and the
 * list and scrollbar drawing read it. A tick counter drives a pulsing border colour.
 */
package com.braletra.client.gui;

import com.braletra.data.CTRarity;
import com.braletra.network.SpinHistorySyncPacket;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Spin history viewer.
 *
 * <h3>Layout</h3>
 * <pre>
 *  ┌────────────────────────────────────┐
 *  │  Spin History                      │  ← title
 *  │  N spins                           │  ← subtitle
 *  ├────────────────────────────────────┤
 *  │  date                      RARITY  │  ← scrollable rows
 *  │  technique name           [type]   │
 *  │  …                                 │
 *  └────────────────────────────────────┘
 * </pre>
 *
 * <p>If {@link #isOwnHistory} is false the title and subtitle clarify that
 * an admin is viewing another player’s data.</p>
 */
public class SpinHistoryScreen extends Screen {

    // ── Layout ────────────────────────────────────────────────────────────────
    private static final int W        = 320;
    private static final int H        = 240;
    /**
     * Fixed row pitch in pixels; the scroll offset and the thumb size are both derived from record
     * count times this value.
     */
    private static final int ROW_H    = 22;
    /**
     * The list starts this far below y0; drawHeader places its strip, text and separator inside
     * these 36 pixels.
     */
    private static final int HEADER_H = 36;     // title + subtitle
    private static final int FOOTER_H = 14;     // close button strip

    // ── Colors ────────────────────────────────────────────────────────────────
    private static final int BG         = 0xC8080410;
    private static final int PANEL      = 0xB0100820;
    private static final int BORDER     = 0xFF5020A0;
    private static final int BORDER_HI  = 0xFF7840D0;
    private static final int GOLD       = 0xFFE8C840;
    private static final int TEXT_W     = 0xFFE8E0F8;
    private static final int TEXT_DIM   = 0xFF786898;
    private static final int CARD       = 0x50181030;
    /**
     * Odd-indexed rows use this tint and even-indexed rows use CARD. The index is taken from the
     * sorted list, so a row keeps its tint while scrolling.
     */
    private static final int CARD_ALT   = 0x40251548;   // alternating row tint
    private static final int SEPARATOR  = 0x40604080;
    private static final int SCROLL_TRACK = 0x40000000;
    private static final int SCROLL_THUMB = 0xFF7840D0;
    private static final int SCROLL_THUMB_HI = 0xFFA060FF;

    // ── Date format ───────────────────────────────────────────────────────────
    private static final DateTimeFormatter DATE_FMT =
            DateTimeFormatter.ofPattern("MMM dd HH:mm").withZone(ZoneId.systemDefault());

    // ── State ─────────────────────────────────────────────────────────────────
    private final String displayName;
    /**
     * Chooses between the plain title and subtitle and the "'s Spin History" / "viewing as admin"
     * variants, and also picks the empty-list message.
     */
    private final boolean isOwnHistory;
    private final List<SpinHistorySyncPacket.Record> records;

    /**
     * Panel origin; it is set in m_7856_ and every layout helper offsets from it.
     */
    private int x0, y0;
    /**
     * Pixels the list is shifted up. It is kept within [0, maxScroll] after every change, so rows
     * never scroll past either end.
     */
    private int scrollOffset = 0;
    private int maxScroll    = 0;
    private int ticks        = 0;

    // Drag state for scrollbar thumb
    private boolean draggingScrollbar = false;
    private int dragStartY = 0;
    /**
     * Scroll offset at drag start; drag movement is applied relative to this anchor rather than
     * step by step, so rounding does not add up.
     */
    private int dragStartScroll = 0;

    // ── Constructor ───────────────────────────────────────────────────────────

    public SpinHistoryScreen(String displayName, boolean isOwnHistory,
                             List<SpinHistorySyncPacket.Record> records) {
        super(Component.m_237113_("Spin History"));
        this.displayName  = displayName == null ? "" : displayName;
        this.isOwnHistory = isOwnHistory;
        // Sorting a copy leaves the caller's list unchanged. The sort is stable, so records with
        // equal timestamps keep their incoming order.
        this.records      = new ArrayList<>(records);
        // Sort descending (most recent first) by timestamp
        Collections.sort(this.records, (a, b) -> Long.compare(b.timestamp, a.timestamp));
    }

    // ── Lifecycle ─────────────────────────────────────────────────────────────

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Origin is half the space left in f_96543_ and f_96544_ after subtracting W and H.
        x0 = (this.f_96543_ - W) / 2;
        y0 = (this.f_96544_ - H) / 2;
        this.m_169413_();

        // Close button at the bottom of the panel
        this.m_142416_(
                Button.m_253074_(Component.m_237113_("§cClose"), b -> m_7379_())
                        .m_252987_(x0 + W - 56, y0 + H - FOOTER_H - 4, 52, 14)
                        .m_253136_()
        );

        // Small close X on the title bar
        this.m_142416_(
                Button.m_253074_(Component.m_237113_("§7X"), b -> m_7379_())
                        .m_252987_(x0 + W - 16, y0 + 4, 12, 10)
                        .m_253136_()
        );

        recomputeMaxScroll();
        // Every run of this method returns the view to the newest record.
        scrollOffset = 0;
    }

    /**
     * The list area is always 186 px high (y0+36 to y0+222). So 20 records give 440 px of content
     * and maxScroll = 254, while 8 or fewer records (176 px) give maxScroll = 0.
     */
    private void recomputeMaxScroll() {
        int listHeight = listAreaHeight();
        int totalContentHeight = records.size() * ROW_H;
        maxScroll = Math.max(0, totalContentHeight - listHeight);
        if (scrollOffset > maxScroll) scrollOffset = maxScroll;
        if (scrollOffset < 0)         scrollOffset = 0;
    }

    private int listAreaTop()    { return y0 + HEADER_H; }
    /**
     * Ends 4 px above the footer strip, which is level with the top of the Close button.
     */
    private int listAreaBottom() { return y0 + H - FOOTER_H - 4; }
    private int listAreaHeight() { return listAreaBottom() - listAreaTop(); }
    private int listAreaLeft()   { return x0 + 6; }
    /**
     * The list stops 4 px short of the 6-px scrollbar column, which starts at x0+310.
     */
    private int listAreaRight()  { return x0 + W - 14; }   // leaves space for scrollbar
    private int scrollbarX()     { return x0 + W - 10; }

    @Override
    public boolean m_7043_() { return false; }

    @Override
    public void m_86600_() {
        super.m_86600_();
        // Read by drawPanel to animate the border pulse.
        ticks++;
    }

    // ── Input ─────────────────────────────────────────────────────────────────

    @Override
    public boolean m_6050_(double mx, double my, double delta) {
        // One wheel unit moves a whole row: a delta of +1 subtracts 22, moving toward newer
        // records. Fractional deltas are truncated, so 0.5 moves 11 px. The result is then
        // clamped, and the event is always reported as handled.
        scrollOffset -= (int) (delta * ROW_H);
        if (scrollOffset > maxScroll) scrollOffset = maxScroll;
        if (scrollOffset < 0)         scrollOffset = 0;
        return true;
    }

    @Override
    public boolean m_6375_(double mx, double my, int button) {
        // With nothing to scroll the scrollbar is not drawn, so clicks fall through to the
        // buttons.
        if (button == 0 && maxScroll > 0) {
            int sbX = scrollbarX();
            int sbTop = listAreaTop();
            int sbBot = listAreaBottom();
            if (mx >= sbX && mx <= sbX + 6 && my >= sbTop && my <= sbBot) {
                int thumbH = computeThumbHeight();
                int thumbY = computeThumbY();
                // A press on the thumb only records an anchor; m_7979_ does the actual moving.
                if (my >= thumbY && my <= thumbY + thumbH) {
                    draggingScrollbar = true;
                    dragStartY = (int) my;
                    dragStartScroll = scrollOffset;
                } else {
                    // Jump to clicked position.
                    int trackH = sbBot - sbTop;
                    // Centres the thumb on the click. With 20 records (thumb 78 px, range 108), a
                    // click 100 px down gives rel = 61 and scrollOffset = 61*254/108 = 143.
                    int rel = (int) my - sbTop - thumbH / 2;
                    int range = trackH - thumbH;
                    // The range guard avoids dividing by zero when the thumb fills the track. The
                    // long cast keeps the product from overflowing with very long lists.
                    if (range > 0) {
                        scrollOffset = (int) ((long) rel * maxScroll / range);
                        if (scrollOffset > maxScroll) scrollOffset = maxScroll;
                        if (scrollOffset < 0)         scrollOffset = 0;
                    }
                }
                return true;
            }
        }
        return super.m_6375_(mx, my, button);
    }

    @Override
    public boolean m_6348_(double mx, double my, int button) {
        // Only the release that ends a drag is consumed; other releases reach the buttons.
        if (button == 0 && draggingScrollbar) {
            draggingScrollbar = false;
            return true;
        }
        return super.m_6348_(mx, my, button);
    }

    @Override
    public boolean m_7979_(double mx, double my, int button, double dx, double dy) {
        if (draggingScrollbar && button == 0 && maxScroll > 0) {
            int trackH = listAreaHeight();
            int thumbH = computeThumbHeight();
            int range = trackH - thumbH;
            if (range > 0) {
                int delta = (int) my - dragStartY;
                // Pixel movement maps to scroll with the same ratio as the thumb position. In the
                // 20-record case, dragging 10 px moves 10*254/108 = 23 px of content.
                scrollOffset = dragStartScroll + (int) ((long) delta * maxScroll / range);
                if (scrollOffset > maxScroll) scrollOffset = maxScroll;
                if (scrollOffset < 0)         scrollOffset = 0;
            }
            return true;
        }
        return super.m_7979_(mx, my, button, dx, dy);
    }

    /**
     * Thumb height is track height times the visible fraction, with a minimum of 12 px. For 20
     * records that is 186*186/440 = 78. When everything fits, the thumb fills the whole track.
     */
    private int computeThumbHeight() {
        int trackH = listAreaHeight();
        int totalContentHeight = records.size() * ROW_H;
        if (totalContentHeight <= trackH) return trackH;
        int h = (int) ((long) trackH * trackH / totalContentHeight);
        return Math.max(12, h);
    }

    private int computeThumbY() {
        int sbTop = listAreaTop();
        int trackH = listAreaHeight();
        int thumbH = computeThumbHeight();
        if (maxScroll <= 0) return sbTop;
        // Inverse of the drag mapping: at scrollOffset 127 of 254 with range 108, the thumb sits
        // 54 px below the track top.
        return sbTop + (int) ((long) scrollOffset * (trackH - thumbH) / maxScroll);
    }

    // ── Rendering ─────────────────────────────────────────────────────────────

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        // Drawing order sets the layering: the panel first, then the header, rows and scrollbar,
        // and finally the widgets, so the buttons draw over the list.
        drawPanel(g);
        drawHeader(g);
        drawList(g, mx, my);
        drawScrollbar(g, mx, my);
        super.m_88315_(g, mx, my, pt);  // widgets on top
    }

    private void drawPanel(GuiGraphics g) {
        // The shadow is offset 3 px and drawn before the background, so only its right and bottom
        // edges remain visible.
        g.m_280509_(x0 + 3, y0 + 3, x0 + W + 3, y0 + H + 3, 0x60000000);  // shadow
        g.m_280509_(x0, y0, x0 + W, y0 + H, BG);

        // Pulse swings between 0 and 1 over about 105 ticks (2π/0.06) and blends the border
        // between BORDER and BORDER_HI.
        float pulse = (float) (0.5 + 0.5 * Math.sin(ticks * 0.06));
        int bc = lerpColor(BORDER, BORDER_HI, pulse);
        drawBorder(g, x0, y0, W, H, bc);
        drawBorder(g, x0 + 1, y0 + 1, W - 2, H - 2, 0x20604080);
        drawCorner(g, x0 + 3, y0 + 3, bc);
        drawCorner(g, x0 + W - 6, y0 + 3, bc);
        drawCorner(g, x0 + 3, y0 + H - 6, bc);
        drawCorner(g, x0 + W - 6, y0 + H - 6, bc);
    }

    private void drawHeader(GuiGraphics g) {
        // The strip covers only y0+2 to y0+18, behind the title; the subtitle sits below it.
        g.m_280509_(x0 + 2, y0 + 2, x0 + W - 2, y0 + HEADER_H - 18, 0x80100828);  // tinted strip
        String title = isOwnHistory ? "Spin History" : displayName + "'s Spin History";
        g.m_280056_(this.f_96547_, title, x0 + (W - this.f_96547_.m_92895_(title)) / 2,
                y0 + 5, GOLD, true);
        String subtitle = records.size() + " spins" +
                (isOwnHistory ? "" : " - viewing as admin");
        g.m_280056_(this.f_96547_, "§7" + subtitle,
                x0 + (W - this.f_96547_.m_92895_(subtitle)) / 2,
                y0 + 20, TEXT_DIM, false);
        g.m_280509_(x0 + 8, y0 + HEADER_H - 2, x0 + W - 8, y0 + HEADER_H - 1, SEPARATOR);
    }

    private void drawList(GuiGraphics g, int mx, int my) {
        int top = listAreaTop();
        int bot = listAreaBottom();
        int left = listAreaLeft();
        int right = listAreaRight();

        // Panel for the list area.
        g.m_280509_(left, top, right, bot, PANEL);

        if (records.isEmpty()) {
            String empty = isOwnHistory ? "No spins yet - try a CT Spin Orb!" :
                    "This player has no spin history.";
            int ew = this.f_96547_.m_92895_(empty);
            g.m_280056_(this.f_96547_, "§7" + empty,
                    left + (right - left - ew) / 2,
                    top + listAreaHeight() / 2 - 4,
                    TEXT_DIM, false);
            return;
        }

        // Scissor the list area so off-panel rows don't bleed out.
        g.m_280588_(left, top, right, bot);
        try {
            for (int i = 0; i < records.size(); i++) {
                int ry = top + i * ROW_H - scrollOffset;
                // Rows that are only partly inside the area are still drawn and then clipped. For
                // example, with scrollOffset 30, row 1 starts 8 px above the top and is drawn,
                // while row 0 is skipped.
                if (ry + ROW_H < top || ry > bot) continue;     // off-screen
                drawRow(g, records.get(i), left, ry, right - left,
                        (i % 2) == 1, mx, my);
            }
        } finally {
            // The finally block makes sure m_280618_ runs even if drawing a row throws, so the
            // clip set at m_280588_ does not leak into later drawing.
            g.m_280618_();
        }
    }

    private void drawRow(GuiGraphics g, SpinHistorySyncPacket.Record r,
                         int x, int y, int w, boolean alt, int mx, int my) {
        // The hover test uses the same height as the card (ROW_H - 2), so the 2-px gap between
        // rows does not highlight either row.
        boolean hovered = mx >= x && mx <= x + w && my >= y && my <= y + ROW_H - 2;
        int bg = hovered ? 0x60553088 : (alt ? CARD_ALT : CARD);
        g.m_280509_(x + 2, y + 1, x + w - 2, y + ROW_H - 2, bg);

        // Left color bar from rarity
        CTRarity rarity = parseRarity(r.rarity);
        int rarityColor = rarity.getPrimaryColor();
        g.m_280509_(x + 2, y + 1, x + 4, y + ROW_H - 2, rarityColor);

        // Date (top-left)
        String date = DATE_FMT.format(Instant.ofEpochMilli(r.timestamp));
        g.m_280056_(this.f_96547_, "§8" + date, x + 8, y + 4, TEXT_DIM, false);

        // Technique name (main line)
        String name = r.techniqueName == null ? "" : r.techniqueName;
        // The Six Eyes flag is appended to the technique line rather than shown in a separate
        // column.
        if (r.sixEyes) name = name + " §bSix Eyes";
        g.m_280056_(this.f_96547_, "§r" + name, x + 8, y + 13, rarityColor, true);

        // Spin type badge (right side)
        String tag = (r.spinType == null || r.spinType.isEmpty()) ? "Regular" : r.spinType;
        int tagW = this.f_96547_.m_92895_(tag) + 6;
        // The badge is right-aligned 6 px from the row edge and is as wide as the text plus 3 px
        // padding on each side.
        int tagX = x + w - tagW - 6;
        g.m_280509_(tagX, y + 12, tagX + tagW, y + ROW_H - 1, 0x60302050);
        g.m_280056_(this.f_96547_, "§d" + tag, tagX + 3, y + 13, 0xFFD080F0, false);

        // Rarity label (top-right)
        String rarityTxt = rarity.getDisplayName();
        int rw = this.f_96547_.m_92895_(rarityTxt);
        // Shares the right edge with the badge but sits on the top line, level with the date.
        g.m_280056_(this.f_96547_, "§r" + rarityTxt, x + w - rw - 6, y + 3, rarityColor, false);
    }

    private void drawScrollbar(GuiGraphics g, int mx, int my) {
        if (maxScroll <= 0) return;
        int sbX = scrollbarX();
        int sbTop = listAreaTop();
        int sbBot = listAreaBottom();

        // Track
        g.m_280509_(sbX, sbTop, sbX + 6, sbBot, SCROLL_TRACK);

        // Thumb
        int thumbH = computeThumbHeight();
        int thumbY = computeThumbY();
        boolean hovered = mx >= sbX && mx <= sbX + 6
                && my >= thumbY && my <= thumbY + thumbH;
        // The thumb stays highlighted during a drag even when the pointer leaves it.
        int thumbColor = (hovered || draggingScrollbar) ? SCROLL_THUMB_HI : SCROLL_THUMB;
        g.m_280509_(sbX, thumbY, sbX + 6, thumbY + thumbH, thumbColor);
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    private CTRarity parseRarity(String s) {
        if (s == null) return CTRarity.COMMON;
        // Upper-casing makes the lookup case-insensitive, so "rare" and "RARE" both match the
        // constant named RARE.
        try { return CTRarity.valueOf(s.toUpperCase()); }
        catch (IllegalArgumentException e) { return CTRarity.COMMON; }
    }

    /**
     * Draws four 1-px strips for the top, bottom, left and right edges; the corner pixels are
     * filled twice.
     */
    private void drawBorder(GuiGraphics g, int x, int y, int w, int h, int c) {
        g.m_280509_(x, y, x + w, y + 1, c);
        g.m_280509_(x, y + h - 1, x + w, y + h, c);
        g.m_280509_(x, y, x + 1, y + h, c);
        g.m_280509_(x + w - 1, y, x + w, y + h, c);
    }

    /**
     * Draws an L shape of two 3-px strokes meeting at (x, y). All four corners use the same
     * orientation.
     */
    private void drawCorner(GuiGraphics g, int x, int y, int c) {
        g.m_280509_(x, y, x + 3, y + 1, c);
        g.m_280509_(x, y, x + 1, y + 3, c);
    }

    /**
     * Blends each 8-bit channel on its own and truncates the result. At t = 0.5 the two border
     * colours give red 0x50→0x78 = 0x64, green 0x20→0x40 = 0x30 and blue 0xA0→0xD0 = 0xB8, so the
     * result is 0xFF6430B8.
     */
    private static int lerpColor(int from, int to, float t) {
        int ar = (from >> 16) & 0xFF, ag = (from >> 8) & 0xFF, ab = from & 0xFF, aa = (from >> 24) & 0xFF;
        int br = (to >> 16) & 0xFF, bg = (to >> 8) & 0xFF, bb = to & 0xFF, ba = (to >> 24) & 0xFF;
        int r = (int)(ar + (br - ar) * t), gg = (int)(ag + (bg - ag) * t),
                b = (int)(ab + (bb - ab) * t), a = (int)(aa + (ba - aa) * t);
        return (a << 24) | (r << 16) | (gg << 8) | b;
    }
}
