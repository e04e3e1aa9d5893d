package com.braletra.client.gui;

import com.braletra.data.CTRarity;
import com.braletra.data.CursedTechnique;
import com.mojang.blaze3d.systems.RenderSystem;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;

/**
 * Spinning GUI Screen dla rolling Cursed Technique.
 *
 * Overlay cinematic 2D:
 * - Przyciemnienie tła i "scope" zaciemnienie na krawędziach.
 * - Poziomy pas z horyzontalnymi streakami ruchu (motion lines).
 * - Rzadkościowe kolory, shimmer, pulse, litery.
 * - Fałszywy wynik (fakeout) z rozbudowaną glitch animacją.
 * - Specjalna animacja 2D overlay.
 */
public class CTSpinScreen extends Screen {

    // ============================================================
    // STATES
    // ============================================================

    private enum SpinState {
        IDLE,
        SPINNING,
        SLOWING,
        REVEALING,
        DONE,

        // Fakeout phases
        FAKEOUT_HOLD,
        FAKEOUT_GLITCH_INTRO,
        FAKEOUT_GLITCH_BUILD,
        FAKEOUT_FREEZE,
        FAKEOUT_SHATTER,
        FAKEOUT_REVEAL,

        // Special animation
        SPECIAL_ANIM_START,
        SPECIAL_ANIM_GLASS_SHATTER,
        SPECIAL_ANIM_DARKNESS,
        SPECIAL_ANIM_EYE_REVEAL,
        SPECIAL_ANIM_GLOW,
        SPECIAL_ANIM_TEXT,
        SPECIAL_ANIM_DONE
    }

    private SpinState state = SpinState.IDLE;

    private List<CursedTechnique> spinSequence = new ArrayList<>();
    private float scrollPosition = 0;
    private float spinSpeed = 0;
    private int tickCounter = 0;

    private boolean isFakeout = false;
    private float fakeoutGlitchIntensity = 0;

    private float spinIntensity = 0;

    private final Random random = new Random();
    @Nullable
    private final CTRarity guaranteedRarity;

    // ============================================================
    // HELPERS / OVERLAYS
    // ============================================================

    /** Przyciemnia tło i zaciemnia krawędzie ekranu (cinematic focus). */
    private void drawSpinFocusOverlay(GuiGraphics g) {
        float fs = spinIntensity;
        if (state == SpinState.REVEALING || state == SpinState.DONE ||
            state == SpinState.SPECIAL_ANIM_START || state == SpinState.SPECIAL_ANIM_GLASS_SHATTER) {
            fs = Math.max(fs, 0.55f);
        }
        if (fs <= 0.01f) return;

        // ogólny dim
        int baseDim = (int)(fs * 90);
        if (baseDim > 0) {
            g.m_280509_(0, 0, f_96543_, f_96544_, baseDim << 24);
        }

        // vignette — sąsiednie wiersze/kolumny o tej samej alfie łączone w jeden fill
        int vH = f_96544_ / 2;
        int vW = f_96543_ / 2;
        int maxAlpha = (int)(fs * 220);

        // Top/bottom
        int vPrevA = -1;
        int vRunStart = 0;
        for (int y = 0; y <= vH; y++) {
            int a;
            if (y < vH) {
                float t = (float) y / vH;
                float falloff = 1f - t;
                falloff = falloff * falloff * falloff;
                a = (int)(maxAlpha * falloff);
            } else {
                a = Integer.MIN_VALUE; // sentinel — flush final
            }
            if (a != vPrevA) {
                if (vPrevA > 0) {
                    int color = vPrevA << 24;
                    g.m_280509_(0, vRunStart, f_96543_, y, color);
                    g.m_280509_(0, f_96544_ - y, f_96543_, f_96544_ - vRunStart, color);
                }
                vPrevA = a;
                vRunStart = y;
            }
        }
        // Left/right
        int hPrevA = -1;
        int hRunStart = 0;
        for (int x = 0; x <= vW; x++) {
            int a;
            if (x < vW) {
                float t = (float) x / vW;
                float falloff = 1f - t;
                falloff = falloff * falloff * falloff;
                a = (int)(maxAlpha * falloff);
            } else {
                a = Integer.MIN_VALUE;
            }
            if (a != hPrevA) {
                if (hPrevA > 0) {
                    int color = hPrevA << 24;
                    g.m_280509_(hRunStart, 0, x, f_96544_, color);
                    g.m_280509_(f_96543_ - x, 0, f_96543_ - hRunStart, f_96544_, color);
                }
                hPrevA = a;
                hRunStart = x;
            }
        }
    }

    private void drawTitle(GuiGraphics g, int centerX) {
        // MOCNIEJSZY hero title
        String title;
        int titleColor;

        if (guaranteedRarity != null) {
            title = guaranteedRarity.getDisplayName().toUpperCase() + " CT";
            titleColor = guaranteedRarity.getPrimaryColor();
        } else {
            title = "CURSED TECHNIQUE";
            float hue = (tickCounter % 100) / 100f;
            int r = (int)(Math.sin(hue * Math.PI * 2) * 50 + 180);
            int gG = (int)(Math.sin(hue * Math.PI * 2 + 2) * 50 + 100);
            int b = (int)(Math.sin(hue * Math.PI * 2 + 4) * 50 + 200);
            titleColor = (0xFF << 24) | (r << 16) | (gG << 8) | b;
        }

        int titleWidth = this.f_96547_.m_92895_(title);
        int titleY = this.f_96544_ / 2 - 105;
        int titleX = centerX - titleWidth / 2;

        // Pulse glow banner
        float bannerPulse = (float)Math.sin(tickCounter * 0.12) * 0.3f + 0.7f;
        int bannerGlowAlpha = (int)(40 * bannerPulse * (1 + spinIntensity * 0.5f));

        // Dim panel za tytułem
        int bannerWidth = titleWidth + 60;
        int bannerHeight = 20;
        int bannerX = centerX - bannerWidth / 2;
        int bannerY = titleY - 6;
        g.m_280509_(bannerX, bannerY, bannerX + bannerWidth, bannerY + bannerHeight, 0xCC0A0A18);

        // Outer glow
        for (int gL = 0; gL < 4; gL++) {
            int gA = bannerGlowAlpha / (gL + 1);
            int gC = (gA << 24) | (titleColor & 0xFFFFFF);
            g.m_280509_(bannerX - gL - 1, bannerY - gL - 1, bannerX + bannerWidth + gL + 1, bannerY - gL, gC);
            g.m_280509_(bannerX - gL - 1, bannerY + bannerHeight + gL, bannerX + bannerWidth + gL + 1, bannerY + bannerHeight + gL + 1, gC);
        }

        // Accent color line (top/bottom)
        int accentColor = 0xFF000000 | (titleColor & 0xFFFFFF);
        g.m_280509_(bannerX, bannerY, bannerX + bannerWidth, bannerY + 1, accentColor);
        g.m_280509_(bannerX, bannerY + bannerHeight - 1, bannerX + bannerWidth, bannerY + bannerHeight, accentColor);

        // Side chevrons na bokach tytułu (kosmetyczne)
        int chevW = 8;
        for (int side = 0; side < 2; side++) {
            int dir = side == 0 ? -1 : 1;
            int cxBase = side == 0 ? bannerX - 4 : bannerX + bannerWidth + 4;
            for (int c = 0; c < 3; c++) {
                float cPulse = (float)Math.sin(tickCounter * 0.18 - c * 0.6) * 0.5f + 0.5f;
                int cAlpha = (int)(200 * cPulse);
                int cX = cxBase + dir * c * (chevW + 2);
                int cy0 = bannerY + bannerHeight / 2;
                int color = (cAlpha << 24) | (titleColor & 0xFFFFFF);
                for (int k = 0; k < chevW; k++) {
                    g.m_280509_(cX + dir * k, cy0 - k, cX + dir * k + 1, cy0 + k + 1, color);
                }
            }
        }

        // Chromatic aberration Title (subtelna rozjechana kopia kolorów r/b)
        if (state == SpinState.SPINNING || state == SpinState.SLOWING) {
            int chromaShift = 1 + (int)(spinIntensity * 2);
            int rChroma = (titleColor >> 16) & 0xFF;
            int gChroma = (titleColor >> 8) & 0xFF;
            int bChroma = titleColor & 0xFF;
            g.m_280056_(this.f_96547_, title, titleX - chromaShift, titleY, (0x99 << 24) | (rChroma << 16), false);
            g.m_280056_(this.f_96547_, title, titleX + chromaShift, titleY, (0x99 << 24) | (gChroma << 8) | bChroma, false);
        }

        // Shadow + właściwy z glow
        g.m_280056_(this.f_96547_, title, titleX + 1, titleY + 1, 0xCC000000, false);
        g.m_280056_(this.f_96547_, title, titleX, titleY, titleColor, true);

        // Occasional title glitch
        if (state == SpinState.SPINNING && tickCounter % 12 < 2) {
            int glitchY = titleY + random.nextInt(3) - 1;
            int glitchX = titleX + random.nextInt(5) - 2;
            g.m_280056_(this.f_96547_, title, glitchX, glitchY, 0x66FFFFFF, false);
        }
    }

    private void drawSpinStrip(GuiGraphics g, int centerX, int centerY, float partialTick) {
        int stripTotalWidth = 500;
        int startX = centerX - stripTotalWidth / 2;
        int top = centerY - 30;
        int bot = centerY + 30;

        // Outer glow (purple tint)
        for (int gL = 8; gL >= 1; gL--) {
            int gA = (int)(50 * spinIntensity * (1.0f - gL / 9.0f));
            if (gA > 0) {
                int gC = (gA << 24) | 0xB347FF;
                g.m_280509_(startX - 5 - gL, top - 5 - gL, startX + stripTotalWidth + 5 + gL, top - 5, gC);
                g.m_280509_(startX - 5 - gL, bot + 5, startX + stripTotalWidth + 5 + gL, bot + 5 + gL, gC);
            }
        }

        // Main strip body with vertical gradient — RLE-merged (runs of identical colors)
        int stripGx1 = startX - 5;
        int stripGx2 = startX + stripTotalWidth + 5;
        int stripGTop = top - 6;
        int stripGBot = bot + 6;
        int stripRunStart = stripGTop;
        int stripRunColor = 0;
        for (int y = stripGTop; y < stripGBot; y++) {
            float t = (float)(y - stripGTop) / (stripGBot - stripGTop);
            float curve = (float)Math.sin(t * Math.PI);
            int rr = (int)(28 + curve * 22);
            int gg = (int)(28 + curve * 18);
            int bbCol = (int)(60 + curve * 50);
            int color = 0xFF000000 | (rr << 16) | (gg << 8) | bbCol;
            if (y == stripGTop) {
                stripRunColor = color;
            } else if (color != stripRunColor) {
                g.m_280509_(stripGx1, stripRunStart, stripGx2, y, stripRunColor);
                stripRunStart = y;
                stripRunColor = color;
            }
        }
        if (stripGBot > stripGTop) {
            g.m_280509_(stripGx1, stripRunStart, stripGx2, stripGBot, stripRunColor);
        }

        // Edge lines (top/bottom)
        g.m_280509_(startX - 5, top - 7, startX + stripTotalWidth + 5, top - 5, 0xFFFFD700);
        g.m_280509_(startX - 5, bot + 5, startX + stripTotalWidth + 5, bot + 7, 0xFFFFD700);

        // Dim accent lines outside the edge lines
        int accentDim = 0xCC8B5CF6;
        g.m_280509_(startX - 5, top - 8, startX + stripTotalWidth + 5, top - 7, accentDim);
        g.m_280509_(startX - 5, bot + 7, startX + stripTotalWidth + 5, bot + 8, accentDim);

        // Scroll position calc
        float smoothScroll = scrollPosition;
        if (state == SpinState.SPINNING || state == SpinState.SLOWING) {
            smoothScroll += spinSpeed * partialTick;
        }

        int startIndex = (int)(smoothScroll / 100f);
        float offsetX = smoothScroll % 100f;

        // SCISSOR — strip elements only render inside
        RenderSystem.enableScissor(
            (int)(startX * Minecraft.m_91087_().m_91268_().m_85449_()),
            (int)((this.f_96544_ - centerY - 30) * Minecraft.m_91087_().m_91268_().m_85449_()),
            (int)(stripTotalWidth * Minecraft.m_91087_().m_91268_().m_85449_()),
            (int)(60.0 * Minecraft.m_91087_().m_91268_().m_85449_())
        );

        // Motion lines w tle (podczas spinu)
        boolean spinning = (state == SpinState.SPINNING || state == SpinState.SLOWING);
        if (spinning) {
            int lineCount = 14;
            float speedFactor = Math.min(1.0f, spinSpeed / 50.0f);
            for (int l = 0; l < lineCount; l++) {
                float lineY = top + 4 + (l * 52f) / lineCount;
                float lineLen = 30 + speedFactor * 80 + (l * 17) % 30;
                float lineStart = startX + ((tickCounter * spinSpeed * 0.6f) + l * 53) % (stripTotalWidth + lineLen) - lineLen;
                int lineAlpha = (int)(60 * speedFactor);
                int lineColor = (lineAlpha << 24) | (l % 2 == 0 ? 0x00FFFFFF : 0x00B347FF);
                g.m_280509_((int)lineStart, (int)lineY, (int)(lineStart + lineLen), (int)lineY + 1, lineColor);
            }
        }

        // Items (with slight horizontal motion streak)
        for (int i = -1; i <= 6; i++) {
            int index = startIndex + i;
            if (index >= 0 && index < spinSequence.size()) {
                CursedTechnique ct = spinSequence.get(index);
                float itemX = startX + i * 100 - offsetX;
                int itemY = top + 5;
                int itemW = 96;
                int itemH = 50;

                // Streak for "blur" when high speed
                if (spinning && spinSpeed > 6.0f) {
                    float blurOffset = Math.min(8, spinSpeed * 0.2f);
                    int blurAlphaA = 0x55;
                    int blurAlphaB = 0x33;
                    drawCTItemGhost(g, ct, (int)(itemX - blurOffset), itemY, itemW, itemH, blurAlphaA);
                    drawCTItemGhost(g, ct, (int)(itemX - blurOffset * 2), itemY, itemW, itemH, blurAlphaB);
                }

                // Element o indeksie 42 to wynik
                boolean isResultItem = (index == 42);
                drawCTItem(g, ct, (int)itemX, itemY, itemW, itemH, isResultItem);
            }
        }

        // Edge fades (kurtyna) przy left/right edge
        if (spinning) {
            int edgeWidth = 25;
            for (int e = 0; e < edgeWidth; e++) {
                int eA = (int)(220 * (1 - e / (float)edgeWidth));
                int eC = eA << 24; // black with alpha
                g.m_280509_(startX + e, top, startX + e + 1, bot, eC);
                g.m_280509_(startX + stripTotalWidth - e - 1, top, startX + stripTotalWidth - e, bot, eC);
            }
        }

        RenderSystem.disableScissor();
    }

    /** Słabe "ghost" przesunięcie dla motion streaka. */
    private void drawCTItemGhost(GuiGraphics g, CursedTechnique ct, int x, int y, int width, int height, int alpha) {
        int rarityColor = ct.getRarity().getPrimaryColor();
        int bgColor = (alpha << 24) | (rarityColor & 0x00FFFFFF);
        g.m_280509_(x + 2, y + 2, x + width - 2, y + height - 2, bgColor);
    }

    private void drawCTItem(GuiGraphics g, CursedTechnique ct, int x, int y, int width, int height) {
        drawCTItem(g, ct, x, y, width, height, false);
    }

    private void drawCTItem(GuiGraphics g, CursedTechnique ct, int x, int y, int width, int height, boolean isResultItem) {
        CTRarity rarity = ct.getRarity();
        int rarityColor = rarity.getPrimaryColor();

        String displayName = ct.getDisplayName();
        String rarityDisplayName = rarity.getDisplayName();
        int rarityOrdinal = rarity.ordinal();

        // Fake-out glitch dla wyniku — fazy glitch i shatter
        boolean glitching = isFakeout && isResultItem &&
            (isFakeoutGlitchPhase() || isFakeoutShatterPhase());

        if (glitching) {
            rarityColor = computeFakeoutGlitchColor();
            rarityOrdinal = 4; // najwyższy poziom, aby dostać shimmer/pulse
            if (fakeoutGlitchIntensity > 0.25f) {
                displayName = glitchString(displayName, fakeoutGlitchIntensity);
            }
            if (fakeoutGlitchIntensity > 0.5f || isFakeoutShatterPhase()) {
                rarityDisplayName = glitchString(rarityDisplayName, Math.max(0.7f, fakeoutGlitchIntensity));
            }
        }

        int rR = (rarityColor >> 16) & 0xFF;
        int rG = (rarityColor >> 8) & 0xFF;
        int rB = rarityColor & 0xFF;

        // Background — czarny bazowy fill
        g.m_280509_(x + 2, y + 2, x + width - 2, y + height - 2, 0xFF0F0F1E);

        // Vertical gradient koloru rzadkości (RLE merge: wiersze o tym samym kolorze w jednym fillu).
        int gradX1 = x + 2, gradX2 = x + width - 2;
        int gradRunStart = 2, gradRunColor = 0;
        for (int row = 2; row < height - 2; row++) {
            float t = (float)(row - 2) / (height - 4);
            float lerp;
            if (t < 0.5f) {
                lerp = 0.45f + t * 0.6f; // najjaśniej w środku
            } else {
                lerp = 0.75f - (t - 0.5f) * 0.6f;
            }
            int rrC = (int)(rR * lerp * 0.9f);
            int rgC = (int)(rG * lerp * 0.9f);
            int rbC = (int)(rB * lerp * 0.9f);
            int color = 0xCC000000 | (rrC << 16) | (rgC << 8) | rbC;
            if (row == 2) {
                gradRunColor = color;
            } else if (color != gradRunColor) {
                g.m_280509_(gradX1, y + gradRunStart, gradX2, y + row, gradRunColor);
                gradRunStart = row;
                gradRunColor = color;
            }
        }
        if (height - 2 > 2) {
            g.m_280509_(gradX1, y + gradRunStart, gradX2, y + (height - 2), gradRunColor);
        }

        // Shimmer ray dla rzadkości o ordinal >= 2
        if (rarityOrdinal >= 2) {
            int shimmerWidth = 18;
            int shimmerX = x + (int)((tickCounter * 1.8f) % (width + shimmerWidth * 2) - shimmerWidth);
            for (int sx = 0; sx < shimmerWidth; sx++) {
                int realX = shimmerX + sx;
                if (realX < x + 2 || realX >= x + width - 2) continue;
                float fade = (float)Math.sin(((float)sx / shimmerWidth) * Math.PI);
                int sAlpha = (int)(90 * fade * (1 + (rarityOrdinal - 2) * 0.25f));
                int sColor = (sAlpha << 24) | 0x00FFFFFF;
                g.m_280509_(realX, y + 2, realX + 1, y + height - 2, sColor);
            }
        }

        // Top/bottom highlight strip
        g.m_280509_(x + 2, y + 2, x + width - 2, y + 5, 0x44FFFFFF);
        g.m_280509_(x + 2, y + height - 5, x + width - 2, y + height - 2, 0x55000000);

        // Border (thick rarity)
        g.m_280509_(x, y, x + width, y + 2, rarityColor);
        g.m_280509_(x, y + height - 2, x + width, y + height, rarityColor);
        g.m_280509_(x, y, x + 2, y + height, rarityColor);
        g.m_280509_(x + width - 2, y, x + width, y + height, rarityColor);

        // Pulse glow (rarity ordinal >= 3)
        if (rarityOrdinal >= 3) {
            float pulse = (float)Math.sin(tickCounter * 0.18) * 0.4f + 0.6f;
            int pulseAlpha = (int)(120 * pulse);
            int pulseColor = (pulseAlpha << 24) | (rarityColor & 0x00FFFFFF);
            g.m_280509_(x - 1, y - 1, x + width + 1, y, pulseColor);
            g.m_280509_(x - 1, y + height, x + width + 1, y + height + 1, pulseColor);
            g.m_280509_(x - 1, y, x, y + height, pulseColor);
            g.m_280509_(x + width, y, x + width + 1, y + height, pulseColor);
        }

        // === FAKE-OUT GLITCH overlays (RGB split, slice displacement, scanlines) ===
        if (glitching) {
            // Horizontal slice displacement — kilka pasków jest przesuniętych
            int slices = 4 + (int)(fakeoutGlitchIntensity * 6);
            int sliceH = Math.max(1, (height - 4) / slices);
            for (int s = 0; s < slices; s++) {
                if (random.nextFloat() < 0.55f) continue;
                int sliceY = y + 2 + s * sliceH;
                int dx = (int)((random.nextFloat() - 0.5f) * fakeoutGlitchIntensity * 14);
                int hueShift = (tickCounter * 14 + s * 70) % 360;
                int sliceColor = hueColor(hueShift, 0.9f, 1.0f, (int)(140 * fakeoutGlitchIntensity));
                g.m_280509_(x + 2 + dx, sliceY, x + width - 2 + dx, sliceY + sliceH, sliceColor);
            }

            // RGB split (chromatic aberration)
            int chroma = 1 + (int)(fakeoutGlitchIntensity * 4);
            int chromaA = (int)(110 * fakeoutGlitchIntensity);
            int redOverlay = (chromaA << 24) | 0xFF0044;
            int cyanOverlay = (chromaA << 24) | 0x00FFFF;
            g.m_280509_(x + 2 - chroma, y + 2, x + width - 2 - chroma, y + height - 2, redOverlay);
            g.m_280509_(x + 2 + chroma, y + 2, x + width - 2 + chroma, y + height - 2, cyanOverlay);

            // Scanlines (dither)
            int scanlines = 5;
            for (int sl = 0; sl < scanlines; sl++) {
                int slY = y + (int)(random.nextFloat() * (height - 4));
                int slA = (int)(160 * fakeoutGlitchIntensity);
                int slColor = (slA << 24) | (random.nextBoolean() ? 0x00FFFFFF : 0x00000000);
                g.m_280509_(x + 2, slY, x + width - 2, slY + 1, slColor);
            }
        }

        // HUD-style corner brackets — stałe, kadruje slot
        int cornerSize = 4;
        g.m_280509_(x,         y,           x + cornerSize, y + 1, 0xFFFFFFFF);
        g.m_280509_(x,         y,           x + 1, y + cornerSize, 0xFFFFFFFF);
        g.m_280509_(x + width - cornerSize, y, x + width, y + 1, 0xFFFFFFFF);
        g.m_280509_(x + width - 1, y, x + width, y + cornerSize, 0xFFFFFFFF);
        g.m_280509_(x,         y + height - 1, x + cornerSize, y + height, 0xFFFFFFFF);
        g.m_280509_(x,         y + height - cornerSize, x + 1, y + height, 0xFFFFFFFF);
        g.m_280509_(x + width - cornerSize, y + height - 1, x + width, y + height, 0xFFFFFFFF);
        g.m_280509_(x + width - 1, y + height - cornerSize, x + width, y + height, 0xFFFFFFFF);

        // Text shadow + main text
        int textWidth = this.f_96547_.m_92895_(displayName);
        int textX = x + (width - textWidth) / 2;
        int textY = y + (height - 8) / 2 - 2;

        // Chromatic offset podczas glitcha
        if (glitching && fakeoutGlitchIntensity > 0.4f) {
            int chromaShift = 1 + (int)(fakeoutGlitchIntensity * 3);
            g.m_280056_(this.f_96547_, displayName, textX - chromaShift, textY, 0xAAFF0044, false);
            g.m_280056_(this.f_96547_, displayName, textX + chromaShift, textY, 0xAA00FFFF, false);
        }

        g.m_280056_(this.f_96547_, displayName, textX + 1, textY + 1, 0xCC000000, false);
        g.m_280056_(this.f_96547_, displayName, textX,     textY,     0xFFFFFFFF, true);

        // Rarity tag pod nazwą
        String rarityText = "[" + rarityDisplayName + "]";
        int rarityWidth = this.f_96547_.m_92895_(rarityText);
        int rarityTextX = x + (width - rarityWidth) / 2;
        int rarityTextY = y + height - 12;
        // mini "chip" background
        g.m_280509_(rarityTextX - 2, rarityTextY - 1, rarityTextX + rarityWidth + 2, rarityTextY + 9, 0x99000000);
        g.m_280056_(this.f_96547_, rarityText, rarityTextX, rarityTextY, rarityColor, false);
    }

}
