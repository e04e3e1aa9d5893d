/*
 * Shows a quest board with five tabs: daily, weekly and special missions from MissionRegistry, the
 * player's active missions from ClientMissionData, and bounties from ClientBountyData. The shared
 * state is the current tab, the page-relative selectedIndex and scrollOffset. Clicks set the
 * selection, the scroll handler moves the page, the render methods read both to highlight a row
 * and fill the details panel, and each action method turns scrollOffset + selectedIndex back into
 * a list position to build a packet for ModNetworking. Row heights and the list origin are
 * repeated in rendering and in hit-testing, so they must change together. Admin mode is read once
 * when the screen is built and is cleared on close.
 */
package com.braletra.client.gui;

import com.braletra.bounty.Bounty;
import com.braletra.bounty.BountyTarget;
import com.braletra.client.ClientBountyData;
import com.braletra.client.ClientMissionData;
import com.braletra.mission.Mission;
import com.braletra.mission.MissionRegistry;
import com.braletra.mission.MissionReward;
import com.braletra.mission.MissionType;
import com.braletra.mission.PlayerMissionData;
import com.braletra.network.BountyCancelPacket;
import com.braletra.network.MissionAbandonPacket;
import com.braletra.network.MissionAcceptPacket;
import com.braletra.network.MissionAdminActionPacket;
import com.braletra.network.MissionClaimPacket;
import com.braletra.network.ModNetworking;
import com.braletra.network.OpenBountyCreationPacket;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;

public class QuestScreen extends Screen {

    /**
     * Tab order in values() drives both the button layout in rebuildButtons and the underline in
     * renderTabIndicator. Each color is a full ARGB value whose RGB part is reused for the border
     * glow and the title text.
     */
    private enum Tab {
        DAILY_MISSIONS("Daily", 0xFF00E676),
        WEEKLY_MISSIONS("Weekly", 0xFF2979FF),
        SPECIAL_MISSIONS("Special", 0xFFFF6D00),
        MY_MISSIONS("Active", 0xFFAA00FF),
        BOUNTIES("Bounties", 0xFFFF1744);
        final String label;
        final int color;
        Tab(String label, int color) { this.label = label; this.color = color; }
    }

    /**
     * Changed only through switchTab, which also resets the selection and the scroll position that
     * belong to the old tab's list.
     */
    private Tab currentTab = Tab.DAILY_MISSIONS;
    private static final int GUI_WIDTH = 380;
    private static final int GUI_HEIGHT = 260;
    /**
     * Top-left corner of the 380 by 260 panel, recomputed in m_7856_. Every drawing call and hit
     * test is offset from these two values.
     */
    private int guiLeft, guiTop;
    /**
     * Position of the first visible item in the current list. The scroll handler keeps it within
     * 0..max(0, total - ITEMS_PER_PAGE).
     */
    private int scrollOffset = 0;
    private static final int ITEMS_PER_PAGE = 5;
    /**
     * Row on the visible page, 0 to 4, or -1 for none. It is not a list index, so every reader
     * adds scrollOffset. Scrolling leaves it unchanged, so the same row slot then refers to a
     * different item.
     */
    private int selectedIndex = -1;
    /**
     * Grows by 0.05 per render call with no upper bound. Only its sine is used, so the pulse
     * repeats about every 126 calls (2π / 0.05).
     */
    private float glowPulse = 0f;
    /**
     * Grows by 0.03 per render call and stops at 1, so the border lines reach full length on the
     * 34th call.
     */
    private float headerLineProgress = 0f;
    /**
     * Decides whether Save, Reload, New, Edit and Del are added, and it is sent with bounty cancel
     * requests.
     */
    private boolean adminMode = false;

    public QuestScreen() {
        super(Component.m_237113_("Quest Board"));
        // Read only here. A later change in ClientMissionData does not reach this screen; a new
        // QuestScreen has to be built to pick it up.
        this.adminMode = ClientMissionData.isAdminMode();
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Centres the panel in f_96543_ by f_96544_. For example, 854 by 480 gives guiLeft = (854
        // - 380) / 2 = 237 and guiTop = (480 - 260) / 2 = 110.
        guiLeft = (this.f_96543_ - GUI_WIDTH) / 2;
        guiTop = (this.f_96544_ - GUI_HEIGHT) / 2;
        // Runs before rebuildButtons and before any frame is rendered, so the registry is
        // initialized before any list is read.
        MissionRegistry.initialize();
        rebuildButtons();
    }

    private void rebuildButtons() {
        // rebuildButtons is called again on every tab switch, so this call comes before the whole
        // button set is added again.
        this.m_169413_();
        int tabX = guiLeft + 5;
        for (Tab tab : Tab.values()) {
            // Button width is the label's text width plus 16, with a 3-pixel gap to the next tab.
            // renderTabIndicator repeats this formula to place the underline, so the two must stay
            // in step. For example, a 30-pixel label gives a 46-pixel button, and the next tab
            // starts 49 pixels further right.
            int w = this.f_96547_.m_92895_(tab.label) + 16;
            this.m_142416_(Button.m_253074_(
                Component.m_237113_(tab.label),
                btn -> switchTab(tab)
            ).m_252987_(tabX, guiTop + 5, w, 16).m_253136_());
            tabX += w + 3;
        }

        // The bottom row at guiTop + GUI_HEIGHT - 28 depends on the tab. Bounties get Cancel and
        // New Bounty, active missions get Claim and Abandon, and the three mission-type tabs get
        // Accept plus the admin tools.
        if (currentTab == Tab.BOUNTIES) {
            this.m_142416_(Button.m_253074_(
                Component.m_237113_("Cancel"), btn -> cancelSelectedBounty())
                .m_252987_(guiLeft + GUI_WIDTH - 75, guiTop + GUI_HEIGHT - 28, 65, 18).m_253136_());
            this.m_142416_(Button.m_253074_(
                Component.m_237113_("§6+ New Bounty"), btn -> openBountyCreation())
                .m_252987_(guiLeft + 10, guiTop + GUI_HEIGHT - 28, 100, 18).m_253136_());
        } else if (currentTab == Tab.MY_MISSIONS) {
            this.m_142416_(Button.m_253074_(
                Component.m_237113_("Claim Reward"), btn -> claimSelectedMission())
                .m_252987_(guiLeft + GUI_WIDTH - 90, guiTop + GUI_HEIGHT - 28, 80, 18).m_253136_());
            this.m_142416_(Button.m_253074_(
                Component.m_237113_("Abandon"), btn -> abandonSelectedMission())
                .m_252987_(guiLeft + GUI_WIDTH - 175, guiTop + GUI_HEIGHT - 28, 80, 18).m_253136_());
        } else {
            // Accept button (all users)
            int bottomY = guiTop + GUI_HEIGHT - 28;
            this.m_142416_(Button.m_253074_(
                Component.m_237113_("Accept"), btn -> acceptSelectedMission())
                .m_252987_(guiLeft + GUI_WIDTH - 60, bottomY, 50, 18).m_253136_());

            // Admin buttons (only visible in admin mode)
            if (adminMode) {
                // Save and Reload send only an action code with an empty id. deleteSelectedMission
                // uses code 0 together with a mission id.
                this.m_142416_(Button.m_253074_(
                    Component.m_237113_("§aSave"), btn -> 
                        ModNetworking.sendToServer(new MissionAdminActionPacket(1, "")))
                    .m_252987_(guiLeft + 10, bottomY, 45, 18).m_253136_());

                this.m_142416_(Button.m_253074_(
                    Component.m_237113_("§eReload"), btn -> 
                        ModNetworking.sendToServer(new MissionAdminActionPacket(2, "")))
                    .m_252987_(guiLeft + 60, bottomY, 50, 18).m_253136_());

                // New opens MissionEditScreen directly without contacting the server. Edit and Del
                // act on the selected row of the current mission-type tab.
                this.m_142416_(Button.m_253074_(
                    Component.m_237113_("§2+ New"), btn -> MissionEditScreen.openCreate())
                    .m_252987_(guiLeft + 115, bottomY, 45, 18).m_253136_());

                this.m_142416_(Button.m_253074_(
                    Component.m_237113_("§bEdit"), btn -> editSelectedMission())
                    .m_252987_(guiLeft + 165, bottomY, 40, 18).m_253136_());

                this.m_142416_(Button.m_253074_(
                    Component.m_237113_("§cDel"), btn -> deleteSelectedMission())
                    .m_252987_(guiLeft + 210, bottomY, 35, 18).m_253136_());
            }
        }
    }

    /**
     * A click on the tab already shown returns early, so its selection and scroll position
     * survive. Otherwise both are reset because they would index a different list, and the
     * bottom-row buttons are rebuilt for the new tab.
     */
    private void switchTab(Tab tab) {
        if (tab == currentTab) return;
        currentTab = tab;
        selectedIndex = -1;
        scrollOffset = 0;
        rebuildButtons();
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTicks) {
        this.m_280273_(g);
        // Both animation counters advance once per call, so their speed follows how often this
        // method runs.
        glowPulse += 0.05f;
        if (headerLineProgress < 1f) headerLineProgress = Math.min(1f, headerLineProgress + 0.03f);

        renderMainBackground(g);
        renderHeader(g);
        renderTabIndicator(g);

        // The tab body is drawn after the background, header and underline, so it covers them. The
        // super call comes last.
        switch (currentTab) {
            case DAILY_MISSIONS -> renderMissionList(g, mouseX, mouseY, MissionType.DAILY);
            case WEEKLY_MISSIONS -> renderMissionList(g, mouseX, mouseY, MissionType.WEEKLY);
            case SPECIAL_MISSIONS -> renderMissionList(g, mouseX, mouseY, MissionType.SPECIAL);
            case MY_MISSIONS -> renderActiveMissions(g, mouseX, mouseY);
            case BOUNTIES -> renderBountyList(g, mouseX, mouseY);
        }

        super.m_88315_(g, mouseX, mouseY, partialTicks);
    }

    private void renderMainBackground(GuiGraphics g) {
        g.m_280509_(guiLeft - 2, guiTop - 2, guiLeft + GUI_WIDTH + 2, guiTop + GUI_HEIGHT + 2, 0x80000000);
        g.m_280509_(guiLeft, guiTop, guiLeft + GUI_WIDTH, guiTop + GUI_HEIGHT, 0xF0080C18);
        g.m_280509_(guiLeft + 3, guiTop + 25, guiLeft + GUI_WIDTH - 3, guiTop + GUI_HEIGHT - 3, 0xF00A1020);

        int borderColor = currentTab.color;
        // Alpha swings between 40 and 120 as the sine runs from -1 to 1, and it replaces the top
        // byte of the tab colour. For example, Daily's 0xFF00E676 at alpha 80 (0x50) becomes
        // 0x5000E676.
        int alpha = (int)(80 + 40 * Math.sin(glowPulse));
        int glowColor = (alpha << 24) | (borderColor & 0x00FFFFFF);
        // The lines grow outward from the middle of each edge. At progress 0.5 the top and bottom
        // lines are 190 wide and start at guiLeft + 95. The side lines follow the same rule using
        // GUI_HEIGHT.
        int lineWidth = (int)(GUI_WIDTH * headerLineProgress);
        int startX = guiLeft + (GUI_WIDTH - lineWidth) / 2;
        g.m_280509_(startX, guiTop, startX + lineWidth, guiTop + 2, glowColor);
        g.m_280509_(startX, guiTop + GUI_HEIGHT - 2, startX + lineWidth, guiTop + GUI_HEIGHT, glowColor);

        int lineHeight = (int)(GUI_HEIGHT * headerLineProgress);
        int startY = guiTop + (GUI_HEIGHT - lineHeight) / 2;
        g.m_280509_(guiLeft, startY, guiLeft + 2, startY + lineHeight, glowColor);
        g.m_280509_(guiLeft + GUI_WIDTH - 2, startY, guiLeft + GUI_WIDTH, startY + lineHeight, glowColor);

        int cornerSize = 8;
        // Corner brackets use a fixed alpha of 0xCC with the tab's RGB. They are 8 pixels long and
        // 2 thick on both sides of each corner, and they are unaffected by the animation counters.
        int cornerColor = 0xCC000000 | (borderColor & 0x00FFFFFF);
        g.m_280509_(guiLeft, guiTop, guiLeft + cornerSize, guiTop + 2, cornerColor);
        g.m_280509_(guiLeft, guiTop, guiLeft + 2, guiTop + cornerSize, cornerColor);
        g.m_280509_(guiLeft + GUI_WIDTH - cornerSize, guiTop, guiLeft + GUI_WIDTH, guiTop + 2, cornerColor);
        g.m_280509_(guiLeft + GUI_WIDTH - 2, guiTop, guiLeft + GUI_WIDTH, guiTop + cornerSize, cornerColor);
        g.m_280509_(guiLeft, guiTop + GUI_HEIGHT - 2, guiLeft + cornerSize, guiTop + GUI_HEIGHT, cornerColor);
        g.m_280509_(guiLeft, guiTop + GUI_HEIGHT - cornerSize, guiLeft + 2, guiTop + GUI_HEIGHT, cornerColor);
        g.m_280509_(guiLeft + GUI_WIDTH - cornerSize, guiTop + GUI_HEIGHT - 2, guiLeft + GUI_WIDTH, guiTop + GUI_HEIGHT, cornerColor);
        g.m_280509_(guiLeft + GUI_WIDTH - 2, guiTop + GUI_HEIGHT - cornerSize, guiLeft + GUI_WIDTH, guiTop + GUI_HEIGHT, cornerColor);
    }

    private void renderHeader(GuiGraphics g) {
        String jpTitle = "任務";
        // The title is centred by subtracting half its text width from the panel's midpoint. It
        // sits 14 pixels above guiTop and takes the current tab colour.
        g.m_280488_(this.f_96547_, jpTitle, guiLeft + GUI_WIDTH/2 - this.f_96547_.m_92895_(jpTitle)/2, guiTop - 14, currentTab.color);
        g.m_280509_(guiLeft + 5, guiTop + 23, guiLeft + GUI_WIDTH - 5, guiTop + 24, 0xFF1A2A40);

        if (adminMode) {
            String adminLabel = "§c§l[ADMIN MODE]";
            // Right-aligned on the same line as the title, with a 5-pixel margin. Its width
            // includes the § formatting codes as measured by m_92895_.
            g.m_280488_(this.f_96547_, adminLabel, guiLeft + GUI_WIDTH - this.f_96547_.m_92895_(adminLabel) - 5, guiTop - 14, 0xFFFF4444);
        }
    }

    private void renderTabIndicator(GuiGraphics g) {
        int tabX = guiLeft + 5;
        for (Tab tab : Tab.values()) {
            int w = this.f_96547_.m_92895_(tab.label) + 16;
            // Only the current tab gets the solid 2-pixel bar and a 3-pixel glow band below it.
            // The glow's alpha pulses between 10 and 50.
            if (tab == currentTab) {
                g.m_280509_(tabX, guiTop + 21, tabX + w, guiTop + 23, tab.color);
                int a = (int)(30 + 20 * Math.sin(glowPulse));
                g.m_280509_(tabX, guiTop + 23, tabX + w, guiTop + 26, (a << 24) | (tab.color & 0x00FFFFFF));
            }
            tabX += w + 3;
        }
    }

    private void renderMissionList(GuiGraphics g, int mouseX, int mouseY, MissionType type) {
        // Rows follow the order getMissionsByType returns. The accept, edit and delete methods
        // call it again and rely on the same order.
        List<Mission> missions = MissionRegistry.getMissionsByType(type);
        int listX = guiLeft + 10;
        int listY = guiTop + 30;
        int entryHeight = 38;

        String header = type.getDisplayName() + " Missions";
        g.m_280488_(this.f_96547_, "§l" + header, listX, listY, type.getColor());
        listY += 14;

        // Counts the rows on this page. For example, with 7 missions and scrollOffset 5 it is 2.
        // If the list has become shorter than scrollOffset, the value is negative and no row is
        // drawn.
        int visible = Math.min(ITEMS_PER_PAGE, missions.size() - scrollOffset);
        for (int i = 0; i < visible; i++) {
            int idx = i + scrollOffset;
            if (idx >= missions.size()) break;
            Mission mission = missions.get(idx);
            int entryY = listY + i * entryHeight;
            // Compares against the page row i, not the mission's list position.
            boolean selected = (i == selectedIndex);
            // The hover box is 200 wide and entryHeight - 2 tall. This matches the rectangle drawn
            // in renderMissionEntry and the click test in m_6375_.
            boolean hovered = mouseX >= listX && mouseX < listX + 200 && mouseY >= entryY && mouseY < entryY + entryHeight - 2;
            boolean accepted = ClientMissionData.hasMission(mission.getId());
            boolean completed = ClientMissionData.isCompleted(mission.getId());
            renderMissionEntry(g, mission, listX, entryY, 200, entryHeight - 2, selected, hovered, accepted, completed);
        }

        // The details panel at guiLeft + 220 appears only while the selected row still maps to a
        // mission after scrolling or list changes.
        if (selectedIndex >= 0) {
            int actualIdx = scrollOffset + selectedIndex;
            if (actualIdx < missions.size()) {
                renderMissionDetails(g, missions.get(actualIdx), guiLeft + 220, guiTop + 42);
            }
        }
        renderScrollIndicators(g, missions.size());
    }

    private void renderMissionEntry(GuiGraphics g, Mission mission, int x, int y, int entryWidth, int height,
                                    boolean selected, boolean hovered, boolean accepted, boolean completed) {
        // Background priority is completed, then selected, then hovered. A completed mission
        // therefore never shows selection or hover shading.
        int bgColor = completed ? 0xFF0A2A0A : selected ? 0xFF1A2A4A : hovered ? 0xFF12203A : 0xFF0C1625;
        g.m_280509_(x, y, x + entryWidth, y + height, bgColor);

        // The left accent bar is green when completed, yellow when accepted but not completed, and
        // otherwise the mission type's colour.
        int accentColor = completed ? 0xFF00E676 : accepted ? 0xFFFFD600 : mission.getType().getColor();
        g.m_280509_(x, y, x + 3, y + height, accentColor);

        String name = mission.getName();
        // Names longer than 22 characters are cut to 20 characters plus "..". For example, a
        // 25-character name is shown as 22 characters.
        if (name.length() > 22) name = name.substring(0, 20) + "..";
        int nameColor = completed ? 0xFF55FF55 : 0xFFE0E0E0;
        g.m_280488_(this.f_96547_, name, x + 7, y + 3, nameColor);

        String status;
        int statusColor;
        if (completed) { status = "✓ Done"; statusColor = 0xFF00E676; }
        else if (accepted) { status = "● Active"; statusColor = 0xFFFFD600; }
        else { status = "○ Available"; statusColor = 0xFF888888; }
        g.m_280488_(this.f_96547_, status, x + 7, y + 14, statusColor);

        // A rank requirement of zero or below shows no rank label. A positive one is right-aligned
        // with a 5-pixel margin and coloured by getRankColor.
        if (mission.getRankRequirement() > 0) {
            String rank = mission.getRankName();
            int rankColor = getRankColor(mission.getRankRequirement());
            g.m_280488_(this.f_96547_, rank, x + entryWidth - this.f_96547_.m_92895_(rank) - 5, y + 3, rankColor);
        }

        String obj = mission.getObjective().getDisplayName();
        g.m_280488_(this.f_96547_, obj, x + 7, y + 25, 0xFF666666);
    }

    private void renderMissionDetails(GuiGraphics g, Mission mission, int x, int y) {
        int panelWidth = 150;
        // The panel is 190 pixels tall (GUI_HEIGHT - 70). The content below advances cy downward
        // and depends on description length and reward count.
        int panelHeight = GUI_HEIGHT - 70;
        g.m_280509_(x, y, x + panelWidth, y + panelHeight, 0xFF0C1625);
        g.m_280509_(x, y, x + panelWidth, y + 1, mission.getType().getColor());

        int cy = y + 5;
        g.m_280488_(this.f_96547_, "§l" + mission.getName(), x + 5, cy, 0xFFFFFFFF);
        cy += 12;

        String typeBadge = "[" + mission.getType().getDisplayName() + "]";
        g.m_280488_(this.f_96547_, typeBadge, x + 5, cy, mission.getType().getColor());
        cy += 12;

        List<String> descLines = wrapText(mission.getDescription(), panelWidth - 10);
        for (String line : descLines) {
            g.m_280488_(this.f_96547_, line, x + 5, cy, 0xFFAAAAAA);
            cy += 10;
        }
        cy += 5;

        g.m_280509_(x + 5, cy, x + panelWidth - 5, cy + 1, 0xFF1A2A40);
        cy += 5;

        g.m_280488_(this.f_96547_, "§eObjective:", x + 5, cy, 0xFFFFFF55);
        cy += 11;

        String objText = mission.getObjective().getDisplayName();
        // A non-empty target entity id is appended in parentheses, converted to readable form by
        // getEntityDisplayName.
        if (!mission.getTargetEntityId().isEmpty()) {
            objText += " (" + getEntityDisplayName(mission.getTargetEntityId()) + ")";
        }
        List<String> objLines = wrapText(objText, panelWidth - 10);
        for (String line : objLines) {
            g.m_280488_(this.f_96547_, line, x + 5, cy, 0xFFCCCCCC);
            cy += 10;
        }
        cy += 2;

        // The progress bar appears only when the mission id is in the player's active map. The
        // fill is barWidth * pct; for example, 136 * 0.25 gives 34 pixels. The bar turns green
        // once pct reaches 1.
        PlayerMissionData.ActiveMission am = ClientMissionData.getActiveMissions().get(mission.getId());
        if (am != null) {
            float pct = am.getProgressPercent();
            int barWidth = panelWidth - 14;
            g.m_280509_(x + 5, cy, x + 5 + barWidth, cy + 8, 0xFF1A1A2E);
            int fillWidth = (int)(barWidth * pct);
            int barColor = pct >= 1.0f ? 0xFF00E676 : mission.getType().getColor();
            g.m_280509_(x + 5, cy, x + 5 + fillWidth, cy + 8, barColor);
            String progText = am.getProgress() + "/" + mission.getRequiredCount();
            g.m_280137_(this.f_96547_, progText, x + panelWidth/2, cy, 0xFFFFFFFF);
            cy += 12;
        }

        if (mission.getRankRequirement() > 0) {
            g.m_280488_(this.f_96547_, "§cRank: " + mission.getRankName(), x + 5, cy, getRankColor(mission.getRankRequirement()));
            cy += 12;
        }

        g.m_280488_(this.f_96547_, "§a§lRewards:", x + 5, cy, 0xFF55FF55);
        cy += 11;
        // Each stack across all rewards for which m_41619_ is false takes an 18-pixel row with its
        // icon and name. When m_41613_ exceeds one, " x" and that number are appended.
        for (MissionReward reward : mission.getRewards()) {
            for (ItemStack item : reward.getItems()) {
                if (!item.m_41619_()) {
                    g.m_280480_(item, x + 5, cy);
                    String itemLabel = item.m_41786_().getString();
                    if (item.m_41613_() > 1) itemLabel += " x" + item.m_41613_();
                    g.m_280488_(this.f_96547_, itemLabel, x + 22, cy + 4, 0xFFCCCCCC);
                    cy += 18;
                }
            }
        }
    }

    private void renderActiveMissions(GuiGraphics g, int mouseX, int mouseY) {
        Map<String, PlayerMissionData.ActiveMission> active = ClientMissionData.getActiveMissions();
        // A fresh list is built from the map's values on every frame. claimSelectedMission and
        // abandonSelectedMission build it the same way, so row positions agree only while the map
        // is unchanged.
        List<PlayerMissionData.ActiveMission> list = new ArrayList<>(active.values());

        int listX = guiLeft + 10;
        int listY = guiTop + 30;
        g.m_280488_(this.f_96547_, "§l§dActive Missions (" + list.size() + ")", listX, listY, 0xFFAA00FF);
        listY += 14;

        // An empty map shows a hint and returns early, so no details panel or scroll arrows are
        // drawn.
        if (list.isEmpty()) {
            g.m_280488_(this.f_96547_, "No active missions. Accept one!", listX + 10, listY + 20, 0xFF666666);
            return;
        }

        // Rows are 42 pixels high here and on the bounty tab, against 38 on the mission-type tabs.
        // m_6375_ chooses the same heights by tab.
        int entryHeight = 42;
        int visible = Math.min(ITEMS_PER_PAGE, list.size() - scrollOffset);
        for (int i = 0; i < visible; i++) {
            int idx = i + scrollOffset;
            if (idx >= list.size()) break;

            PlayerMissionData.ActiveMission am = list.get(idx);
            Mission mission = am.getMission();
            int entryY = listY + i * entryHeight;
            boolean selected = (i == selectedIndex);
            boolean hovered = mouseX >= listX && mouseX < listX + 200 && mouseY >= entryY && mouseY < entryY + entryHeight - 2;

            int bgColor = selected ? 0xFF1A2A4A : hovered ? 0xFF12203A : 0xFF0C1625;
            g.m_280509_(listX, entryY, listX + 200, entryY + entryHeight - 2, bgColor);

            int accentColor = am.isComplete() ? 0xFF00E676 : mission.getType().getColor();
            g.m_280509_(listX, entryY, listX + 3, entryY + entryHeight - 2, accentColor);

            g.m_280488_(this.f_96547_, mission.getName(), listX + 7, entryY + 3, 0xFFE0E0E0);
            g.m_280488_(this.f_96547_, "[" + mission.getType().getDisplayName() + "]", listX + 7, entryY + 14, mission.getType().getColor());

            float pct = am.getProgressPercent();
            int barX = listX + 7, barY = entryY + 26, barW = 185;
            g.m_280509_(barX, barY, barX + barW, barY + 8, 0xFF1A1A2E);
            // The fill is barW * pct truncated to whole pixels. For example, progress 3 of 10
            // gives 185 * 0.3 = 55.5, which draws 55 pixels.
            g.m_280509_(barX, barY, barX + (int)(barW * pct), barY + 8, am.isComplete() ? 0xFF00E676 : mission.getType().getColor());
            String progText = am.getProgress() + "/" + mission.getRequiredCount();
            g.m_280137_(this.f_96547_, progText, barX + barW/2, barY, 0xFFFFFFFF);

            if (am.isComplete()) {
                g.m_280488_(this.f_96547_, "§a§lCOMPLETE!", listX + 140, entryY + 3, 0xFF00E676);
            }
        }

        // Uses the same scrollOffset + selectedIndex position that the Claim and Abandon buttons
        // send.
        if (selectedIndex >= 0 && (scrollOffset + selectedIndex) < list.size()) {
            renderMissionDetails(g, list.get(scrollOffset + selectedIndex).getMission(), guiLeft + 220, guiTop + 42);
        }
        renderScrollIndicators(g, list.size());
    }

    private void renderBountyList(GuiGraphics g, int mouseX, int mouseY) {
        List<Bounty> bounties = ClientBountyData.getActiveBounties();
        int listX = guiLeft + 10;
        int listY = guiTop + 30;
        g.m_280488_(this.f_96547_, "§l§cBounty Board (" + bounties.size() + ")", listX, listY, 0xFFFF1744);
        listY += 14;

        // An empty bounty list shows two hint lines and returns before the details panel and
        // scroll arrows.
        if (bounties.isEmpty()) {
            g.m_280488_(this.f_96547_, "No active bounties.", listX + 10, listY + 20, 0xFF666666);
            g.m_280488_(this.f_96547_, "Click '+ New Bounty' to create one!", listX + 10, listY + 32, 0xFF666666);
            return;
        }

        int entryHeight = 42;
        int visible = Math.min(ITEMS_PER_PAGE, bounties.size() - scrollOffset);
        for (int i = 0; i < visible; i++) {
            int idx = i + scrollOffset;
            if (idx >= bounties.size()) break;

            Bounty bounty = bounties.get(idx);
            int entryY = listY + i * entryHeight;
            boolean selected = (i == selectedIndex);
            boolean hovered = mouseX >= listX && mouseX < listX + 200 && mouseY >= entryY && mouseY < entryY + entryHeight - 2;

            int bgColor = selected ? 0xFF2A1A1A : hovered ? 0xFF201515 : 0xFF150C0C;
            g.m_280509_(listX, entryY, listX + 200, entryY + entryHeight - 2, bgColor);
            g.m_280509_(listX, entryY, listX + 3, entryY + entryHeight - 2, 0xFFFF1744);

            // Player targets get the skull prefix and all other target types the crossed swords.
            // renderBountyDetails uses the same PLAYER test to choose its badge text.
            String targetLabel = bounty.getTargetType() == BountyTarget.PLAYER ? "☠ " : "⚔ ";
            g.m_280488_(this.f_96547_, targetLabel + bounty.getTargetName(), listX + 7, entryY + 3, 0xFFE0E0E0);
            g.m_280488_(this.f_96547_, "by " + bounty.getCreatorName(), listX + 7, entryY + 14, 0xFF888888);
            g.m_280488_(this.f_96547_, "Open - Kill to collect!", listX + 7, entryY + 25, 0xFF55FF55);

            // Counts the stacks for which m_41619_ is false. It does not add up their stack sizes.
            int itemCount = (int) bounty.getRewardItems().stream().filter(s -> !s.m_41619_()).count();
            g.m_280488_(this.f_96547_, itemCount + " items", listX + 160, entryY + 3, 0xFFFFAA00);
        }

        if (selectedIndex >= 0 && (scrollOffset + selectedIndex) < bounties.size()) {
            renderBountyDetails(g, bounties.get(scrollOffset + selectedIndex), guiLeft + 220, guiTop + 42);
        }
        renderScrollIndicators(g, bounties.size());
    }

    private void renderBountyDetails(GuiGraphics g, Bounty bounty, int x, int y) {
        int panelWidth = 150;
        g.m_280509_(x, y, x + panelWidth, y + GUI_HEIGHT - 70, 0xFF150C0C);
        g.m_280509_(x, y, x + panelWidth, y + 1, 0xFFFF1744);

        int cy = y + 5;
        g.m_280488_(this.f_96547_, "§l" + bounty.getTargetName(), x + 5, cy, 0xFFFFFFFF);
        cy += 12;

        String typeStr = bounty.getTargetType() == BountyTarget.PLAYER ? "§c[Player Bounty]" : "§6[Entity Bounty]";
        g.m_280488_(this.f_96547_, typeStr, x + 5, cy, 0xFFAAAAAA);
        cy += 12;

        // An empty description adds no lines, but the 5-pixel gap after it is always applied.
        if (!bounty.getDescription().isEmpty()) {
            for (String line : wrapText(bounty.getDescription(), panelWidth - 10)) {
                g.m_280488_(this.f_96547_, line, x + 5, cy, 0xFFAAAAAA);
                cy += 10;
            }
        }
        cy += 5;

        g.m_280488_(this.f_96547_, "§7Posted by: " + bounty.getCreatorName(), x + 5, cy, 0xFF888888);
        cy += 12;
        g.m_280488_(this.f_96547_, "§aOpen - Kill target to collect!", x + 5, cy, 0xFF55FF55);
        cy += 14;

        g.m_280509_(x + 5, cy, x + panelWidth - 5, cy + 1, 0xFF2A1A1A);
        cy += 5;

        g.m_280488_(this.f_96547_, "§6§lRewards:", x + 5, cy, 0xFFFFAA00);
        cy += 12;

        // Each stack for which m_41619_ is false takes an 18-pixel row. The name starts at x + 24
        // here, against x + 22 in the mission panel.
        for (ItemStack stack : bounty.getRewardItems()) {
            if (stack.m_41619_()) continue;
            g.m_280480_(stack, x + 5, cy);
            String itemName = stack.m_41786_().getString();
            if (stack.m_41613_() > 1) itemName += " x" + stack.m_41613_();
            g.m_280488_(this.f_96547_, itemName, x + 24, cy + 4, 0xFFCCCCCC);
            cy += 18;
        }
    }

    private void editSelectedMission() {
        if (selectedIndex < 0) return;
        // Only the three mission-type tabs map to a MissionType. Active and Bounties give null,
        // and the method returns without doing anything.
        MissionType tabType = switch (currentTab) {
            case DAILY_MISSIONS -> MissionType.DAILY;
            case WEEKLY_MISSIONS -> MissionType.WEEKLY;
            case SPECIAL_MISSIONS -> MissionType.SPECIAL;
            default -> null;
        };
        if (tabType == null) return;
        List<Mission> missions = MissionRegistry.getMissionsByType(tabType);
        int actualIdx = scrollOffset + selectedIndex;
        // A selected row past the end of the list, such as an empty slot on a short page, is
        // ignored.
        if (actualIdx >= missions.size()) return;
        MissionEditScreen.openEdit(missions.get(actualIdx));
    }

    private void deleteSelectedMission() {
        if (selectedIndex < 0) return;
        MissionType tabType = switch (currentTab) {
            case DAILY_MISSIONS -> MissionType.DAILY;
            case WEEKLY_MISSIONS -> MissionType.WEEKLY;
            case SPECIAL_MISSIONS -> MissionType.SPECIAL;
            default -> null;
        };
        if (tabType == null) return;

        List<Mission> missions = MissionRegistry.getMissionsByType(tabType);
        int actualIdx = scrollOffset + selectedIndex;
        if (actualIdx >= missions.size()) return;

        // Sends action code 0 with the id, then removes the mission from the local registry. The
        // selection is cleared so the row does not fall onto the next mission.
        String missionId = missions.get(actualIdx).getId();
        ModNetworking.sendToServer(new MissionAdminActionPacket(0, missionId));
        MissionRegistry.removeMission(missionId);
        selectedIndex = -1;
    }

    private void openBountyCreation() {
        Minecraft mc = Minecraft.m_91087_();
        // Returns early when f_91074_ is null. Otherwise it passes null to m_91152_, the same call
        // open() uses to show this screen, and then sends the request to the server.
        if (mc.f_91074_ == null) return;
        mc.m_91152_(null);
        ModNetworking.sendToServer(new OpenBountyCreationPacket());
    }

    /**
     * Only the mission id is sent. The accepted state shown in the rows comes from
     * ClientMissionData, and nothing local changes here.
     */
    private void acceptSelectedMission() {
        MissionType tabType = switch (currentTab) {
            case DAILY_MISSIONS -> MissionType.DAILY;
            case WEEKLY_MISSIONS -> MissionType.WEEKLY;
            case SPECIAL_MISSIONS -> MissionType.SPECIAL;
            default -> null;
        };
        if (tabType == null || selectedIndex < 0) return;

        List<Mission> missions = MissionRegistry.getMissionsByType(tabType);
        int actualIdx = scrollOffset + selectedIndex;
        if (actualIdx >= missions.size()) return;
        ModNetworking.sendToServer(new MissionAcceptPacket(missions.get(actualIdx).getId()));
    }

    private void claimSelectedMission() {
        if (selectedIndex < 0) return;
        // Positions come from the map's iteration order, the same order renderActiveMissions uses
        // to draw the rows.
        List<PlayerMissionData.ActiveMission> list = new ArrayList<>(ClientMissionData.getActiveMissions().values());
        int actualIdx = scrollOffset + selectedIndex;
        if (actualIdx >= list.size()) return;
        ModNetworking.sendToServer(new MissionClaimPacket(list.get(actualIdx).getMission().getId()));
    }

    private void abandonSelectedMission() {
        if (selectedIndex < 0) return;
        List<PlayerMissionData.ActiveMission> list = new ArrayList<>(ClientMissionData.getActiveMissions().values());
        int actualIdx = scrollOffset + selectedIndex;
        if (actualIdx >= list.size()) return;
        ModNetworking.sendToServer(new MissionAbandonPacket(list.get(actualIdx).getMission().getId()));
    }

    private void cancelSelectedBounty() {
        if (selectedIndex < 0) return;
        List<Bounty> bounties = ClientBountyData.getActiveBounties();
        int actualIdx = scrollOffset + selectedIndex;
        if (actualIdx >= bounties.size()) return;
        // The screen's admin flag travels with the bounty id, so the request carries whether it
        // came from admin mode.
        ModNetworking.sendToServer(new BountyCancelPacket(bounties.get(actualIdx).getBountyId(), adminMode));
    }

    private void renderScrollIndicators(GuiGraphics g, int totalItems) {
        // The arrows appear only when there are more than five items. The up arrow is grey at
        // offset 0 and the down arrow is grey at the maximum offset; for example, 8 items give a
        // maximum offset of 3.
        if (totalItems <= ITEMS_PER_PAGE) return;
        int x = guiLeft + 210;
        g.m_280488_(this.f_96547_, "▲", x, guiTop + 42, scrollOffset > 0 ? 0xFFCCCCCC : 0xFF444444);
        int maxOffset = Math.max(0, totalItems - ITEMS_PER_PAGE);
        g.m_280488_(this.f_96547_, "▼", x, guiTop + GUI_HEIGHT - 40, scrollOffset < maxOffset ? 0xFFCCCCCC : 0xFF444444);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // When the super call handles the event, selection is left unchanged.
        if (super.m_6375_(mouseX, mouseY, button)) return true;
        if (button == 0) {
            int listX = guiLeft + 10;
            // 44 is the list origin at 30 plus the 14-pixel header that the render methods add
            // before the first row.
            int listY = guiTop + 44;
            int entryHeight = (currentTab == Tab.MY_MISSIONS || currentTab == Tab.BOUNTIES) ? 42 : 38;
            // All five row slots are tested even when fewer items exist. Clicking an empty slot
            // still sets selectedIndex, but rendering and the action methods skip it because
            // scrollOffset + selectedIndex is past the end.
            for (int i = 0; i < ITEMS_PER_PAGE; i++) {
                int entryY = listY + i * entryHeight;
                if (mouseX >= listX && mouseX < listX + 200 && mouseY >= entryY && mouseY < entryY + entryHeight - 2) {
                    selectedIndex = i;
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        int maxItems = getMaxItemsForCurrentTab();
        int maxOffset = Math.max(0, maxItems - ITEMS_PER_PAGE);
        // A positive delta moves up one item; zero or negative moves down one. The result is
        // clamped to 0..maxOffset, so with 3 items maxOffset is 0 and nothing scrolls.
        scrollOffset = Mth.m_14045_(scrollOffset + (delta > 0 ? -1 : 1), 0, maxOffset);
        return true;
    }

    /**
     * Counts come from the same sources the render methods list, so the scroll limit matches what
     * is drawn.
     */
    private int getMaxItemsForCurrentTab() {
        return switch (currentTab) {
            case DAILY_MISSIONS -> MissionRegistry.getMissionsByType(MissionType.DAILY).size();
            case WEEKLY_MISSIONS -> MissionRegistry.getMissionsByType(MissionType.WEEKLY).size();
            case SPECIAL_MISSIONS -> MissionRegistry.getMissionsByType(MissionType.SPECIAL).size();
            case MY_MISSIONS -> ClientMissionData.getActiveMissions().size();
            case BOUNTIES -> ClientBountyData.getActiveBounties().size();
        };
    }

    @Override
    public boolean m_7043_() { return false; }

    @Override
    public void m_7379_() {
        // Clears the shared flag before the super call, so the next QuestScreen built reads false
        // in its constructor.
        ClientMissionData.setAdminMode(false);
        super.m_7379_();
    }

    /**
     * Ranks 1 to 5 map to grey, green, blue, red and magenta. Zero, negative or higher ranks fall
     * back to opaque white.
     */
    private int getRankColor(int rank) {
        return switch (rank) {
            case 1 -> 0xFF888888;
            case 2 -> 0xFF55FF55;
            case 3 -> 0xFF5555FF;
            case 4 -> 0xFFFF5555;
            case 5 -> 0xFFFF55FF;
            default -> 0xFFFFFFFF;
        };
    }

    private String getEntityDisplayName(String entityId) {
        // Removes one fixed namespace prefix, turns underscores into spaces and capitalises only
        // the first character. For example, "red_fox" becomes "Red fox". If nothing is left, the
        // result is "Any".
        String name = entityId.replace("jujutsucraft:", "").replace("_", " ");
        if (name.isEmpty()) return "Any";
        return name.substring(0, 1).toUpperCase() + name.substring(1);
    }

    /**
     * Greedy word wrap: words are added while the measured line stays within maxWidth. A single
     * word wider than maxWidth still gets its own unbroken line, and empty text returns an empty
     * list because the only word is empty.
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
                if (currentLine.length() > 0) lines.add(currentLine.toString());
                currentLine = new StringBuilder(word);
            }
        }
        if (currentLine.length() > 0) lines.add(currentLine.toString());
        return lines;
    }

    /**
     * Builds a new QuestScreen each time, so admin mode is read again from ClientMissionData.
     */
    public static void open() {
        Minecraft.m_91087_().m_91152_(new QuestScreen());
    }
}
