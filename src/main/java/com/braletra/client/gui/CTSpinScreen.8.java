package com.braletra.client.gui;

import com.braletra.data.CursedTechnique;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;

public class CTSpinScreen extends Screen {

    private enum SpinState {
        IDLE,
        SPINNING,
        SLOWING,
        REVEALING,
        DONE,
        FAKEOUT_HOLD,
        FAKEOUT_GLITCH_INTRO,
        FAKEOUT_GLITCH_BUILD,
        FAKEOUT_FREEZE,
        FAKEOUT_SHATTER,
        FAKEOUT_REVEAL,
        SPECIAL_ANIM_START,
        SPECIAL_ANIM_GLASS_SHATTER,
        SPECIAL_ANIM_DARKNESS,
        SPECIAL_ANIM_EYE_REVEAL,
        SPECIAL_ANIM_GLOW,
        SPECIAL_ANIM_TEXT,
        SPECIAL_ANIM_DONE
    }

    private SpinState state = SpinState.IDLE;

    private int tickCounter = 0;

    private float flashAlpha = 0.0F;

    private boolean isFakeout = false;
    private float fakeoutGlitchIntensity = 0.0F;
    private final List<float[]> fakeoutTearLines = new ArrayList<>();
    private final List<int[]> fakeoutStaticBlocks = new ArrayList<>();

    private float spinIntensity = 0.0F;

    private float resultZoom = 0.0F;

    private final Random random = new Random();

    // =========================================================================
    // HUE HELPERS
    // =========================================================================
    private int computeFakeoutGlitchColor() {
        float hue = ((tickCounter * 18) % 360) / 360.0F;
        return hueColor((int) (hue * 360f), 1.0f, 1.0f, 255);
    }

    private int hueColor(int hueDeg, float s, float v, int alpha) {
        float h = (hueDeg % 360) / 60.0f;
        float c = v * s;
        float xx = c * (1 - Math.abs((h % 2) - 1));
        float m = v - c;
        float r, g, b;
        if (h < 1) { r = c; g = xx; b = 0; }
        else if (h < 2) { r = xx; g = c; b = 0; }
        else if (h < 3) { r = 0; g = c; b = xx; }
        else if (h < 4) { r = 0; g = xx; b = c; }
        else if (h < 5) { r = xx; g = 0; b = c; }
        else { r = c; g = 0; b = xx; }
        int ri = Math.min(255, Math.max(0, (int) ((r + m) * 255)));
        int gi = Math.min(255, Math.max(0, (int) ((g + m) * 255)));
        int bi = Math.min(255, Math.max(0, (int) ((b + m) * 255)));
        int a = Math.min(255, Math.max(0, alpha));
        return (a << 24) | (ri << 16) | (gi << 8) | bi;
    }

    // =========================================================================
    // SELECTOR RENDERING
    // =========================================================================
    private void drawSelector(GuiGraphics graphics, int centerX, int centerY) {
        int itemWidth = 96;
        int selectorX = centerX - itemWidth / 2 - 2;
        int selectorY = centerY - 30 - 8;
        int selectorWidth = itemWidth;
        int selectorHeight = 76;

        float pulse = (float) Math.sin(tickCounter * 0.18) * 0.3f + 0.7f;

        int outerGlowLayers = 6;
        for (int g = outerGlowLayers; g >= 1; g--) {
            int gA = (int) ((40 + spinIntensity * 60) * pulse * (1.0f - (float) g / (outerGlowLayers + 1)));
            int gC = (gA << 24) | 0xFFD700;
            graphics.m_280509_(selectorX - 3 - g, selectorY - 3 - g, selectorX + selectorWidth + 3 + g, selectorY - 3, gC);
            graphics.m_280509_(selectorX - 3 - g, selectorY + selectorHeight + 3, selectorX + selectorWidth + 3 + g, selectorY + selectorHeight + 3 + g, gC);
            graphics.m_280509_(selectorX - 3 - g, selectorY - 3 - g, selectorX - 3, selectorY + selectorHeight + 3 + g, gC);
            graphics.m_280509_(selectorX + selectorWidth + 3, selectorY - 3 - g, selectorX + selectorWidth + 3 + g, selectorY + selectorHeight + 3 + g, gC);
        }

        int alpha = (int) (255 * pulse);
        int selectorColor = (alpha << 24) | 0xFFD700;
        int selectorInner = 0xFFFFFAA0;

        graphics.m_280509_(selectorX - 3, selectorY, selectorX, selectorY + selectorHeight, selectorColor);
        graphics.m_280509_(selectorX + selectorWidth, selectorY, selectorX + selectorWidth + 3, selectorY + selectorHeight, selectorColor);
        graphics.m_280509_(selectorX - 3, selectorY - 3, selectorX + selectorWidth + 3, selectorY, selectorColor);
        graphics.m_280509_(selectorX - 3, selectorY + selectorHeight, selectorX + selectorWidth + 3, selectorY + selectorHeight + 3, selectorColor);

        graphics.m_280509_(selectorX - 1, selectorY, selectorX, selectorY + selectorHeight, selectorInner);
        graphics.m_280509_(selectorX + selectorWidth, selectorY, selectorX + selectorWidth + 1, selectorY + selectorHeight, selectorInner);

        int notch = 6;
        graphics.m_280509_(selectorX - 3, selectorY - 3, selectorX + notch, selectorY, 0xFFFFFFFF);
        graphics.m_280509_(selectorX - 3, selectorY - 3, selectorX, selectorY + notch, 0xFFFFFFFF);
        graphics.m_280509_(selectorX + selectorWidth - notch, selectorY - 3, selectorX + selectorWidth + 3, selectorY, 0xFFFFFFFF);
        graphics.m_280509_(selectorX + selectorWidth, selectorY - 3, selectorX + selectorWidth + 3, selectorY + notch, 0xFFFFFFFF);
        graphics.m_280509_(selectorX - 3, selectorY + selectorHeight, selectorX + notch, selectorY + selectorHeight + 3, 0xFFFFFFFF);
        graphics.m_280509_(selectorX - 3, selectorY + selectorHeight - notch, selectorX, selectorY + selectorHeight + 3, 0xFFFFFFFF);
        graphics.m_280509_(selectorX + selectorWidth - notch, selectorY + selectorHeight, selectorX + selectorWidth + 3, selectorY + selectorHeight + 3, 0xFFFFFFFF);
        graphics.m_280509_(selectorX + selectorWidth, selectorY + selectorHeight - notch, selectorX + selectorWidth + 3, selectorY + selectorHeight + 3, 0xFFFFFFFF);

        int floatOffset = (int) (Math.sin(tickCounter * 0.16) * 2.5);

        for (int c = 0; c < 3; c++) {
            float cPulse = (float) Math.sin(tickCounter * 0.22 - c * 0.5) * 0.5f + 0.5f;
            int cAlpha = (int) (255 * cPulse);
            int cColor = (cAlpha << 24) | 0xFFD700;
            int chevSize = 6 - c;
            int chevYTop = selectorY - 14 - c * 6 - floatOffset;
            int chevYBot = selectorY + selectorHeight + 8 + c * 6 + floatOffset;

            for (int k = 0; k < chevSize; k++) {
                graphics.m_280509_(centerX - chevSize + k, chevYTop + k, centerX + chevSize - k, chevYTop + k + 1, cColor);
                graphics.m_280509_(centerX - chevSize + k, chevYBot - k, centerX + chevSize - k, chevYBot - k + 1, cColor);
            }
        }

        for (int b = 0; b < 6; b++) {
            int bX = centerX + (int) (Math.cos(tickCounter * 0.1 + b * Math.PI / 3) * (selectorWidth / 2 + 12));
            int bY = selectorY + selectorHeight / 2 + (int) (Math.sin(tickCounter * 0.1 + b * Math.PI / 3) * (selectorHeight / 2 + 12));
            float bPulse = (float) Math.sin(tickCounter * 0.2 + b) * 0.5f + 0.5f;
            int bAlpha = (int) (200 * bPulse);
            int bColor = (bAlpha << 24) | 0xFFFFFF;
            graphics.m_280509_(bX - 1, bY - 1, bX + 2, bY + 2, bColor);
        }
    }

    // =========================================================================
    // RESULT REVEAL BOX
    // =========================================================================
    private void drawResultReveal(GuiGraphics graphics, int centerX, int centerY) {
        CursedTechnique displayed = getDisplayedResult();
        if (displayed == null) return;

        if (flashAlpha > 0.1f) {
            int flashColor = ((int) (flashAlpha * 150) << 24) | (displayed.getRarity().getPrimaryColor() & 0xFFFFFF);
            graphics.m_280509_(0, 0, this.f_96543_, this.f_96544_, flashColor);
        }

        boolean drawBox = state == SpinState.DONE
                || state == SpinState.SPECIAL_ANIM_START
                || state == SpinState.SPECIAL_ANIM_GLASS_SHATTER
                || isFakeoutGlitchPhase()
                || isFakeoutShatterPhase();
        if (!drawBox) return;

        String baseName = displayed.getDisplayName();
        String resultText = "You got: " + baseName + "!";

        if (isFakeoutGlitchPhase() && fakeoutGlitchIntensity > 0.25f) {
            resultText = "You got: " + glitchString(baseName, fakeoutGlitchIntensity) + "!";
        }
        if (isFakeoutShatterPhase()) {
            resultText = "You got: " + glitchString(baseName, 1.0f) + "!";
        }

        String rarityText = displayed.getRarity().getDisplayName();
        int rarityColor = displayed.getRarity().getPrimaryColor();

        int resultY = centerY + 50;

        float zoom = Math.min(1.0f, resultZoom + (state == SpinState.DONE ? 1.0f : 0.0f));
        if (isFakeoutGlitchPhase() || isFakeoutShatterPhase()) zoom = 1.0f;

        int boxW = (int) (220.0f * (0.6f + zoom * 0.4f));
        int boxH = (int) (40.0f * (0.6f + zoom * 0.4f));

        int boxOffsetX = 0, boxOffsetY = 0;
        if (isFakeoutGlitchPhase() && fakeoutGlitchIntensity > 0.3f) {
            boxOffsetX = (int) ((random.nextFloat() - 0.5f) * fakeoutGlitchIntensity * 8);
            boxOffsetY = (int) ((random.nextFloat() - 0.5f) * fakeoutGlitchIntensity * 4);
        }

        for (int g = 6; g >= 1; g--) {
            int gA = (int) (60 * zoom * (1.0f - g / 7.0f));
            int gC = (gA << 24) | (rarityColor & 0xFFFFFF);
            graphics.m_280509_(
                    centerX - boxW / 2 - g + boxOffsetX,
                    resultY - 8 - g + boxOffsetY,
                    centerX + boxW / 2 + g + boxOffsetX,
                    resultY - 8 + boxH + g + boxOffsetY, gC);
        }

        graphics.m_280509_(
                centerX - boxW / 2 + boxOffsetX,
                resultY - 8 + boxOffsetY,
                centerX + boxW / 2 + boxOffsetX,
                resultY - 8 + boxH + boxOffsetY,
                0xEE0A0A18);

        graphics.m_280509_(centerX - boxW / 2 + boxOffsetX, resultY - 8 + boxOffsetY, centerX + boxW / 2 + boxOffsetX, resultY - 6 + boxOffsetY, rarityColor);
        graphics.m_280509_(centerX - boxW / 2 + boxOffsetX, resultY - 8 + boxH - 2 + boxOffsetY, centerX + boxW / 2 + boxOffsetX, resultY - 8 + boxH + boxOffsetY, rarityColor);
        graphics.m_280509_(centerX - boxW / 2 + boxOffsetX, resultY - 8 + boxOffsetY, centerX - boxW / 2 + 2 + boxOffsetX, resultY - 8 + boxH + boxOffsetY, rarityColor);
        graphics.m_280509_(centerX + boxW / 2 - 2 + boxOffsetX, resultY - 8 + boxOffsetY, centerX + boxW / 2 + boxOffsetX, resultY - 8 + boxH + boxOffsetY, rarityColor);

        int corner = 5;
        graphics.m_280509_(centerX - boxW / 2 - 2 + boxOffsetX, resultY - 8 - 2 + boxOffsetY, centerX - boxW / 2 + corner + boxOffsetX, resultY - 8 + boxOffsetY, 0xFFFFFFFF);
        graphics.m_280509_(centerX - boxW / 2 - 2 + boxOffsetX, resultY - 8 - 2 + boxOffsetY, centerX - boxW / 2 + boxOffsetX, resultY - 8 + corner + boxOffsetY, 0xFFFFFFFF);
        graphics.m_280509_(centerX + boxW / 2 - corner + boxOffsetX, resultY - 8 - 2 + boxOffsetY, centerX + boxW / 2 + 2 + boxOffsetX, resultY - 8 + boxOffsetY, 0xFFFFFFFF);
        graphics.m_280509_(centerX + boxW / 2 + boxOffsetX, resultY - 8 - 2 + boxOffsetY, centerX + boxW / 2 + 2 + boxOffsetX, resultY - 8 + corner + boxOffsetY, 0xFFFFFFFF);

        if (zoom > 0.3f) {
            int textX = centerX + boxOffsetX;
            int textY = resultY + boxOffsetY;

            if ((isFakeoutGlitchPhase() && fakeoutGlitchIntensity > 0.4f) || isFakeoutShatterPhase()) {
                int chromaShift = 2 + (int) (fakeoutGlitchIntensity * 4);
                graphics.m_280137_(this.f_96547_, resultText, textX - chromaShift, textY, 0x99FF0000);
                graphics.m_280137_(this.f_96547_, resultText, textX + chromaShift, textY, 0x9900FFFF);
            }

            graphics.m_280137_(this.f_96547_, resultText, textX + 1, textY + 1, 0xCC000000);
            graphics.m_280137_(this.f_96547_, resultText, textX, textY, 0xFFFFFFFF);
            graphics.m_280137_(this.f_96547_, "[" + rarityText + "]", textX, textY + 12, rarityColor);
        }

        if (state == SpinState.DONE && !isFakeout) {
            String closingText = "Applying technique...";
            float dotPulse = (float) Math.sin(tickCounter * 0.2) * 0.5f + 0.5f;
            int dotAlpha = (int) (220 * dotPulse);
            int dotColor = (dotAlpha << 24) | 0xAAAAAA;
            graphics.m_280137_(this.f_96547_, closingText, centerX, resultY + 30, dotColor);
        }
    }

    /** Partially corrupt a string into glitch characters (intensity 0..1). */
    private String glitchString(String input, float intensity) {
        if (input == null || input.isEmpty()) return input;
        float prob = Math.min(0.85f, intensity * 0.7f);
        char[] chars = input.toCharArray();
        char[] glitchPool = { '#', '%', '&', '*', '?', '/', '\\', '|', '@', '$', '!', '~', '^', '<', '>', '=', '+', '-' };
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] == ' ') continue;
            if (random.nextFloat() < prob) {
                chars[i] = glitchPool[random.nextInt(glitchPool.length)];
            }
        }
        return new String(chars);
    }

    // =========================================================================
    // FAKEOUT EFFECT SYSTEMS — TEAR LINES
    // =========================================================================
    private void spawnFakeoutTearLine() {
        float y = random.nextFloat() * this.f_96544_;
        float height = 2f + random.nextFloat() * 8f;
        float offset = (random.nextFloat() - 0.5f) * 60f * Math.max(0.4f, fakeoutGlitchIntensity);
        float colorChannel = random.nextFloat();
        float life = 4f + random.nextFloat() * 6f;
        fakeoutTearLines.add(new float[]{ y, height, offset, colorChannel, life, life });
    }

    // =========================================================================
    // FAKEOUT EFFECT SYSTEMS — STATIC BLOCKS
    // =========================================================================
    private void spawnFakeoutStaticBlock() {
        int x = random.nextInt(Math.max(1, this.f_96543_));
        int y = random.nextInt(Math.max(1, this.f_96544_));
        int w = 8 + random.nextInt(40);
        int h = 2 + random.nextInt(8);
        int colorPick = random.nextInt(5);
        int life = 2 + random.nextInt(4);
        fakeoutStaticBlocks.add(new int[]{ x, y, w, h, colorPick, life, life });
    }

    // =========================================================================
    // FAKEOUT EFFECT RENDERING
    // =========================================================================
    private void drawFakeoutTearLines(GuiGraphics graphics) {
        Iterator<float[]> it = fakeoutTearLines.iterator();
        while (it.hasNext()) {
            float[] tear = it.next();
            tear[4] -= 1f;
            if (tear[4] <= 0) { it.remove(); continue; }
            int y = (int) tear[0];
            int h = (int) tear[1];
            int offset = (int) tear[2];
            float ch = tear[3];
            int color;
            if (ch < 0.33f) color = 0xCCFF0044;
            else if (ch < 0.66f) color = 0xCC00FFFF;
            else color = 0xCCFFFFFF;
            float lifeRatio = tear[4] / tear[5];
            int alpha = (int) ((color >> 24 & 0xFF) * lifeRatio);
            color = (alpha << 24) | (color & 0xFFFFFF);
            graphics.m_280509_(0, y, this.f_96543_, y + h, color);
            graphics.m_280509_(offset, y, this.f_96543_ + offset, y + 1, 0x66FFFFFF);
            graphics.m_280509_(offset, y + h - 1, this.f_96543_ + offset, y + h, 0x66000000);
        }
    }

    private void drawFakeoutStatic(GuiGraphics graphics) {
        Iterator<int[]> it = fakeoutStaticBlocks.iterator();
        while (it.hasNext()) {
            int[] block = it.next();
            block[5]--;
            if (block[5] <= 0) { it.remove(); continue; }
            int x = block[0]; int y = block[1]; int w = block[2]; int h = block[3]; int colorPick = block[4];
            int color;
            switch (colorPick) {
                case 0: color = 0xCCFF2244; break;
                case 1: color = 0xCC22FF66; break;
                case 2: color = 0xCC2266FF; break;
                case 3: color = 0xDDFFFFFF; break;
                default: color = 0xDD000000; break;
            }
            graphics.m_280509_(x, y, Math.min(this.f_96543_, x + w), Math.min(this.f_96544_, y + h), color);
        }
    }

    private void drawFakeoutChromaticOverlay(GuiGraphics graphics, float offset) {
        int amount = (int) Math.min(20f, offset);
        if (amount <= 0) return;
        int alphaR = (int) Math.min(110, fakeoutGlitchIntensity * 130);
        int alphaB = (int) Math.min(110, fakeoutGlitchIntensity * 130);
        if (alphaR <= 4 && alphaB <= 4) return;
        int redColor = (alphaR << 24) | 0x00FF0044;
        int blueColor = (alphaB << 24) | 0x0000FFFF;
        for (int y = 0; y < this.f_96544_; y += 2) {
            graphics.m_280509_(-amount, y, this.f_96543_ - amount, y + 1, redColor);
            graphics.m_280509_(amount, y + 1, this.f_96543_ + amount, y + 2, blueColor);
        }
    }

    private void drawFakeoutColorInvert(GuiGraphics graphics) {
        graphics.m_280509_(0, 0, this.f_96543_, this.f_96544_, 0xCCFFFFFF);
    }

    private void drawFakeoutRedVignette(GuiGraphics graphics) {
        if (fakeoutGlitchIntensity < 0.1f) return;
        int vH = this.f_96544_ / 2;
        int vW = this.f_96543_ / 2;
        int maxAlpha = (int) (fakeoutGlitchIntensity * 180f);
        for (int y = 0; y < vH; y++) {
            float t = (float) y / vH;
            float falloff = 1.0f - t;
            falloff = falloff * falloff;
            int a = (int) (maxAlpha * falloff * 0.6f);
            if (a > 0) {
                int color = (a << 24) | 0xAA0000;
                graphics.m_280509_(0, y, this.f_96543_, y + 1, color);
                graphics.m_280509_(0, this.f_96544_ - y - 1, this.f_96543_, this.f_96544_ - y, color);
            }
        }
        for (int x = 0; x < vW; x++) {
            float t = (float) x / vW;
            float falloff = 1.0f - t;
            falloff = falloff * falloff;
            int a = (int) (maxAlpha * falloff * 0.6f);
            if (a > 0) {
                int color = (a << 24) | 0xAA0000;
                graphics.m_280509_(x, 0, x + 1, this.f_96544_, color);
                graphics.m_280509_(this.f_96543_ - x - 1, 0, this.f_96543_ - x, this.f_96544_, color);
            }
        }
    }

}
