package com.braletra.client.gui;
import com.braletra.data.CTRarity;
import com.braletra.data.CursedTechnique;

import javax.annotation.Nullable;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;

public class CTSpinScreen extends Screen {
    private CursedTechnique finalResult;
    private int tickCounter = 0;

    private boolean hasSixEyes    = false;
    private float   glowIntensity = 0f;
    private float   textAlpha     = 0f;

    // ── disclaimer system ─────────────────────────────────────────────────────
    private int   currentDisclaimerDuration = 100; // 5 seconds @ 20 tps
    private int   disclaimerTicks          = 0;    // countdown to when close unlocks
    private float disclaimerOpenProgress   = 0f;   // 0→1 animated open scale/alpha
    private DisclaimerType currentDisclaimer = null;
    @Nullable
    private final CTRarity guaranteedRarity;

    private int disclaimerBoxX()        { return this.f_96543_ / 2 - 180; }
    private int disclaimerBoxY()        { return this.f_96544_ / 2 - 120; }
    private int disclaimerCloseBtnX()   { return this.f_96543_ / 2 - 60; }
    private int disclaimerCloseBtnY()   { return disclaimerBoxY() + 240 - 22 - 14; }

    private boolean isInDisclaimerCloseButton(double mx, double my) {
        int btnX = disclaimerCloseBtnX();
        int btnY = disclaimerCloseBtnY();
        return mx >= btnX && mx < btnX + 120 && my >= btnY && my < btnY + 22;
    }

    // ── Disclaimer modal ──────────────────────────────────────────────────────

    private void drawDisclaimerModal(GuiGraphics graphics, int mouseX, int mouseY) {
        if (currentDisclaimer == null) return;

        DisclaimerType d = currentDisclaimer;
        int accent      = d.accentColor;
        int accentRgb   = accent & 0x00FFFFFF;
        int aR = (accent >> 16) & 0xFF;
        int aG = (accent >> 8)  & 0xFF;
        int aB = accent & 0xFF;

        // ── full-screen darkening background ─────────────────────────────────
        graphics.m_280509_(0, 0, this.f_96543_, this.f_96544_, 0xEE000000);

        // animated box size based on progress
        int boxW = 360;
        int boxH = 240;
        float open = disclaimerOpenProgress;
        float scale = 0.7f + open * 0.3f; // scale from 0.7 -> 1.0
        int curW = (int) (boxW * scale);
        int curH = (int) (boxH * scale);
        int boxX = this.f_96543_ / 2 - curW / 2;
        int boxY = this.f_96544_ / 2 - curH / 2;

        int alphaScale = (int)(open * 255);

        // ── outer glow border ────────────────────────────────────────────────
        for (int g = 10; g >= 1; g--) {
            int gA = (int)(alphaScale * 0.28f * (1f - g / 11f));
            int gC = (gA << 24) | accentRgb;
            graphics.m_280509_(boxX - g, boxY - g, boxX + curW + g, boxY - g + 1, gC);
            graphics.m_280509_(boxX - g, boxY + curH + g - 1, boxX + curW + g, boxY + curH + g, gC);
            graphics.m_280509_(boxX - g, boxY - g, boxX - g + 1, boxY + curH + g, gC);
            graphics.m_280509_(boxX + curW + g - 1, boxY - g, boxX + curW + g, boxY + curH + g, gC);
        }

        // ── box background and borders with scale ─────────────────────────────
        graphics.m_280509_(boxX, boxY, boxX + curW, boxY + curH, 0xFF050510);
        graphics.m_280509_(boxX + 1, boxY + 1, boxX + curW - 1, boxY + curH - 1, 0xFF0A0A18);
        float warnPulse = (float) Math.sin(tickCounter * 0.18) * 0.3f + 0.7f;
        int warnAlpha = (int)(alphaScale * warnPulse);
        int warnBorder = (warnAlpha << 24) | accentRgb;
        graphics.m_280509_(boxX, boxY, boxX + curW, boxY + 2, warnBorder);
        graphics.m_280509_(boxX, boxY + curH - 2, boxX + curW, boxY + curH, warnBorder);
        graphics.m_280509_(boxX, boxY, boxX + 2, boxY + curH, warnBorder);
        graphics.m_280509_(boxX + curW - 2, boxY, boxX + curW, boxY + curH, warnBorder);

        // corner accents
        int corner = 10;
        int cornerColor = (alphaScale << 24) | 0x00FFFFFF;
        graphics.m_280509_(boxX - 2, boxY - 2, boxX + corner, boxY, cornerColor);
        graphics.m_280509_(boxX - 2, boxY - 2, boxX, boxY + corner, cornerColor);
        graphics.m_280509_(boxX + curW - corner, boxY - 2, boxX + curW + 2, boxY, cornerColor);
        graphics.m_280509_(boxX + curW, boxY - 2, boxX + curW + 2, boxY + corner, cornerColor);
        graphics.m_280509_(boxX - 2, boxY + curH, boxX + corner, boxY + curH + 2, cornerColor);
        graphics.m_280509_(boxX - 2, boxY + curH - corner, boxX, boxY + curH + 2, cornerColor);
        graphics.m_280509_(boxX + curW - corner, boxY + curH, boxX + curW + 2, boxY + curH + 2, cornerColor);
        graphics.m_280509_(boxX + curW, boxY + curH - corner, boxX + curW + 2, boxY + curH + 2, cornerColor);

        // only draw contents once mostly opened
        if (open < 0.7f) return;

        // ── header with warning triangles ─────────────────────────────────────
        int centerX = this.f_96543_ / 2;
        int textY   = boxY + 18;

        // warning triangles on the sides
        int triSize = 8;
        int triLeftX = boxX + 22;
        int triRightX= boxX + curW - 22;
        int triCY   = textY + 4;
        int triColor = (warnAlpha << 24) | 0x00FFCC00;
        // left and right triangles
        for (int i = 0; i < triSize; i++) {
            int span = i;
            graphics.m_280509_(triLeftX - span, triCY + i - triSize / 2, triLeftX + span + 1, triCY + i - triSize / 2 + 1, triColor);
            graphics.m_280509_(triRightX - span, triCY + i - triSize / 2, triRightX + span + 1, triCY + i - triSize / 2 + 1, triColor);
        }
        // exclamation at triangle centers
        int exclamColor = (warnAlpha << 24) | 0x00000000;
        graphics.m_280509_(triLeftX - 1, triCY - 2, triLeftX + 1, triCY + 1, exclamColor);
        graphics.m_280509_(triLeftX - 1, triCY + 2, triLeftX + 1, triCY + 3, exclamColor);
        graphics.m_280509_(triRightX - 1, triCY - 2, triRightX + 1, triCY + 1, exclamColor);
        graphics.m_280509_(triRightX - 1, triCY + 2, triRightX + 1, triCY + 3, exclamColor);

        // title text with pulse glow
        String title = d.title;
        int titleR = (int)(aR * warnPulse);
        int titleG = (int)(aG * warnPulse);
        int titleB = (int)(aB * warnPulse);
        int titleColor = (0xFF << 24) | (titleR << 16) | (titleG << 8) | titleB;
        int titleW = this.f_96547_.m_92895_(title);
        graphics.m_280056_(this.f_96547_, title, centerX - titleW / 2 + 1, textY + 1, 0xCC000000, false);
        graphics.m_280056_(this.f_96547_, title, centerX - titleW / 2, textY, titleColor, true);

        // ── divider ───────────────────────────────────────────────────────────
        int sepY = textY + 16;
        int sepColor = (alphaScale << 24) | accentRgb;
        graphics.m_280509_(boxX + 24, sepY, boxX + curW - 24, sepY + 1, sepColor);

        // ── body lines ────────────────────────────────────────────────────────
        int bodyY = sepY + 10;
        String[] lines = d.lines;
        int bodyColor = (alphaScale << 24) | 0x00DDDDDD;
        for (int i = 0; i < lines.length; i++) {
            int lw = this.f_96547_.m_92895_(lines[i]);
            graphics.m_280056_(this.f_96547_, lines[i], centerX - lw / 2, bodyY + i * 11, bodyColor, false);
        }

        // ── close button ──────────────────────────────────────────────────────
        boolean canClose = disclaimerTicks <= 0;
        int btnX = disclaimerCloseBtnX();
        int btnY = disclaimerCloseBtnY();
        boolean hovered = canClose && mouseX >= btnX && mouseX < btnX + 120
                                    && mouseY >= btnY && mouseY < btnY + 22;

        int btnBg, btnBorder, btnTextColor;
        String btnText;

        if (canClose) {
            // active button with pulsing border
            float btnPulse = (float) Math.sin(tickCounter * 0.2) * 0.3f + 0.7f;
            int pR = (int)(aR * btnPulse);
            int pG = (int)(aG * btnPulse);
            int pB = (int)(aB * btnPulse);
            btnBg      = hovered ? d.btnHoverBg : d.btnNormalBg;
            btnBorder  = (0xFF << 24) | (pR << 16) | (pG << 8) | pB;
            btnTextColor = 0xFFFFFFFF;
            btnText    = "I understand";
        } else {
            // disabled state
            btnBg       = 0xFF1A1A2A;
            btnBorder   = 0xFF333344;
            btnTextColor = 0xFF888888;
            int secondsLeft = Math.max(1, (disclaimerTicks + 19) / 20);
            btnText    = "I understand (" + secondsLeft + ")";
        }

        // button background and border
        graphics.m_280509_(btnX, btnY, btnX + 120, btnY + 22, btnBg);
        graphics.m_280509_(btnX, btnY, btnX + 120, btnY + 1, btnBorder);
        graphics.m_280509_(btnX, btnY + 22 - 1, btnX + 120, btnY + 22, btnBorder);
        graphics.m_280509_(btnX, btnY, btnX + 1, btnY + 22, btnBorder);
        graphics.m_280509_(btnX + 120 - 1, btnY, btnX + 120, btnY + 22, btnBorder);

        if (canClose) {
            // glow around button
            for (int g = 5; g >= 1; g--) {
                float btnGlowPulse = (float) Math.sin(tickCounter * 0.2) * 0.3f + 0.7f;
                int gA = (int)(60 * btnGlowPulse * (1f - g / 6f));
                int gC = (gA << 24) | accentRgb;
                graphics.m_280509_(btnX - g, btnY - g, btnX + 120 + g, btnY - g + 1, gC);
                graphics.m_280509_(btnX - g, btnY + 22 + g - 1, btnX + 120 + g, btnY + 22 + g, gC);
                graphics.m_280509_(btnX - g, btnY - g, btnX - g + 1, btnY + 22 + g, gC);
                graphics.m_280509_(btnX + 120 + g - 1, btnY - g, btnX + 120 + g, btnY + 22 + g, gC);
            }
        }

        // button text
        int btnTextW = this.f_96547_.m_92895_(btnText);
        graphics.m_280056_(this.f_96547_, btnText, btnX + (120 - btnTextW) / 2, btnY + 7, btnTextColor, false);

        // ── progress bar when countdown active ────────────────────────────────
        if (!canClose) {
            int barY = btnY - 8;
            int barW = curW - 60;
            int barX = boxX + 30;
            int barH = 3;
            // background
            graphics.m_280509_(barX, barY, barX + barW, barY + barH, 0xFF1A1A2A);
            // fill progress
            float progress = 1f - (float) disclaimerTicks / Math.max(1, currentDisclaimerDuration);
            int filledW = (int)(barW * progress);
            int barColor = (alphaScale << 24) | accentRgb;
            graphics.m_280509_(barX, barY, barX + filledW, barY + barH, barColor);
            // highlight on bar edge
            graphics.m_280509_(barX + filledW - 1, barY - 1, barX + filledW + 1, barY + barH + 1, (alphaScale << 24) | 0x00FFFFFF);
        }
    }


    // ── guaranteed-rarity info box ────────────────────────────────────────────

    private void drawGuaranteedInfo(GuiGraphics graphics, int x, int y) {
        int boxHeight = 50;

        graphics.m_280509_(x - 2, y - 2, x + 100 + 10, y + boxHeight, 0xCC1A1A2E);
        graphics.m_280509_(x - 2, y - 2, x + 100 + 10, y, guaranteedRarity.getPrimaryColor());

        graphics.m_280056_(this.f_96547_, "Guaranteed:", x, y + 2,  0xFFFFFFFF, false);
        graphics.m_280056_(this.f_96547_, guaranteedRarity.getDisplayName(), x, y + 14, guaranteedRarity.getPrimaryColor(), false);
        graphics.m_280056_(this.f_96547_, "100% Chance", x, y + 28, 0xFF00FF00, false);
    }

    // ── special animation fork ────────────────────────────────────────────────

    private void renderSpecialAnimation(GuiGraphics graphics, int centerX, int centerY, float partialTick) {
        if (hasSixEyes) {
            renderSixEyesReveal(graphics, centerX, centerY);
        } else if (finalResult.isMahoraga()) {
            renderMahoragaWheel(graphics, centerX, centerY);
        } else if (finalResult.isYuki()) {
            renderYukiBlackHole(graphics, centerX, centerY, partialTick);
        }

        if (glowIntensity > 0) {
            int glowColor;
            if (hasSixEyes)              glowColor = 0x00BFFF;
            else if (finalResult.isMahoraga()) glowColor = 0xFFD700;
            else                         glowColor = finalResult.getRarity().getPrimaryColor() & 0xFFFFFF;

            int alpha = (int)(glowIntensity * 50);
            graphics.m_280509_(0, 0, this.f_96543_, this.f_96544_, (alpha << 24) | glowColor);
        }

        if (textAlpha > 0) {
            renderSpecialText(graphics, centerX, centerY);
        }
    }

}
