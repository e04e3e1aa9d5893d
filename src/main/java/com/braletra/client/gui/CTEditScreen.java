/*
 * Provides a client screen for editing technique entries: a scrollable list on the left picks an
 * entry, and a detail panel on the right shows its name, display name, numeric ID, a rarity
 * cycling button and a scrolling window of item rows. The screen works on copies of the entries it
 * is given and never writes edits back into them; Save and Delete instead send a
 * CTEditActionPacket through ModNetworking and show a short status line. Item data lives in
 * itemDataList, while at most VISIBLE_ITEMS rows exist as widgets, so every scroll, add or remove
 * first copies typed text back with saveCurrentItemRowsToData and then recreates the rows. All
 * positions come from the x0/y0 anchor, which is recomputed when widgets are built, plus the size
 * constants, and the hit tests, scrollbars and drawing each derive the same coordinates from them.
 */
package com.braletra.client.gui;

import com.braletra.data.CTEntry;
import com.braletra.data.CTRarity;
import com.braletra.network.CTEditActionPacket;
import com.braletra.network.ModNetworking;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public class CTEditScreen extends Screen {

        /**
         * Panel width in pixels; x0 is (screen width - W) / 2, so a 480-wide screen puts x0 at 20,
         * and every area below is offset from x0 and y0.
         */
        private static final int W = 440;
    private static final int H = 290;
    /**
     * Width of the list column; the detail panel starts at x0 + LIST_W + 14 and is W - LIST_W - 22
     * = 278 pixels wide.
     */
    private static final int LIST_W = 140;

        /**
         * The list runs from y0 + 36 down to y0 + H - LIST_BOT_OFFSET = y0 + 264, a 228-pixel
         * window, and the New CT button sits in the strip below it.
         */
        private static final int LIST_TOP = 36;
    private static final int LIST_BOT_OFFSET = 26;
    private static final int LIST_ROW_H = 16;

        /**
         * At most 4 item rows exist as widgets at once, giving an item window of 4 * 18 = 72
         * pixels.
         */
        private static final int VISIBLE_ITEMS = 4;
    private static final int ITEM_ROW_H = 18;

        /**
         * Colours passed to the fill and text calls as ARGB ints, with alpha in the top byte,
         * which is how lerpColor splits them.
         */
        private static final int BG = 0xC8080410;
    private static final int PANEL = 0xB0100820;
    private static final int BORDER = 0xFF5020A0;
    private static final int BORDER_HI = 0xFF7840D0;
    private static final int GOLD = 0xFFE8C840;
    private static final int TEXT_W = 0xFFE8E0F8;
    private static final int TEXT_DIM = 0xFF786898;
    private static final int CARD = 0x50181030;
    private static final int CARD_ALT = 0x40251548;
    private static final int CARD_SEL = 0x70604098;
    private static final int SEPARATOR = 0x40604080;
    private static final int SCROLL_TRACK = 0x40000000;
    private static final int SCROLL_THUMB = 0xFF7840D0;
    private static final int VALID_BORDER = 0xFF40A050;
    private static final int INVALID_BORDER = 0xFFC03040;

        /**
         * Private copies made in the constructor; nothing after the constructor adds, removes or
         * changes entries here.
         */
        private final List<CTEntry> techniques;

        /**
         * -1 means no entry is selected; together with isCreatingNew being false it makes
         * buildDetailWidgets build nothing and drawDetailArea show a hint.
         */
        private int selectedIndex = -1;

        /**
         * Name the entry had when it was selected, sent as the key in UPDATE and DELETE packets
         * even after nameField has been edited.
         */
        private String originalNameOfSelected = null;

        private boolean isCreatingNew = false;

        private EditBox nameField;
    private EditBox displayField;
    private EditBox idField;
    private Button rarityButton;
    /**
     * Ordinal into CTRarity.values(), advanced with wrap-around by the rarity button.
     */
    private int rarityIndex = 0;

        /**
         * itemRows holds only the widgets for the visible window, itemDataList holds every item,
         * and itemScroll is the index of the first visible item.
         */
        private final java.util.List<ItemRow> itemRows = new java.util.ArrayList<>();
    /**
     * Add Item, Save, Delete and Cancel buttons, kept so buildDetailWidgets can hand them to
     * m_169411_ before building a new set.
     */
    private final List<Button> detailButtons = new ArrayList<>();
    private final java.util.List<ItemData> itemDataList = new java.util.ArrayList<>();
    private int itemScroll = 0;

        /**
         * Pointer Y and itemScroll captured when the item thumb is pressed; drag updates are
         * computed relative to these.
         */
        private boolean draggingItemScrollbar = false;
    private int itemDragStartY = 0;
    private int itemDragStartScroll = 0;

        private int x0, y0;

        /**
         * Measured in pixels, unlike itemScroll, which counts item rows.
         */
        private int listScroll = 0;
    private int listMaxScroll = 0;
    private boolean draggingListScrollbar = false;
    private int dragStartY = 0;
    private int dragStartScroll = 0;

    /**
     * ticks drives the border pulse in drawPanel; messageUntil is a wall-clock time in
     * milliseconds after which the status line is hidden.
     */
    private int ticks = 0;
    private long messageUntil = 0;
    private String statusMessage = "";

        /**
         * dataIndex ties a visible row to its position in itemDataList so edits can be copied back
         * to the right entry.
         */
        private static class ItemRow {
        EditBox idBox;
        EditBox countBox;
        Button removeButton;
        int dataIndex;
    }

        /**
         * source keeps the CTItemData this item was loaded from, so onSave can carry its NBT
         * forward when the id is unchanged.
         */
        private static class ItemData {
        String id;
        int count;
        CTEntry.CTItemData source;

        ItemData(String id, int count) {
            this.id = id;
            this.count = count;
        }
    }

    public CTEditScreen(List<CTEntry> source) {
        super(Component.m_237113_("CT Editor"));
        this.techniques = new ArrayList<>();
        // Each entry is copied through copyOf, so the list keeps no reference to the caller's
        // CTEntry objects.
        for (CTEntry e : source) this.techniques.add(copyOf(e));
    }

    /**
     * Builds a new CTEntry and a new CTItemData for every item; a null item list becomes an empty
     * one.
     */
    private static CTEntry copyOf(CTEntry e) {
        java.util.List<CTEntry.CTItemData> items = new java.util.ArrayList<>();
        if (e.getItems() != null) {
            for (CTEntry.CTItemData it : e.getItems()) {
                items.add(new CTEntry.CTItemData(it.getId(), it.getCount(), it.getNbt()));
            }
        }
        return new CTEntry(e.getName(), e.getDisplayName(),
                e.getTechniqueId(), e.getRarity(), items);
    }

    @Override public boolean m_7043_() { return false; }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Centres the panel on the screen; on a screen narrower than W the anchor goes negative
        // and the panel is clipped at the edges.
        this.x0 = (this.f_96543_ - W) / 2;
        this.y0 = (this.f_96544_ - H) / 2;

        this.m_169413_();
        // itemRows is emptied alongside the m_169413_ call so the rows built afterwards start from
        // an empty list.
        this.itemRows.clear();

                int closeW = 12, closeH = 10;
        this.m_142416_(Button.m_253074_(
                        Component.m_237113_("§7X"), b -> m_7379_())
                .m_252987_(x0 + W - closeW - 4, y0 + 4, closeW, closeH)
                .m_253136_());

                int bx = x0 + 6;
        // New CT button fills the strip under the list, leaving a 4-pixel margin on each side.
        int by = y0 + H - LIST_BOT_OFFSET + 4;
        this.m_142416_(Button.m_253074_(
                        Component.m_237113_("§a+ New CT"), b -> startNewCT())
                .m_252987_(bx, by, LIST_W - 8, LIST_BOT_OFFSET - 8)
                .m_253136_());

        // The first build selects entry 0; later builds keep the current mode, giving a pending
        // new entry fresh blank fields and reloading an existing selection from techniques, which
        // drops any unsaved text in its fields.
        if (selectedIndex < 0 && !isCreatingNew && !techniques.isEmpty()) {
            selectIndex(0);
        } else if (isCreatingNew) {
            buildDetailWidgets();
        } else if (selectedIndex >= 0 && selectedIndex < techniques.size()) {
            selectIndex(selectedIndex);
        }

        // Recomputed after layout so listScroll is clamped to the current entry count and list
        // height.
        recomputeListScroll();
    }


    /**
     * isCreatingNew is set before buildDetailWidgets runs, which makes it leave out the Delete
     * button; the fields are then cleared and the ID starts at "0".
     */
    private void startNewCT() {
        isCreatingNew = true;
        selectedIndex = -1;
        originalNameOfSelected = null;
        rarityIndex = CTRarity.COMMON.ordinal();
        itemDataList.clear();
        itemScroll = 0;
        buildDetailWidgets();
                if (nameField != null) {
            nameField.m_94144_("");
            displayField.m_94144_("");
            idField.m_94144_("0");
        }
    }

    /**
     * Indices outside techniques are ignored, so a stale click index cannot switch to a missing
     * entry.
     */
    private void selectIndex(int idx) {
        if (idx < 0 || idx >= techniques.size()) return;
        selectedIndex = idx;
        isCreatingNew = false;
        CTEntry e = techniques.get(idx);
        originalNameOfSelected = e.getName();

                // Unknown or missing rarity falls back to COMMON
                try { rarityIndex = CTRarity.valueOf(e.getRarity().toUpperCase()).ordinal(); }
        catch (Exception ex) { rarityIndex = CTRarity.COMMON.ordinal(); }

                // Item rows are loaded from the entry, with null ids turned into "" and counts of
                // 0 or less raised to 1, keeping each original CTItemData as source.
                itemDataList.clear();
        if (e.getItems() != null) {
            for (CTEntry.CTItemData it : e.getItems()) {
                ItemData data = new ItemData(
                        safe(it.getId()),
                        it.getCount() <= 0 ? 1 : it.getCount());
                data.source = it;
                itemDataList.add(data);
            }
        }
        itemScroll = 0;

        // buildDetailWidgets already fills the fields from techniques, and they are set again here
        // from the same entry.
        buildDetailWidgets();
        if (nameField != null) {
            nameField.m_94144_(safe(e.getName()));
            displayField.m_94144_(safe(e.getDisplayName()));
            idField.m_94144_(String.valueOf(e.getTechniqueId()));
        }
    }

        // Item rows start below the name, display and tech ID rows and the "Items:" label
        private int itemAreaTop() {
        // Starting from y0 + 38, the steps 18, 18, 22 and 14 give y0 + 110, matching the field
        // spacing in buildDetailWidgets and the label spacing in drawDetailArea.
        int lineY = y0 + 38;
        lineY += 18;
        lineY += 18;
        lineY += 22;
        return lineY + 14;
    }

    private int itemAreaBottom() {
                // With the 72-pixel window the item area ends at y0 + 182.
                return itemAreaTop() + VISIBLE_ITEMS * ITEM_ROW_H;
    }

    /**
     * For example 7 items with 4 visible gives a maximum first index of 3; 4 or fewer items give
     * 0, which turns item scrolling off.
     */
    private int itemMaxScroll() {
        return Math.max(0, itemDataList.size() - VISIBLE_ITEMS);
    }

    private int itemScrollbarX() {
        // The item scrollbar sits 6 pixels inside the right edge of the detail panel, at x0 + 154
        // + 278 - 6 = x0 + 426.
        int detailX = x0 + LIST_W + 14;
        int detailW = W - LIST_W - 22;
                return detailX + detailW - 6;
    }

    /**
     * Hands every existing detail widget to m_169411_ and nulls the field references first, so a
     * rebuild never leaves old fields beside new ones and code elsewhere can test nameField for
     * null.
     */
    private void buildDetailWidgets() {
                for (ItemRow row : itemRows) {
            m_169411_(row.idBox);
            m_169411_(row.countBox);
            m_169411_(row.removeButton);
        }
        itemRows.clear();

                if (nameField     != null) m_169411_(nameField);
        if (displayField  != null) m_169411_(displayField);
        if (idField       != null) m_169411_(idField);
        if (rarityButton  != null) m_169411_(rarityButton);
        for (Button btn : detailButtons) m_169411_(btn);
        detailButtons.clear();
        nameField = null;
        displayField = null;
        idField = null;
        rarityButton = null;

        // With nothing selected and no new entry pending, the screen keeps no detail widgets at
        // all.
        if (selectedIndex < 0 && !isCreatingNew) return;

        int detailX = x0 + LIST_W + 14;
        int detailW = W - LIST_W - 22;

        int cy = y0 + 38;

                // Labels take the first 64 pixels, so fields start at detailX + 64 and are 278 -
                // 64 - 4 = 210 pixels wide.
                int labelW = 64;
        int fieldX = detailX + labelW;
        int fieldW = detailW - labelW - 4;

                nameField = new EditBox(this.f_96547_, fieldX, cy, fieldW, 14,
                Component.m_237113_(""));
        nameField.m_94199_(32);
        this.m_142416_(nameField);
        cy += 18;

                displayField = new EditBox(this.f_96547_, fieldX, cy, fieldW, 14,
                Component.m_237113_(""));
        displayField.m_94199_(48);
        this.m_142416_(displayField);
        cy += 18;

                idField = new EditBox(this.f_96547_, fieldX, cy, 60, 14,
                Component.m_237113_(""));
        // The filter accepts an optional minus and up to five digits, and with the 5-character
        // limit the lowest value that can be typed is -9999; empty and a lone "-" pass so typing
        // can begin, which is why onSave has to handle a failed parse.
        idField.m_94199_(5);
        idField.m_94153_(s -> s.isEmpty()
                || s.equals("-")
                || s.matches("-?\\d{0,5}"));
        this.m_142416_(idField);

                // Clicking cycles through the rarities
                rarityButton = Button.m_253074_(rarityButtonText(),
                        b -> {
                            // The modulo wraps the last rarity back to the first, and the label is
                            // refreshed on the same button.
                            rarityIndex = (rarityIndex + 1) % CTRarity.values().length;
                            b.m_93666_(rarityButtonText());
                        })
                .m_252987_(fieldX + 80, cy - 1, fieldW - 80, 16)
                .m_253136_();
        this.m_142416_(rarityButton);

                rebuildItemRows();

                // Add Item sits just below the item window, at y0 + 186.
                int afterItemsY = itemAreaBottom() + 4;
        detailButtons.add(this.m_142416_(Button.m_253074_(
                        Component.m_237113_("§a+ Add Item"), b -> onAddItem())
                .m_252987_(detailX, afterItemsY, 80, 14)
                .m_253136_()));

                // Save and Delete start at the left of the bottom row and Cancel is aligned to the
                // right edge; Delete is only offered for an existing entry.
                int btnRowY = y0 + H - 22;
        int btnW = 60;
        int btnX = detailX;

        detailButtons.add(this.m_142416_(Button.m_253074_(
                        Component.m_237113_("§aSave"), b -> onSave())
                .m_252987_(btnX, btnRowY, btnW, 16)
                .m_253136_()));
        if (!isCreatingNew) {
            detailButtons.add(this.m_142416_(Button.m_253074_(
                            Component.m_237113_("§cDelete"), b -> onDelete())
                    .m_252987_(btnX + btnW + 4, btnRowY, btnW, 16)
                    .m_253136_()));
        }
        detailButtons.add(this.m_142416_(Button.m_253074_(
                        Component.m_237113_("§7Cancel"), b -> onCancel())
                .m_252987_(detailX + detailW - btnW, btnRowY, btnW, 16)
                .m_253136_()));

        // Loads the selected entry's values into the newly made fields, so a rebuild shows the
        // stored values rather than earlier typing.
        if (!isCreatingNew && selectedIndex >= 0) {
            CTEntry e = techniques.get(selectedIndex);
            nameField.m_94144_(safe(e.getName()));
            displayField.m_94144_(safe(e.getDisplayName()));
            idField.m_94144_(String.valueOf(e.getTechniqueId()));
        }
    }

        // Recreates the widgets for the currently visible window of item rows
        private void rebuildItemRows() {
                for (ItemRow row : itemRows) {
            m_169411_(row.idBox);
            m_169411_(row.countBox);
            m_169411_(row.removeButton);
        }
        itemRows.clear();

        // Clamping here lets callers set itemScroll loosely; with an empty list both bounds give
        // 0.
        if (itemScroll > itemMaxScroll()) itemScroll = itemMaxScroll();
        if (itemScroll < 0) itemScroll = 0;

        int detailX = x0 + LIST_W + 14;
        int detailW = W - LIST_W - 22;
                // The id box takes all but 64 pixels (214), the 30-pixel count box follows 4
                // pixels later and the 16-pixel remove button after that, ending 10 pixels inside
                // the panel.
                int idW = detailW - 64;
        int actualCountX = detailX + idW + 4;

        int top = itemAreaTop();
        // For example 6 items scrolled to 2 gives min(4, 4) = 4 rows covering items 2 to 5; an
        // empty list gives 0 rows.
        int rowsToShow = Math.min(VISIBLE_ITEMS, itemDataList.size() - itemScroll);

        for (int i = 0; i < rowsToShow; i++) {
            int dataIdx = itemScroll + i;
            ItemData d = itemDataList.get(dataIdx);
            int rowY = top + i * ITEM_ROW_H;

            final ItemRow row = new ItemRow();
            row.dataIndex = dataIdx;

                        row.idBox = new EditBox(this.f_96547_, detailX, rowY, idW, 14,
                    Component.m_237113_(""));
            row.idBox.m_94199_(64);
            row.idBox.m_94144_(safe(d.id));
            this.m_142416_(row.idBox);

                        row.countBox = new EditBox(this.f_96547_, actualCountX, rowY, 30, 14,
                    Component.m_237113_(""));
            row.countBox.m_94199_(4);
            // Only up to four digits are accepted, so the count can be empty while typing but
            // never negative.
            row.countBox.m_94153_(s -> s.isEmpty() || s.matches("\\d{0,4}"));
            row.countBox.m_94144_(String.valueOf(Math.max(1, d.count)));
            this.m_142416_(row.countBox);

            row.removeButton = Button.m_253074_(
                            Component.m_237113_("§cX"),
                            b -> onRemoveItem(dataIdx))
                    .m_252987_(actualCountX + 34, rowY, 16, 14)
                    .m_253136_();
            this.m_142416_(row.removeButton);

            itemRows.add(row);
        }
    }

        // Copies the values typed into the visible rows back into itemDataList
        private void saveCurrentItemRowsToData() {
        // Rows whose index no longer lies in itemDataList are skipped, which keeps this valid just
        // after a removal.
        for (ItemRow row : itemRows) {
            if (row.dataIndex >= 0 && row.dataIndex < itemDataList.size()) {
                ItemData d = itemDataList.get(row.dataIndex);
                d.id = row.idBox.m_94155_().trim();
                int c = 1;
                try {
                    String s = row.countBox.m_94155_().trim();
                    // An empty or unparsable count falls back to 1, and "0" is raised to 1, so
                    // stored counts are at least 1.
                    if (!s.isEmpty()) c = Math.max(1, Integer.parseInt(s));
                } catch (NumberFormatException ignored) {}
                d.count = c;
            }
        }
    }

    private void onAddItem() {
        // Typed text is saved before the rows are rebuilt, otherwise edits in the visible rows
        // would be lost.
        saveCurrentItemRowsToData();
        itemDataList.add(new ItemData("", 1));
                // Scrolls so the new last item is visible, e.g. with 5 items itemScroll becomes 1
                // and the window shows items 1 to 4.
                if (itemDataList.size() > VISIBLE_ITEMS) {
            itemScroll = itemDataList.size() - VISIBLE_ITEMS;
        }
        rebuildItemRows();
    }

        private void onRemoveItem(int dataIdx) {
        saveCurrentItemRowsToData();
        if (dataIdx >= 0 && dataIdx < itemDataList.size()) {
            // After removing, the scroll is clamped to the smaller list, e.g. 5 items at scroll 1
            // drop to 4 items and scroll 0.
            itemDataList.remove(dataIdx);
            if (itemScroll > itemMaxScroll()) itemScroll = itemMaxScroll();
            if (itemScroll < 0) itemScroll = 0;
            rebuildItemRows();
        }
    }

    private Component rarityButtonText() {
        CTRarity r = CTRarity.values()[rarityIndex];
        return Component.m_237113_(r.getTextColor() + r.getDisplayName());
    }


    private void onSave() {
        // Without detail fields there is nothing to read, so Save is a no-op when nothing is
        // selected.
        if (nameField == null) return;

                saveCurrentItemRowsToData();

        String name = nameField.m_94155_().trim();
        String display = displayField.m_94155_().trim();
        String idText = idField.m_94155_().trim();

        if (name.isEmpty()) { setStatus("§cName cannot be empty"); return; }
        // An empty display name falls back to the entry name.
        if (display.isEmpty()) display = name;

        int techId;
        // Catches the "", "-" and similar values the ID filter lets through while typing.
        try { techId = Integer.parseInt(idText); }
        catch (NumberFormatException ex) {
            setStatus("§cInvalid Technique ID");
            return;
        }

        String rarity = CTRarity.values()[rarityIndex].name();

                java.util.List<CTEntry.CTItemData> items = new java.util.ArrayList<>();
        for (ItemData d : itemDataList) {
            // Items with an empty id are dropped, and NBT is kept only when the id still equals
            // the one the item was loaded with, so retyping the id drops it.
            if (d.id == null || d.id.isEmpty()) continue;
            items.add(new CTEntry.CTItemData(d.id, Math.max(1, d.count),
                    d.source != null && d.id.equals(d.source.getId()) ? d.source.getNbt() : null));
        }

        CTEntry payload = new CTEntry(name, display, techId, rarity, items);

        CTEditActionPacket.Action action;
        String origName;
        // A new entry is sent as CREATE with an empty original name; an edit is sent as UPDATE
        // keyed by the name at selection time, falling back to the current name.
        if (isCreatingNew) {
            action = CTEditActionPacket.Action.CREATE;
            origName = "";
        } else {
            action = CTEditActionPacket.Action.UPDATE;
            origName = originalNameOfSelected != null ? originalNameOfSelected : name;
        }

        // Only the packet is sent and a status shown; techniques is not changed here.
        ModNetworking.sendToServer(new CTEditActionPacket(action, origName, payload));
        setStatus("§7Sending...");
    }

    private void onDelete() {
        // Only an existing, selected entry can be deleted, and it is identified by its name at
        // selection time.
        if (isCreatingNew || selectedIndex < 0) return;
        String orig = originalNameOfSelected != null ? originalNameOfSelected
                : techniques.get(selectedIndex).getName();
        ModNetworking.sendToServer(new CTEditActionPacket(
                CTEditActionPacket.Action.DELETE, orig, null));
        setStatus("§7Deleting...");
    }

    /**
     * Abandoning a new entry returns to the first entry, or to an empty detail panel when there
     * are none; otherwise the selected entry is reloaded, discarding unsaved edits.
     */
    private void onCancel() {
        if (isCreatingNew) {
            isCreatingNew = false;
            if (!techniques.isEmpty()) selectIndex(0);
            else {
                selectedIndex = -1;
                itemDataList.clear();
                buildDetailWidgets();
            }
        } else if (selectedIndex >= 0) {
            selectIndex(selectedIndex);
        }
    }


    private void setStatus(String msg) {
        statusMessage = msg;
        // The message is shown for 3000 milliseconds of wall-clock time.
        messageUntil = System.currentTimeMillis() + 3000;
    }


    /**
     * The list spans x0 + 6 to x0 + 136 and y0 + 36 to y0 + 264, with the 6-pixel scrollbar
     * starting at x0 + 132.
     */
    private int listAreaTop()    { return y0 + LIST_TOP; }
    private int listAreaBottom() { return y0 + H - LIST_BOT_OFFSET; }
    private int listAreaHeight() { return listAreaBottom() - listAreaTop(); }
    private int listAreaLeft()   { return x0 + 6; }
    private int listAreaRight()  { return x0 + LIST_W - 4; }
    private int listScrollbarX() { return x0 + LIST_W - 8; }

    private void recomputeListScroll() {
        // For example 20 entries take 320 pixels against a 228-pixel window, so the maximum scroll
        // is 92.
        int total = techniques.size() * LIST_ROW_H;
        listMaxScroll = Math.max(0, total - listAreaHeight());
        if (listScroll > listMaxScroll) listScroll = listMaxScroll;
        if (listScroll < 0) listScroll = 0;
    }

    @Override
    public boolean m_6050_(double mx, double my, double delta) {
                // The item window is tried first and only when it can scroll; otherwise a wheel
                // event over the list area, widened by 8 pixels for the scrollbar, moves the list.
                int detailX = x0 + LIST_W + 14;
        int detailW = W - LIST_W - 22;
        int itemTop = itemAreaTop();
        int itemBot = itemAreaBottom();
        if (mx >= detailX && mx <= detailX + detailW
                && my >= itemTop && my <= itemBot && itemMaxScroll() > 0) {
            saveCurrentItemRowsToData();
            // The delta is cast to int, so each step moves one item row, while the list below
            // moves delta * 16 pixels per step.
            itemScroll -= (int) delta;
            if (itemScroll > itemMaxScroll()) itemScroll = itemMaxScroll();
            if (itemScroll < 0) itemScroll = 0;
            rebuildItemRows();
            return true;
        }

                if (mx >= listAreaLeft() && mx <= listAreaRight() + 8
                && my >= listAreaTop() && my <= listAreaBottom()) {
            listScroll -= (int)(delta * LIST_ROW_H);
            if (listScroll > listMaxScroll) listScroll = listMaxScroll;
            if (listScroll < 0) listScroll = 0;
            return true;
        }
        return super.m_6050_(mx, my, delta);
    }

    @Override
    public boolean m_6375_(double mx, double my, int button) {
        // Only the left button is handled here; other buttons and clicks outside these areas go to
        // the superclass.
        if (button == 0) {
                        if (mx >= listAreaLeft() && mx <= listAreaRight()
                    && my >= listAreaTop() && my <= listAreaBottom()) {
                // Converts the click to a row in list content space, e.g. 40 pixels below the top
                // with listScroll 20 gives 60 / 16 = row 3.
                int rel = (int) my - listAreaTop() + listScroll;
                int idx = rel / LIST_ROW_H;
                if (idx >= 0 && idx < techniques.size()) {
                    selectIndex(idx);
                    return true;
                }
            }

                        // A press on the thumb starts a drag, and a press elsewhere on the track
                        // jumps there; both consume the click.
                        if (listMaxScroll > 0) {
                int sbX = listScrollbarX();
                int sbTop = listAreaTop();
                int sbBot = listAreaBottom();
                if (mx >= sbX && mx <= sbX + 6
                        && my >= sbTop && my <= sbBot) {
                    int thumbH = computeListThumbHeight();
                    int thumbY = computeListThumbY();
                    if (my >= thumbY && my <= thumbY + thumbH) {
                        draggingListScrollbar = true;
                        dragStartY = (int) my;
                        dragStartScroll = listScroll;
                    } else {
                                                // Clicking the track centres the thumb on the cursor
                                                int trackH = sbBot - sbTop;
                        int rel = (int) my - sbTop - thumbH / 2;
                        int range = trackH - thumbH;
                        if (range > 0) {
                            // With 20 entries the thumb is 162 pixels and range is 66; a click 100
                            // pixels down gives rel = 100 - 81 = 19 and listScroll = 19 * 92 / 66
                            // = 26.
                            listScroll = (int)((long)rel * listMaxScroll / range);
                            if (listScroll > listMaxScroll) listScroll = listMaxScroll;
                            if (listScroll < 0) listScroll = 0;
                        }
                    }
                    return true;
                }
            }

                        // Same thumb and track logic for the item window, saving typed text first
                        // because a jump rebuilds the rows.
                        if (itemMaxScroll() > 0) {
                int sbX = itemScrollbarX();
                int sbTop = itemAreaTop();
                int sbBot = itemAreaBottom();
                if (mx >= sbX && mx <= sbX + 6
                        && my >= sbTop && my <= sbBot) {
                    int thumbH = computeItemThumbHeight();
                    int thumbY = computeItemThumbY();
                    if (my >= thumbY && my <= thumbY + thumbH) {
                        draggingItemScrollbar = true;
                        itemDragStartY = (int) my;
                        itemDragStartScroll = itemScroll;
                    } else {
                        int trackH = sbBot - sbTop;
                        int rel = (int) my - sbTop - thumbH / 2;
                        int range = trackH - thumbH;
                        if (range > 0) {
                            saveCurrentItemRowsToData();
                            itemScroll = (int)((long)rel * itemMaxScroll() / range);
                            if (itemScroll > itemMaxScroll()) itemScroll = itemMaxScroll();
                            if (itemScroll < 0) itemScroll = 0;
                            rebuildItemRows();
                        }
                    }
                    return true;
                }
            }
        }
        return super.m_6375_(mx, my, button);
    }

    @Override
    public boolean m_6348_(double mx, double my, int button) {
        if (button == 0) {
            // Releasing the left button ends whichever scrollbar drag is active and consumes the
            // release.
            if (draggingListScrollbar) { draggingListScrollbar = false; return true; }
            if (draggingItemScrollbar) { draggingItemScrollbar = false; return true; }
        }
        return super.m_6348_(mx, my, button);
    }

    @Override
    public boolean m_7979_(double mx, double my, int button, double dx, double dy) {
        // The scroll follows the pointer's offset from the drag start scaled by maxScroll / range,
        // e.g. dragging 33 pixels with range 66 and max 92 adds 46; the long cast keeps the
        // product from overflowing.
        if (draggingListScrollbar && button == 0 && listMaxScroll > 0) {
            int trackH = listAreaHeight();
            int thumbH = computeListThumbHeight();
            int range = trackH - thumbH;
            if (range > 0) {
                int delta = (int)my - dragStartY;
                listScroll = dragStartScroll + (int)((long)delta * listMaxScroll / range);
                if (listScroll > listMaxScroll) listScroll = listMaxScroll;
                if (listScroll < 0) listScroll = 0;
            }
            return true;
        }
        if (draggingItemScrollbar && button == 0 && itemMaxScroll() > 0) {
            int trackH = itemAreaBottom() - itemAreaTop();
            int thumbH = computeItemThumbHeight();
            int range = trackH - thumbH;
            if (range > 0) {
                int delta = (int) my - itemDragStartY;
                int newScroll = itemDragStartScroll
                        + (int)((long)delta * itemMaxScroll() / range);
                if (newScroll > itemMaxScroll()) newScroll = itemMaxScroll();
                if (newScroll < 0) newScroll = 0;
                // Rows are only saved and rebuilt when the first visible index actually changes,
                // not on every pixel of movement.
                if (newScroll != itemScroll) {
                    saveCurrentItemRowsToData();
                    itemScroll = newScroll;
                    rebuildItemRows();
                }
            }
            return true;
        }
        return super.m_7979_(mx, my, button, dx, dy);
    }

    /**
     * The thumb shrinks in proportion to the visible share, trackH * trackH / total, with a
     * 12-pixel minimum, and fills the whole track when everything fits.
     */
    private int computeListThumbHeight() {
        int trackH = listAreaHeight();
        int total = techniques.size() * LIST_ROW_H;
        if (total <= trackH) return trackH;
        return Math.max(12, (int)((long)trackH * trackH / total));
    }

    /**
     * Maps listScroll linearly onto the free track, so scroll 0 puts the thumb at the top and
     * listMaxScroll puts it at the bottom.
     */
    private int computeListThumbY() {
        int sbTop = listAreaTop();
        int trackH = listAreaHeight();
        int thumbH = computeListThumbHeight();
        if (listMaxScroll <= 0) return sbTop;
        return sbTop + (int)((long)listScroll * (trackH - thumbH) / listMaxScroll);
    }

    /**
     * For example 6 items take 108 pixels against the 72-pixel window, giving a 72 * 72 / 108 =
     * 48-pixel thumb.
     */
    private int computeItemThumbHeight() {
        int trackH = itemAreaBottom() - itemAreaTop();
        int total = itemDataList.size() * ITEM_ROW_H;
        if (total <= trackH) return trackH;
        return Math.max(12, (int)((long)trackH * trackH / total));
    }

    private int computeItemThumbY() {
        int sbTop = itemAreaTop();
        int trackH = itemAreaBottom() - itemAreaTop();
        int thumbH = computeItemThumbHeight();
        if (itemMaxScroll() <= 0) return sbTop;
        return sbTop + (int)((long)itemScroll * (trackH - thumbH) / itemMaxScroll());
    }

    @Override
    public void m_86600_() {
        super.m_86600_();
        // ticks feeds the border pulse; each edit box, including those in the visible item rows,
        // also gets its m_94120_ call every tick.
        ticks++;
                if (nameField != null) nameField.m_94120_();
        if (displayField != null) displayField.m_94120_();
        if (idField != null) idField.m_94120_();
        for (ItemRow row : itemRows) {
            row.idBox.m_94120_();
            row.countBox.m_94120_();
        }
    }


    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        // Panel, list and detail backgrounds are drawn before the superclass call so the widgets
        // appear on top of them.
        drawPanel(g);
        drawHeader(g);
        drawListArea(g, mx, my);
        drawDetailArea(g);
        drawItemValidation(g);
        drawItemScrollbar(g);
        drawStatusMessage(g);
                super.m_88315_(g, mx, my, pt);
    }

    private void drawPanel(GuiGraphics g) {
        g.m_280509_(x0 + 3, y0 + 3, x0 + W + 3, y0 + H + 3, 0x60000000);
        g.m_280509_(x0, y0, x0 + W, y0 + H, BG);
        // The sine maps ticks to a 0 to 1 blend factor, which repeats roughly every 105 ticks (2π
        // / 0.06).
        float pulse = (float)(0.5 + 0.5 * Math.sin(ticks * 0.06));
        int bc = lerpColor(BORDER, BORDER_HI, pulse);
        drawBorder(g, x0, y0, W, H, bc);
        drawBorder(g, x0 + 1, y0 + 1, W - 2, H - 2, 0x20604080);
    }

    private void drawHeader(GuiGraphics g) {
        g.m_280509_(x0 + 2, y0 + 2, x0 + W - 2, y0 + 18, 0x80100828);
        String title = "Cursed Technique Editor";
        g.m_280056_(this.f_96547_, title,
                x0 + (W - this.f_96547_.m_92895_(title)) / 2, y0 + 5, GOLD, true);
        String count = techniques.size() + " techniques";
        g.m_280056_(this.f_96547_, "§7" + count,
                x0 + (W - this.f_96547_.m_92895_(count)) / 2, y0 + 20, TEXT_DIM, false);
        g.m_280509_(x0 + 8, y0 + 32, x0 + W - 8, y0 + 33, SEPARATOR);
    }

    private void drawListArea(GuiGraphics g, int mx, int my) {
        int left  = listAreaLeft();
        int top   = listAreaTop();
        int right = listAreaRight();
        int bot   = listAreaBottom();

                // The list background is 8 pixels wider than the rows so it also covers the
                // scrollbar strip.
                g.m_280509_(left, top, right + 8, bot, PANEL);
        // Rows are drawn between the m_280588_ call with the list bounds and m_280618_ in the
        // finally block, which runs even if drawing a row throws.
        g.m_280588_(left, top, right, bot);
        try {
            for (int i = 0; i < techniques.size(); i++) {
                int ry = top + i * LIST_ROW_H - listScroll;
                // Rows lying wholly above or below the window are skipped.
                if (ry + LIST_ROW_H < top || ry > bot) continue;

                CTEntry e = techniques.get(i);
                boolean selected = (i == selectedIndex);
                boolean hovered = mx >= left && mx <= right
                        && my >= ry && my <= ry + LIST_ROW_H - 1;

                // Selection takes priority over hover, and hover over the alternating row shading.
                int bg = selected ? CARD_SEL : (hovered ? 0x60553088
                        : (i % 2 == 1 ? CARD_ALT : CARD));
                g.m_280509_(left + 1, ry + 1, right - 1, ry + LIST_ROW_H - 1, bg);

                CTRarity rar = parseRarity(e.getRarity());
                // A 2-pixel stripe on the left edge of each row uses the entry's rarity colour,
                // with unknown rarities shown as COMMON.
                g.m_280509_(left + 1, ry + 1, left + 3, ry + LIST_ROW_H - 1, rar.getPrimaryColor());

                String label = e.getDisplayName() != null ? e.getDisplayName() : e.getName();
                if (label == null) label = "?";

                // Trim the label until it fits with an ellipsis
                if (this.f_96547_.m_92895_(label) > right - left - 14) {
                    // The label may use right - left - 14 = 116 pixels; characters are cut from
                    // the end until the text plus "..." fits, and an empty label ends the loop.
                    while (this.f_96547_.m_92895_(label + "...") > right - left - 14 && label.length() > 0)
                        label = label.substring(0, label.length() - 1);
                    label = label + "...";
                }
                g.m_280056_(this.f_96547_, label, left + 8, ry + 4, rar.getPrimaryColor(), true);
            }
        } finally {
            g.m_280618_();
        }

                // The list scrollbar is only drawn when the entries overflow the window.
                if (listMaxScroll > 0) {
            int sbX = listScrollbarX();
            g.m_280509_(sbX, top, sbX + 6, bot, SCROLL_TRACK);
            int thumbH = computeListThumbHeight();
            int thumbY = computeListThumbY();
            g.m_280509_(sbX, thumbY, sbX + 6, thumbY + thumbH, SCROLL_THUMB);
        }
    }

    private void drawDetailArea(GuiGraphics g) {
        int detailX = x0 + LIST_W + 10;
        int detailRight = x0 + W - 6;
        int detailTop = y0 + 36;
        int detailBot = y0 + H - 4;

        g.m_280509_(detailX, detailTop, detailRight, detailBot, PANEL);

        if (selectedIndex < 0 && !isCreatingNew) {
            String hint = "Select a CT or create a new one";
            g.m_280056_(this.f_96547_, "§7" + hint,
                    detailX + (detailRight - detailX - this.f_96547_.m_92895_(hint)) / 2,
                    detailTop + 30, TEXT_DIM, false);
            return;
        }

        int labelX = detailX + 4;
        // Labels start at y0 + 41 and step 18, 18, 22, three pixels below the matching field rows.
        int cy = y0 + 36 + 5;

        g.m_280056_(this.f_96547_, "§7Name:", labelX, cy, TEXT_DIM, false);
        cy += 18;
        g.m_280056_(this.f_96547_, "§7Display:", labelX, cy, TEXT_DIM, false);
        cy += 18;
        g.m_280056_(this.f_96547_, "§7Tech ID:", labelX, cy, TEXT_DIM, false);
        cy += 22;
        g.m_280056_(this.f_96547_, "§eItems:", labelX, cy, GOLD, false);
        int itemTop = itemAreaTop();
        int itemBot = itemAreaBottom();

        int areaLeft = x0 + LIST_W + 12;
        int areaRight = x0 + W - 8;
        // Shades the item window 2 pixels beyond its top and bottom.
        g.m_280509_(areaLeft, itemTop - 2, areaRight, itemBot + 2, 0x30000000);
    }

        // Outlines each non-empty item id box green if the item exists, red otherwise
        private void drawItemValidation(GuiGraphics g) {
        for (ItemRow row : itemRows) {
            // Validation runs on every draw for each visible row, using the text as currently
            // typed.
            String id = row.idBox.m_94155_().trim();
            if (id.isEmpty()) continue;

            boolean valid = validateItemId(id);
            int color = valid ? VALID_BORDER : INVALID_BORDER;

                        int x = row.idBox.m_252754_(), y = row.idBox.m_252907_();
            int w = row.idBox.m_5711_(), h = 14;

            // Four 1-pixel lines just outside the box form the outline; the height is fixed at 14
            // to match the row boxes.
            g.m_280509_(x - 1, y - 1, x + w + 1, y, color);              g.m_280509_(x - 1, y + h, x + w + 1, y + h + 1, color);      g.m_280509_(x - 1, y - 1, x, y + h + 1, color);              g.m_280509_(x + w, y - 1, x + w + 1, y + h + 1, color);      }
    }

        private void drawItemScrollbar(GuiGraphics g) {
        // Nothing is drawn while all items fit in the window.
        if (itemMaxScroll() <= 0) return;
        int sbX = itemScrollbarX();
        int top = itemAreaTop();
        int bot = itemAreaBottom();
        g.m_280509_(sbX, top, sbX + 6, bot, SCROLL_TRACK);
        int thumbH = computeItemThumbHeight();
        int thumbY = computeItemThumbY();
        g.m_280509_(sbX, thumbY, sbX + 6, thumbY + thumbH, SCROLL_THUMB);
    }

    /**
     * Any exception, such as a ResourceLocation rejecting a malformed id, counts as invalid rather
     * than reaching the draw loop.
     */
    private boolean validateItemId(String id) {
        try {
            ResourceLocation rl = new ResourceLocation(id);
            return ForgeRegistries.ITEMS.containsKey(rl);
        } catch (Exception e) {
            return false;
        }
    }

    private void drawStatusMessage(GuiGraphics g) {
        // The line disappears once messageUntil passes or when no message has been set.
        if (System.currentTimeMillis() > messageUntil || statusMessage.isEmpty()) return;
        int sw = this.f_96547_.m_92895_(statusMessage);
        int sx = x0 + (W - sw) / 2;
                // Drawn at y0 + 252, above the bottom button row at y0 + 268.
                int sy = y0 + H - 38;
        g.m_280509_(sx - 4, sy - 2, sx + sw + 4, sy + 10, 0xC0000000);
        g.m_280056_(this.f_96547_, statusMessage, sx, sy, TEXT_W, true);
    }


    /**
     * A null or unknown rarity name falls back to COMMON; matching ignores case because the text
     * is upper-cased first.
     */
    private CTRarity parseRarity(String s) {
        if (s == null) return CTRarity.COMMON;
        try { return CTRarity.valueOf(s.toUpperCase()); }
        catch (IllegalArgumentException e) { return CTRarity.COMMON; }
    }

    /**
     * Four 1-pixel lines drawn inside the w by h rectangle.
     */
    private void drawBorder(GuiGraphics g, int x, int y, int w, int h, int c) {
        g.m_280509_(x, y, x + w, y + 1, c);
        g.m_280509_(x, y + h - 1, x + w, y + h, c);
        g.m_280509_(x, y, x + 1, y + h, c);
        g.m_280509_(x + w - 1, y, x + w, y + h, c);
    }

    /**
     * Turns null into "" so EditBox values and labels never receive null.
     */
    private static String safe(String s) { return s == null ? "" : s; }

    /**
     * Blends each of the four 8-bit channels separately; t = 0 returns a, t = 1 returns b, and
     * e.g. a channel going from 40 to 200 at t = 0.25 gives 40 + 160 * 0.25 = 80.
     */
    private static int lerpColor(int a, int b, float t) {
        int aRed = (a >> 16) & 0xFF, aGreen = (a >> 8) & 0xFF, aBlue = a & 0xFF, aAlpha = (a >> 24) & 0xFF;
        int bRed = (b >> 16) & 0xFF, bGreen = (b >> 8) & 0xFF, bBlue = b & 0xFF, bAlpha = (b >> 24) & 0xFF;
        int red = (int)(aRed + (bRed - aRed) * t), green = (int)(aGreen + (bGreen - aGreen) * t);
        int blue = (int)(aBlue + (bBlue - aBlue) * t), alpha = (int)(aAlpha + (bAlpha - aAlpha) * t);
        return (alpha << 24) | (red << 16) | (green << 8) | blue;
    }
}
