// Stand-in for Minecraft's GuiGraphics, not the real class: draws fills, gradients and text into a BufferedImage.
package net.minecraft.client.gui;

import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.PoseStack;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.ArrayDeque;
import java.util.Deque;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public class GuiGraphics {
    private final Graphics2D g;
    private final AffineTransform base;
    private final PoseStack pose = new PoseStack();
    private final Deque<Rectangle> scissors = new ArrayDeque<>();

    /** Draws onto image; GUI coordinates are scaled so that Minecraft.GUI_WIDTH spans the image's width. */
    public GuiGraphics(BufferedImage image) {
        g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        double scale = image.getWidth() / (double) Minecraft.GUI_WIDTH;
        g.scale(scale, scale);
        base = g.getTransform();
    }

    /** Renders the screen over a plain backdrop into a window-sized image (what the launcher's `shot` saves). */
    public static BufferedImage renderScreen(Screen screen, int mouseX, int mouseY) {
        BufferedImage image = new BufferedImage(Window.WIDTH, Window.HEIGHT, BufferedImage.TYPE_INT_ARGB);
        GuiGraphics graphics = new GuiGraphics(image);
        graphics.m_280509_(0, 0, Minecraft.GUI_WIDTH, Minecraft.GUI_HEIGHT, 0xFF3A4A5A);
        screen.m_88315_(graphics, mouseX, mouseY, 0.0F);
        graphics.g.dispose();
        return image;
    }

    /**
     * Only the pose's translation reaches the drawing; a scale or rotation on the pose stack has
     * no effect here, unlike Minecraft, which applies the whole pose matrix.
     */
    private Graphics2D prepare() {
        g.setTransform(base);
        g.setClip(scissors.peek());
        float[] t = pose.translation();
        g.translate(t[0], t[1]);
        return g;
    }

    public PoseStack m_280168_() { return pose; }

    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        prepare().setColor(new Color(color, true));
        g.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    /** A vertical gradient from top colour to bottom colour. */
    public void fillGradient(int x1, int y1, int x2, int y2, int top, int bottom) {
        prepare().setPaint(new GradientPaint(0, y1, new Color(top, true), 0, y2, new Color(bottom, true)));
        g.fillRect(x1, y1, x2 - x1, y2 - y1);
    }

    public void m_280588_(int x1, int y1, int x2, int y2) {
        Rectangle r = new Rectangle(x1, y1, Math.max(0, x2 - x1), Math.max(0, y2 - y1));
        scissors.push(scissors.isEmpty() ? r : r.intersection(scissors.peek()));
    }

    public void m_280618_() {
        // Popping an empty scissor stack does nothing in this stub, whereas Minecraft throws an
        // IllegalStateException on underflow.
        if (!scissors.isEmpty()) scissors.pop();
    }

    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        if (text == null) return x;
        if ((color & 0xFC000000) == 0) color |= 0xFF000000;
        if (shadow) draw(font, text, x + 1, y + 1, color, true);
        return draw(font, text, x, y, color, false) + (shadow ? 1 : 0);
    }

    private int draw(Font font, String text, int x, int y, int color, boolean shadow) {
        prepare();
        int cx = x;
        for (Font.Run run : font.runs(text, color)) {
            int c = run.color();
            g.setColor(new Color(shadow ? (c & 0xFF000000) | ((c & 0xFCFCFC) >> 2) : c, true));
            g.setFont(run.bold() ? Font.BOLD : Font.PLAIN);
            g.drawString(run.text(), cx, y + 7);
            cx += run.width();
        }
        return cx;
    }

    public int m_280488_(Font font, String text, int x, int y, int color) { return m_280056_(font, text, x, y, color, true); }

    public void m_280137_(Font font, String text, int centerX, int y, int color) {
        m_280488_(font, text, centerX - font.m_92895_(text) / 2, y, color);
    }

    public int m_280430_(Font font, Component text, int x, int y, int color) { return m_280488_(font, text.getString(), x, y, styled(text, color)); }

    public void m_280653_(Font font, Component text, int centerX, int y, int color) { m_280137_(font, text.getString(), centerX, y, styled(text, color)); }

    private static int styled(Component text, int color) {
        Integer rgb = text instanceof MutableComponent m ? m.getStyle().getColor() : null;
        return rgb == null ? color : (color & 0xFF000000) | rgb;
    }

    public void m_280557_(Font font, Component text, int mouseX, int mouseY) {
        String s = text.getString();
        int w = font.m_92895_(s);
        // A tooltip too wide for the right edge is clamped against it here, whereas Minecraft
        // moves it to the left of the cursor; only one line of text is drawn.
        int x = Math.max(4, Math.min(mouseX + 12, Minecraft.GUI_WIDTH - w - 4));
        int y = Math.max(4, Math.min(mouseY - 12, Minecraft.GUI_HEIGHT - 12));
        m_280509_(x - 3, y - 3, x + w + 3, y + 11, 0xF0100010);
        m_280509_(x - 3, y - 3, x + w + 3, y - 2, 0x505000FF);
        m_280509_(x - 3, y + 10, x + w + 3, y + 11, 0x505000FF);
        m_280488_(font, s, x, y, 0xFFFFFFFF);
    }

    /** Items are drawn as a flat square coloured after the item's id. */
    public void m_280480_(ItemStack stack, int x, int y) {
        if (stack == null || stack.m_41619_()) return;
        Object key = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        int rgb = (key == null ? 0 : key.hashCode()) & 0xFFFFFF;
        m_280509_(x, y, x + 16, y + 16, 0xFF202020);
        m_280509_(x + 1, y + 1, x + 15, y + 15, 0xFF000000 | rgb);
    }
}
