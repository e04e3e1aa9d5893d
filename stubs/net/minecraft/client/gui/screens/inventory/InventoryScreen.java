// Stand-in for Minecraft's InventoryScreen, not the real class: only the entity preview, drawn as a plain figure
// (a player whose skin texture is an image in memory shows that skin's face on the head).
package net.minecraft.client.gui.screens.inventory;

import java.awt.image.BufferedImage;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.world.entity.LivingEntity;

public class InventoryScreen {
    /** Draws a standing figure of size scale with its feet at (x, y). */
    public static void m_274545_(GuiGraphics graphics, int x, int y, int scale, float mouseX, float mouseY, LivingEntity entity) {
        int w = Math.round(scale * 0.6F), h = Math.round(scale * 1.8F);
        graphics.m_280509_(x - w / 2, y - h, x + w / 2, y, 0xFF8C6E52);
        graphics.m_280509_(x - w / 2, y - h, x + w / 2, y - h + w, 0xFFD9B38C);
        if (entity instanceof AbstractClientPlayer player
                && Minecraft.m_91087_().m_91097_().get(player.m_108560_()) instanceof DynamicTexture skin) {
            BufferedImage img = skin.image.image;
            int s = img.getWidth() / 64, cell = w / 8;
            for (int i = 0; i < 8; i++)
                for (int j = 0; j < 8; j++)
                    graphics.m_280509_(x - 4 * cell + i * cell, y - h + j * cell, x - 3 * cell + i * cell, y - h + (j + 1) * cell,
                            img.getRGB((8 + i) * s + s / 2, (8 + j) * s + s / 2));
        }
    }
}
