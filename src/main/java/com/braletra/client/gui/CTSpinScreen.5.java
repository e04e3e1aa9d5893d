package com.braletra.client.gui;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;

public class CTSpinScreen extends Screen {

    private int tickCounter = 0;
    // 0.0 = gesloten, 1.0 = volledig open
    private float eyeOpenProgress = 0f;

    private float glowIntensity = 0f;

    private float mahoragaWheelRotation = 0f;

    // 1.0 = volledig size
    private float blackHoleScale = 0f;

    private void renderSixEyesReveal(GuiGraphics graphics, int centerX, int centerY) {
        int cx = centerX;
        int cy = centerY - 10;
        float openAmount = eyeOpenProgress; // 0 = gesloten, 1 = volledig open

        // Afmetingen
        int eyeHalfW = 140;
        int eyeMaxH = 70;
        int irisR = 44;
        int pupilR = 14;

        float lidOpen = openAmount;

        float intensity = Math.max(glowIntensity, openAmount * 0.5f);
        if (intensity > 0.05f) {
            // Verschillende energie ringen
            for (int ring = 0; ring < 8; ring++) {
                int rOuter = eyeHalfW + 25 + ring * 12;
                int rInner = rOuter - 3;
                float pulse = 0.7f + 0.3f * (float) Math.sin(tickCounter * 0.06 - ring * 0.5);
                int rAlpha = (int) (intensity * pulse * (35 - ring * 4));
                if (rAlpha > 0) {
                    // Blauwe tint zonder rood
                    int rColor = (rAlpha << 24) | 0x0090CC;
                    for (int a = 0; a < 360; a++) {
                        double rad = Math.toRadians(a);
                        for (int rr = rInner; rr <= rOuter; rr++) {
                            int px = cx + (int) (Math.cos(rad) * rr);
                            int py = cy + (int) (Math.sin(rad) * rr * 0.55f);
                            graphics.m_280509_(px, py, px + 1, py + 1, rColor);
                        }
                    }
                }
            }
        }

        if (openAmount < 0.005f) return;

        // Amandelvorm van het oogwit: halve hoogte bij elke x is maxH * lidOpen * (1 - (x/halfW)^2)
        for (int px = -eyeHalfW; px <= eyeHalfW; px++) {
            float xNorm = (float) px / eyeHalfW;
            float almondShape = 1.0f - xNorm * xNorm;
            almondShape = almondShape * almondShape;
            almondShape = (float) Math.sqrt(almondShape);

            float topY = -eyeMaxH * lidOpen * almondShape;
            float botY = eyeMaxH * lidOpen * almondShape;

            if (topY >= botY) continue;

            // Vul het oogwit
            for (int py = (int) topY; py <= (int) botY; py++) {
                // 0 in het midden, 1 aan de rand
                float ySpan = botY - topY;
                float yCenter = (topY + botY) * 0.5f;
                float yFromCenter = Math.abs(py - yCenter) / (ySpan * 0.5f);
                float xFromCenter = Math.abs(xNorm);
                float shade = 1.0f - yFromCenter * 0.08f - xFromCenter * 0.05f;
                // Warme wit/crème basis met heel subtiele koude blueish tint
                float distFromIris = (float) Math.sqrt(px * px + py * py) / irisR;
                float blueTint = Math.max(0, 1.0f - distFromIris) * 0.08f; // Alleen in irisgebied
                int sr = (int) Math.min(255, (235f * shade + 10f));
                int sg = (int) Math.min(255, (238f * shade + 12f + blueTint * 30f));
                int sb = (int) Math.min(255, (240f * shade + 15f + blueTint * 60f));
                sr = Math.max(180, Math.min(255, sr));
                sg = Math.max(185, Math.min(255, sg));
                sb = Math.max(190, Math.min(255, sb));
                graphics.m_280509_(cx + px, cy + py, cx + px + 1, cy + py + 1,
                    0xFF000000 | (sr << 16) | (sg << 8) | sb);
            }
        }

        // Ooglidranden
        for (int px = -eyeHalfW; px <= eyeHalfW; px++) {
            float xNorm = (float) px / eyeHalfW;
            float almondShape = 1.0f - xNorm * xNorm;
            almondShape = almondShape * almondShape;
            almondShape = (float) Math.sqrt(almondShape);

            // Boven- en onderrand van het ooglid
            int topEdge = cy + (int)(-eyeMaxH * lidOpen * almondShape);
            int botEdge = cy + (int)(eyeMaxH * lidOpen * almondShape);

            if (topEdge < botEdge) {
                // Donkere ooglid lijn bovenaan (alleen wanneer geopend genoeg)
                for (int t = 0; t < 2; t++) {
                    graphics.m_280509_(cx + px, topEdge - t, cx + px + 1, topEdge - t + 1,
                        0xCC1A1A2A);
                }
                // Onderste crease (lichtere)
                graphics.m_280509_(cx + px, botEdge, cx + px + 1, botEdge + 1,
                    0x991A1A2A);
            }
        }

        // Iris met patronen
        if (openAmount > 0.05f) {
            // Iris vervaagt in tussen 5% en 40% geopend
            float irisVis = Math.min(1.0f, (openAmount - 0.05f) / 0.35f);

            for (int iy = -irisR; iy <= irisR; iy++) {
                for (int ix = -irisR; ix <= irisR; ix++) {
                    float dist = (float) Math.sqrt(ix * ix + iy * iy);
                    if (dist > irisR) continue;

                    // Alleen teken binnen ooglid grenzen
                    float xNorm = (float) ix / eyeHalfW;
                    float almondClip = 1.0f - xNorm * xNorm;
                    if (almondClip < 0) almondClip = 0;
                    almondClip = almondClip * almondClip;
                    almondClip = (float) Math.sqrt(almondClip);
                    float topLimit = -eyeMaxH * lidOpen * almondClip + 1;
                    float botLimit = eyeMaxH * lidOpen * almondClip - 1;
                    if (iy < topLimit || iy > botLimit) continue;

                    double ang = Math.atan2(iy, ix); // -PI naar PI

                    // Pupil
                    if (dist < pupilR) {
                        float pd = dist / pupilR;
                        int dark = (int)(pd * 8);
                        int pAlpha = (int)(irisVis * 255);
                        graphics.m_280509_(cx + ix, cy + iy, cx + ix + 1, cy + iy + 1,
                            (pAlpha << 24) | (dark << 16) | (dark << 8) | dark);
                        // Kleine lichtreflecties op de pupil
                        float rx1 = -5, ry1 = -5, rSize1 = 4f;
                        float rx2 = 3, ry2 = 3, rSize2 = 2f;
                        float d1 = (float) Math.sqrt((ix - rx1) * (ix - rx1) + (iy - ry1) * (iy - ry1));
                        float d2 = (float) Math.sqrt((ix - rx2) * (ix - rx2) + (iy - ry2) * (iy - ry2));
                        if (d1 < rSize1) {
                            float rb = 1.0f - d1 / rSize1;
                            int ra = (int)(irisVis * rb * 255);
                            graphics.m_280509_(cx + ix, cy + iy, cx + ix + 1, cy + iy + 1,
                                (ra << 24) | 0xFFFFFF);
                        } else if (d2 < rSize2) {
                            float rb = 1.0f - d2 / rSize2;
                            int ra = (int)(irisVis * rb * 200);
                            graphics.m_280509_(cx + ix, cy + iy, cx + ix + 1, cy + iy + 1,
                                (ra << 24) | 0xDDEEFF);
                        }
                        continue;
                    }

                    // Iris patroon: ringen, spaken, pijlen en stippen
                    float iDist = (dist - pupilR) / (irisR - pupilR); // 0 naar 1
                    float ring1 = Math.abs(iDist - 0.42f);
                    float ring2 = Math.abs(iDist - 0.72f);
                    boolean onRing1 = ring1 < 0.035f;
                    boolean onRing2 = ring2 < 0.03f;
                    // Radiate spikes - 12 evenly spaced
                    int numSpokes = 12;
                    float spokeAngle = (float)((ang + Math.PI) / (Math.PI * 2) * numSpokes);
                    float spokeFrac = spokeAngle - (float)Math.floor(spokeAngle);
                    boolean onSpoke = (spokeFrac < 0.08f || spokeFrac > 0.92f) && iDist > 0.25f && iDist < 0.65f;
                    // Angled slash accents (directional patterns)
                    int numArrows = 8;
                    float arrowAngle = (float)((ang + Math.PI) / (Math.PI * 2) * numArrows);
                    float arrowFrac = arrowAngle - (float)Math.floor(arrowAngle);
                    boolean onArrow = Math.abs(arrowFrac - 0.5f) < 0.12f && iDist > 0.48f && iDist < 0.68f;
                    // Fijne ring van puntjes
                    int numDots = 24;
                    float dotAngle = (float)((ang + Math.PI) / (Math.PI * 2) * numDots);
                    float dotFrac = dotAngle - (float)Math.floor(dotAngle);
                    boolean onDot = Math.abs(dotFrac - 0.5f) < 0.15f && Math.abs(iDist - 0.82f) < 0.04f;
                    // Basis iris kleur - blauw naar cyaan
                    int cr, cg, cb;
                    if (iDist < 0.35f) {
                        // Binnen: verzadigd blauw
                        float t = iDist / 0.35f;
                        cr = (int)(10 + t * 15);
                        cg = (int)(80 + t * 100);
                        cb = (int)(180 + t * 40);
                    } else if (iDist < 0.65f) {
                        // Midden: helder cyaan
                        float t = (iDist - 0.35f) / 0.30f;
                        cr = (int)(25 + t * 20);
                        cg = (int)(180 + t * 40);
                        cb = (int)(220 + t * 20);
                    } else {
                        // Buitenrand: donkerder blauw
                        float t = (iDist - 0.65f) / 0.35f;
                        cr = (int)(45 - t * 25);
                        cg = (int)(220 - t * 80);
                        cb = (int)(240 - t * 40);
                    }
                    // Concentrische ringen oplichten
                    if (onRing1 || onRing2) {
                        float ringBright = onRing1 ? (1.0f - ring1 / 0.035f) : (1.0f - ring2 / 0.03f);
                        cr = (int) Math.min(255, cr + 100 * ringBright);
                        cg = (int) Math.min(255, cg + 120 * ringBright);
                        cb = (int) Math.min(255, cb + 60 * ringBright);
                    }
                    // Spaken oplichten
                    if (onSpoke) {
                        float spokeBright = 1.0f - Math.min(spokeFrac, 1.0f - spokeFrac) / 0.08f;
                        cr = (int) Math.min(255, cr + 80 * spokeBright);
                        cg = (int) Math.min(255, cg + 110 * spokeBright);
                        cb = (int) Math.min(255, cb + 50 * spokeBright);
                    }
                    // Pijlen oplichten
                    if (onArrow) {
                        cr = Math.min(255, cr + 70);
                        cg = Math.min(255, cg + 100);
                        cb = Math.min(255, cb + 40);
                    }

                    // Stippenring oplichten
                    if (onDot) {
                        cr = Math.min(255, cr + 90);
                        cg = Math.min(255, cg + 120);
                        cb = Math.min(255, cb + 50);
                    }

                    // Vezelstructuur
                    float fiber = (float) Math.sin(ang * 20) * 0.08f
                        + (float) Math.sin(ang * 7 + iDist * 6) * 0.06f;
                    cr = (int) Math.max(0, Math.min(255, cr + fiber * 40));
                    cg = (int) Math.max(0, Math.min(255, cg + fiber * 50));
                    cb = (int) Math.max(0, Math.min(255, cb + fiber * 30));
                    // Pulserende gloed
                    float glowPulse = 0.92f + 0.08f * (float) Math.sin(tickCounter * 0.06 + dist * 0.08);
                    cr = (int)(cr * glowPulse);
                    cg = (int)(cg * glowPulse);
                    cb = (int)(cb * glowPulse);

                    // Rand schaduw aan de buitenkant van de iris
                    if (iDist > 0.9f) {
                        float edgeDk = (iDist - 0.9f) / 0.1f;
                        cr = (int)(cr * (1.0f - edgeDk * 0.8f));
                        cg = (int)(cg * (1.0f - edgeDk * 0.6f));
                        cb = (int)(cb * (1.0f - edgeDk * 0.4f));
                    }

                    // Begrenzen tot 0-255
                    cr = Math.max(0, Math.min(255, cr));
                    cg = Math.max(0, Math.min(255, cg));
                    cb = Math.max(0, Math.min(255, cb));
                    int iAlpha = (int)(irisVis * 255);
                    graphics.m_280509_(cx + ix, cy + iy, cx + ix + 1, cy + iy + 1,
                        (iAlpha << 24) | (cr << 16) | (cg << 8) | cb);
                }
            }

            // Gloeihalo buiten de iris rand
            if (irisVis > 0.2f) {
                float bloom = (irisVis - 0.2f) / 0.8f;
                for (int bLayer = 0; bLayer < 8; bLayer++) {
                    int bRad = irisR + 1 + bLayer;
                    int bAlpha = (int)(bloom * (100 - bLayer * 12));
                    if (bAlpha <= 0) continue;
                    for (int a = 0; a < 360; a++) {
                        double rad = Math.toRadians(a);
                        int bpx = cx + (int)(Math.cos(rad) * bRad);
                        int bpy = cy + (int)(Math.sin(rad) * bRad);
                        float bxN = (float)(bpx - cx) / eyeHalfW;
                        float bAlm = 1.0f - bxN * bxN;
                        bAlm = Math.max(0, bAlm);
                        bAlm = bAlm * bAlm;
                        bAlm = (float) Math.sqrt(bAlm);
                        float bTop = cy + (-eyeMaxH * lidOpen * bAlm) + 2;
                        float bBot = cy + (eyeMaxH * lidOpen * bAlm) - 2;
                        if (bpy < bTop || bpy > bBot) continue;
                        graphics.m_280509_(bpx, bpy, bpx + 1, bpy + 1,
                            (bAlpha << 24) | 0x40D0FF);
                    }
                }
            }
        }

        // Energie deeltjes
        if (openAmount > 0.25f) {
            float pIntensity = (openAmount - 0.25f) / 0.75f;
            for (int i = 0; i < 30; i++) {
                double seed = i * 137.508;
                double pAng = (tickCounter * 0.4 + seed) * Math.PI / 180.0;
                float pDist = eyeHalfW + 20 + (float) Math.sin(tickCounter * 0.03 + i * 0.9) * 35;
                int pX = cx + (int)(Math.cos(pAng) * pDist);
                int pY = cy + (int)(Math.sin(pAng) * pDist * 0.5);
                float flicker = 0.5f + 0.5f * (float) Math.sin(tickCounter * 0.1 + i * 1.3);
                int pAlpha = (int)(pIntensity * flicker * 180);
                if (pAlpha > 2) {
                    int pSize = 1 + (i % 3 == 0 ? 1 : 0);
                    graphics.m_280509_(pX - pSize, pY - pSize, pX + pSize + 1, pY + pSize + 1,
                        (pAlpha << 24) | 0x30E0FF);
                }
            }
        }
    }

    private void renderMahoragaWheel(GuiGraphics graphics, int centerX, int centerY) {
        int wheelCenterY = centerY - 20;
        int wheelRadius = 70;
        int spokeExtension = 45;
        int spokes = 8;

        int alpha = (int)(glowIntensity * 255);

        // Gouden kleurenpalet
        int goldDark = 0xB8860B;     // Donker goud
        int goldMain = 0xDAA520;     // Primaire gouden
        int goldBright = 0xFFD700;   // Hoogtepunt goud
        int goldShine = 0xFFE4B5;    // Specular shine

        // Buitenste gloed ringen
        for (int g = 0; g < 8; g++) {
            int glowAlpha = (int)(glowIntensity * (40 - g * 5));
            if (glowAlpha <= 0) continue;
            int glowColor = (glowAlpha << 24) | goldBright;
            drawCircleOutlineSimple(graphics, centerX, wheelCenterY,
                wheelRadius + spokeExtension + 10 + g * 4, glowColor, 2);
        }

        // Spaken met bollen aan de uiteinden
        for (int i = 0; i < spokes; i++) {
            double angle = Math.toRadians(mahoragaWheelRotation + (i * (360.0 / spokes)));

            int spokeEndX = centerX + (int)(Math.cos(angle) * (wheelRadius + spokeExtension));
            int spokeEndY = wheelCenterY + (int)(Math.sin(angle) * (wheelRadius + spokeExtension));

            int spokeColor = (alpha << 24) | goldMain;
            int spokeShadow = (alpha << 24) | goldDark;

            // Dikke spaak
            drawThickLine(graphics, centerX, wheelCenterY, spokeEndX, spokeEndY, spokeColor, 5);
            // Slank hoogtepunt binnen de spaak
            int highlightEndX = centerX + (int)(Math.cos(angle) * (wheelRadius + spokeExtension - 5));
            int highlightEndY = wheelCenterY + (int)(Math.sin(angle) * (wheelRadius + spokeExtension - 5));
            drawThickLine(graphics, centerX + (int)(Math.cos(angle) * 15),
                wheelCenterY + (int)(Math.sin(angle) * 15),
                highlightEndX, highlightEndY, (alpha << 24) | goldBright, 2);

            // Glanzende bol met meerdere lagen
            int sphereRadius = 12;
            // Shadow layer
            drawFilledCircleSimple(graphics, spokeEndX + 2, spokeEndY + 2, sphereRadius,
                (alpha << 24) | 0x8B7500);
            // Basis bol
            drawFilledCircleSimple(graphics, spokeEndX, spokeEndY, sphereRadius, (alpha << 24) | goldDark);
            // Midden laag
            drawFilledCircleSimple(graphics, spokeEndX - 1, spokeEndY - 1, sphereRadius - 2,
                (alpha << 24) | goldMain);
            // Bright laag
            drawFilledCircleSimple(graphics, spokeEndX - 2, spokeEndY - 2, sphereRadius - 4,
                (alpha << 24) | goldBright);
            // Specular highlight linksboven
            drawFilledCircleSimple(graphics, spokeEndX - 4, spokeEndY - 4, 3,
                (alpha << 24) | goldShine);
            // Kleine witte glans
            graphics.m_280509_(spokeEndX - 5, spokeEndY - 5, spokeEndX - 3, spokeEndY - 3, (alpha << 24) | 0xFFFFFF);
        }

        // Hoofdring met donkere randen
        drawCircleOutlineSimple(graphics, centerX, wheelCenterY, wheelRadius + 4, (alpha << 24) | goldDark, 4);
        drawCircleOutlineSimple(graphics, centerX, wheelCenterY, wheelRadius, (alpha << 24) | goldMain, 6);
        drawCircleOutlineSimple(graphics, centerX, wheelCenterY, wheelRadius - 4, (alpha << 24) | goldDark, 3);
        // Heldere highlight lijn
        drawCircleOutlineSimple(graphics, centerX, wheelCenterY, wheelRadius + 1, (alpha << 24) | goldBright, 1);

        // Midden hub met meerdere lagen
        int hubRadius = 18;
        // Hub schaduw
        drawFilledCircleSimple(graphics, centerX + 3, wheelCenterY + 3, hubRadius, (alpha << 24) | 0x8B7500);
        // Basis hub
        drawFilledCircleSimple(graphics, centerX, wheelCenterY, hubRadius, (alpha << 24) | goldDark);
        // Middenlaag
        drawFilledCircleSimple(graphics, centerX - 1, wheelCenterY - 1, hubRadius - 3, (alpha << 24) | goldMain);
        // Heldere laag
        drawFilledCircleSimple(graphics, centerX - 2, wheelCenterY - 2, hubRadius - 6, (alpha << 24) | goldBright);
        // Specular highlight
        drawFilledCircleSimple(graphics, centerX - 5, wheelCenterY - 5, 5, (alpha << 24) | goldShine);
        // Kleine witte glans
        graphics.m_280509_(centerX - 7, wheelCenterY - 7, centerX - 4, wheelCenterY - 4, (alpha << 24) | 0xFFFFFF);

        // Binnenste ring
        int innerRingRadius = wheelRadius / 2 + 5;
        drawCircleOutlineSimple(graphics, centerX, wheelCenterY, innerRingRadius, (alpha << 24) | goldMain, 3);
        drawCircleOutlineSimple(graphics, centerX, wheelCenterY, innerRingRadius - 2, (alpha << 24) | goldDark, 1);

        // Gouden deeltjes rond het wiel
        if (glowIntensity > 0.3f) {
            float particleAlpha = (glowIntensity - 0.3f) / 0.7f;
            for (int i = 0; i < 16; i++) {
                double pAngle = Math.toRadians(tickCounter * 1.5 + (i * 22.5));
                float pDist = wheelRadius + spokeExtension + 20 + (float)Math.sin(tickCounter * 0.08 + i) * 15;
                int pX = centerX + (int)(Math.cos(pAngle) * pDist);
                int pY = wheelCenterY + (int)(Math.sin(pAngle) * pDist);
                int pAlpha = (int)((particleAlpha * 180) * (0.5 + 0.5 * Math.sin(tickCounter * 0.15 + i * 0.5)));
                // Variabel deeltje maat
                int pSize = 2 + (int)(Math.sin(tickCounter * 0.1 + i) * 1);
                graphics.m_280509_(pX - pSize, pY - pSize, pX + pSize, pY + pSize, (pAlpha << 24) | goldBright);
            }
        }
    }

    private void renderYukiBlackHole(GuiGraphics graphics, int centerX, int centerY, float partialTick) {
        int cx = centerX;
        int cy = centerY - 5;
        float scale = blackHoleScale;
        float intensity = glowIntensity;

        if (scale < 0.01f) return;

        // Grootte parameters
        int bhRadius = (int)(70 * scale);   // Gebeurtenishorizon radius (donker binnenkant)

        // Achtergrond gloed rond het zwarte gat
        renderSpaceGlow(graphics, cx, cy, scale, intensity);

        // Lagen van achter naar voor
        renderAccretionDiskBack(graphics, cx, cy, bhRadius, scale, intensity);
        renderLensingRingTop(graphics, cx, cy, bhRadius, scale, intensity);
        renderBlackHoleSphere(graphics, cx, cy, bhRadius, intensity);
        renderLensingRingBottom(graphics, cx, cy, bhRadius, scale, intensity);
        renderAccretionDiskFront(graphics, cx, cy, bhRadius, scale, intensity);
        renderPhotonRingGlow(graphics, cx, cy, bhRadius, scale, intensity);

    }

    private void renderSpaceGlow(GuiGraphics graphics, int cx, int cy, float scale, float intensity) {
        int maxRadius = (int)(200 * scale);
        int layers = 50;

        for (int layer = 0; layer < layers; layer++) {
            float progress = (float) layer / layers;
            int radius = (int)(maxRadius * (0.4f + progress * 0.6f));
            float alphaFade = 1.0f - progress;
            alphaFade = alphaFade * alphaFade;
            int alpha = (int)(intensity * alphaFade * 25);
            if (alpha < 1) continue;

            // Donkere paarsachtige gloed
            int r = (int)(60 + progress * 20);
            int g = (int)(40 + progress * 30);
            int b = (int)(100 + progress * 50);
            int color = (alpha << 24) | (r << 16) | (g << 8) | b;

            // Gevulde cirkel, rij per rij
            for (int y = -radius; y <= radius; y++) {
                float yRatio = (float)y / radius;
                float xExtent = radius * (float)Math.sqrt(Math.max(0, 1.0f - yRatio * yRatio));
                int halfWidth = (int)xExtent;
                if (halfWidth <= 0) continue;
                graphics.m_280509_(cx - halfWidth, cy + y, cx + halfWidth, cy + y + 1, color);
            }
        }
    }
}
