package com.braletra.client.gui;
import com.braletra.data.CursedTechnique;
import java.util.Random;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;

public class CTSpinScreen extends Screen {

    private CursedTechnique finalResult;
    private int tickCounter = 0;
    private float fakeoutRevealProgress = 0f;
    private float fakeoutTextRevealProgress = 0f;
    private float fakeoutBurstProgress = 0f;
    private float fakeoutBurstRotation = 0f;
    private final float[] fakeoutBurstAngles = new float[10];
    private final float[] fakeoutBurstLengths = new float[10];
    private final float[] fakeoutBurstThickness = new float[10];
    private float shockwaveRadius = 0f;
    private float shockwaveAlpha = 0f;
    private float secondaryShockwaveRadius = 0f;
    private float secondaryShockwaveAlpha = 0f;

    private final Random random = new Random();

    private void drawFakeoutRevealScene(GuiGraphics graphics, int centerX, int centerY, float partialTick) {
        int bgAlpha = (int)(245 * Math.min(1.0f, fakeoutRevealProgress * 1.6f));
        graphics.m_280509_(0, 0, this.f_96543_, this.f_96544_, (bgAlpha << 24) | 0x050008);

        int rarityColor = finalResult != null ? finalResult.getRarity().getPrimaryColor() : 0xFFFF5555;
        int rR = (rarityColor >> 16) & 0xFF;
        int rG = (rarityColor >> 8) & 0xFF;
        int rB = rarityColor & 0xFF;

        drawRevealCrtScanlines(graphics);
        drawRevealVhsTrackingBands(graphics);

        int spikeCount = 14;
        float baseRot = tickCounter * 0.012f;
        float spikeFade = Math.min(1.0f, fakeoutRevealProgress * 1.2f);
        for (int i = 0; i < spikeCount; i++) {
            float jitter = (float) Math.sin(i * 1.73 + tickCounter * 0.06) * 0.18f;
            float angle = (float) (i / (float) spikeCount * Math.PI * 2.0 + baseRot + jitter);
            float lenPulse = 0.65f + 0.35f * (float) Math.sin(tickCounter * 0.09 + i * 0.7);
            float reach = (170 + (i % 4) * 40) * lenPulse * spikeFade;
            float thick = 1.8f + (i % 3) * 0.8f;
            drawCursedSlashBeam(graphics, centerX, centerY, angle, 18f, reach, thick, rR, rG, rB, spikeFade * 0.85f);
        }

        drawRevealGlitchFrames(graphics, centerX, centerY, rarityColor);
        renderConfetti(graphics);
        renderLightRays(graphics, centerX, centerY);
        drawRevealBroadcastSigil(graphics, centerX, centerY, rR, rG, rB);

        if (fakeoutRevealProgress > 0.25f) {
            int boxW = (int)(260 * Math.min(1.0f, (fakeoutRevealProgress - 0.25f) / 0.4f));
            int boxH = 50;
            int boxY = centerY + 60;
            int boxX = centerX - boxW / 2;
            int accentColor = rarityColor & 0x00FFFFFF;

            for (int g = 12; g >= 1; g--) {
                int gA = (int)(90 * (1f - g / 13f) * fakeoutRevealProgress);
                int gCol = (gA << 24) | accentColor;
                graphics.m_280509_(boxX - g, boxY - g, boxX + boxW + g, boxY + boxH + g, gCol);
            }

            graphics.m_280509_(boxX, boxY, boxX + boxW, boxY + boxH, 0xEE08000A);
            graphics.m_280509_(boxX, boxY, boxX + boxW, boxY + 2, rarityColor);
            graphics.m_280509_(boxX, boxY + boxH - 2, boxX + boxW, boxY + boxH, rarityColor);
            graphics.m_280509_(boxX, boxY, boxX + 2, boxY + boxH, rarityColor);
            graphics.m_280509_(boxX + boxW - 2, boxY, boxX + boxW, boxY + boxH, rarityColor);

            String label = "FATE REWRITTEN";
            int labelWidth = this.f_96547_.m_92895_(label);
            int labelY = boxY + 6;
            float labelPulse = 0.7f + 0.3f * (float) Math.sin(tickCounter * 0.18);
            int labelAlpha = (int)(255 * labelPulse * fakeoutRevealProgress);
            int labelColor = (labelAlpha << 24) | (rarityColor & 0x00FFFFFF);
            graphics.m_280056_(this.f_96547_, label, centerX - labelWidth / 2 + 1, labelY + 1, 0xCC000000, false);
            graphics.m_280056_(this.f_96547_, label, centerX - labelWidth / 2, labelY, labelColor, true);

            String fullName = finalResult != null ? finalResult.getDisplayName().toUpperCase() : "?";
            int reveal = (int)(fullName.length() * fakeoutTextRevealProgress);
            String revealedName = fullName.substring(0, Math.max(0, Math.min(fullName.length(), reveal)));
            if (fakeoutTextRevealProgress < 1.0f && reveal < fullName.length()) {
                revealedName += glitchString(fullName.substring(reveal, Math.min(fullName.length(), reveal + 2)), 1.0f);
            }
            String nameLine = revealedName;
            int nameWidth = this.f_96547_.m_92895_(nameLine);
            int nameY = boxY + 22;

            int nameAlpha = (int)(255 * fakeoutRevealProgress);
            int nameColor = (nameAlpha << 24) | 0x00FFFFFF;
            int chroma = 2 + (int)((1f - fakeoutTextRevealProgress) * 6f);
            graphics.m_280056_(this.f_96547_, nameLine, centerX - nameWidth / 2 - chroma, nameY, 0x88FF0000, false);
            graphics.m_280056_(this.f_96547_, nameLine, centerX - nameWidth / 2 + chroma, nameY, 0x8800CCFF, false);
            graphics.m_280056_(this.f_96547_, nameLine, centerX - nameWidth / 2 + 1, nameY + 1, 0xCC000000, false);
            graphics.m_280056_(this.f_96547_, nameLine, centerX - nameWidth / 2, nameY, nameColor, true);

            String rarityLabel = "[ " + (finalResult != null ? finalResult.getRarity().getDisplayName() : "?") + " ]";
            int rarityW = this.f_96547_.m_92895_(rarityLabel);
            int rarityY = boxY + 36;
            graphics.m_280056_(this.f_96547_, rarityLabel, centerX - rarityW / 2, rarityY, rarityColor, false);
        }

        renderShockwave(graphics, centerX, centerY);
    }

    private void renderShockwave(GuiGraphics graphics, int centerX, int centerY) {
        // During the fakeout phases the ring takes the final result's color
        CursedTechnique src = (isFakeoutShatterPhase() || isFakeoutRevealPhase())
                ? finalResult
                : getDisplayedResult();
        if (src == null) {
            src = finalResult;
        }
        int rarityColor = src != null ? src.getRarity().getPrimaryColor() : 0xFFFFFFFF;

        if (shockwaveAlpha > 0) {
            drawShockwaveRing(graphics, centerX, centerY, (int) shockwaveRadius, shockwaveAlpha, rarityColor, 4);
        }
        if (secondaryShockwaveAlpha > 0) {
            drawShockwaveRing(graphics, centerX, centerY, (int) secondaryShockwaveRadius, secondaryShockwaveAlpha, 0xFFFFFFFF, 3);
        }
    }

    private void drawRevealCrtScanlines(GuiGraphics graphics) {
        int alphaBase = (int)(55 * fakeoutRevealProgress);
        if (alphaBase <= 0) return;
        int scroll = tickCounter * 2;
        for (int y = 0; y < this.f_96544_; y += 3) {
            int phase = ((y + scroll) % 8 + 8) % 8;
            int a = phase < 4 ? alphaBase : alphaBase / 4;
            if (a > 0) {
                graphics.m_280509_(0, y, this.f_96543_, y + 1, (a << 24) | 0x000000);
            }
        }
    }

    private void drawRevealVhsTrackingBands(GuiGraphics graphics) {
        if (fakeoutRevealProgress <= 0f) return;
        int total = this.f_96544_ + 40;
        for (int b = 0; b < 3; b++) {
            int bandY = (int)((tickCounter * 3L + b * 90L) % total - 20);
            int bandH = 10 + b * 5;
            int aBand = (int)(95 * fakeoutRevealProgress * (1f - b * 0.18f));
            if (aBand > 0) {
                graphics.m_280509_(0, bandY, this.f_96543_, bandY + 2, (aBand << 24) | 0xFF2244);
                graphics.m_280509_(0, bandY + bandH - 2, this.f_96543_, bandY + bandH, (aBand << 24) | 0x33CCFF);
                int bodyA = aBand / 4;
                graphics.m_280509_(0, bandY + 2, this.f_96543_, bandY + bandH - 2, (bodyA << 24) | 0xFFFFFF);
                if (random.nextFloat() < 0.45f) {
                    int dx = random.nextInt(14) - 7;
                    int gA = aBand / 3;
                    graphics.m_280509_(dx, bandY, this.f_96543_ + dx, bandY + bandH, (gA << 24) | 0xFFFFFF);
                }
            }
        }
    }

    private void drawRevealGlitchFrames(GuiGraphics graphics, int cx, int cy, int rarityColor) {
        int frameCount = 4;
        for (int f = 0; f < frameCount; f++) {
            float phase = ((tickCounter * 0.025f) + f * 0.3f) % 1f;
            int growW = (int)(40 + phase * 320 * fakeoutRevealProgress);
            int growH = (int)(28 + phase * 200 * fakeoutRevealProgress);
            int aFrame = (int)(220 * (1f - phase) * fakeoutRevealProgress);
            if (aFrame <= 0) continue;
            int x0 = cx - growW;
            int y0 = cy - growH;
            int x1 = cx + growW;
            int y1 = cy + growH;
            drawCorruptedRectFrame(graphics, x0, y0, x1, y1, aFrame, rarityColor);
        }
    }

    private void drawCorruptedRectFrame(GuiGraphics graphics, int x0, int y0, int x1, int y1, int alpha, int color) {
        int aMain = alpha;
        int aChroma = alpha * 65 / 100;
        int rgb = color & 0xFFFFFF;

        drawCorruptedHLine(graphics, x0 - 3, x1 + 3, y0, (aChroma << 24) | 0xFF2244);
        drawCorruptedHLine(graphics, x0 + 3, x1 - 3, y0, (aChroma << 24) | 0x33CCFF);
        drawCorruptedHLine(graphics, x0, x1, y0, (aMain << 24) | rgb);

        drawCorruptedHLine(graphics, x0 - 3, x1 + 3, y1, (aChroma << 24) | 0xFF2244);
        drawCorruptedHLine(graphics, x0 + 3, x1 - 3, y1, (aChroma << 24) | 0x33CCFF);
        drawCorruptedHLine(graphics, x0, x1, y1, (aMain << 24) | rgb);

        drawCorruptedVLine(graphics, x0, y0 - 3, y1 + 3, (aChroma << 24) | 0xFF2244);
        drawCorruptedVLine(graphics, x0, y0 + 3, y1 - 3, (aChroma << 24) | 0x33CCFF);
        drawCorruptedVLine(graphics, x0, y0, y1, (aMain << 24) | rgb);

        drawCorruptedVLine(graphics, x1, y0 - 3, y1 + 3, (aChroma << 24) | 0xFF2244);
        drawCorruptedVLine(graphics, x1, y0 + 3, y1 - 3, (aChroma << 24) | 0x33CCFF);
        drawCorruptedVLine(graphics, x1, y0, y1, (aMain << 24) | rgb);

        int cornerLen = 14;
        int cornerA = Math.min(255, alpha + 40);
        int cornerCol = (cornerA << 24) | 0xFFFFFF;
        graphics.m_280509_(x0, y0, x0 + cornerLen, y0 + 2, cornerCol);
        graphics.m_280509_(x0, y0, x0 + 2, y0 + cornerLen, cornerCol);
        graphics.m_280509_(x1 - cornerLen, y0, x1, y0 + 2, cornerCol);
        graphics.m_280509_(x1 - 2, y0, x1, y0 + cornerLen, cornerCol);
        graphics.m_280509_(x0, y1 - 2, x0 + cornerLen, y1, cornerCol);
        graphics.m_280509_(x0, y1 - cornerLen, x0 + 2, y1, cornerCol);
        graphics.m_280509_(x1 - cornerLen, y1 - 2, x1, y1, cornerCol);
        graphics.m_280509_(x1 - 2, y1 - cornerLen, x1, y1, cornerCol);
    }

    private void drawCorruptedHLine(GuiGraphics graphics, int x0, int x1, int y, int color) {
        if (x1 <= x0) return;
        for (int x = x0; x < x1; ) {
            int seg = 5 + (int)((Math.sin(x * 0.31 + tickCounter * 0.45) + 1) * 7);
            int gap = random.nextFloat() < 0.16f ? 3 + random.nextInt(7) : 0;
            int end = Math.min(x1, x + seg);
            graphics.m_280509_(x, y, end, y + 1, color);
            x = end + gap;
        }
    }

    private void drawCorruptedVLine(GuiGraphics graphics, int x, int y0, int y1, int color) {
        if (y1 <= y0) return;
        for (int y = y0; y < y1; ) {
            int seg = 5 + (int)((Math.cos(y * 0.29 + tickCounter * 0.45) + 1) * 7);
            int gap = random.nextFloat() < 0.16f ? 3 + random.nextInt(7) : 0;
            int end = Math.min(y1, y + seg);
            graphics.m_280509_(x, y, x + 1, end, color);
            y = end + gap;
        }
    }

    private void drawRevealBroadcastSigil(GuiGraphics graphics, int cx, int cy, int rR, int rG, int rB) {
        float scale = Math.min(1.0f, fakeoutRevealProgress * 1.25f);
        if (scale <= 0.05f) {
            return;
        }

        int radius = (int)(72 * scale);
        if (radius < 6) {
            return;
        }

        float rotation = tickCounter * 0.022f;
        int rarityRGB = (rR << 16) | (rG << 8) | rB;

        int aOuter = (int)(200 * scale);
        drawCursedHexagon(graphics, cx - 3, cy, radius, rotation, (aOuter * 55 / 100) << 24 | 0xFF2244, 2);
        drawCursedHexagon(graphics, cx + 3, cy, radius, rotation, (aOuter * 55 / 100) << 24 | 0x33CCFF, 2);
        drawCursedHexagon(graphics, cx, cy, radius, rotation, (aOuter << 24) | rarityRGB, 2);

        int innerR = radius - 22;
        if (innerR > 5) {
            int aInner = (int)(220 * scale);
            drawCursedHexagon(graphics, cx, cy, innerR, -rotation * 1.5f, (aInner << 24) | 0xFFFFFF, 2);
        }

        int corePulseW = (int)((22 + Math.sin(tickCounter * 0.18) * 5) * scale);
        int corePulseH = (int)((9 + Math.cos(tickCounter * 0.21) * 3) * scale);
        int aCore = (int)(240 * scale);
        graphics.m_280509_(cx - corePulseW, cy - corePulseH, cx + corePulseW, cy + corePulseH, (aCore << 24) | 0xFFFFFF);

        if (random.nextFloat() < 0.35f) {
            int gx = random.nextInt(10) - 5;
            graphics.m_280509_(cx - corePulseW + gx, cy - corePulseH, cx + corePulseW + gx, cy + corePulseH, ((aCore / 3) << 24) | 0xFF2244);
            graphics.m_280509_(cx - corePulseW - gx, cy - corePulseH, cx + corePulseW - gx, cy + corePulseH, ((aCore / 3) << 24) | 0x33CCFF);
        }

        int barA = (int)(180 * scale);
        graphics.m_280509_(cx - radius, cy - 1, cx + radius, cy + 1, ((barA * 60 / 100) << 24) | rarityRGB);
        graphics.m_280509_(cx - 1, cy - radius, cx + 1, cy + radius, ((barA * 60 / 100) << 24) | rarityRGB);
    }

    private void drawFakeoutCursedBurst(GuiGraphics graphics, int cx, int cy) {
        if (fakeoutBurstProgress <= 0) return;
        float p = fakeoutBurstProgress;
        int rarityColor = finalResult != null ? finalResult.getRarity().getPrimaryColor() : 0xFFFFFFFF;
        int rR = (rarityColor >> 16) & 0xFF;
        int rG = (rarityColor >> 8) & 0xFF;
        int rB = rarityColor & 0xFF;

        if (p < 0.22f) {
            float t = p / 0.22f;
            float inv = 1f - t;
            int implosionRadius = (int)(40 + inv * 280);
            int impAlpha = (int)(200 * inv);
            if (impAlpha > 0) {
                drawCursedHexagon(graphics, cx - 3, cy, implosionRadius, fakeoutBurstRotation, (impAlpha * 70 / 100) << 24 | 0xFF2244, 2);
                drawCursedHexagon(graphics, cx + 3, cy, implosionRadius, fakeoutBurstRotation + 0.04f, (impAlpha * 70 / 100) << 24 | 0x33CCFF, 2);
                drawCursedHexagon(graphics, cx, cy, implosionRadius - 4, fakeoutBurstRotation, (impAlpha << 24) | (rarityColor & 0x00FFFFFF), 2);
            }
        }

        if (p > 0.15f) {
            float coreT = Math.min(1f, (p - 0.15f) / 0.55f);

            if (coreT < 0.4f) {
                float voidT = coreT / 0.4f;
                int voidRadius = (int)((1f - voidT) * 22 + voidT * 6);
                int voidAlpha = (int)(240 * (1f - voidT * 0.4f));
                graphics.m_280509_(cx - voidRadius, cy - voidRadius, cx + voidRadius, cy + voidRadius, (voidAlpha << 24) | 0x000000);
            }

            int bloomRadius = (int)(coreT * 90);
            for (int b = 0; b < 5; b++) {
                int br = bloomRadius - b * 14;
                if (br <= 0) break;
                int ba = (int)(220 * (1f - coreT) * (1f - b * 0.18f));
                if (ba > 0) {
                    int color = b == 0 ? 0xFFFFFF : ((rR << 16) | (rG << 8) | rB);
                    graphics.m_280509_(cx - br, cy - br, cx + br, cy + br, (ba << 24) | color);
                }
            }
        }

        if (p > 0.18f) {
            float slashT = (p - 0.18f) / 0.82f;
            float beamFade = slashT < 0.6f ? 1f : Math.max(0f, 1f - (slashT - 0.6f) / 0.4f);
            float reachCurve = (float) Math.sin(slashT * Math.PI * 0.5);

            for (int i = 0; i < fakeoutBurstAngles.length; i++) {
                float angle = fakeoutBurstAngles[i] + fakeoutBurstRotation;
                float reach = reachCurve * fakeoutBurstLengths[i];
                drawCursedSlashBeam(graphics, cx, cy, angle, 8f, reach, fakeoutBurstThickness[i], rR, rG, rB, beamFade);
            }
        }

        if (p > 0.3f) {
            float echoT = (p - 0.3f) / 0.7f;
            for (int e = 0; e < 2; e++) {
                float echoStart = e * 0.2f;
                float et = echoT - echoStart;
                if (et <= 0 || et > 1f) continue;
                int radius = (int)(et * (260 + e * 90));
                int alpha = (int)(180 * (1f - et) * (1f - e * 0.3f));
                if (alpha <= 0) continue;
                float rot = -fakeoutBurstRotation * 0.6f + e * 0.25f;
                drawCursedHexagon(graphics, cx - 2, cy, radius, rot, (alpha * 65 / 100) << 24 | 0xFF2244, 2);
                drawCursedHexagon(graphics, cx + 2, cy, radius, rot, (alpha * 65 / 100) << 24 | 0x33CCFF, 2);
                drawCursedHexagon(graphics, cx, cy, radius, rot, (alpha << 24) | (rarityColor & 0x00FFFFFF), 2);
            }
        }
    }

    private void drawCursedHexagon(GuiGraphics graphics, int cx, int cy, int radius, float rotation, int color, int thickness) {
        if (radius <= 4) return;
        int sides = 6;
        int[] xs = new int[sides];
        int[] ys = new int[sides];
        for (int i = 0; i < sides; i++) {
            double a = rotation + (i / (double) sides) * Math.PI * 2.0;
            xs[i] = cx + (int)(Math.cos(a) * radius);
            ys[i] = cy + (int)(Math.sin(a) * radius * 0.78f);
        }
        for (int i = 0; i < sides; i++) {
            int x1 = xs[i], y1 = ys[i];
            int x2 = xs[(i + 1) % sides], y2 = ys[(i + 1) % sides];
            drawCursedThickLine(graphics, x1, y1, x2, y2, thickness, color);
        }
    }

    private void drawCursedThickLine(GuiGraphics graphics, int x1, int y1, int x2, int y2, int thickness, int color) {
        int dx = Math.abs(x2 - x1);
        int dy = Math.abs(y2 - y1);
        int steps = Math.max(dx, dy);
        if (steps == 0) return;
        int half = thickness / 2;
        int rest = thickness - half;
        for (int i = 0; i <= steps; i++) {
            float t = i / (float) steps;
            int x = (int)(x1 + (x2 - x1) * t);
            int y = (int)(y1 + (y2 - y1) * t);
            graphics.m_280509_(x - half, y - half, x + rest, y + rest, color);
        }
    }

}
