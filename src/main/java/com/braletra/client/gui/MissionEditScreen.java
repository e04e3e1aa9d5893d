/*
 * Provides an admin form for creating a new mission or editing an existing one. The constructor
 * copies the mission's type, objective, rank and reward items into index fields and a RewardEntry
 * list. m_7856_ builds the edit boxes and cycling buttons from that state, and runs again whenever
 * a reward row is added or removed, carrying the typed text across the rebuild. Save checks the
 * inputs, sends a MissionAdminCreateEditPacket, registers the same mission in MissionRegistry and
 * returns to QuestScreen. Delete sends action 0 and removes the mission from the registry.
 */
package com.braletra.client.gui;

import com.braletra.mission.Mission;
import com.braletra.mission.MissionObjective;
import com.braletra.mission.MissionRegistry;
import com.braletra.mission.MissionReward;
import com.braletra.mission.MissionType;
import com.braletra.network.MissionAdminActionPacket;
import com.braletra.network.MissionAdminCreateEditPacket;
import com.braletra.network.ModNetworking;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Admin screen for creating and editing missions.
 */
public class MissionEditScreen extends Screen {

    /**
     * Panel size; every layout offset in m_7856_ and m_88315_ assumes these values.
     */
    private static final int GUI_WIDTH = 340;
    private static final int GUI_HEIGHT = 300;

    /**
     * Recomputed on each m_7856_ pass, so the panel stays centred when the screen size changes.
     */
    private int guiLeft, guiTop;

    private final Mission existing;
    /**
     * True when constructed with null; it picks the title, the border colour, whether Delete is
     * added and how wide the bottom button row is.
     */
    private final boolean isNew;

    private EditBox idField;
    private EditBox nameField;
    private EditBox descField;
    private EditBox targetField;
    private EditBox countField;

    /**
     * typeIndex indexes MissionType.values(), objectiveIndex indexes both objective arrays, and
     * rankValue runs 0 to 5 for getRankLabel.
     */
    private int typeIndex = 0;
    private int objectiveIndex = 0;
    private int rankValue = 0;

    /**
     * Both arrays are read with the same index, so they must keep the same length and order; each
     * option is passed to MissionObjective.valueOf on save and must match a constant name.
     */
    private static final String[] OBJECTIVE_OPTIONS = {"KILL_CURSED_SPIRITS", "KILL_PLAYERS", "KILL_ENTITY"};
    private static final String[] OBJECTIVE_LABELS = {"Kill Cursed Spirits", "Kill Players", "Custom Target"};

    /**
     * Reward entry: item ID + count.
     */
    private static class RewardEntry {
        /**
         * Mutable so that the responders on a row's edit boxes can write straight into the entry.
         */
        String itemId;
        int itemCount;

        RewardEntry(String itemId, int itemCount) {
            this.itemId = itemId;
            this.itemCount = itemCount;
        }
    }

    /**
     * Reward rows are rebuilt from this list on every m_7856_ pass; the add button stops appearing
     * once it holds five.
     */
    private final List<RewardEntry> rewardEntries = new ArrayList<>();
    /**
     * True only during the first m_7856_ pass; it gates copying from existing so that later
     * rebuilds do not overwrite edits.
     */
    private boolean initialLoad = true;

    public MissionEditScreen(Mission existing) {
        super(Component.m_237113_(existing == null ? "Create Mission" : "Edit Mission"));
        this.existing = existing;
        this.isNew = (existing == null);

        if (existing != null) {
            this.typeIndex = existing.getType().ordinal();
            this.rankValue = existing.getRankRequirement();
            String objName = existing.getObjective().name();
            // If no option matches, objectiveIndex stays 0.
            for (int i = 0; i < OBJECTIVE_OPTIONS.length; i++) {
                if (OBJECTIVE_OPTIONS[i].equals(objName)) { this.objectiveIndex = i; break; }
            }
            // Catches objectives outside the option list: the loop leaves 0, so the index is
            // forced to 2 and the mission shows as Custom Target and is saved as KILL_ENTITY.
            if (this.objectiveIndex == 0 && !objName.equals("KILL_CURSED_SPIRITS") && !objName.equals("KILL_PLAYERS")) {
                this.objectiveIndex = 2;
            }
            // Items from all of the mission's rewards are flattened into one row list; save puts
            // them back into a single MissionReward. An item with no registry key gets an empty
            // id, which save drops.
            for (MissionReward reward : existing.getRewards()) {
                for (ItemStack item : reward.getItems()) {
                    if (!item.m_41619_()) {
                        ResourceLocation key = ForgeRegistries.ITEMS.getKey(item.m_41720_());
                        String itemId = key != null ? key.toString() : "";
                        rewardEntries.add(new RewardEntry(itemId, item.m_41613_()));
                    }
                }
            }
        }
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Example: a 640-wide screen gives guiLeft = (640 - 340) / 2 = 150.
        this.guiLeft = (this.f_96543_ - GUI_WIDTH) / 2;
        this.guiTop = (this.f_96544_ - GUI_HEIGHT) / 2;
        // keep what the fields held when the widgets are rebuilt
        String[] typed = idField == null ? null : new String[] {idField.m_94155_(), nameField.m_94155_(),
                descField.m_94155_(), targetField.m_94155_(), countField.m_94155_()};
        // Runs only after typed has been captured, because the old fields are replaced below.
        this.m_169413_();

        // Fields start at guiLeft + 80 and are 250 wide; field rows begin at guiTop + 22, while
        // m_88315_ draws their labels from guiTop + 25 so the text sits inside each row.
        int labelW = 70;
        int fieldX = guiLeft + labelW + 10;
        int fieldW = GUI_WIDTH - labelW - 20;
        int rowH = 20;
        int cy = guiTop + 22;

        // ID
        idField = new EditBox(this.f_96547_, fieldX, cy, fieldW, 16, Component.m_237113_("ID"));
        idField.m_94199_(64);
        // An existing mission's ID cannot be edited, because that ID is what save and delete send.
        if (existing != null) {
            idField.m_94144_(existing.getId());
            idField.m_94186_(false);
        }
        this.m_142416_(idField);
        cy += rowH;

        // Name
        nameField = new EditBox(this.f_96547_, fieldX, cy, fieldW, 16, Component.m_237113_("Name"));
        nameField.m_94199_(64);
        if (existing != null && initialLoad) nameField.m_94144_(existing.getName());
        this.m_142416_(nameField);
        cy += rowH;

        // Description
        descField = new EditBox(this.f_96547_, fieldX, cy, fieldW, 16, Component.m_237113_("Description"));
        descField.m_94199_(256);
        if (existing != null && initialLoad) descField.m_94144_(existing.getDescription());
        this.m_142416_(descField);
        cy += rowH;

        // Type toggle
        this.m_142416_(Button.m_253074_(Component.m_237113_(MissionType.values()[typeIndex].getDisplayName()), btn -> {
            // Cycles through every MissionType and wraps back to the first.
            typeIndex = (typeIndex + 1) % MissionType.values().length;
            btn.m_93666_(Component.m_237113_(MissionType.values()[typeIndex].getDisplayName()));
        }).m_252987_(fieldX, cy, fieldW, 16).m_253136_());
        cy += rowH;

        // Objective toggle
        this.m_142416_(Button.m_253074_(Component.m_237113_(OBJECTIVE_LABELS[objectiveIndex]), btn -> {
            objectiveIndex = (objectiveIndex + 1) % OBJECTIVE_OPTIONS.length;
            btn.m_93666_(Component.m_237113_(OBJECTIVE_LABELS[objectiveIndex]));
        }).m_252987_(fieldX, cy, fieldW, 16).m_253136_());
        cy += rowH;

        // Target
        targetField = new EditBox(this.f_96547_, fieldX, cy, fieldW, 16, Component.m_237113_("Target"));
        targetField.m_94199_(128);
        if (existing != null && initialLoad) targetField.m_94144_(existing.getTargetEntityId());
        this.m_142416_(targetField);
        cy += rowH;

        // Required Count
        countField = new EditBox(this.f_96547_, fieldX, cy, fieldW, 16, Component.m_237113_("Count"));
        countField.m_94199_(10);
        // New missions start with a count of 1.
        if (initialLoad) {
            countField.m_94144_(existing != null ? String.valueOf(existing.getRequiredCount()) : "1");
        }
        this.m_142416_(countField);
        cy += rowH;

        // Rank Requirement toggle
        this.m_142416_(Button.m_253074_(Component.m_237113_(getRankLabel(rankValue)), btn -> {
            // Wraps from 5 (Special Grade) back to 0 (None).
            rankValue = (rankValue + 1) % 6;
            btn.m_93666_(Component.m_237113_(getRankLabel(rankValue)));
        }).m_252987_(fieldX, cy, fieldW, 16).m_253136_());
        // The extra 4 here and the 14 below leave a gap where m_88315_ draws the Rewards label:
        // the label sits at guiTop + 189 and the first row at guiTop + 200.
        cy += rowH + 4;

        // ==================== Rewards Section ====================
        cy += 14;

        // With rewardFieldW = 260, the item box is 210 wide, the count box sits at +215 and is 35
        // wide, and the remove button sits at +255.
        int rewardX = guiLeft + 10;
        int rewardFieldW = GUI_WIDTH - 80;

        for (int i = 0; i < rewardEntries.size(); i++) {
            RewardEntry entry = rewardEntries.get(i);

            EditBox itemIdBox = new EditBox(this.f_96547_, rewardX, cy, rewardFieldW - 50, 16, Component.m_237113_("Item"));
            itemIdBox.m_94199_(128);
            itemIdBox.m_94144_(entry.itemId);
            // Each rebuild recreates every row, so after a removal the captured indexes still
            // match positions in the list.
            int idx = i;
            itemIdBox.m_94151_(val -> rewardEntries.get(idx).itemId = val);
            this.m_142416_(itemIdBox);

            EditBox countBox = new EditBox(this.f_96547_, rewardX + rewardFieldW - 45, cy, 35, 16, Component.m_237113_("x"));
            countBox.m_94199_(4);
            countBox.m_94144_(String.valueOf(entry.itemCount));
            countBox.m_94151_(val -> {
                // Non-numeric text leaves the previous count in place; zero or negative values are
                // kept here and raised to 1 on save.
                try { rewardEntries.get(idx).itemCount = Integer.parseInt(val); } catch (NumberFormatException ignored) {}
            });
            this.m_142416_(countBox);

            int removeIdx = i;
            this.m_142416_(Button.m_253074_(Component.m_237113_("§cX"), btn -> {
                // Removes the entry and rebuilds all rows; typed restores the text in the main
                // fields afterwards.
                rewardEntries.remove(removeIdx);
                initialLoad = false;
                m_7856_();
            }).m_252987_(rewardX + rewardFieldW - 5, cy, 16, 16).m_253136_());

            cy += 20;
        }

        // Each new row starts as one diamond.
        if (rewardEntries.size() < 5) {
            this.m_142416_(Button.m_253074_(Component.m_237113_("+ Add Item"), btn -> {
                rewardEntries.add(new RewardEntry("minecraft:diamond", 1));
                initialLoad = false;
                m_7856_();
            }).m_252987_(rewardX, cy, 80, 16).m_253136_());
        }

        // Save / Cancel / Delete buttons at bottom
        int bottomY = guiTop + GUI_HEIGHT - 26;
        int btnW = 70;
        // Example: a new mission gives a 150-wide row starting at guiLeft + 95; an edit gives 230,
        // starting at guiLeft + 55.
        int totalBtnW = isNew ? (btnW * 2 + 10) : (btnW * 3 + 20);
        int btnStartX = guiLeft + (GUI_WIDTH - totalBtnW) / 2;

        this.m_142416_(Button.m_253074_(Component.m_237113_("§aSave"), btn -> saveAndClose())
                .m_252987_(btnStartX, bottomY, btnW, 18).m_253136_());
        this.m_142416_(Button.m_253074_(Component.m_237113_("§cCancel"), btn ->
                Minecraft.m_91087_().m_91152_(new QuestScreen()))
                .m_252987_(btnStartX + btnW + 10, bottomY, btnW, 18).m_253136_());

        if (!isNew) {
            this.m_142416_(Button.m_253074_(Component.m_237113_("§4Delete"), btn -> {
                // Action 0: delete
                ModNetworking.sendToServer(new MissionAdminActionPacket(
                        0, existing.getId()));
                MissionRegistry.removeMission(existing.getId());
                Minecraft.m_91087_().m_91152_(new QuestScreen());
            }).m_252987_(btnStartX + (btnW + 10) * 2, bottomY, btnW, 18).m_253136_());
        }

        // Restores text typed before a rebuild, after any prefill from existing, so the user's
        // edits take precedence.
        if (typed != null) {
            idField.m_94144_(typed[0]);
            nameField.m_94144_(typed[1]);
            descField.m_94144_(typed[2]);
            targetField.m_94144_(typed[3]);
            countField.m_94144_(typed[4]);
        }
        initialLoad = false;
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTicks) {
        this.m_280273_(g);

        g.m_280509_(guiLeft - 2, guiTop - 2, guiLeft + GUI_WIDTH + 2, guiTop + GUI_HEIGHT + 2, 0x80000000);
        g.m_280509_(guiLeft, guiTop, guiLeft + GUI_WIDTH, guiTop + GUI_HEIGHT, 0xF0080C18);

        // Green marks creation and orange marks editing; the same colour is used for the title.
        int borderColor = isNew ? 0xFF00E676 : 0xFFFFAA00;
        g.m_280509_(guiLeft, guiTop, guiLeft + GUI_WIDTH, guiTop + 2, borderColor);
        g.m_280509_(guiLeft, guiTop + GUI_HEIGHT - 2, guiLeft + GUI_WIDTH, guiTop + GUI_HEIGHT, borderColor);
        g.m_280509_(guiLeft, guiTop, guiLeft + 2, guiTop + GUI_HEIGHT, borderColor);
        g.m_280509_(guiLeft + GUI_WIDTH - 2, guiTop, guiLeft + GUI_WIDTH, guiTop + GUI_HEIGHT, borderColor);

        String title = isNew ? "Create Mission" : "Edit Mission";
        g.m_280137_(this.f_96547_, "§l" + title, guiLeft + GUI_WIDTH / 2, guiTop + 7, borderColor);

        int labelX = guiLeft + 10;
        int rowH = 20;
        int cy = guiTop + 25;
        int labelColor = 0xFFCCCCCC;

        g.m_280488_(this.f_96547_, "ID:", labelX, cy, labelColor); cy += rowH;
        g.m_280488_(this.f_96547_, "Name:", labelX, cy, labelColor); cy += rowH;
        g.m_280488_(this.f_96547_, "Desc:", labelX, cy, labelColor); cy += rowH;
        g.m_280488_(this.f_96547_, "Type:", labelX, cy, labelColor); cy += rowH;
        g.m_280488_(this.f_96547_, "Objective:", labelX, cy, labelColor); cy += rowH;
        g.m_280488_(this.f_96547_, "Target:", labelX, cy, labelColor); cy += rowH;
        g.m_280488_(this.f_96547_, "Count:", labelX, cy, labelColor); cy += rowH;
        g.m_280488_(this.f_96547_, "Rank:", labelX, cy, labelColor); cy += rowH + 4;

        // One-pixel separator just above the Rewards label.
        g.m_280509_(guiLeft + 8, cy - 2, guiLeft + GUI_WIDTH - 8, cy - 1, 0xFF1A2A40);
        g.m_280488_(this.f_96547_, "§eRewards:", labelX, cy, 0xFFFFFF55);

        // Called last so the widgets are drawn over the panel.
        super.m_88315_(g, mouseX, mouseY, partialTicks);
    }

    private void saveAndClose() {
        String id = idField.m_94155_().trim();
        String name = nameField.m_94155_().trim();
        String desc = descField.m_94155_().trim();
        // A blank ID or name leaves the screen open and sends nothing.
        if (id.isEmpty() || name.isEmpty()) return;

        int count;
        // Examples: "0" and "-5" become 1, and "abc" or a number too large for an int falls back
        // to 1.
        try { count = Math.max(1, Integer.parseInt(countField.m_94155_().trim())); } catch (NumberFormatException e) { count = 1; }

        MissionType type = MissionType.values()[typeIndex];
        String objectiveName = OBJECTIVE_OPTIONS[objectiveIndex];
        // valueOf throws if the chosen option is not a MissionObjective constant.
        MissionObjective objective = MissionObjective.valueOf(objectiveName);
        String target = targetField.m_94155_().trim();

        // Collect rewards
        List<String> rewardItemIds = new ArrayList<>();
        List<Integer> rewardItemCounts = new ArrayList<>();
        // Rows with blank ids are skipped and counts are floored at 1, so the two lists stay
        // aligned by index.
        for (RewardEntry entry : rewardEntries) {
            String itemId = entry.itemId.trim();
            if (!itemId.isEmpty()) {
                rewardItemIds.add(itemId);
                rewardItemCounts.add(Math.max(1, entry.itemCount));
            }
        }

        // Send to server
        ModNetworking.sendToServer(new MissionAdminCreateEditPacket(
                id, name, desc, type.name(), objectiveName, target, count, rankValue,
                rewardItemIds, rewardItemCounts));

        // Also update the client-side registry
        List<ItemStack> items = new ArrayList<>();
        // Only stacks that makeStack returns non-empty go into the local copy; the packet already
        // carries every id.
        for (int i = 0; i < rewardItemIds.size(); i++) {
            ItemStack stack = MissionReward.makeStack(rewardItemIds.get(i), rewardItemCounts.get(i));
            if (!stack.m_41619_()) items.add(stack);
        }
        List<MissionReward> rewards = new ArrayList<>();
        // All items are stored in a single MissionReward.
        rewards.add(new MissionReward(items));

        Mission mission = new Mission(id, name, desc, type, objective, target, count, rewards, rankValue);
        // The QuestScreen opened next reads this client-side copy.
        MissionRegistry.registerMission(mission);

        Minecraft.m_91087_().m_91152_(new QuestScreen());
    }

    private String getRankLabel(int rank) {
        // Values outside 0 to 5 also show None.
        return switch (rank) {
            case 0 -> "None";
            case 1 -> "Grade 4";
            case 2 -> "Grade 3";
            case 3 -> "Grade 2";
            case 4 -> "Grade 1";
            case 5 -> "Special Grade";
            default -> "None";
        };
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    /**
     * Open edit screen for a new mission.
     */
    public static void openCreate() {
        // A null mission puts the screen in create mode.
        Minecraft.m_91087_().m_91152_(new MissionEditScreen(null));
    }

    /**
     * Open edit screen for an existing mission.
     */
    public static void openEdit(Mission mission) {
        Minecraft.m_91087_().m_91152_(new MissionEditScreen(mission));
    }
}
