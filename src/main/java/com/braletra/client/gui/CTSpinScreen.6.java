package com.braletra.client.gui;

import com.braletra.data.CursedTechnique;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;

public class CTSpinScreen extends Screen {

    private CursedTechnique finalResult;

    private int tickCounter = 0;

    private boolean hasSixEyes = false;

    // ========== ЭФФЕКТЫ ==========
    private List<GlassShard> glassShards = new ArrayList<>();
    private List<Crack> cracks = new ArrayList<>();
    private float textAlpha = 0;
    private float accretionDiskRotation = 0;
    private List<AccretionParticle> accretionParticles = new ArrayList<>();
    private float spinIntensity = 0;
    private float bgRotation = 0;

    private final Random random = new Random();

    private int[] getAccretionColor(float temp) {
        int r, g, b;
        if (temp > 0.85f) {
            r = 255; g = 255; b = 250;
        } else if (temp > 0.7f) {
            float t = (temp - 0.7f) / 0.15f;
            r = 255;
            g = (int)(230 + t * 25);
            b = (int)(180 + t * 70);
        } else if (temp > 0.5f) {
            float t = (temp - 0.5f) / 0.2f;
            r = 255;
            g = (int)(180 + t * 50);
            b = (int)(100 + t * 80);
        } else if (temp > 0.3f) {
            float t = (temp - 0.3f) / 0.2f;
            r = 255;
            g = (int)(120 + t * 60);
            b = (int)(40 + t * 60);
        } else if (temp > 0.15f) {
            float t = (temp - 0.15f) / 0.15f;
            r = (int)(220 + t * 35);
            g = (int)(60 + t * 60);
            b = (int)(15 + t * 25);
        } else {
            float t = temp / 0.15f;
            r = (int)(140 + t * 80);
            g = (int)(25 + t * 35);
            b = (int)(5 + t * 10);
        }
        return new int[]{r, g, b};
    }

    private void spawnAccretionParticles() {
        if (random.nextFloat() > 0.7f) return;
        int centerX = this.f_96543_ / 2;
        int centerY = this.f_96544_ / 2 - 5;
        double angle = random.nextDouble() * Math.PI * 2;
        float dist = 80.0f + random.nextFloat() * 50.0f;
        float x = centerX + (float)(Math.cos(angle) * dist);
        float y = centerY + (float)(Math.sin(angle) * dist * 0.22f);
        float angularVel = 0.03f + random.nextFloat() * 0.02f;
        float inwardVel = 0.15f + random.nextFloat() * 0.1f;
        int r = 255, g = 220 + random.nextInt(35), b = 150 + random.nextInt(50);
        int color = 0xff000000 | (r << 16) | (g << 8) | b;
        accretionParticles.add(new AccretionParticle(x, y, centerX, centerY, angle,
                dist, angularVel, inwardVel, color, 100 + random.nextInt(50)));
    }
    
private void renderAccretionDiskBack(GuiGraphics graphics, int cx, int cy, int bhRadius, float scale, float intensity) {
        int diskOuter = (int)(160f * scale);
        int diskInner = (int)(75f * scale);
        float tilt = 0.22f;
        
        for (int layer = 0; layer < 100; layer++) {
            float progress = layer / 100f;
            int radius = diskInner + (int)((diskOuter - diskInner) * progress);
            int radiusY = (int)(radius * tilt);
            float temp = 1f - progress;
            int[] rgb = getAccretionColor(temp);
            float edgeFade = 1.0f;
            if (progress > 0.85f) edgeFade = (1f - progress) / 0.15f;
            if (progress < 0.08f) edgeFade = progress / 0.08f;
            int baseAlpha = (int)(intensity * 180 * edgeFade);
            
            // Задняя половина диска; яркость зависит от стороны вращения (эффект Доплера)
            for (int angle = 180; angle < 360; angle++) {
                double rad = Math.toRadians(angle + accretionDiskRotation);
                float px = cx + (float)(Math.cos(rad) * radius);
                float py = cy + (float)(Math.sin(rad) * radiusY);
                float doppler = 0.6f + 0.4f * (float)Math.cos(rad);
                int alpha = (int)(baseAlpha * doppler);
                alpha = Math.min(255, Math.max(0, alpha));
                if (alpha < 3) continue;
                
                int color = (alpha << 24) | (rgb[0] << 16) | (rgb[1] << 8) | rgb[2];
                graphics.m_280509_((int)px, (int)py, (int)px + 1, (int)py + 1, color);
            }
        }
    }
    
    private void renderLensingRingTop(GuiGraphics graphics, int cx, int cy, int bhRadius, float scale, float intensity) {
        int ringWidth = (int)(35f * scale);
        int ringInner = bhRadius + 2;
        int ringOuter = ringInner + ringWidth;
        
        for (int layer = 0; layer < 60; layer++) {
            float progress = layer / 60f;
            int radius = ringInner + (int)(ringWidth * progress);
            float brightness = 1.0f - Math.abs(progress - 0.4f) * 1.8f;
            brightness = Math.max(0, brightness);
            int alpha = (int)(intensity * brightness * 220);
            if (alpha < 5) continue;
            
            int r = 255;
            int g = (int)(250 - progress * 30);
            int b = (int)(230 - progress * 60);
            
            for (int angle = 200; angle <= 340; angle++) {
                double rad = Math.toRadians(angle);
                float curveAmount = (float)Math.sin((angle - 200) * Math.PI / 140);
                float yOffset = -curveAmount * bhRadius * 0.5f;
                float px = cx + (float)(Math.cos(rad) * radius);
                float py = (cy + yOffset) + (float)(Math.sin(rad) * radius * 0.15f);
                float edgeFade = 1.0f - Math.abs(angle - 270) / 80f;
                edgeFade = Math.max(0, edgeFade);
                int pixelAlpha = (int)(alpha * edgeFade);
                if (pixelAlpha < 3) continue;
                
                int color = (pixelAlpha << 24) | (r << 16) | (g << 8) | b;
                graphics.m_280509_((int)px, (int)py, (int)px + 1, (int)py + 1, color);
            }
        }
    }
    
    private void renderBlackHoleSphere(GuiGraphics graphics, int cx, int cy, int bhRadius, float intensity) {
        for (int edge = 12; edge >= 0; edge--) {
            int r = bhRadius + edge;
            float edgeProgress = edge / 12f;
            int edgeAlpha = (int)(255 * (1 - edgeProgress) * intensity);
            int darkness = (int)(edgeProgress * 15);
            int color = (edgeAlpha << 24) | (darkness << 16) | (darkness << 8) | darkness;
            
            for (int y = -r; y <= r; y++) {
                float yRatio = (float)y / r;
                float xExtent = r * (float)Math.sqrt(Math.max(0, 1 - yRatio * yRatio));
                int xStart = (int)xExtent;
                if (xStart > 0) {
                    graphics.m_280509_(cx - xStart, cy + y, cx + xStart, cy + y + 1, color);
                }
            }
        }
        
        for (int y = -bhRadius; y <= bhRadius; y++) {
            float yRatio = (float)y / bhRadius;
            float xExtent = bhRadius * (float)Math.sqrt(Math.max(0, 1 - yRatio * yRatio));
            int xStart = (int)xExtent;
            if (xStart > 0) {
                graphics.m_280509_(cx - xStart, cy + y, cx + xStart, cy + y + 1, 0xFF000000);
            }
        }
    }
    
    private void renderLensingRingBottom(GuiGraphics graphics, int cx, int cy, int bhRadius, float scale, float intensity) {
        int ringWidth = (int)(35f * scale);
        int ringInner = bhRadius + 2;
        
        for (int layer = 0; layer < 60; layer++) {
            float progress = layer / 60f;
            int radius = ringInner + (int)(ringWidth * progress);
            float brightness = 1.0f - Math.abs(progress - 0.4f) * 1.8f;
            brightness = Math.max(0, brightness);
            int alpha = (int)(intensity * brightness * 220);
            if (alpha < 5) continue;
            
            int r = 255;
            int g = (int)(250 - progress * 30);
            int b = (int)(230 - progress * 60);
            
            for (int angle = 20; angle <= 160; angle++) {
                double rad = Math.toRadians(angle);
                float curveAmount = (float)Math.sin((angle - 20) * Math.PI / 140);
                float yOffset = curveAmount * bhRadius * 0.5f;
                float px = cx + (float)(Math.cos(rad) * radius);
                float py = (cy + yOffset) + (float)(Math.sin(rad) * radius * 0.15f);
                float edgeFade = 1.0f - Math.abs(angle - 90) / 80f;
                edgeFade = Math.max(0, edgeFade);
                int pixelAlpha = (int)(alpha * edgeFade);
                if (pixelAlpha < 3) continue;
                
                int color = (pixelAlpha << 24) | (r << 16) | (g << 8) | b;
                graphics.m_280509_((int)px, (int)py, (int)px + 1, (int)py + 1, color);
            }
        }
    }
    
    private void renderAccretionDiskFront(GuiGraphics graphics, int cx, int cy, int bhRadius, float scale, float intensity) {
        int diskOuter = (int)(160f * scale);
        int diskInner = (int)(75f * scale);
        float tilt = 0.22f;
        
        for (int layer = 0; layer < 100; layer++) {
            float progress = layer / 100f;
            int radius = diskInner + (int)((diskOuter - diskInner) * progress);
            int radiusY = (int)(radius * tilt);
            float temp = 1f - progress;
            int[] rgb = getAccretionColor(temp);
            float edgeFade = 1.0f;
            if (progress > 0.85f) edgeFade = (1f - progress) / 0.15f;
            if (progress < 0.08f) edgeFade = progress / 0.08f;
            int baseAlpha = (int)(intensity * 200 * edgeFade);
            
            for (int angle = 0; angle < 180; angle++) {
                double rad = Math.toRadians(angle + accretionDiskRotation);
                float px = cx + (float)(Math.cos(rad) * radius);
                float py = cy + (float)(Math.sin(rad) * radiusY);
                float doppler = 0.6f + 0.4f * (float)Math.cos(rad);
                int alpha = (int)(baseAlpha * doppler);
                alpha = Math.min(255, Math.max(0, alpha));
                if (alpha < 3) continue;
                
                int color = (alpha << 24) | (rgb[0] << 16) | (rgb[1] << 8) | rgb[2];
                graphics.m_280509_((int)px, (int)py, (int)px + 1, (int)py + 1, color);
            }
        }
    }
    
    private void renderPhotonRingGlow(GuiGraphics graphics, int cx, int cy, int bhRadius, float scale, float intensity) {
        int glowRadius = bhRadius + 3;
        for (int ring = 0; ring < 10; ring++) {
            int r = glowRadius + ring;
            float ringBrightness = 1.0f - ring / 12f;
            ringBrightness = ringBrightness * ringBrightness;
            int alpha = (int)(intensity * ringBrightness * 200);
            if (alpha < 5) continue;
            
            int cr = 255, cg = 255 - ring * 8, cb = 220 - ring * 20;
            for (int angle = 0; angle < 360; angle++) {
                double rad = Math.toRadians(angle);
                float px = cx + (float)(Math.cos(rad) * r);
                float py = cy + (float)(Math.sin(rad) * r);
                int color = (alpha << 24) | (cr << 16) | (cg << 8) | cb;
                graphics.m_280509_((int)px, (int)py, (int)px + 1, (int)py + 1, color);
            }
        }
    }
    
    private void drawFilledCircleSimple(GuiGraphics graphics, int cx, int cy, int radius, int color) {
        for (int y = -radius; y <= radius; y++) {
            int halfWidth = (int)Math.sqrt(radius * radius - y * y);
            if (halfWidth > 0) {
                graphics.m_280509_(cx - halfWidth, cy + y, cx + halfWidth, cy + y + 1, color);
            }
        }
    }
    
    private void drawCircleOutlineSimple(GuiGraphics graphics, int cx, int cy, int radius, int color, int thickness) {
        for (int angle = 0; angle < 360; angle += 2) {
            double rad = Math.toRadians(angle);
            int x = cx + (int)(Math.cos(rad) * radius);
            int y = cy + (int)(Math.sin(rad) * radius);
            graphics.m_280509_(x - thickness/2, y - thickness/2,
                    x + thickness/2 + 1, y + thickness/2 + 1, color);
        }
    }
    
    private void drawThickLine(GuiGraphics graphics, int x1, int y1, int x2, int y2, int color, int thickness) {
        int steps = Math.max(Math.abs(x2 - x1), Math.abs(y2 - y1));
        if (steps == 0) {
            graphics.m_280509_(x1 - thickness/2, y1 - thickness/2,
                    x1 + thickness/2, y1 + thickness/2, color);
            return;
        }
        for (int i = 0; i <= steps; i++) {
            int x = x1 + (x2 - x1) * i / steps;
            int y = y1 + (y2 - y1) * i / steps;
            graphics.m_280509_(x - thickness/2, y - thickness/2,
                    x + thickness/2, y + thickness/2, color);
        }
    }
    
    private void renderSpecialText(GuiGraphics graphics, int centerX, int centerY) {
        int alpha = (int)(textAlpha * 255);
        String mainText;
        int textColor;
        if (hasSixEyes) {
            mainText = "✦ SIX EYES ✦";
            textColor = 0x00BFFF;
        } else if (finalResult.isMahoraga()) {
            mainText = "⚙ DIVINE GENERAL MAHORAGA ⚙";
            textColor = 0xFFD700;
        } else if (finalResult.isYuki()) {
            mainText = "⬤ STAR RAGE ⬤";
            textColor = 0x9932CC;
        } else {
            mainText = finalResult.getDisplayName().toUpperCase();
            textColor = finalResult.getRarity().getPrimaryColor() & 0xFFFFFF;
        }
        
        int glitchOffset = 0;
        if (textAlpha < 0.5f) {
            glitchOffset = random.nextInt(5) - 2;
        }
        
        int fullColor = (alpha << 24) | textColor;
        int textWidth = f_96547_.m_92895_(mainText);
        graphics.m_280056_(f_96547_, mainText, centerX - textWidth / 2 + 2 + glitchOffset, centerY + 80 + 2, (alpha << 24) | 0x000000, false);
        graphics.m_280056_(f_96547_, mainText, centerX - textWidth / 2 + glitchOffset, centerY + 80, fullColor, true);
    }

    private void renderCracks(GuiGraphics graphics) {
        for (Crack crack : cracks) crack.render(graphics);
    }

    private void renderGlassShards(GuiGraphics graphics) {
        for (GlassShard shard : glassShards) shard.render(graphics);
    }

    private void drawGlowingBackground(GuiGraphics graphics, int centerX, int centerY) {
        int bgWidth = 360;
        int bgHeight = 240;
        int bgX = centerX - bgWidth / 2;
        int bgY = centerY - bgHeight / 2 - 20;
        int panelCenterX = bgX + bgWidth / 2;
        int panelCenterY = bgY + bgHeight / 2;
        int maxR = (int) Math.sqrt(bgWidth * bgWidth + bgHeight * bgHeight) / 2;

        graphics.m_280509_(bgX, bgY, bgX + bgWidth, bgY + bgHeight, 0x550A0A18);

        for (int i = 0; i < 5; i++) {
            float t = i / 5.0f;
            float pulseT = (float) Math.sin(tickCounter * 0.06 + i * 0.7) * 0.5f + 0.5f;
            int alpha = (int)((1.0f - t) * (45 + pulseT * 30));
            int rr = (int)(60  + pulseT * 60);
            int gg = (int)(20  + t     * 30);
            int bb = (int)(110 + pulseT * 80);
            int color = (alpha << 24) | (rr << 16) | (gg << 8) | bb;
            int rad = (int)(maxR * t);
            int yPad = (int)(rad * 0.7f);
            graphics.m_280509_(panelCenterX - rad, panelCenterY - yPad,
                    panelCenterX + rad, panelCenterY + yPad, color);
        }

        for (int ring = 0; ring < 4; ring++) {
            float ringPhase = bgRotation * (ring % 2 == 0 ? 1 : -1) * (0.5f + ring * 0.2f);
            int ringRadius = 50 + ring * 35;
            int spokes = 24 + ring * 8;
            for (int s = 0; s < spokes; s++) {
                double a = Math.toRadians(360.0 * s / spokes + ringPhase);
                int x = panelCenterX + (int)(Math.cos(a) * ringRadius);
                int y = panelCenterY + (int)(Math.sin(a) * ringRadius * 0.6f);
                if (x < bgX + 4 || x > bgX + bgWidth - 4) continue;
                if (y < bgY + 4 || y > bgY + bgHeight - 4) continue;
                float fade = (float) Math.sin(tickCounter * 0.08 + s * 0.4 + ring) * 0.5f + 0.5f;
                int rA = (int)(fade * (50 - ring * 8));
                if (rA <= 0) continue;
                int rC = (rA << 24) | (ring % 2 == 0 ? 0xB347FF : 0x6BD4FF);
                graphics.m_280509_(x - 1, y - 1, x + 1, y + 1, rC);
            }
        }

        int borderHue = (tickCounter * 2) % 360;
        int br = (int)(Math.sin(Math.toRadians(borderHue))          * 80 + 140);
        int bg  = (int)(Math.sin(Math.toRadians(borderHue + 120))   * 80 + 100);
        int borderBlue = (int)(Math.sin(Math.toRadians(borderHue + 240)) * 80 + 200);
        int borderColor = 0xFF000000
                | (Math.max(0, Math.min(255, br)) << 16)
                | (Math.max(0, Math.min(255, bg))  <<  8)
                |  Math.max(0, Math.min(255, borderBlue));

        graphics.m_280509_(bgX - 3, bgY - 3, bgX + bgWidth + 3, bgY, borderColor);
        graphics.m_280509_(bgX - 3, bgY + bgHeight, bgX + bgWidth + 3, bgY + bgHeight + 3, borderColor);
        graphics.m_280509_(bgX - 3, bgY, bgX, bgY + bgHeight, borderColor);
        graphics.m_280509_(bgX + bgWidth, bgY, bgX + bgWidth + 3, bgY + bgHeight, borderColor);

        int innerBorder = 0xFFFFFFFF;
        graphics.m_280509_(bgX - 1, bgY - 1, bgX + bgWidth + 1, bgY, (innerBorder & 0x66FFFFFF) | 0x66000000);
        graphics.m_280509_(bgX - 1, bgY + bgHeight, bgX + bgWidth + 1, bgY + bgHeight + 1, (innerBorder & 0x66FFFFFF) | 0x66000000);
        graphics.m_280509_(bgX - 1, bgY, bgX, bgY + bgHeight, (innerBorder & 0x66FFFFFF) | 0x66000000);
        graphics.m_280509_(bgX + bgWidth, bgY, bgX + bgWidth + 1, bgY + bgHeight, (innerBorder & 0x66FFFFFF) | 0x66000000);

        int cornerSize = 14;
        graphics.m_280509_(bgX - 5, bgY - 5, bgX + cornerSize, bgY - 3, borderColor);
        graphics.m_280509_(bgX - 5, bgY - 5, bgX - 3, bgY + cornerSize, borderColor);
        graphics.m_280509_(bgX + bgWidth - cornerSize, bgY - 5, bgX + bgWidth + 5, bgY - 3, borderColor);
        graphics.m_280509_(bgX + bgWidth + 3, bgY - 5, bgX + bgWidth + 5, bgY + cornerSize, borderColor);
        graphics.m_280509_(bgX - 5, bgY + bgHeight + 3, bgX + cornerSize, bgY + bgHeight + 5, borderColor);
        graphics.m_280509_(bgX - 5, bgY + bgHeight - cornerSize, bgX - 3, bgY + bgHeight + 5, borderColor);
        graphics.m_280509_(bgX + bgWidth - cornerSize, bgY + bgHeight + 3, bgX + bgWidth + 5, bgY + bgHeight + 5, borderColor);
        graphics.m_280509_(bgX + bgWidth + 3, bgY + bgHeight - cornerSize, bgX + bgWidth + 5, bgY + bgHeight + 5, borderColor);

        float pulse = (float) Math.sin(tickCounter * 0.1) * 0.3f + 0.7f;
        int glowAlpha = (int)(pulse * 90 * (1.0f + spinIntensity * 0.6f));

        for (int i = 0; i < 5; i++) {
            int offset = (i + 1) * 3;
            int alphaVal = Math.max(0, glowAlpha - i * 18);
            int glow = (alphaVal << 24) | 0x8B5CF6;
            graphics.m_280509_(bgX - 3 - offset, bgY - 3 - offset, bgX + bgWidth + 3 + offset, bgY - offset, glow);
            graphics.m_280509_(bgX - 3 - offset, bgY + bgHeight + offset, bgX + bgWidth + 3 + offset, bgY + bgHeight + 3 + offset, glow);
            graphics.m_280509_(bgX - 3 - offset, bgY - offset, bgX - offset, bgY + bgHeight + offset, glow);
            graphics.m_280509_(bgX + bgWidth + offset, bgY - offset, bgX + bgWidth + 3 + offset, bgY + bgHeight + offset, glow);
        }
    }
}
