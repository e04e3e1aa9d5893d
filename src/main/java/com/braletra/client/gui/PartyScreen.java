/*
 * Builds and draws the client party window: a centred 260 by 200 panel with Party, Invites and
 * Browse tabs. Its content comes from ClientPartyData, and its buttons send PartyActionPacket
 * actions to the server. buildUI creates widgets for the current tab only, while the render
 * methods draw cards and text at the same coordinates, so both must share row heights, cut-off
 * limits and offsets. Each tick compares the party state with the values buildUI last used and
 * rebuilds when they differ, which is how server updates reach the screen. The leader's kick
 * button is only drawn, and its clicks are found by a hand-written hit test.
 */
package com.braletra.client.gui;

import com.braletra.client.party.ClientPartyData;
import com.braletra.config.PartyConfig;
import com.braletra.network.ModNetworking;
import com.braletra.network.party.PartyActionPacket;
import com.braletra.network.party.PartyListSyncPacket;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

public class PartyScreen extends Screen {

    // ─── geometry ───────────────────────────────────────────────────────────────────
    private static final int W = 260, H = 200;
    /**
     * Top-left corner of the panel, set when the screen is initialised; every layout position and
     * hit test is an offset from these two values.
     */
    private int x0, y0;

    // ─── state ──────────────────────────────────────────────────────────────────────
    private enum Tab { PARTY, INVITES, BROWSE }
    /**
     * Kept across rebuilds, so a button that calls buildUI keeps the chosen tab; a screen opened
     * through open starts again on PARTY.
     */
    private Tab currentTab = Tab.PARTY;

    // invite input
    private EditBox inviteInput;

    // data the current widgets were built from
    private boolean builtInParty;
    /**
     * Together with the flag above and the list below, this records what the current widgets show.
     * The tick rebuilds when any of the three differs from ClientPartyData, so pending invites are
     * not watched, and code that changes invites rebuilds by itself.
     */
    private boolean builtPublic;
    /**
     * buildUI fills this with a new ArrayList copy, so the snapshot stays independent of the list
     * that ClientPartyData hands out.
     */
    private List<PartyListSyncPacket.PublicPartyEntry> builtPublicParties = new ArrayList<>();

    // ─── animation ──────────────────────────────────────────────────────────────────
    private int ticks = 0;

    // ─── colours ────────────────────────────────────────────────────────────────────
    private static final int BG          = 0xF0080410;
    /**
     * Colours are ARGB ints; those with alpha below FF are translucent, letting the panel show
     * through cards, separators and the shadow.
     */
    private static final int PANEL       = 0xD0100820;
    private static final int BORDER      = 0xFF5020A0;
    private static final int BORDER_HI   = 0xFF7840D0;
    private static final int ACCENT      = 0xFF6B30B0;
    private static final int GOLD        = 0xFFE8C840;
    private static final int TEXT_W      = 0xFFE8E0F8;
    private static final int TEXT_DIM    = 0xFF786898;
    private static final int GREEN       = 0xFF30C050;
    private static final int RED         = 0xFFD03040;
    private static final int CARD        = 0x60181030;
    private static final int CARD_HOVER  = 0x80281848;
    private static final int SEPARATOR   = 0x40604080;

    public PartyScreen() {
        super(Component.m_237113_("Party"));
    }

    /**
     * Shows a new instance, so the tab choice and any typed invite text start fresh.
     */
    public static void open() {
        Minecraft.m_91087_().m_91152_(new PartyScreen());
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Centres the panel; for example, with 400 pixels across, x0 = (400 - 260) / 2 = 70, and
        // integer division rounds an odd difference down.
        x0 = (f_96543_  - W) / 2;
        y0 = (f_96544_ - H) / 2;

        // request fresh data
        ModNetworking.sendToServer(new PartyActionPacket(PartyActionPacket.Action.REQUEST_SYNC));

        // buildUI does not wait for the reply to this request; it uses what ClientPartyData
        // already holds, and the tick check rebuilds if that data changes afterwards.
        buildUI();
    }

    private void buildUI() {
        // Starts from an empty widget set and drops the old edit box, because only a leader's
        // Party tab creates a new one; the input handlers check inviteInput for null.
        m_169413_();
        inviteInput = null;
        builtInParty = ClientPartyData.isInParty();
        builtPublic = ClientPartyData.isPublic();
        builtPublicParties = new ArrayList<>(ClientPartyData.getPublicParties());

        // ── tab buttons ──────────────────────────────────────────────────
        int tabW = 80, tabGap = 4;
        // Three 80-wide tabs plus two 4-pixel gaps make 248, so tabStartX = x0 + (260 - 248) / 2 =
        // x0 + 6, and the tabs start at x0+6, x0+90 and x0+174.
        int totalTabW = tabW * 3 + tabGap * 2;
        int tabStartX = x0 + (W - totalTabW) / 2;
        int tabY = y0 + 18;

        for (Tab tab : Tab.values()) {
            String label = switch (tab) {
                case PARTY   -> "Party";
                // The invite count is read when the label is built and changes only on the next
                // buildUI.
                case INVITES -> ClientPartyData.hasInvites()
                    ? "Invites (" + ClientPartyData.getPendingInvites().size() + ")"
                    : "Invites";
                case BROWSE  -> "Browse";
            };
            int tx = tabStartX + tab.ordinal() * (tabW + tabGap);
            boolean active = currentTab == tab;
            // Copy for the lambda, so each button selects the tab it was made for.
            Tab tabRef = tab;
            m_142416_(
                    Button.m_253074_(
                            Component.m_237113_(active ? "§f§l" + label : "§8" + label),
                            b -> {
                                currentTab = tabRef;
                                // Request fresh data when switching to certain tabs
                                if (tabRef == Tab.BROWSE) {
                                    // Browse also asks for a new public list; the rebuild below
                                    // shows the cached list, and the tick rebuilds again once the
                                    // stored list differs.
                                    ModNetworking.sendToServer(new PartyActionPacket(PartyActionPacket.Action.REQUEST_PUBLIC_LIST));
                                }
                                buildUI();
                            })
                            .m_252987_(tx, tabY, tabW, 14)
                            .m_253136_()
            );
        }

        // ── per-tab content ──────────────────────────────────────────────
        int cx = x0 + 10;
        // The content area starts 38 below the panel top, under the title and tab row, with a
        // 10-pixel margin on each side; render uses the same three values.
        int cy = y0 + 38;
        int cw = W - 20;

        switch (currentTab) {
            case PARTY   -> buildParty(cx, cy, cw);
            case INVITES -> buildInvites(cx, cy, cw);
            case BROWSE  -> buildBrowse(cx, cy, cw);
        }
    }

    // ── PARTY TAB ───────────────────────────────────────────────────────────

    private void buildParty(int x, int y, int w) {
        // Without a party, the tab has one centred 110-wide button; renderParty draws the
        // explanatory text.
        if (!ClientPartyData.isInParty()) {
            // Not in a party — show create button
            m_142416_(
                    Button.m_253074_(Component.m_237113_("§6Create Party"), b -> {
                        // Sent in this order so the sync request follows the create request; the
                        // layout changes only when the tick sees isInParty flip.
                        ModNetworking.sendToServer(new PartyActionPacket(PartyActionPacket.Action.CREATE));
                        // Re-sync after creating
                        ModNetworking.sendToServer(new PartyActionPacket(PartyActionPacket.Action.REQUEST_SYNC));
                    }).m_252987_(x + w / 2 - 55, y + 50, 110, 20).m_253136_()
            );
            return;
        }

        // ── In party ────────────────────────────────────────────────────
        UUID me = Minecraft.m_91087_().f_91074_ != null
                ? Minecraft.m_91087_().f_91074_.m_20148_() : null;
        // me is null when there is no local player, and the viewer is then treated as a member
        // rather than the leader.
        boolean leader = me != null && ClientPartyData.isLeader(me);
        PartyConfig.getSyncedMaxPartySize();

        // Invite input (leader only)
        if (leader) {
            // The input row sits 46 above the panel bottom and the action row 26 above it, so the
            // two 14-high rows (y0+154 and y0+174) do not overlap.
            int inputY = y0 + H - 46;
            // The box is 62 narrower than the content area, so it ends at x+180, and the 54-wide
            // Invite button at x+184 fits with a 4-pixel gap.
            inviteInput = new EditBox(f_96547_, x + 2, inputY, w - 62, 14, Component.m_237113_(""));
            inviteInput.m_94199_(32);
            inviteInput.m_94167_("Player name...");
            inviteInput.m_94202_(0xFFFFFFFF);
            inviteInput.m_94151_(s -> {
                // show the suggestion only while the box is empty
                inviteInput.m_94167_(s.isEmpty() ? "Player name..." : "");
            });
            m_142416_(inviteInput);

            m_142416_(
                    Button.m_253074_(Component.m_237113_("§aInvite"), b -> sendInvite())
                            .m_252987_(x + w - 56, inputY, 54, 14).m_253136_()
            );
        }

        // Bottom buttons
        int btnY = y0 + H - 26;

        if (leader) {
            // Public/Private toggle
            String pubText = ClientPartyData.isPublic() ? "§aPublic" : "§7Private";
            m_142416_(
                    Button.m_253074_(Component.m_237113_(pubText), b -> {
                        ModNetworking.sendToServer(new PartyActionPacket(PartyActionPacket.Action.TOGGLE_PUBLIC));
                        // Re-sync after toggle
                        ModNetworking.sendToServer(new PartyActionPacket(PartyActionPacket.Action.REQUEST_SYNC));
                    }).m_252987_(x, btnY, 56, 14).m_253136_()
            );

            // Disband
            m_142416_(
                    Button.m_253074_(Component.m_237113_("§cDisband"), b ->
                            ModNetworking.sendToServer(new PartyActionPacket(PartyActionPacket.Action.DELETE)))
                            .m_252987_(x + w - 56, btnY, 56, 14).m_253136_()
            );
        } else {
            // Leave
            m_142416_(
                    Button.m_253074_(Component.m_237113_("§cLeave"), b ->
                            ModNetworking.sendToServer(new PartyActionPacket(PartyActionPacket.Action.LEAVE)))
                            .m_252987_(x + w / 2 - 35, btnY, 70, 14).m_253136_()
            );
        }
    }

    /**
     * Shared by the Invite button and the Enter key. Nothing is sent if the box is absent, holds
     * only whitespace, or the name matches no entry in the connection's player list. The text is
     * cleared only after a send, so an unmatched name stays in the box for editing.
     */
    private void sendInvite() {
        if (inviteInput == null) return;
        String name = inviteInput.m_94155_().trim();
        if (name.isEmpty()) return;

        // look up player by name in the tab list
        if (Minecraft.m_91087_().m_91403_() != null) {
            PlayerInfo info = Minecraft.m_91087_().m_91403_().m_104938_(name);
            if (info != null) {
                // Sends the id and name from the matched profile, so the server receives the
                // resolved player rather than the raw typed text.
                ModNetworking.sendToServer(new PartyActionPacket(
                        PartyActionPacket.Action.INVITE, info.m_105312_().getId(), info.m_105312_().getName()
                ));
                inviteInput.m_94144_("");
            }
        }
    }

    // ── INVITES TAB ─────────────────────────────────────────────────────────

    private void buildInvites(int x, int y, int w) {
        Map<UUID, ClientPartyData.InviteInfo> invites = ClientPartyData.getPendingInvites();
        int i = 0;
        for (var entry : invites.entrySet()) {
            UUID pid = entry.getKey();
            int ey = y + 2 + i * 32;
            // Rows are 32 apart, starting at y0+40, and no row may end below y0+190, so rows 0 to
            // 3 fit (row 3 ends at y0+164, while row 4 would end at y0+196); renderInvites uses
            // the same limit so buttons and cards stay paired.
            if (ey + 28 > y0 + H - 10) break;

            m_142416_(
                    Button.m_253074_(Component.m_237113_("§aAccept"), b -> {
                        ModNetworking.sendToServer(new PartyActionPacket(
                                PartyActionPacket.Action.ACCEPT_INVITE, pid, ""));
                        // The invite is removed locally and the screen rebuilt at once, because
                        // the tick does not watch invites.
                        ClientPartyData.removeInvite(pid);
                        buildUI();
                    }).m_252987_(x + w - 86, ey + 6, 40, 14).m_253136_()
            );

            m_142416_(
                    Button.m_253074_(Component.m_237113_("§cDeny"), b -> {
                        ModNetworking.sendToServer(new PartyActionPacket(
                                PartyActionPacket.Action.DECLINE_INVITE, pid, ""));
                        ClientPartyData.removeInvite(pid);
                        buildUI();
                    }).m_252987_(x + w - 42, ey + 6, 40, 14).m_253136_()
            );
            i++;
        }
    }

    // ── BROWSE TAB ──────────────────────────────────────────────────────────

    private void buildBrowse(int x, int y, int w) {
        List<PartyListSyncPacket.PublicPartyEntry> list = ClientPartyData.getPublicParties();

        int i = 0;
        for (var entry : list) {
            int ey = y + 2 + i * 28;
            // Rows are 28 apart, and the y0+170 limit keeps clear of the Refresh button at y0+176:
            // rows 0 to 3 fit (row 3 ends at y0+148), while row 4 would end at y0+176.
            if (ey + 24 > y0 + H - 30) break;

            // Each lambda keeps its own entry, so each Join sends the id of the party in its row.
            m_142416_(
                    Button.m_253074_(Component.m_237113_("§aJoin"), b ->
                            ModNetworking.sendToServer(new PartyActionPacket(
                                    PartyActionPacket.Action.JOIN_PUBLIC, entry.partyId, "")))
                            .m_252987_(x + w - 40, ey + 4, 36, 14).m_253136_()
            );
            i++;
        }

        // Refresh button
        m_142416_(
                Button.m_253074_(Component.m_237113_("§eRefresh"), b -> {
                    ModNetworking.sendToServer(new PartyActionPacket(PartyActionPacket.Action.REQUEST_PUBLIC_LIST));
                    // Rebuilt on tick once the new list arrives
                }).m_252987_(x + w / 2 - 30, y0 + H - 24, 60, 14).m_253136_()
        );
    }

    // ─── tick ───────────────────────────────────────────────────────────────────────

    @Override
    public void m_86600_() {
        super.m_86600_();
        ticks++;
        // Because buildUI refreshes the snapshot, this runs once per change rather than on every
        // tick.
        if (ClientPartyData.isInParty() != builtInParty || ClientPartyData.isPublic() != builtPublic
                || !ClientPartyData.getPublicParties().equals(builtPublicParties)) {
            buildUI();
        }
        // The edit box exists and is ticked only on a leader's Party tab.
        if (inviteInput != null) inviteInput.m_94120_();
    }

    // ─── render ─────────────────────────────────────────────────────────────────────

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        // The background is drawn first, then the panel and tab content, and the superclass call
        // at the end draws the widgets over the cards.
        this.m_280273_(g);

        // Panel
        drawPanel(g);

        // Tab content
        int cx = x0 + 10;
        int cy = y0 + 38;
        int cw = W - 20;

        switch (currentTab) {
            case PARTY   -> renderParty(g, cx, cy, cw, mx, my);
            case INVITES -> renderInvites(g, cx, cy, cw);
            case BROWSE  -> renderBrowse(g, cx, cy, cw);
        }

        super.m_88315_(g, mx, my, pt);
    }

    private void drawPanel(GuiGraphics g) {
        // shadow
        g.m_280509_(x0 + 3, y0 + 3, x0 + W + 3, y0 + H + 3, 0x60000000);
        // bg
        g.m_280509_(x0, y0, x0 + W, y0 + H, BG);
        // border glow
        float pulse = (float)(0.5 + 0.5 * Math.sin(ticks * 0.06));
        // pulse is 0.5 + 0.5 * sin(ticks * 0.06), which stays in 0 to 1 and repeats about every
        // 105 ticks, fading the border between the two purples.
        int bc = lerpColor(BORDER, BORDER_HI, pulse);
        drawRect(g, x0, y0, W, H, bc);
        // A faint second outline one pixel inside the border.
        drawRect(g, x0 + 1, y0 + 1, W - 2, H - 2, 0x20604080);
        // title
        g.m_280509_(x0 + 2, y0 + 2, x0 + W - 2, y0 + 16, 0x80100828);
        String title = "✦ Party ✦";
        // The title is centred on its measured width and drawn with a shadow.
        g.m_280056_(f_96547_, title, x0 + (W - f_96547_.m_92895_(title)) / 2, y0 + 4, GOLD, true);
        // separator
        g.m_280509_(x0 + 8, y0 + 34, x0 + W - 8, y0 + 35, SEPARATOR);
        // content bg
        g.m_280509_(x0 + 4, y0 + 36, x0 + W - 4, y0 + H - 4, PANEL);
        // corners
        drawCorner(g, x0 + 3, y0 + 3, bc);
        drawCorner(g, x0 + W - 6, y0 + 3, bc);
        drawCorner(g, x0 + 3, y0 + H - 6, bc);
        drawCorner(g, x0 + W - 6, y0 + H - 6, bc);
    }

    /**
     * Two 1-pixel bars, 3 long, meeting at (x, y); all four corners use this same orientation.
     */
    private void drawCorner(GuiGraphics g, int x, int y, int c) {
        g.m_280509_(x, y, x + 3, y + 1, c);
        g.m_280509_(x, y, x + 1, y + 3, c);
    }

    // ── PARTY TAB RENDER ────────────────────────────────────────────────────

    private void renderParty(GuiGraphics g, int x, int y, int w, int mx, int my) {
        if (!ClientPartyData.isInParty()) {
            drawCentered(g, "You're not in a party.", x, y + 20, w, TEXT_DIM);
            drawCentered(g, "Create one or browse public parties!", x, y + 34, w, TEXT_DIM);
            return;
        }

        // Members and names are parallel lists read by index, and a missing name shows as ???; the
        // mouse handler's kick hit test relies on these same 20-pixel rows starting at y+18.
        List<UUID> members = ClientPartyData.getMemberUUIDs();
        List<String> names = ClientPartyData.getMemberNames();
        UUID me = Minecraft.m_91087_().f_91074_ != null
                ? Minecraft.m_91087_().f_91074_.m_20148_() : null;
        boolean leader = me != null && ClientPartyData.isLeader(me);
        int maxSize = PartyConfig.getSyncedMaxPartySize();

        // Party size indicator
        String sizeStr = "§7" + members.size() + "/" + maxSize;
        String statusStr = ClientPartyData.isPublic() ? "§aPublic" : "§7Private";
        g.m_280056_(f_96547_, sizeStr, x + 4, y + 2, TEXT_W, true);
        // The width is measured with each § code and the character after it removed, so the
        // visible text ends 4 pixels from the right edge.
        g.m_280056_(f_96547_, statusStr, x + w - f_96547_.m_92895_(statusStr.replaceAll("§.", "")) - 4, y + 2, TEXT_W, true);

        // separator
        g.m_280509_(x + 2, y + 14, x + w - 2, y + 15, SEPARATOR);

        // Member list
        int my0 = y + 18;
        int mh = 20;
        for (int i = 0; i < members.size(); i++) {
            UUID uid = members.get(i);
            String name = i < names.size() ? names.get(i) : "???";
            boolean isLdr = ClientPartyData.getLeaderUUID().equals(uid);

            int ey = my0 + i * mh;
            // Hover covers the 19 drawn pixels of each card; the last pixel row of each 20-pixel
            // slot is a gap.
            boolean hover = mx >= x + 2 && mx < x + w - 2 && my >= ey && my < ey + mh - 1;

            // card bg
            g.m_280509_(x + 2, ey, x + w - 2, ey + mh - 1, hover ? CARD_HOVER : CARD);
            // left accent bar
            g.m_280509_(x + 2, ey, x + 4, ey + mh - 1, isLdr ? GOLD : ACCENT);

            // member name
            String display = isLdr ? "§6★ " + name : "§f  " + name;
            g.m_280056_(f_96547_, display, x + 8, ey + 5, TEXT_W, true);

            // leader badge
            if (isLdr) {
                // Measured on the bare word so the § prefix does not widen it, which places the
                // badge 8 pixels from the right edge.
                g.m_280056_(f_96547_, "§6Leader", x + w - f_96547_.m_92895_("Leader") - 8, ey + 5, GOLD, true);
            }

            // Kick button for leader (hover only, not on the leader themselves)
            if (leader && !uid.equals(me) && hover) {
                // The position (18 from the right edge, 3 down) and the 12-pixel square must match
                // the hit test in the mouse handler, which sends the actual kick.
                int bx = x + w - 18;
                int by = ey + 3;
                boolean bh = mx >= bx && mx < bx + 12 && my >= by && my < by + 12;
                g.m_280509_(bx, by, bx + 12, by + 12, bh ? 0xC0C01020 : 0x80801020);
                g.m_280056_(f_96547_, "x", bx + 3, by + 2, 0xFFFF6060, false);
            }
        }
    }

    // ── INVITES TAB RENDER ──────────────────────────────────────────────────

    private void renderInvites(GuiGraphics g, int x, int y, int w) {
        Map<UUID, ClientPartyData.InviteInfo> invites = ClientPartyData.getPendingInvites();

        if (invites.isEmpty()) {
            drawCentered(g, "No pending invites.", x, y + 30, w, TEXT_DIM);
            return;
        }

        int i = 0;
        for (var entry : invites.entrySet()) {
            ClientPartyData.InviteInfo info = entry.getValue();
            int ey = y + 2 + i * 32;
            if (ey + 28 > y0 + H - 10) break;

            g.m_280509_(x + 2, ey, x + w - 2, ey + 28, CARD);
            g.m_280509_(x + 2, ey, x + 4, ey + 28, ACCENT);

            g.m_280056_(f_96547_, "§f" + info.leaderName + "'s Party", x + 8, ey + 3, TEXT_W, true);
            g.m_280056_(f_96547_, "§8" + info.partySize + " members", x + 8, ey + 14, TEXT_DIM, false);

            i++;
        }
    }

    // ── BROWSE TAB RENDER ───────────────────────────────────────────────────

    private void renderBrowse(GuiGraphics g, int x, int y, int w) {
        List<PartyListSyncPacket.PublicPartyEntry> list = ClientPartyData.getPublicParties();

        if (list.isEmpty()) {
            drawCentered(g, "No public parties found.", x, y + 30, w, TEXT_DIM);
            return;
        }

        int i = 0;
        for (var entry : list) {
            int ey = y + 2 + i * 28;
            if (ey + 24 > y0 + H - 30) break;

            g.m_280509_(x + 2, ey, x + w - 2, ey + 24, CARD);
            g.m_280509_(x + 2, ey, x + 4, ey + 24, GREEN);

            g.m_280056_(f_96547_, "§f" + entry.leaderName + "'s Party", x + 8, ey + 3, TEXT_W, true);
            g.m_280056_(f_96547_, "§8" + entry.memberCount + " members", x + 8, ey + 13, TEXT_DIM, false);

            i++;
        }
    }

    // ─── helpers ────────────────────────────────────────────────────────────────────

    private void drawCentered(GuiGraphics g, String text, int x, int y, int w, int color) {
        g.m_280056_(f_96547_, text, x + (w - f_96547_.m_92895_(text)) / 2, y, color, false);
    }

    /**
     * Four 1-pixel bars along the top, bottom, left and right edges; the far bars start at x + w -
     * 1 and y + h - 1, so the outline stays inside the w by h box.
     */
    private void drawRect(GuiGraphics g, int x, int y, int w, int h, int color) {
        g.m_280509_(x, y, x + w, y + 1, color);
        g.m_280509_(x, y + h - 1, x + w, y + h, color);
        g.m_280509_(x, y, x + 1, y + h, color);
        g.m_280509_(x + w - 1, y, x + w, y + h, color);
    }

    /**
     * Mixes each ARGB channel separately and truncates toward zero, with t meant to lie in 0 to 1.
     * For example, BORDER 0xFF5020A0 mixed into BORDER_HI 0xFF7840D0 at t = 0.5 gives alpha 255,
     * red 100, green 48 and blue 184, which is 0xFF6430B8.
     */
    private int lerpColor(int c1, int c2, float t) {
        int a1 = (c1 >> 24) & 0xFF, r1 = (c1 >> 16) & 0xFF, g1 = (c1 >> 8) & 0xFF, b1 = c1 & 0xFF;
        int a2 = (c2 >> 24) & 0xFF, r2 = (c2 >> 16) & 0xFF, g2 = (c2 >> 8) & 0xFF, b2 = c2 & 0xFF;
        return ((int)(a1+(a2-a1)*t)<<24)|((int)(r1+(r2-r1)*t)<<16)|((int)(g1+(g2-g1)*t)<<8)|(int)(b1+(b2-b1)*t);
    }

    // ── input handling ───────────────────────────────────────────────────────

    @Override
    public boolean m_6375_(double mx, double my, int btn) {
        // Only a primary-button click (0) by the leader on the Party tab while in a party can
        // kick; every other click falls through to the superclass, so widgets still receive it.
        if (currentTab == Tab.PARTY && ClientPartyData.isInParty() && btn == 0) {
            UUID me = Minecraft.m_91087_().f_91074_ != null
                    ? Minecraft.m_91087_().f_91074_.m_20148_() : null;
            if (me != null && ClientPartyData.isLeader(me)) {
                List<UUID> members = ClientPartyData.getMemberUUIDs();
                int x = x0 + 10, w = W - 20;
                // Recreates renderParty's layout: content at x0+10, rows from y0+56 (38 plus 18)
                // spaced 20 apart, and the button at x+w-18, 12 pixels square.
                int my0 = y0 + 38 + 18;
                for (int i = 0; i < members.size(); i++) {
                    UUID uid = members.get(i);
                    // The viewer's own row is skipped, matching renderParty, which draws no kick
                    // button there.
                    if (uid.equals(me)) continue;
                    int ey = my0 + i * 20;
                    int bx = x + w - 18, by = ey + 3;
                    if (mx >= bx && mx < bx + 12 && my >= by && my < by + 12) {
                        // Returns after the first match so one click sends one KICK; the member
                        // list is not changed here.
                        ModNetworking.sendToServer(new PartyActionPacket(PartyActionPacket.Action.KICK, uid, ""));
                        return true;
                    }
                }
            }
        }
        return super.m_6375_(mx, my, btn);
    }

    @Override
    public boolean m_7933_(int key, int scan, int mod) {
        // While the invite box has focus, Enter sends the invite and any other key goes only to
        // the box, whose answer is returned, so the superclass does not see that key.
        if (inviteInput != null && inviteInput.m_93696_()) {
            if (key == GLFW.GLFW_KEY_ENTER) {
                sendInvite();
                return true;
            }
            return inviteInput.m_7933_(key, scan, mod);
        }
        return super.m_7933_(key, scan, mod);
    }

    @Override
    public boolean m_5534_(char c, int mod) {
        // Typed characters reach the box only while it has focus; otherwise the superclass handles
        // them.
        if (inviteInput != null && inviteInput.m_93696_()) {
            return inviteInput.m_5534_(c, mod);
        }
        return super.m_5534_(c, mod);
    }

    @Override
    public boolean m_7043_() { return false; }
}
