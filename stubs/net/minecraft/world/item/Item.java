// Stand-in for Minecraft's Item, not the real class: an item type with its stack size and the hooks items
// override (use, foil, tooltip).
package net.minecraft.world.item;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

public class Item implements ItemLike {
    private final int maxStackSize;

    public Item(Properties properties) {
        this.maxStackSize = properties.maxStackSize;
    }

    public int m_41459_() { return maxStackSize; }

    @Override
    public Item m_5456_() { return this; }

    /** Right-click with the item in hand. */
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        return new InteractionResultHolder<>(InteractionResult.PASS, player.m_21120_(hand));
    }

    /** Whether the stack glints. */
    public boolean m_5812_(ItemStack stack) { return false; }

    /** Adds tooltip lines. */
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {}

    public static class Properties {
        int maxStackSize = 64;

        public Properties m_41487_(int size) {
            this.maxStackSize = size;
            return this;
        }

        /**
         * Rarity is ignored here, unlike Minecraft, where it colours the name.
         */
        public Properties m_41497_(Rarity rarity) { return this; }
    }
}
