// Stand-in for Minecraft's AbstractContainerMenu, not the real class: a list of slots with stack moving between them.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Keeps only the slot list, id and type; unlike Minecraft's menu, it has no carried stack, data
 * slots or syncing to the client.
 */
public abstract class AbstractContainerMenu {
    public final List<Slot> f_38839_ = new ArrayList<>();
    public final int containerId;
    private final MenuType<?> type;

    protected AbstractContainerMenu(MenuType<?> type, int containerId) {
        this.type = type;
        this.containerId = containerId;
    }

    public MenuType<?> getType() { return type; }

    protected Slot m_38897_(Slot slot) {
        slot.index = f_38839_.size();
        f_38839_.add(slot);
        return slot;
    }

    public abstract ItemStack m_7648_(Player player, int index);

    public abstract boolean m_6875_(Player player);

    /**
     * Does nothing here, whereas Minecraft's closing hook gives back or drops the stack the player
     * was carrying.
     */
    public void m_6877_(Player player) {}

    /** Moves stack into slots [start, end): first onto equal stacks, then into empty slots; true if any moved. */
    protected boolean m_38903_(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        int max = stack.m_41720_().m_41459_();
        for (int pass = 0; pass < 2 && !stack.m_41619_(); pass++) {
            for (int k = 0; k < end - start && !stack.m_41619_(); k++) {
                Slot slot = f_38839_.get(reverse ? end - 1 - k : start + k);
                ItemStack there = slot.m_7993_();
                if (pass == 0 && !there.m_41619_() && max > 1 && there.m_41720_() == stack.m_41720_()
                        && Objects.equals(there.m_41783_(), stack.m_41783_()) && there.m_41613_() < max) {
                    int n = Math.min(stack.m_41613_(), max - there.m_41613_());
                    there.m_41764_(there.m_41613_() + n);
                    stack.m_41774_(n);
                    slot.m_6654_();
                    moved = true;
                } else if (pass == 1 && there.m_41619_() && slot.mayPlace(stack)) {
                    ItemStack put = stack.m_41777_();
                    put.m_41764_(Math.min(stack.m_41613_(), max));
                    stack.m_41774_(put.m_41613_());
                    slot.m_269060_(put);
                    moved = true;
                    break;
                }
            }
        }
        return moved;
    }
}
