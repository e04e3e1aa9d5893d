package com.braletra.client.gui;

import com.braletra.client.ClientCTConfig;
import com.braletra.data.CTRarity;
import com.braletra.data.CursedTechnique;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;

public class CTSpinScreen extends Screen {

    private int tickCounter = 0;

    private final List<SpinSpark> spinSparks = new ArrayList<>();
    private final List<EnergyStreak> energyStreaks = new ArrayList<>();
    private final List<Confetti> confettiPieces = new ArrayList<>();
    private final List<LightRay> lightRays = new ArrayList<>();

    private final Random random = new Random();
    private final List<Particle> particles = new ArrayList<>();

    private static class Particle {
        float x, y, vx, vy;
        int color, life, maxLife;

        Particle(float x, float y, float vx, float vy, int color, int life) {
            this.x = x;
            this.y = y;
            this.vx = vx;
            this.vy = vy;
            this.color = color;
            this.life = life;
            this.maxLife = life;
        }

        void tick() {
            x += vx;
            y += vy;
            vy += 0.1f;
            life--;
        }
    }

    private class Crack {
        int startX, startY;
        double angle;
        int length;
        float progress = 0;

        Crack(int startX, int startY, double angle, int length) {
            this.startX = startX;
            this.startY = startY;
            this.angle = angle;
            this.length = length;
        }

        void render(GuiGraphics graphics) {
            int currentLength = (int) (length * progress);
            int endX = startX + (int) (Math.cos(angle) * currentLength);
            int endY = startY + (int) (Math.sin(angle) * currentLength);

            int steps = currentLength / 2;
            for (int i = 0; i < steps; i++) {
                float t = (float) i / steps;
                int x = (int) (startX + (endX - startX) * t);
                int y = (int) (startY + (endY - startY) * t);
                x += random.nextInt(3) - 1;
                y += random.nextInt(3) - 1;

                int alpha = (int) (255 * (1 - t * 0.5));
                graphics.m_280509_(x - 1, y - 1, x + 2, y + 2, (alpha << 24) | 0xFFFFFF);
            }
        }
    }

    private static class GlassShard {
        float x, y, vx, vy;
        int size, life, maxLife;
        float rotation;

        GlassShard(float x, float y, float vx, float vy, int size, int life) {
            this.x = x;
            this.y = y;
            this.vx = vx;
            this.vy = vy;
            this.size = size;
            this.life = life;
            this.maxLife = life;
            this.rotation = (float) (Math.random() * Math.PI * 2);
        }

        void tick() {
            x += vx;
            y += vy;
            vy += 0.3f;
            rotation += 0.1f;
            life--;
        }

        void render(GuiGraphics graphics) {
            if (life <= 0)
                return;

            int alpha = (int) (200 * (life / (float) maxLife));
            int color = (alpha << 24) | 0xCCDDFF;

            int halfSize = size / 2;
            graphics.m_280509_((int) x - halfSize, (int) y - halfSize,
                    (int) x + halfSize, (int) y + halfSize, color);
            graphics.m_280509_((int) x - halfSize, (int) y - halfSize,
                    (int) x + halfSize, (int) y - halfSize + 1, (alpha << 24) | 0xFFFFFF);
        }
    }

    private static class AccretionParticle {
        float x, y;
        int centerX, centerY;
        double angle;
        float distance, angularVelocity, inwardVelocity;
        int color, life, maxLife;

        AccretionParticle(float x, float y, int centerX, int centerY, double angle,
                float distance, float angularVelocity, float inwardVelocity, int color, int life) {
            this.x = x;
            this.y = y;
            this.centerX = centerX;
            this.centerY = centerY;
            this.angle = angle;
            this.distance = distance;
            this.angularVelocity = angularVelocity;
            this.inwardVelocity = inwardVelocity;
            this.color = color;
            this.life = life;
            this.maxLife = life;
        }

        void tick() {
            angle += angularVelocity;
            angularVelocity += 0.002f;
            distance -= inwardVelocity;
            inwardVelocity += 0.05f;

            x = centerX + (float) (Math.cos(angle) * distance);
            y = centerY + (float) (Math.sin(angle) * distance * 0.3f);

            if (distance < 55) {
                life = 0;
            } else {
                life--;
            }
        }
    }

    private static class SpinSpark {
        float x, y, vx, vy;
        int color, life, maxLife;

        SpinSpark(float x, float y, float vx, float vy, int color, int life) {
            this.x = x;
            this.y = y;
            this.vx = vx;
            this.vy = vy;
            this.color = color;
            this.life = life;
            this.maxLife = life;
        }

        void tick() {
            x += vx;
            y += vy;
            vx *= 0.94f;
            vy += 0.05f;
            life--;
        }
    }

    private static class EnergyStreak {
        float x, y, speed, length;
        int color, life, maxLife;

        EnergyStreak(float x, float y, float speed, float length, int color, int life) {
            this.x = x;
            this.y = y;
            this.speed = speed;
            this.length = length;
            this.color = color;
            this.life = life;
            this.maxLife = life;
        }

        void tick() {
            x += speed;
            life--;
        }
    }

    private static class Confetti {
        float x, y, vx, vy, rotation;
        int color, size, life, maxLife;
        float rotationSpeed;

        Confetti(float x, float y, float vx, float vy, int color, int size, float rotationSpeed,
                int life) {
            this.x = x;
            this.y = y;
            this.vx = vx;
            this.vy = vy;
            this.color = color;
            this.size = size;
            this.rotation = (float) (Math.random() * Math.PI * 2);
            this.rotationSpeed = rotationSpeed;
            this.life = life;
            this.maxLife = life;
        }

        void tick() {
            x += vx;
            y += vy;
            vx *= 0.97f;
            vy += 0.18f;
            rotation += rotationSpeed;
            life--;
        }
    }

    private static class LightRay {
        int cx, cy;
        double angle;
        float length;
        int color, life, maxLife;

        LightRay(int cx, int cy, double angle, float length, int color, int life) {
            this.cx = cx;
            this.cy = cy;
            this.angle = angle;
            this.length = length;
            this.color = color;
            this.life = life;
            this.maxLife = life;
        }

        void tick() {
            angle += 0.005;
            life--;
        }
    }

    private void drawCursedSlashBeam(GuiGraphics graphics, int cx, int cy, float angle,
            float startR, float reach, float thickness,
            int rR, int rG, int rB, float fade) {
        if (reach < 2.0f || fade <= 0.0f) return;

        final float cos = (float) Math.cos(angle);
        final float sin = (float) Math.sin(angle) * 0.82f;
        final int end = (int) reach;
        final int rarityRGB = (rR << 16) | (rG << 8) | rB;

        for (int i = (int) startR; i < end; i += 2) {
            final float along = (i - startR) / Math.max(1f, reach - startR);
            final float taper = along < 0.25f ? along / 0.25f
                    : along > 0.85f ? Math.max(0f, 1f - (along - 0.85f) / 0.15f) : 1f;
            if (taper <= 0.0f) continue;

            final int x = cx + (int) (cos * i);
            final int y = cy + (int) (sin * i);

            final int innerThick = Math.max(1, (int) (thickness * taper));
            final int outerThick = innerThick + 2;

            final int alphaCore = (int) (255 * taper * fade);
            final int alphaGlow = (int) (140 * taper * fade);
            final int alphaChroma = (int) (90 * taper * fade);

            if (alphaGlow > 0) {
                graphics.m_280509_(x - outerThick, y - outerThick,
                        x + outerThick, y + outerThick,
                        (alphaGlow << 24) | rarityRGB);
            }

            if (alphaChroma > 0) {
                graphics.m_280509_(x - outerThick - 2, y - outerThick,
                        x + outerThick - 2, y + outerThick,
                        (alphaChroma << 24) | 0xFF2244);
                graphics.m_280509_(x - outerThick + 2, y - outerThick,
                        x + outerThick + 2, y + outerThick,
                        (alphaChroma << 24) | 0x22CCFF);
            }

            if (alphaCore > 0) {
                graphics.m_280509_(x - innerThick, y - innerThick,
                        x + innerThick, y + innerThick,
                        (alphaCore << 24) | 0xFFFFFF);
            }
        }
    }

    private void drawShockwaveRing(GuiGraphics graphics, int cx, int cy, int radius,
            float alpha, int color, int thickness) {
        if (radius <= 0) return;
        final int aBase = (int) (alpha * 220);

        for (int t = 0; t < thickness; t++) {
            final int ring = radius + t;
            final int aT = aBase - (t * 30);
            if (aT <= 0) break;
            final int c = (aT << 24) | (color & 0xFFFFFF);

            final int steps = 96;
            for (int s = 0; s < steps; s++) {
                final double a1 = ((double) s / steps) * Math.PI * 2;
                final double a2 = ((double) (s + 1) / steps) * Math.PI * 2;

                final int x1 = cx + (int) (Math.cos(a1) * ring);
                final int y1 = cy + (int) (Math.sin(a1) * ring * 0.7f);
                final int x2 = cx + (int) (Math.cos(a2) * ring);
                final int y2 = cy + (int) (Math.sin(a2) * ring * 0.7f);

                int sx = Math.min(x1, x2);
                int sy = Math.min(y1, y2);
                int ex = Math.max(x1, x2) + 1;
                int ey = Math.max(y1, y2) + 1;

                graphics.m_280509_(sx, sy, ex, ey, c);
            }
        }
    }

    private void renderParticles(GuiGraphics graphics) {
        for (Particle p : particles) {
            int alpha = (int) ((p.life / (float) p.maxLife) * 255);
            int color = (alpha << 24) | (p.color & 0xFFFFFF);
            int size = (int) (3 * (p.life / (float) p.maxLife));

            int glowAlpha = alpha / 3;
            int glowColor = (glowAlpha << 24) | (p.color & 0xFFFFFF);

            graphics.m_280509_((int) p.x - size - 2, (int) p.y - size - 2,
                    (int) p.x + size + 2, (int) p.y + size + 2, glowColor);
            graphics.m_280509_((int) p.x - size, (int) p.y - size,
                    (int) p.x + size, (int) p.y + size, color);
        }
    }

    private void renderSpinSparks(GuiGraphics graphics) {
        for (SpinSpark s : spinSparks) {
            float lifeRatio = s.life / (float) s.maxLife;
            int alpha = (int) (lifeRatio * 255);

            int trailLen = 6 + (int) (Math.abs(s.vx) * 0.4f);
            int glowA = alpha / 3;
            int glowC = (glowA << 24) | (s.color & 0xFFFFFF);
            graphics.m_280509_((int) s.x - 3, (int) s.y - 2, (int) s.x + 3, (int) s.y + 2, glowC);

            for (int t = 0; t < trailLen; t++) {
                float tFade = 1.0f - (float) t / trailLen;
                int tA = (int) (alpha * tFade * 0.7f);
                if (tA <= 0)
                    break;
                int tC = (tA << 24) | (s.color & 0xFFFFFF);
                int tx = (int) (s.x - s.vx * t * 0.5f);
                int ty = (int) (s.y - s.vy * t * 0.5f);
                graphics.m_280509_(tx, ty, tx + 1, ty + 1, tC);
            }

            int color = (alpha << 24) | (s.color & 0xFFFFFF);
            graphics.m_280509_((int) s.x - 1, (int) s.y - 1, (int) s.x + 2, (int) s.y + 2, color);
        }
    }

    private void renderEnergyStreaks(GuiGraphics graphics) {
        for (EnergyStreak s : energyStreaks) {
            float lifeRatio = s.life / (float) s.maxLife;

            int alpha = (s.color >> 24) & 0xFF;
            alpha = (int) (alpha * lifeRatio);
            int color = (alpha << 24) | (s.color & 0xFFFFFF);

            int x1 = (int) s.x;
            int x2 = (int) (s.x + s.length);

            graphics.m_280509_(x1, (int) s.y, x2, (int) s.y + 1, color);
            int gA = alpha / 3;
            int gC = (gA << 24) | (s.color & 0xFFFFFF);
            graphics.m_280509_(x1, (int) s.y - 1, x2, (int) s.y + 2, gC);
        }
    }

    private void renderConfetti(GuiGraphics graphics) {
        for (Confetti c : confettiPieces) {
            float lifeRatio = c.life / (float) c.maxLife;
            int alpha = (int) (lifeRatio * 255);
            int color = (alpha << 24) | (c.color & 0xFFFFFF);

            float r = c.rotation;
            int s = c.size;

            float cosR = (float) Math.cos(r);
            float sinR = (float) Math.sin(r);

            int sx = (int) (c.x - cosR * s / 2);
            int sy = (int) (c.y - sinR * s / 2);
            int ex = (int) (c.x + cosR * s / 2);
            int ey = (int) (c.y + sinR * s / 2);

            int minX = Math.min(sx, ex);
            int minY = Math.min(sy, ey);
            int maxX = Math.max(sx, ex) + 1;
            int maxY = Math.max(sy, ey) + 1;

            int gA = alpha / 4;
            int gC = (gA << 24) | (c.color & 0xFFFFFF);
            graphics.m_280509_(minX - 1, minY - 1, maxX + 1, maxY + 1, gC);
            graphics.m_280509_(minX, minY, maxX, maxY, color);
        }
    }

    private void renderLightRays(GuiGraphics graphics, int centerX, int centerY) {
        for (LightRay r : lightRays) {
            float lifeRatio = r.life / (float) r.maxLife;
            float growEase = (float) Math.min(1.0f, (1.0f - lifeRatio) * 2.5f);
            float currentLength = r.length * growEase;
            int steps = (int) currentLength;
            if (steps <= 0) continue;

            double rayCos = Math.cos(r.angle);
            double raySin = Math.sin(r.angle);
            boolean majorX = Math.abs(rayCos) >= Math.abs(raySin);

            final int rayRGB = r.color & 0xFFFFFF;

            for (int i = 0; i < steps; i += 2) {
                float t = (float) i / steps;
                int x = r.cx + (int) (rayCos * i);
                int y = r.cy + (int) (raySin * i);

                int aRay = (int) (lifeRatio * 180 * (1.0f - t * 0.7f));
                if (aRay <= 0) break;

                // Boost the body opacity along a soft curve, capped at fully opaque
                int aBody = (2 * aRay) - ((aRay * aRay) / 255);
                if (aBody > 255) aBody = 255;

                int rayColor = (aBody << 24) | rayRGB;
                graphics.m_280509_(x - 1, y - 1, x + 2, y + 2, rayColor);

                int innerA = (aRay * 2) / 3;
                int innerC = (innerA << 24) | 0xFFFFFF;
                if (majorX) {
                    graphics.m_280509_(x, y, x + 2, y + 1, innerC);
                } else {
                    graphics.m_280509_(x, y, x + 1, y + 2, innerC);
                }
            }
        }
    }

    private void drawRarityLegend(GuiGraphics graphics, int x, int y, int mouseX, int mouseY) {
        int totalHeight = 14 + (CTRarity.values().length * 12) + 12 + 4;
        graphics.m_280509_(x - 2, y - 2, x + 100, y + totalHeight, 0xCC1A1A2E);

        graphics.m_280509_(x - 2, y - 2, x + 100, y, 0xFF6B21A8);

        graphics.m_280056_(f_96547_, "Drop Rates:", x, y, 0xFFFFFFFF, false);

        int yOff = 14;
        CTRarity hoveredRarity = null;

        for (CTRarity rarity : CTRarity.values()) {
            int entryY = y + yOff;
            double chance = rarity.getChance();
            String text;
            if (chance == (int) chance)
                text = rarity.getDisplayName() + ": " + (int) chance + "%";
            else
                text = rarity.getDisplayName() + ": " + chance + "%";

            if (mouseX >= x && mouseX <= x + 100 &&
                    mouseY >= entryY && mouseY < entryY + 12) {
                hoveredRarity = rarity;
                graphics.m_280509_(x - 2, entryY - 1, x + 100, entryY + 12 - 1, 0x44FFFFFF);
            }

            graphics.m_280056_(f_96547_, text, x, entryY, rarity.getPrimaryColor(), false);
            yOff += 12;
        }

        int sepY = y + yOff + 1;
        graphics.m_280509_(x - 2, sepY, x + 100, sepY + 1, 0xFF00BFFF);
        yOff += 4;

        int sixEyesEntryY = y + yOff;
        double sixEyesChance = ClientCTConfig.getSixEyesChance();
        String sixEyesText;
        if (sixEyesChance == (int) sixEyesChance)
            sixEyesText = "Six Eyes: " + (int) sixEyesChance + "%";
        else
            sixEyesText = "Six Eyes: " + sixEyesChance + "%";

        float pulse = (float) Math.sin(tickCounter * 0.12) * 0.3f + 0.7f;
        int seR = (int) (0 + pulse * 40);
        int seG = (int) (180 + pulse * 75);
        int seB = 255;
        int sixEyesColor = 0xFF000000 | (seR << 16) | (seG << 8) | seB;

        if (mouseX >= x && mouseX <= x + 100 &&
                mouseY >= sixEyesEntryY && mouseY < sixEyesEntryY + 12) {
            graphics.m_280509_(x - 2, sixEyesEntryY - 1, x + 100, sixEyesEntryY + 12 - 1, 0x2200BFFF);
        }
        graphics.m_280056_(f_96547_, sixEyesText, x, sixEyesEntryY, sixEyesColor, false);

        if (hoveredRarity != null) {
            drawRarityTooltip(graphics, mouseX, mouseY, hoveredRarity);
        }
    }

    private void drawRarityTooltip(GuiGraphics graphics, int mouseX, int mouseY, CTRarity rarity) {
        List<CursedTechnique> techniques = CursedTechnique.getByRarity(rarity);
        if (techniques.isEmpty())
            return;

        int tooltipWidth = 120;
        int lineHeight = 10;
        int padding = 4;
        int titleHeight = 12;
        int tooltipHeight = titleHeight + padding + techniques.size() * lineHeight + padding;

        for (CursedTechnique ct : techniques) {
            int textWidth = f_96547_.m_92895_("- " + ct.getDisplayName());
            if (textWidth + padding * 2 > tooltipWidth) {
                tooltipWidth = textWidth + padding * 2;
            }
        }

        int tooltipX = 115;
        int tooltipY = mouseY - 10;

        if (tooltipX + tooltipWidth > f_96543_) {
            tooltipX = mouseX - tooltipWidth - 5;
        }
        if (tooltipY + tooltipHeight > f_96544_) {
            tooltipY = f_96544_ - tooltipHeight - 5;
        }
        if (tooltipY < 0)
            tooltipY = 5;

        graphics.m_280509_(tooltipX - 2, tooltipY - 2, tooltipX + tooltipWidth + 2,
                tooltipY + tooltipHeight + 2, 0xFF000000);
        graphics.m_280509_(tooltipX, tooltipY, tooltipX + tooltipWidth,
                tooltipY + tooltipHeight, 0xEE1A1A2E);

        graphics.m_280509_(tooltipX, tooltipY, tooltipX + tooltipWidth, tooltipY + titleHeight,
                rarity.getPrimaryColor());

        String title = rarity.getDisplayName() + " CTs";
        int titleWidth = f_96547_.m_92895_(title);
        graphics.m_280056_(f_96547_, title, tooltipX + (tooltipWidth - titleWidth) / 2,
                tooltipY + 2, 0xFFFFFFFF, true);

        int listY = tooltipY + titleHeight + padding;
        for (CursedTechnique ct : techniques) {
            String ctName = "- " + ct.getDisplayName();
            graphics.m_280056_(f_96547_, ctName, tooltipX + padding, listY,
                    rarity.getPrimaryColor(), false);
            listY += lineHeight;
        }
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
