// Stand-in for Minecraft's InventoryScreen, not the real class: only the entity preview, drawn as a plain figure.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.entity.LivingEntity;

public class InventoryScreen {
    /** Draws a standing figure of size scale with its feet at (x, y). */
    public static void m_274545_(GuiGraphics graphics, int x, int y, int scale, float mouseX, float mouseY, LivingEntity entity) {
        int w = Math.round(scale * 0.6F), h = Math.round(scale * 1.8F);
        graphics.m_280509_(x - w / 2, y - h, x + w / 2, y, 0xFF8C6E52);
        graphics.m_280509_(x - w / 2, y - h, x + w / 2, y - h + w, 0xFFD9B38C);
    }
}
