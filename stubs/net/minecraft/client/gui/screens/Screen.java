// Stand-in for Minecraft's Screen, not the real class: a GUI page with widgets, laid out by init and fed input.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    public final Component title;
    public int f_96543_;
    public int f_96544_;
    protected Font f_96547_;
    protected Minecraft f_96541_;
    private final List<AbstractWidget> widgets = new ArrayList<>();
    private AbstractWidget focused;
    private boolean dragging;

    protected Screen(Component title) { this.title = title; }

    /** Called by Minecraft.m_91152_: sets the size, clears the widgets and runs m_7856_. */
    public void init(Minecraft minecraft, int width, int height) {
        f_96541_ = minecraft;
        f_96547_ = minecraft.f_91062_;
        f_96543_ = width;
        f_96544_ = height;
        m_169413_();
        m_7856_();
    }

    protected void m_7856_() {}

    public void m_86600_() {}

    protected <T extends AbstractWidget> T m_142416_(T widget) {
        widgets.add(widget);
        return widget;
    }

    protected void m_169411_(AbstractWidget widget) {
        widgets.remove(widget);
        if (focused == widget) focused = null;
    }

    protected void m_169413_() {
        widgets.clear();
        focused = null;
    }

    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        for (AbstractWidget w : List.copyOf(widgets)) w.m_88315_(g, mouseX, mouseY, partialTick);
    }

    /**
     * This stub always draws the dark gradient, whereas Minecraft draws it only while a level is
     * loaded and otherwise draws the dirt background.
     */
    public void m_280273_(GuiGraphics g) { g.fillGradient(0, 0, f_96543_, f_96544_, 0xC0101010, 0xD0101010); }

    public boolean m_7043_() { return true; }

    public boolean m_6913_() { return true; }

    public void m_7379_() { (f_96541_ != null ? f_96541_ : Minecraft.m_91087_()).m_91152_(null); }

    private void setFocused(AbstractWidget widget) {
        if (focused != null && focused != widget) focused.setFocused(false);
        focused = widget;
        if (widget != null) widget.setFocused(true);
    }

    public boolean m_6375_(double mouseX, double mouseY, int button) {
        for (AbstractWidget w : List.copyOf(widgets)) {
            if (w.m_6375_(mouseX, mouseY, button)) {
                setFocused(w);
                if (button == 0) dragging = true;
                return true;
            }
        }
        return false;
    }

    public boolean m_6348_(double mouseX, double mouseY, int button) {
        dragging = false;
        for (AbstractWidget w : List.copyOf(widgets)) {
            if (w.isMouseOver(mouseX, mouseY) && w.m_6348_(mouseX, mouseY, button)) return true;
        }
        return false;
    }

    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return focused != null && dragging && button == 0 && focused.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        for (AbstractWidget w : List.copyOf(widgets)) {
            if (w.isMouseOver(mouseX, mouseY) && w.m_6050_(mouseX, mouseY, delta)) return true;
        }
        return false;
    }

    /**
     * Tab does not move focus between widgets in this stub, unlike Minecraft's screens, which
     * cycle focus on Tab.
     */
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 256 && m_6913_()) {
            m_7379_();
            return true;
        }
        return focused != null && focused.m_7933_(keyCode, scanCode, modifiers);
    }

    public boolean m_5534_(char c, int modifiers) { return focused != null && focused.m_5534_(c, modifiers); }

    @Override
    public String toString() { return getClass().getSimpleName() + "[" + title.getString() + "]"; }
}
