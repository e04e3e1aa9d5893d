/*
 * Shows binding vows in two tabs, permanent and temporary, with a detail panel and buttons that
 * send the server a request to activate or break the selected vow. m_7856_ copies the vow lists
 * from VowRegistry and places every widget at an offset from a centered 340×220 panel. m_88315_
 * redraws each frame, asking VowManager for the active state and cooldown of each visible entry,
 * and shows or hides the action buttons to match the selected vow. Three fields drive scrolling,
 * clicking, drawing and both actions: showingPermanent picks the list, scrollOffset picks the
 * first visible entry, and selectedVowIndex picks a row on that page.
 */
package com.braletra.client.gui;

import com.braletra.network.ModNetworking;
import com.braletra.network.VowActivatePacket;
import com.braletra.network.VowDeactivatePacket;
import com.braletra.vow.BindingVow;
import com.braletra.vow.VowBenefit;
import com.braletra.vow.VowManager;
import com.braletra.vow.VowRegistry;
import com.braletra.vow.VowRestriction;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/**
 * Interface for vow contracts.
 * Shows permanent vows, temporary vows, and current active state.
 */
public class VowScreen extends Screen {

    private static final ResourceLocation BACKGROUND = new ResourceLocation("braletra", "textures/gui/vow_screen.png");
    
    /**
     * Copies of the registry lists. m_7856_ clears and refills them, so running it again does not
     * add duplicate entries.
     */
    private final List<BindingVow> permanentVows = new ArrayList<>();
    private final List<BindingVow> temporaryVows = new ArrayList<>();
    /**
     * Holds a row on the visible page (0 to VOWS_PER_PAGE - 1), not a list index, and -1 means no
     * selection. The vow it selects is scrollOffset + selectedVowIndex, so scrolling without
     * resetting it moves the selection to another vow.
     */
    private int selectedVowIndex = -1;
    private boolean showingPermanent = true;
    /**
     * Index of the first visible entry. scroll keeps it between 0 and max(0, size -
     * VOWS_PER_PAGE).
     */
    private int scrollOffset = 0;
    /**
     * Sets how many rows m_88315_ draws and how many rows m_6375_ tests for clicks.
     */
    private static final int VOWS_PER_PAGE = 4;

    /**
     * Top-left corner of the centered panel, set in m_7856_. Every button and drawing position is
     * an offset from these two values.
     */
    private int guiLeft;
    private int guiTop;
    private static final int GUI_WIDTH = 340;
    private static final int GUI_HEIGHT = 220;

    private Button activateButton;
    private Button breakButton;

    public VowScreen() {
        super(Component.m_237115_("vow.braletra.screen.title"));
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Initialization runs before either list is read, so getPermanentVows and getTemporaryVows
        // are only called after it.
        VowRegistry.initialize();
        permanentVows.clear();
        temporaryVows.clear();
        permanentVows.addAll(VowRegistry.getPermanentVows());
        temporaryVows.addAll(VowRegistry.getTemporaryVows());

        // Centers the panel. For example, if f_96543_ is 480, guiLeft = (480 - 340) / 2 = 70.
        guiLeft = (this.f_96543_ - GUI_WIDTH) / 2;
        guiTop = (this.f_96544_ - GUI_HEIGHT) / 2;

        // Tab buttons
        this.m_142416_(Button.m_253074_(
                Component.m_237115_("vow.braletra.type.permanent"),
                btn -> {
                    // Both tab handlers reset selection and scroll, because those fields are
                    // positions in the list being shown and would otherwise point into the other
                    // list.
                    showingPermanent = true;
                    selectedVowIndex = -1;
                    scrollOffset = 0;
                }
        ).m_252987_(guiLeft + 10, guiTop + 10, 70, 20).m_253136_());

        this.m_142416_(Button.m_253074_(
                Component.m_237115_("vow.braletra.type.temporary"),
                btn -> {
                    showingPermanent = false;
                    selectedVowIndex = -1;
                    scrollOffset = 0;
                }
        ).m_252987_(guiLeft + 85, guiTop + 10, 70, 20).m_253136_());

        // Action buttons (bottom)
        this.activateButton = Button.m_253074_(
                Component.m_237115_("vow.braletra.screen.activate"),
                btn -> activateSelectedVow()
        ).m_252987_(guiLeft + GUI_WIDTH - 110, guiTop + GUI_HEIGHT - 30, 100, 20).m_253136_();
        // activateButton and breakButton are kept in fields because m_88315_ rewrites their
        // f_93624_ and f_93623_ flags on every frame.
        this.m_142416_(activateButton);

        this.breakButton = Button.m_253074_(
                Component.m_237115_("vow.braletra.screen.break_vow"),
                btn -> breakSelectedVow()
        ).m_252987_(guiLeft + GUI_WIDTH - 110, guiTop + GUI_HEIGHT - 55, 100, 20).m_253136_();
        this.m_142416_(breakButton);

        // Scroll buttons
        this.m_142416_(Button.m_253074_(
                Component.m_237113_("▲"),
                btn -> scroll(-1)
        ).m_252987_(guiLeft + 145, guiTop + 35, 20, 15).m_253136_());

        this.m_142416_(Button.m_253074_(
                Component.m_237113_("▼"),
                btn -> scroll(1)
        ).m_252987_(guiLeft + 145, guiTop + GUI_HEIGHT - 50, 20, 15).m_253136_());
    }

    /**
     * Moves the page by one entry within the current tab. With 6 vows, maxOffset is 2, and an
     * offset of 2 + 1 is clamped back to 2. With 4 or fewer vows, maxOffset is 0 and the list
     * never moves.
     */
    private void scroll(int direction) {
        List<BindingVow> currentList = showingPermanent ? permanentVows : temporaryVows;
        int maxOffset = Math.max(0, currentList.size() - VOWS_PER_PAGE);
        scrollOffset = Mth.m_14045_(scrollOffset + direction, 0, maxOffset);
    }

    /**
     * Returns false when there is no local player, so every vow then counts as inactive. A match
     * needs both an equal id and isActive.
     */
    private boolean isVowActiveOnPlayer(String vowId) {
        LocalPlayer lp = Minecraft.m_91087_().f_91074_;
        if (lp == null) return false;
        return VowManager.getPlayerVows(lp).stream()
                .anyMatch(v -> v.getId().equals(vowId) && v.isActive());
    }

    /**
     * Sends the activation packet only after four checks pass: a row is selected, the row maps to
     * an existing entry, the vow is not already active, and no client-side cooldown remains. Each
     * failed check returns silently without closing the screen.
     */
    private void activateSelectedVow() {
        if (selectedVowIndex < 0) return;
        List<BindingVow> currentList = showingPermanent ? permanentVows : temporaryVows;
        // Turns the page row into a list index. For example, row 1 at scrollOffset 2 gives entry
        // 3.
        int actualIndex = scrollOffset + selectedVowIndex;
        if (actualIndex >= currentList.size()) return;
        BindingVow vow = currentList.get(actualIndex);
        if (isVowActiveOnPlayer(vow.getId())) return;
        if (VowManager.getClientRemainingCooldownMs(vow.getId()) > 0) return;
        ModNetworking.sendToServer(new VowActivatePacket(vow.getId()));
        this.m_7379_();
    }

    private void breakSelectedVow() {
        if (selectedVowIndex < 0) return;
        List<BindingVow> currentList = showingPermanent ? permanentVows : temporaryVows;
        int actualIndex = scrollOffset + selectedVowIndex;
        if (actualIndex >= currentList.size()) return;
        BindingVow vow = currentList.get(actualIndex);
        // Breaking is the mirror case of activating. It sends VowDeactivatePacket only when the
        // vow is currently active, and it ignores cooldown.
        if (!isVowActiveOnPlayer(vow.getId())) return;
        ModNetworking.sendToServer(new VowDeactivatePacket(vow.getId(), true));
        this.m_7379_();
    }

    /**
     * Uses the same index arithmetic as the two actions. It returns null when nothing is selected
     * or when the selected row lies past the end of the list, for example row 3 of a tab that
     * holds 2 vows.
     */
    private BindingVow getSelectedVow() {
        if (selectedVowIndex < 0) return null;
        List<BindingVow> currentList = showingPermanent ? permanentVows : temporaryVows;
        int actualIndex = scrollOffset + selectedVowIndex;
        if (actualIndex >= currentList.size()) return null;
        return currentList.get(actualIndex);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        // Everything is drawn after the call on this line, and the widgets are drawn last by the
        // super call at the end of the method.
        this.m_280273_(graphics);

        // Background panel
        graphics.m_280509_(guiLeft, guiTop, guiLeft + GUI_WIDTH, guiTop + GUI_HEIGHT, 0xCC000000);
        // The inner fill is inset by 1 pixel, so the translucent black rectangle beneath it shows
        // only as a 1-pixel edge.
        graphics.m_280509_(guiLeft + 1, guiTop + 1, guiLeft + GUI_WIDTH - 1, guiTop + GUI_HEIGHT - 1, 0xFF1A1A2E);
        
        // Border
        graphics.m_280509_(guiLeft, guiTop, guiLeft + GUI_WIDTH, guiTop + 2, 0xFF6B1A1A);
        graphics.m_280509_(guiLeft, guiTop + GUI_HEIGHT - 2, guiLeft + GUI_WIDTH, guiTop + GUI_HEIGHT, 0xFF6B1A1A);
        graphics.m_280509_(guiLeft, guiTop, guiLeft + 2, guiTop + GUI_HEIGHT, 0xFF6B1A1A);
        graphics.m_280509_(guiLeft + GUI_WIDTH - 2, guiTop, guiLeft + GUI_WIDTH, guiTop + GUI_HEIGHT, 0xFF6B1A1A);

        // Title
        String title = "縛り";
        // Both title lines are drawn above guiTop, outside the panel rectangle.
        graphics.m_280137_(this.f_96547_, title, guiLeft + GUI_WIDTH / 2, guiTop - 15, 0xFFFF5555);
        graphics.m_280653_(this.f_96547_, Component.m_237115_("vow.braletra.screen.title"), 
                guiLeft + GUI_WIDTH / 2, guiTop - 5, 0xFFAAAAAA);

        // List area
        List<BindingVow> currentList = showingPermanent ? permanentVows : temporaryVows;
        int listX = guiLeft + 10;
        int listY = guiTop + 55;
        int entryHeight = 35;

        // Draws at most four rows and stops at the end of the list. For example, at offset 2 with
        // 5 vows it draws entries 2, 3 and 4 in rows 0 to 2.
        for (int i = 0; i < VOWS_PER_PAGE && (i + scrollOffset) < currentList.size(); i++) {
            BindingVow vow = currentList.get(i + scrollOffset);
            int entryY = listY + i * entryHeight;
            // Selection is compared by row, so the highlight stays on the same row when the page
            // scrolls.
            boolean selected = (i == selectedVowIndex);
            // This hover rectangle (150 wide, entryHeight - 2 tall) is the same one m_6375_ uses
            // for clicks. Change both together.
            boolean hovered = mouseX >= listX && mouseX < listX + 150 
                    && mouseY >= entryY && mouseY < entryY + entryHeight - 2;
            
            boolean active = isVowActiveOnPlayer(vow.getId());
            long cooldownMs = VowManager.getClientRemainingCooldownMs(vow.getId());
            
            // Background
            int bgColor;
            // State sets the colour in priority order: active first, then cooling down, then
            // neutral. Within each state, selected overrides hovered.
            if (active) {
                bgColor = selected ? 0xFF2D4A2D : (hovered ? 0xFF1F3A1F : 0xFF153015);
            } else if (cooldownMs > 0) {
                bgColor = selected ? 0xFF4A3D2D : (hovered ? 0xFF3A2D1F : 0xFF302515);
            } else {
                bgColor = selected ? 0xFF3D3D5C : (hovered ? 0xFF2D2D4C : 0xFF16213E);
            }
            graphics.m_280509_(listX, entryY, listX + 150, entryY + entryHeight - 2, bgColor);
            
            // Border
            int borderColor;
            if (active) borderColor = 0xFF55FF55;
            else if (cooldownMs > 0) borderColor = 0xFFFF8800;
            else borderColor = vow.isBalanced() ? 0xFF4A9F4A : 0xFFAA4444;
            graphics.m_280509_(listX, entryY, listX + 2, entryY + entryHeight - 2, borderColor);
            
            // Name
            graphics.m_280430_(this.f_96547_, vow.getDisplayName(), listX + 5, entryY + 3, 0xFFFFFFFF);
            
            // Status
            if (active) {
                graphics.m_280488_(this.f_96547_, "§a[ACTIVE]", listX + 5, entryY + 14, 0xFF55FF55);
            } else if (cooldownMs > 0) {
                String cdText = "§6[" + formatCooldown(cooldownMs) + "]";
                graphics.m_280488_(this.f_96547_, cdText, listX + 5, entryY + 14, 0xFFFF8800);
            } else {
                // Type indicator
                String typeStr = vow.getType().isPermanent() ? "§4[PERM]" : "§e[TEMP]";
                graphics.m_280488_(this.f_96547_, typeStr, listX + 5, entryY + 14, 0xFFAAAAAA);
                
                // Duration for temporary
                if (!vow.getType().isPermanent()) {
                    // Converts ticks to m:ss at 20 ticks per second, truncating. For example, 2500
                    // ticks gives 125 s, which prints as "2:05".
                    int seconds = vow.getTotalDurationTicks() / 20;
                    int minutes = seconds / 60;
                    seconds = seconds % 60;
                    String duration = String.format("%d:%02d", minutes, seconds);
                    graphics.m_280488_(this.f_96547_, duration, listX + 110, entryY + 14, 0xFF55FF55);
                }
            }
            
            // Balance indicator
            String balanceStr = vow.isBalanced() ? "✓" : "✗";
            int balanceColor = vow.isBalanced() ? 0xFF55FF55 : 0xFFFF5555;
            graphics.m_280488_(this.f_96547_, balanceStr, listX + 135, entryY + 3, balanceColor);
        }

        // Details panel
        BindingVow selectedVow = getSelectedVow();
        if (selectedVow != null) {
            renderVowDetails(graphics, selectedVow, guiLeft + 170, guiTop + 35);
            
            // Update button states
            boolean isActive = isVowActiveOnPlayer(selectedVow.getId());
            long cooldownMs = VowManager.getClientRemainingCooldownMs(selectedVow.getId());
            
            // These flags are reassigned every frame. Activate is hidden while the vow is active
            // and shown but disabled during cooldown. Break shows only for an active vow when
            // VowManager.isClientBreakVowAllowed() is true.
            activateButton.f_93624_ = !isActive;
            activateButton.f_93623_ = (cooldownMs <= 0);
            breakButton.f_93624_ = isActive && VowManager.isClientBreakVowAllowed();
            
            // Cooldown display
            if (cooldownMs > 0 && !isActive) {
                int cdX = guiLeft + GUI_WIDTH - 110;
                int cdY = guiTop + GUI_HEIGHT - 45;
                String cdStr = "§6" + formatCooldown(cooldownMs);
                graphics.m_280137_(this.f_96547_, cdStr, cdX + 50, cdY, 0xFFFF8800);
            }
        } else {
            graphics.m_280430_(this.f_96547_, 
                    Component.m_237115_("vow.braletra.screen.select_hint"),
                    guiLeft + 175, guiTop + 60, 0xFF888888);
            
            // With no resolvable selection, both action buttons are hidden.
            activateButton.f_93624_ = false;
            breakButton.f_93624_ = false;
        }

        // Active tab indicator
        int tabX = showingPermanent ? guiLeft + 10 : guiLeft + 85;
        graphics.m_280509_(tabX, guiTop + 30, tabX + 70, guiTop + 32, 0xFFFF5555);

        // Draws a red frame 1 pixel outside the visible break button when m_198029_ is true. It is
        // drawn before super, so the button itself is drawn over the frame.
        if (breakButton.f_93624_ && breakButton.m_198029_()) {
            int bx = breakButton.m_252754_();
            int by = breakButton.m_252907_();
            graphics.m_280509_(bx - 1, by - 1, bx + breakButton.m_5711_() + 1,
                    by + breakButton.m_93694_() + 1, 0x88FF2222);
        }

        super.m_88315_(graphics, mouseX, mouseY, partialTicks);
    }

    /**
     * Formats the remaining time using integer division. For example, 125500 ms gives 125 s, which
     * prints as "2m 05s". A cooldown under one second, such as 900 ms, prints "0m 00s" even though
     * it is still above zero.
     */
    private String formatCooldown(long ms) {
        long totalSeconds = ms / 1000;
        long minutes = totalSeconds / 60;
        long seconds = totalSeconds % 60;
        return String.format("%dm %02ds", minutes, seconds);
    }

    /**
     * Stacks its text from top to bottom: descY advances 10 per wrapped line, 12 after each
     * heading, and 5 or 10 between sections. The background is a fixed 170 pixels tall and does
     * not grow with the text.
     */
    private void renderVowDetails(GuiGraphics graphics, BindingVow vow, int x, int y) {
        int panelWidth = 160;
        
        // Panel background
        graphics.m_280509_(x, y, x + panelWidth, y + 170, 0xFF0D1117);
        graphics.m_280509_(x, y, x + panelWidth, y + 1, 0xFF6B1A1A);
        
        // Name
        graphics.m_280430_(this.f_96547_, vow.getDisplayName(), x + 5, y + 5, 0xFFFFFF55);
        
        // Description
        int descY = y + 18;
        String desc = vow.getDisplayDescription().getString();
        // The wrap width of panelWidth - 10 = 150 leaves a 5-pixel inset on each side of the
        // 160-pixel panel.
        List<String> lines = wrapText(desc, panelWidth - 10);
        for (String line : lines) {
            graphics.m_280488_(this.f_96547_, line, x + 5, descY, 0xFFAAAAAA);
            descY += 10;
        }
        descY += 5;
        
        // Restrictions
        graphics.m_280430_(this.f_96547_, Component.m_237115_("vow.braletra.screen.restrictions"), 
                x + 5, descY, 0xFFFF5555);
        descY += 12;
        for (VowRestriction restriction : vow.getRestrictions()) {
            String resText = "- " + restriction.getDisplayName().getString();
            List<String> resLines = wrapText(resText, panelWidth - 10);
            for (String resLine : resLines) {
                // The §7 prefix is added after wrapping, so it is not part of the width that
                // wrapText measured.
                graphics.m_280488_(this.f_96547_, "§7" + resLine, x + 5, descY, 0xFFCC8888);
                descY += 10;
            }
        }
        descY += 5;
        
        // Benefits
        graphics.m_280430_(this.f_96547_, Component.m_237115_("vow.braletra.screen.benefits"), 
                x + 5, descY, 0xFF55FF55);
        descY += 12;
        for (VowBenefit benefit : vow.getBenefits()) {
            String benText = "+ " + benefit.getDisplayName().getString();
            List<String> benLines = wrapText(benText, panelWidth - 10);
            for (String benLine : benLines) {
                graphics.m_280488_(this.f_96547_, "§7" + benLine, x + 5, descY, 0xFF88CC88);
                descY += 10;
            }
        }
        descY += 10;
        
        // Balance ratio
        double ratio = vow.getBalanceRatio();
        String balanceText = String.format("Balance: %.1fx", ratio);
        // Exactly 1.0 counts as balanced. The text shows one decimal, so a ratio of 0.96 prints
        // "1.0x" in red.
        int balanceColor = ratio >= 1.0 ? 0xFF55FF55 : 0xFFFF5555;
        graphics.m_280488_(this.f_96547_, balanceText, x + 5, descY, balanceColor);
    }

    /**
     * Wraps greedily. Words are added to the current line while f_96547_.m_92895_ reports the
     * widened line at or under maxWidth, and a line is closed when the next word would exceed it.
     * A single word wider than maxWidth gets a line of its own and is not broken. An empty input
     * yields an empty list, because the lone empty word never makes currentLine non-empty.
     */
    private List<String> wrapText(String text, int maxWidth) {
        List<String> lines = new ArrayList<>();
        String[] words = text.split(" ");
        StringBuilder currentLine = new StringBuilder();
        
        for (String word : words) {
            String testLine = currentLine.length() > 0 ? currentLine + " " + word : word;
            if (this.f_96547_.m_92895_(testLine) <= maxWidth) {
                currentLine = new StringBuilder(testLine);
            } else {
                if (currentLine.length() > 0) {
                    lines.add(currentLine.toString());
                }
                currentLine = new StringBuilder(word);
            }
        }
        
        if (currentLine.length() > 0) {
            lines.add(currentLine.toString());
        }
        
        return lines;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Widgets handle the click first, so clicking a button never changes the selection. Only
        // button 0 selects rows.
        if (super.m_6375_(mouseX, mouseY, button)) return true;
        if (button == 0) {
            int listX = guiLeft + 10;
            int listY = guiTop + 55;
            int entryHeight = 35;
            
            // Rows are tested whatever the list length. Clicking an empty row still sets
            // selectedVowIndex, which getSelectedVow then resolves to null, and both buttons are
            // hidden.
            for (int i = 0; i < VOWS_PER_PAGE; i++) {
                int entryY = listY + i * entryHeight;
                if (mouseX >= listX && mouseX < listX + 150
                        && mouseY >= entryY && mouseY < entryY + entryHeight - 2) {
                    selectedVowIndex = i;
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // A positive delta scrolls up one entry and any other value scrolls down one. The event is
        // always reported as handled, even when the offset cannot move.
        scroll(delta > 0 ? -1 : 1);
        return true;
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    /**
     * Opens the vow screen.
     */
    public static void open() {
        // Each call creates a new instance, so the lists, tab, scroll and selection all start
        // fresh.
        Minecraft.m_91087_().m_91152_(new VowScreen());
    }
}
