package com.braletra.client.gui;

import com.braletra.bounty.BountyCreationMenu;
import com.braletra.bounty.BountyTarget;
import com.braletra.network.BountyCreatePacket;
import com.braletra.network.ModNetworking;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

/**
 * Bounty creation screen with input fields.
 *
 * OPs: can choose Player or Entity target type, enter target name/ID,
 *      set description, place items in the reward slots, and create.
 * Non-OPs: only see the player target type, enter a player name, and place items.
 */
public class BountyCreationScreen extends AbstractContainerScreen<BountyCreationMenu> {

    private EditBox targetField;
    private EditBox descField;
    /**
     * Overwritten with PLAYER every time the widgets are built, so ENTITY here is never what the
     * user starts with.
     */
    private BountyTarget targetType = BountyTarget.ENTITY;

    /**
     * Stays null for non-OPs; the label method checks for null to show the "[Player Only]" hint.
     */
    private Button typeToggle; // only created for OPs

    public BountyCreationScreen(BountyCreationMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        this.f_97726_ = 176;
        // Taller: bottom half holds the player inventory
        this.f_97727_ = 200;
        // Hide the vanilla inventory and title labels
        this.f_97731_ = -999;
        this.f_97729_ = -999;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();

        // With no client player, the user is treated as a non-OP: no type toggle and player
        // targets only.
        boolean isOp = Minecraft.m_91087_().f_91074_ != null && Minecraft.m_91087_().f_91074_.m_20310_(2);

        // Target field — placed below title, above reward slots
        targetField = new EditBox(this.f_96547_, f_97735_ + 52, f_97736_ + 8, 110, 14, Component.m_237113_("Target"));
        targetField.m_94199_(128);
        targetField.m_257771_(Component.m_237113_(isOp ? "Player or Entity ID" : "Player Name"));
        m_142416_(targetField);

        // Description field
        descField = new EditBox(this.f_96547_, f_97735_ + 52, f_97736_ + 26, 110, 14, Component.m_237113_("Description"));
        descField.m_94199_(256);
        descField.m_257771_(Component.m_237113_("Why this bounty?"));
        m_142416_(descField);

        // Player/Entity toggle — OP only
        if (isOp) {
            typeToggle = m_142416_(
                    Button.m_253074_(Component.m_237113_("Player"), btn -> {
                        targetType = targetType == BountyTarget.PLAYER ? BountyTarget.ENTITY : BountyTarget.PLAYER;
                        btn.m_93666_(Component.m_237113_(
                                targetType == BountyTarget.PLAYER ? "Player" : "Entity"));
                    }).m_252987_(f_97735_ + 96, f_97736_ + 44, 50, 14).m_253136_()
            );
            // The toggle's label starts as "Player", so the type has to start as PLAYER to match
            // it.
            targetType = BountyTarget.PLAYER;
        } else {
            // Non-OPs have no toggle, so PLAYER is the only type they can send.
            targetType = BountyTarget.PLAYER;
        }

        // Create button
        m_142416_(
                Button.m_253074_(Component.m_237113_("§6Create Bounty"), btn -> createBounty())
                        .m_252987_(f_97735_ + 52, f_97736_ + 78, 90, 16).m_253136_()
        );
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        int x = f_97735_;
        int y = f_97736_;

        // Main window background (dark semi-transparent)
        graphics.m_280509_(x, y, x + f_97726_, y + f_97727_, 0xF0080C18);

        // Red border
        graphics.m_280509_(x, y, x + f_97726_, y + 2, 0xFFFF1744);
        graphics.m_280509_(x, y + f_97727_ - 2, x + f_97726_, y + f_97727_, 0xFFFF1744);
        graphics.m_280509_(x, y, x + 2, y + f_97727_, 0xFFFF1744);
        graphics.m_280509_(x + f_97726_ - 2, y, x + f_97726_, y + f_97727_, 0xFFFF1744);

        // Reward container slot backgrounds (5 slots at y+59, 18px wide)
        for (int i = 0; i < 5; i++) {
            // Slots are 18px wide on a 22px pitch, leaving 4px gaps. Slot 4 spans x+149..x+167,
            // inside the 2px right border at x+174.
            int sx = x + 61 + i * 22;
            int sy = y + 59;
            // Slot background
            graphics.m_280509_(sx, sy, sx + 18, sy + 18, 0xFF1A1510);
            // Slot border
            graphics.m_280509_(sx, sy, sx + 18, sy + 1, 0xFF4A3A20);
            graphics.m_280509_(sx, sy + 17, sx + 18, sy + 18, 0xFF4A3A20);
            graphics.m_280509_(sx, sy, sx + 1, sy + 18, 0xFF4A3A20);
            graphics.m_280509_(sx + 17, sy, sx + 18, sy + 18, 0xFF4A3A20);
        }

        // Player inventory slot backgrounds — 3 rows x 9 columns at y+119
        int invBaseY = y + 119;
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Nine 18px columns cover x+7..x+169. The three rows start at y+119, y+137 and
                // y+155, so the last row ends at y+173.
                int sx = x + 7 + col * 18;
                int sy = invBaseY + row * 18;
                graphics.m_280509_(sx, sy, sx + 18, sy + 18, 0xFF0C1625);
                graphics.m_280509_(sx, sy, sx + 18, sy + 1, 0xFF1A2A40);
            }
        }

        // Hotbar row — 1 row at y+177
        int hotbarY = y + 177;
        for (int col = 0; col < 9; col++) {
            int sx = x + 7 + col * 18;
            // At y+177 the hotbar leaves a 4px gap below the inventory and ends at y+195, above
            // the bottom border at y+198.
            int sy = hotbarY;
            graphics.m_280509_(sx, sy, sx + 18, sy + 18, 0xFF0C1625);
            graphics.m_280509_(sx, sy, sx + 18, sy + 1, 0xFF1A2A40);
        }
    }

    @Override
    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
        // Target label
        graphics.m_280056_(this.f_96547_, "Target:", 8, 11, 0xFFCCCCCC, false);

        // Desc label
        graphics.m_280056_(this.f_96547_, "Desc:", 8, 29, 0xFFCCCCCC, false);

        // Reward label
        graphics.m_280056_(this.f_96547_, "Rewards:", 8, 63, 0xFFFFAA00, false);

        // Non-OPs have no type toggle and can only target players
        if (typeToggle == null) {
            // Drawn at y 47, beside where the OP toggle would sit at y+44.
            graphics.m_280056_(this.f_96547_, "§8[Player Only]", 52, 47, 0xFF666666, false);
        }

        // Title (centered)
        graphics.m_280056_(this.f_96547_, "§c§lCreate Bounty", f_97726_ / 2 - this.f_96547_.m_92895_("Create Bounty") / 2, -12, 0xFFFF1744, false);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // The dimmed background goes first so the container and the last call draw over it.
        m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        m_280072_(graphics, mouseX, mouseY);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Allow Escape to close
        if (keyCode == 256) {
            return super.m_7933_(keyCode, scanCode, modifiers);
        }
        // Pass all other keys to focused edit box, or block game keybinds
        if (targetField.m_93696_()) {
            // Every key is swallowed while this field has focus, even if the field ignores it, so
            // typed letters never reach the superclass handling.
            if (targetField.m_7933_(keyCode, scanCode, modifiers)) return true;
            return true;
        }
        if (descField.m_93696_()) {
            if (descField.m_7933_(keyCode, scanCode, modifiers)) return true;
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    private void createBounty() {
        String target = targetField.m_94155_().trim();
        // An empty target sends nothing and leaves the screen open.
        if (target.isEmpty()) return;

        String desc = descField.m_94155_().trim();
        // Bounties created here always ask for a single kill.
        int kills = 1;

        // Read items from the container slots
        List<ItemStack> rewards = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            ItemStack stack = f_97732_.getRewardContainer().m_8020_(i);
            if (!stack.m_41619_()) {
                rewards.add(stack.m_41777_());
            }
        }

        // At least one non-empty reward slot is required; otherwise nothing is sent and the items
        // stay in the slots.
        if (rewards.isEmpty()) return;

        // For player targets, resolve the UUID from the players the client can see
        UUID targetUUID = null;
        String entityId = "";
        // For players, the name is matched case-insensitively against players in the client world.
        // If nobody matches, targetUUID stays null and only the typed name is sent. entityId stays
        // "".
        if (targetType == BountyTarget.PLAYER) {
            if (Minecraft.m_91087_().f_91073_ != null) {
                for (AbstractClientPlayer p : Minecraft.m_91087_().f_91073_.m_6907_()) {
                    if (p.m_7755_().getString().equalsIgnoreCase(target)) {
                        targetUUID = p.m_20148_();
                        break;
                    }
                }
            }
        } else {
            entityId = target;
            // An id without a namespace gets one: "zombie" becomes "jujutsucraft:zombie", while
            // "minecraft:zombie" is kept as typed.
            if (!entityId.contains(":")) entityId = "jujutsucraft:" + entityId;
        }

        // Clear container slots
        for (int i = 0; i < 5; i++) {
            // The slots are emptied before the packet goes out; from here on, the rewards exist
            // only in the list sent to the server.
            f_97732_.getRewardContainer().m_6836_(i, ItemStack.f_41583_);
        }

        // Send create packet
        ModNetworking.sendToServer(
                new BountyCreatePacket(
                        targetType, target, targetUUID, entityId, desc, rewards, kills
                )
        );

        m_7379_();
    }
}
