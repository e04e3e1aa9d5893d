package com.braletra.bounty;

import com.braletra.init.ModMenuTypes;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * Container menu for creating a bounty.
 * Provides 5 item slots for the reward items + player inventory.
 */
public class BountyCreationMenu extends AbstractContainerMenu {

    /**
     * Menu slot indices 0-4 are the reward slots, 5-31 the main inventory and 32-40 the hotbar.
     * Shift-click ranges depend on this order.
     */
    public static final int REWARD_SLOTS = 5;

    private final SimpleContainer rewardContainer;
    private boolean bountyCreated = false;

    /** Call once the bounty has been successfully created so contents are not returned. */
    public void markBountyCreated() {
        this.bountyCreated = true;
    }

    // Creates the menu with an empty reward container
    public BountyCreationMenu(int containerId, Inventory playerInv) {
        this(containerId, playerInv, new SimpleContainer(REWARD_SLOTS));
    }

    // Factory constructor taking extra data from the buffer (unused)
    public BountyCreationMenu(int containerId, Inventory playerInv, FriendlyByteBuf extraData) {
        // The buffer is ignored, so each side gets its own empty reward container.
        this(containerId, playerInv);
    }

    // Creates the menu backed by the given reward container
    public BountyCreationMenu(int containerId, Inventory playerInv, SimpleContainer rewardContainer) {
        super(ModMenuTypes.BOUNTY_CREATION.get(), containerId);
        this.rewardContainer = rewardContainer;

        // Reward slots (top) - 5 slots for reward items
        for (int i = 0; i < REWARD_SLOTS; i++) {
            this.m_38897_(new Slot(rewardContainer, i, 62 + i * 22, 60));
        }

        // Player inventory
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                this.m_38897_(new Slot(playerInv, col + row * 9 + 9, 8 + col * 18, 120 + row * 18));
            }
        }

        // Hotbar
        for (int col = 0; col < 9; col++) {
            this.m_38897_(new Slot(playerInv, col, 8 + col * 18, 178));
        }
    }

    public SimpleContainer getRewardContainer() {
        return rewardContainer;
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        ItemStack result = ItemStack.f_41583_;
        Slot slot = this.f_38839_.get(index);

        if (slot.m_6657_()) {
            ItemStack stackInSlot = slot.m_7993_();
            result = stackInSlot.m_41777_();

            // If clicking in reward slots, move to player inventory
            if (index < REWARD_SLOTS) {
                // The range end is exclusive and covers every player slot. With reverse true,
                // filling starts from the hotbar end.
                if (!this.m_38903_(stackInSlot, REWARD_SLOTS, this.f_38839_.size(), true)) {
                    return ItemStack.f_41583_;
                }
            } else {
                // Try to put in reward slots
                if (!this.m_38903_(stackInSlot, 0, REWARD_SLOTS, false)) {
                    return ItemStack.f_41583_;
                }
            }

            // A fully moved stack leaves the slot empty. Otherwise the slot is told its contents
            // changed.
            if (stackInSlot.m_41619_()) {
                slot.m_269060_(ItemStack.f_41583_);
            } else {
                slot.m_6654_();
            }
        }

        return result;
    }

    @Override
    public boolean m_6875_(Player player) {
        return true;
    }

    @Override
    public void m_6877_(Player player) {
        super.m_6877_(player);
        // Items are returned only on the server, to avoid handing them out twice.
        if (!player.m_9236_().f_46443_ && !bountyCreated) {
            // Return items to player only when the menu was closed without creating a bounty
            for (int i = 0; i < rewardContainer.m_6643_(); i++) {
                ItemStack stack = rewardContainer.m_8020_(i);
                if (!stack.m_41619_()) {
                    // Whatever does not fit in the inventory is dropped at the player.
                    if (!player.m_150109_().m_36054_(stack)) {
                        player.m_36176_(stack, false);
                    }
                }
            }
        }
    }
}
