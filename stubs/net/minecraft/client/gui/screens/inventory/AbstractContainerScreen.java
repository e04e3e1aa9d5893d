// Stand-in for Minecraft's AbstractContainerScreen, not the real class: a screen over a menu, drawing its slots' items;
// a click on a slot shift-clicks it.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraftforge.network.simple.SimpleChannel;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    protected int f_97726_ = 176;
    protected int f_97727_ = 166;
    protected int f_97735_;
    protected int f_97736_;
    protected int f_97729_ = 6;
    protected int f_97731_ = f_97727_ - 94;
    protected final T f_97732_;

    protected AbstractContainerScreen(T menu, Inventory inventory, Component title) {
        super(title);
        this.f_97732_ = menu;
    }

    public T getMenu() { return f_97732_; }

    @Override
    protected void m_7856_() {
        f_97735_ = (f_96543_ - f_97726_) / 2;
        f_97736_ = (f_96544_ - f_97727_) / 2;
    }

    protected abstract void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY);

    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.m_280056_(f_96547_, title.getString(), 8, f_97729_, 0xFF404040, false);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_7286_(graphics, partialTick, mouseX, mouseY);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(f_97735_, f_97736_, 0);
        for (Slot slot : f_97732_.f_38839_) {
            graphics.m_280480_(slot.m_7993_(), slot.x, slot.y);
            int count = slot.m_7993_().m_41613_();
            if (count > 1) {
                String s = String.valueOf(count);
                graphics.m_280488_(f_96547_, s, slot.x + 17 - f_96547_.m_92895_(s), slot.y + 9, 0xFFFFFFFF);
            }
        }
        m_280003_(graphics, mouseX, mouseY);
        graphics.m_280168_().m_85849_();
    }

    /** The slot under the mouse, or null. */
    public Slot slotAt(double mouseX, double mouseY) {
        for (Slot slot : f_97732_.f_38839_) {
            double x = mouseX - f_97735_ - slot.x, y = mouseY - f_97736_ - slot.y;
            if (x >= -1 && x < 17 && y >= -1 && y < 17) return slot;
        }
        return null;
    }

    /** A click on a slot moves its stack as a shift-click does (the menu's m_7648_): in this menu and, as the click
     * packet does in the game, in the server's menu of the same id. */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (super.m_6375_(mouseX, mouseY, button)) return true;
        Slot slot = slotAt(mouseX, mouseY);
        if (slot == null || f_96541_ == null || f_96541_.f_91074_ == null) return false;
        f_97732_.m_7648_(f_96541_.f_91074_, slot.index);
        ServerPlayer server = SimpleChannel.clientPlayer == null ? null : SimpleChannel.clientPlayer.get();
        if (server != null && server.f_36096_ != null && server.f_36096_.containerId == f_97732_.containerId)
            server.f_36096_.m_7648_(server, slot.index);
        return true;
    }

    protected void m_280072_(GuiGraphics graphics, int mouseX, int mouseY) {
        Slot slot = slotAt(mouseX, mouseY);
        if (slot != null && slot.m_6657_()) graphics.m_280557_(f_96547_, slot.m_7993_().m_41786_(), mouseX, mouseY);
    }

    @Override
    public boolean m_7043_() { return false; }

    /** Closes the client-side menu (m_6877_) and the screen; the launcher closes the server-side menu. */
    @Override
    public void m_7379_() {
        if (f_96541_ != null && f_96541_.f_91074_ != null) f_97732_.m_6877_(f_96541_.f_91074_);
        super.m_7379_();
    }
}
