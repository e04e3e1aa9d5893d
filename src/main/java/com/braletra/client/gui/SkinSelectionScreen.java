package com.braletra.client.gui;

import com.braletra.BraleTra;
import com.braletra.client.ActiveSkinStorage;
import com.braletra.client.ActiveTodoSkinStorage;
import com.braletra.client.ClientSkinCache;
import com.braletra.client.ClientSkinUploader;
import com.braletra.client.ClientTodoSkinCache;
import com.braletra.client.ClientTodoSkinUploader;
import com.braletra.client.SkinPresetLoader;
import com.braletra.network.ClearMySkinPacket;
import com.braletra.network.ClearMyTodoSkinPacket;
import com.braletra.network.ModNetworking;
import com.mojang.blaze3d.platform.NativeImage;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

/**
 * All geometry is relative to guiLeft and guiTop, so the render and click code must use the same
 * offsets to stay aligned.
 */
public class SkinSelectionScreen extends Screen {
    private static final int GUI_WIDTH = 340;
    private static final int GUI_HEIGHT = 240;
    /**
     * Side length of the square X button in the panel's top-right corner.
     */
    private static final int RESET_BUTTON_SIZE = 16;
    /**
     * Gap between the X button and the panel's top and right edges.
     */
    private static final int RESET_BUTTON_PAD = 4;

    private int guiLeft;
    private int guiTop;
    /**
     * Rows drawn at once; every scroll clamp uses size minus this value as its upper bound.
     */
    private static final int LIST_VISIBLE = 8;
    /**
     * Only one fixed key is used, so at most one preview texture exists and each new preview
     * replaces the last under the same key.
     */
    private static final ResourceLocation PREVIEW_TEXTURE_KEY = new ResourceLocation("braletra", "skin_preview");

    private final List<SkinEntry> skins = new ArrayList<>();
    /**
     * -1 means nothing is selected; otherwise it indexes skins and is clamped by reloadSkinList
     * whenever the list changes.
     */
    private int selectedIndex = -1;
    /**
     * Index of the first visible row, kept between 0 and max(0, size - LIST_VISIBLE).
     */
    private int listScrollOffset = 0;
    /**
     * Read both when applying and when building a preview, but only for the PLAYER target.
     */
    private boolean slimModel = false;
    private SkinTarget target = SkinTarget.PLAYER;

    private Button playerTabButton;
    private Button todoTabButton;
    private Button slimModelButton;
    private Button applyButton;

    /**
     * Null when no preview exists; set and cleared together with previewSlim.
     */
    private ResourceLocation previewTexture = null;
    private Boolean previewSlim = null;

    // Rotation for player preview
    private float previewMouseX;
    private float previewMouseY;

    public SkinSelectionScreen() {
        super(Component.m_237115_("screen.braletra.skins.title"));
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Half the leftover space on each side, e.g. f_96543_ of 854 gives (854 - 340) / 2 = 257.
        guiLeft = (this.f_96543_ - GUI_WIDTH) / 2;
        guiTop = (this.f_96544_ - GUI_HEIGHT) / 2;

        // The list is built before the buttons so the selection clamp has run by the time the
        // first frame draws.
        reloadSkinList();

        this.playerTabButton =
                this.m_142416_(
                        Button.m_253074_(
                                        Component.m_237115_("screen.braletra.skins.tab.player"),
                                        btn -> setTarget(SkinTarget.PLAYER))
                                .m_252987_(guiLeft + 10, guiTop + 10, 75, 20)
                                .m_253136_());
        this.todoTabButton =
                this.m_142416_(
                        Button.m_253074_(
                                        Component.m_237115_("screen.braletra.skins.tab.todo"),
                                        btn -> setTarget(SkinTarget.TODO))
                                .m_252987_(guiLeft + 90, guiTop + 10, 75, 20)
                                .m_253136_());
        this.applyButton =
                this.m_142416_(
                        Button.m_253074_(
                                        Component.m_237115_("screen.braletra.skins.apply"),
                                        btn -> applySelectedSkin())
                                .m_252987_(guiLeft + GUI_WIDTH - 110, guiTop + GUI_HEIGHT - 30, 100, 20)
                                .m_253136_());
        // The label is chosen once here from the current flag; the handler below keeps it in step
        // afterwards.
        this.slimModelButton =
                this.m_142416_(
                        Button.m_253074_(
                                        Component.m_237115_(
                                                slimModel
                                                        ? "screen.braletra.skins.model.alex"
                                                        : "screen.braletra.skins.model.steve"),
                                        btn -> {
                                            // Toggling does not rebuild an existing preview, so
                                            // previewSlim keeps its old value until another row is
                                            // clicked.
                                            slimModel = !slimModel;
                                            btn.m_93666_(
                                                    Component.m_237115_(
                                                            slimModel
                                                                    ? "screen.braletra.skins.model.alex"
                                                                    : "screen.braletra.skins.model.steve"));
                                        })
                                .m_252987_(guiLeft + 10, guiTop + GUI_HEIGHT - 30, 120, 20)
                                .m_253136_());
        // Reload keeps the current target and only re-clamps the selection and scroll against the
        // new list.
        this.m_142416_(
                Button.m_253074_(
                                Component.m_237115_("screen.braletra.skins.reload"),
                                btn -> reloadSkinList())
                        .m_252987_(guiLeft + 135, guiTop + GUI_HEIGHT - 30, 70, 20)
                        .m_253136_());

        // Sets tab flags and the apply label now that all buttons exist.
        updateTargetButtons();
    }

    private void setTarget(SkinTarget target) {
        // Clicking the tab that is already active does nothing, so the preview and scroll position
        // survive.
        if (this.target == target) {
            return;
        }
        this.target = target;
        // The preview belongs to the old list, so it is released before the list is replaced.
        clearPreviewTexture();
        this.selectedIndex = -1; // Reset selection
        this.listScrollOffset = 0; // Reset scroll
        reloadSkinList();
        updateTargetButtons();
    }

    private void updateTargetButtons() {
        if (playerTabButton != null) {
            playerTabButton.f_93623_ = (target != SkinTarget.PLAYER);
        }

        if (todoTabButton != null) {
            todoTabButton.f_93623_ = (target != SkinTarget.TODO);
        }

        if (slimModelButton != null) {
            slimModelButton.f_93623_ = (target == SkinTarget.PLAYER);
        }

        if (applyButton != null) {
            applyButton.m_93666_(
                    Component.m_237115_(
                            target == SkinTarget.PLAYER
                                    ? "screen.braletra.skins.apply"
                                    : "screen.braletra.skins.apply_todo"));
        }
    }

    private void reloadSkinList() {
        skins.clear();
        Minecraft mc = Minecraft.m_91087_();
        ResourceManager resourceManager = mc.m_91098_();

        if (target == SkinTarget.PLAYER) {
            for (SkinPresetLoader.PresetEntry preset : SkinPresetLoader.listPresets(resourceManager)) {
                skins.add(new PresetSkinEntry(preset.location(), preset.displayName()));
            }

            // Folder under the game directory's config/braletra path that holds local player
            // skins.
            Path dir = mc.f_91069_.toPath().resolve("config").resolve("braletra").resolve("skins");
            try {
                // Creating the folder first means a first run finds an empty directory instead of
                // failing to open it.
                Files.createDirectories(dir);
                try (DirectoryStream<Path> stream = Files.newDirectoryStream(dir, "*.png")) {
                    for (Path path : stream) {
                        String fileName = path.getFileName().toString();
                        // Strips the extension for display, e.g. "red.png" becomes "red"; the glob
                        // already limits names to .png.
                        String displayName = fileName.endsWith(".png") ? fileName
                                .substring(0, fileName.length() - 4) : fileName;
                        skins.add(new LocalSkinEntry(path, displayName));
                    }
                }
            } catch (IOException e) {
                BraleTra.LOGGER.error("Failed to load local skins from {}", dir, e);
            }
        } else {
            Path todoDir = mc.f_91069_.toPath().resolve("config").resolve("braletra").resolve("todo_skins");
            try {
                Files.createDirectories(todoDir);
                try (DirectoryStream<Path> stream = Files.newDirectoryStream(todoDir, "*.png")) {
                    for (Path path : stream) {
                        String fileName = path.getFileName().toString();
                        String displayName = fileName.endsWith(".png") ? fileName
                                .substring(0, fileName.length() - 4) : fileName;
                        skins.add(new LocalSkinEntry(path, displayName));
                    }
                }
            } catch (IOException e) {
                // On failure the entries added before the error stay in the list.
                BraleTra.LOGGER.error("Failed to load local Todo skins from {}", todoDir, e);
            }
        }

        // Clamps state against the new size: with 5 entries and selectedIndex -1, max(0, -1) = 0
        // and min(0, 4) = 0, so the first row becomes selected without a preview being built.
        if (skins.isEmpty()) {
            selectedIndex = -1;
            listScrollOffset = 0;
        } else {
            selectedIndex = Math.min(Math.max(0, selectedIndex), skins.size() - 1);
            listScrollOffset = Math.min(listScrollOffset, Math.max(0, skins.size() - LIST_VISIBLE));
        }
    }

    /**
     * Reads the entry, checks its size, then publishes it; any failure returns before the cache,
     * upload or storage is touched.
     */
    private void applySelectedSkin() {
        if (selectedIndex < 0 || selectedIndex >= skins.size()) {
            return;
        }

        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        if (player == null) {
            return;
        }

        SkinEntry entry = skins.get(selectedIndex);
        try {
            // Presets that cannot be found come back as an empty array, which ends the apply here.
            byte[] bytes = entry.loadBytes(mc.m_91098_());
            if (bytes == null || bytes.length == 0) {
                return;
            }

            int width;
            int height;
            // The image is decoded only to read its size and is closed when this block ends.
            try (ByteArrayInputStream in = new ByteArrayInputStream(bytes);
                    NativeImage image = NativeImage.m_85058_(in)) {
                width = image.m_84982_();
                height = image.m_85084_();
            }

            // Rejected sizes show a message naming the measured width and height and change
            // nothing.
            if (!isSupportedResolution(width, height)) {
                mc.f_91074_.m_5661_(
                        Component.m_237110_(
                                target == SkinTarget.PLAYER
                                        ? "screen.braletra.skins.invalid_resolution"
                                        : "screen.braletra.skins.invalid_resolution_todo",
                                new Object[]{width, height}),
                        true);
                return;
            }

            // The bytes go to the local cache under the player's UUID, then to the uploader, then
            // to storage, with the slim flag passed to all three.
            if (target == SkinTarget.PLAYER) {
                ClientSkinCache.registerSkin(player.m_20148_(), bytes, width, height, slimModel);
                ClientSkinUploader.uploadSkin(bytes, width, height, slimModel);
                ActiveSkinStorage.save(bytes, slimModel);
                mc.f_91074_.m_5661_(
                        Component.m_237110_(
                                "screen.braletra.skins.applied", new Object[]{entry.displayName()}),
                        true);
            } else {
                ClientTodoSkinCache.registerSkin(player.m_20148_(), bytes, width, height);
                ClientTodoSkinUploader.uploadSkin(bytes, width, height);
                ActiveTodoSkinStorage.save(bytes);
                mc.f_91074_.m_5661_(
                        Component.m_237110_(
                                "screen.braletra.skins.applied_todo",
                                new Object[]{entry.displayName()}),
                        true);
            }
        } catch (IOException e) {
            BraleTra.LOGGER.error("Failed to apply skin {}", entry.displayName(), e);
        }
    }

    private boolean isSupportedResolution(int width, int height) {
        if (target == SkinTarget.TODO && width == 64 && height == 64) {
            return true;
        }
        return (width == 128 && height == 128)
                || (width == 256 && height == 256)
                || (width == 512 && height == 512);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        // Draw order sets layering: background, panel and border, title, X button, list, preview,
        // then super last so the widgets paint on top.
        this.m_280273_(graphics);

        // Main Background
        graphics.m_280509_(
                guiLeft, guiTop, guiLeft + GUI_WIDTH, guiTop + GUI_HEIGHT, 0xCC000000);
        // Dark red border
        graphics.m_280509_(
                guiLeft, guiTop, guiLeft + GUI_WIDTH, guiTop + 2, 0xFF6B1A1A);
        // Bottom, left and right border strips follow, each 2 pixels thick.
        graphics.m_280509_(
                guiLeft,
                guiTop + GUI_HEIGHT - 2,
                guiLeft + GUI_WIDTH,
                guiTop + GUI_HEIGHT,
                0xFF6B1A1A);
        graphics.m_280509_(
                guiLeft, guiTop, guiLeft + 2, guiTop + GUI_HEIGHT, 0xFF6B1A1A);
        graphics.m_280509_(
                guiLeft + GUI_WIDTH - 2,
                guiTop,
                guiLeft + GUI_WIDTH,
                guiTop + GUI_HEIGHT,
                0xFF6B1A1A);

        // Centred horizontally and placed 5 pixels above the panel's top edge, outside the dark
        // background.
        graphics.m_280653_(
                this.f_96547_,
                Component.m_237115_("screen.braletra.skins.title"),
                guiLeft + GUI_WIDTH / 2,
                guiTop - 5,
                0xFFAAAAAA);

        this.renderResetButton(graphics, mouseX, mouseY);
        this.renderSkinList(graphics, mouseX, mouseY);
        this.renderPlayerPreview(graphics, mouseX, mouseY);
        super.m_88315_(graphics, mouseX, mouseY, partialTicks);
    }

    private void renderResetButton(GuiGraphics graphics, int mouseX, int mouseY) {
        // Top-left of the X button, e.g. guiLeft + 340 - 4 - 16 = guiLeft + 320 and guiTop + 4.
        int x = guiLeft + GUI_WIDTH - RESET_BUTTON_PAD - RESET_BUTTON_SIZE;
        int y = guiTop + RESET_BUTTON_PAD;
        // Half-open bounds, identical to isOverResetButton, so the hover highlight and the click
        // area agree.
        boolean hovered =
                mouseX >= x
                        && mouseX < x + RESET_BUTTON_SIZE
                        && mouseY >= y
                        && mouseY < y + RESET_BUTTON_SIZE;

        int bg = hovered ? 0xFF8B0000 : 0xFF4A1515;
        graphics.m_280509_(x, y, x + RESET_BUTTON_SIZE, y + RESET_BUTTON_SIZE, bg);
        // Red border
        graphics.m_280509_(x, y, x + RESET_BUTTON_SIZE, y + 1, 0xFF6B1A1A);
        graphics.m_280509_(
                x, y + RESET_BUTTON_SIZE - 1, x + RESET_BUTTON_SIZE, y + RESET_BUTTON_SIZE, 0xFF6B1A1A);

        // The glyph is centred horizontally on the button and offset 3 pixels down.
        graphics.m_280137_(this.f_96547_, "X", x + RESET_BUTTON_SIZE / 2, y + 3, 0xFFFFFFFF);

        // The tooltip text depends on which target the reset would clear.
        if (hovered) {
            graphics.m_280557_(
                    this.f_96547_,
                    Component.m_237115_(
                            target == SkinTarget.PLAYER ? "screen.braletra.skins.reset_tooltip"
                                    : "screen.braletra.skins.reset_todo_tooltip"),
                    mouseX,
                    mouseY);
        }
    }

    /**
     * Recomputes the same rectangle as renderResetButton for click testing with double
     * coordinates.
     */
    private boolean isOverResetButton(double mouseX, double mouseY) {
        int x = guiLeft + GUI_WIDTH - RESET_BUTTON_PAD - RESET_BUTTON_SIZE;
        int y = guiTop + RESET_BUTTON_PAD;
        return mouseX >= x
                && mouseX < x + RESET_BUTTON_SIZE
                && mouseY >= y
                && mouseY < y + RESET_BUTTON_SIZE;
    }

    /**
     * Clears the current target's skin from the local cache, asks the server to clear it with a
     * packet, and removes the saved copy, then shows a message.
     */
    private void resetCurrentTarget() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) {
            return;
        }

        if (target == SkinTarget.PLAYER) {
            ClientSkinCache.clearForPlayer(mc.f_91074_.m_20148_());
            ModNetworking.sendToServer(new ClearMySkinPacket());
            ActiveSkinStorage.clear();
            mc.f_91074_.m_5661_(Component.m_237115_("screen.braletra.skins.reset"), true);
        } else {
            ClientTodoSkinCache.clearForPlayer(mc.f_91074_.m_20148_());
            ModNetworking.sendToServer(new ClearMyTodoSkinPacket());
            ActiveTodoSkinStorage.clear();
            mc.f_91074_.m_5661_(Component.m_237115_("screen.braletra.skins.reset_todo"), true);
        }
    }

    private void renderSkinList(GuiGraphics graphics, int mouseX, int mouseY) {
        int listX = guiLeft + 10;
        int listY = guiTop + 42;
        int entryHeight = 18;
        // The list can shrink between frames after a reload, so the offset is clamped again before
        // drawing.
        int maxScroll = Math.max(0, skins.size() - LIST_VISIBLE);
        listScrollOffset = Math.min(listScrollOffset, maxScroll);

        for (int i = 0; i < LIST_VISIBLE; i++) {
            int idx = listScrollOffset + i;
            if (idx >= skins.size()) {
                break;
            }

            // Rows are 18 pixels apart, e.g. row 2 starts at guiTop + 42 + 36.
            int entryY = listY + i * entryHeight;
            boolean selected = idx == selectedIndex;
            boolean hovered =
                    mouseX >= listX
                            && mouseX < listX + 150
                            && mouseY >= entryY
                            && mouseY < entryY + entryHeight;

            // Entry Background
            int bgColor = selected ? 0xFF3D3D5C : (hovered ? 0xFF2D2D4C : 0xFF16213E);

            // Each row is filled only 16 pixels high, leaving a 2-pixel gap between rows.
            graphics.m_280509_(listX, entryY, listX + 150, entryY + entryHeight - 2, bgColor);
            graphics.m_280488_(
                    this.f_96547_, skins.get(idx).displayName(), listX + 5, entryY + 5, 0xFFFFFFFF);
        }
    }

    private void renderPlayerPreview(GuiGraphics graphics, int mouseX, int mouseY) {
        if (target != SkinTarget.PLAYER) {
            return;
        }

        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        if (player == null) {
            return;
        }

        int previewX = guiLeft + GUI_WIDTH - 80;
        int previewY = guiTop + GUI_HEIGHT - 60;
        int scale = 50;

        // The look offsets are computed from the mouse for this frame's draw only; the saved
        // values are put back afterwards, so the fields keep their earlier contents between
        // frames.
        float prevMouseX = previewMouseX;
        float prevMouseY = previewMouseY;

        previewMouseX = previewX - mouseX; // Reverse for look effect
        previewMouseY = previewY - mouseY;

        InventoryScreen.m_274545_(
                graphics, previewX, previewY, scale, previewMouseX, previewMouseY, player);

        previewMouseX = prevMouseX;
        previewMouseY = prevMouseY;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Only the left button is handled; other buttons and misses fall through to the base
        // class.
        if (button == 0) {
            // The X button is tested before the list, so it wins if the two ever overlap.
            if (isOverResetButton(mouseX, mouseY)) {
                resetCurrentTarget();
                return true;
            }

            int listX = guiLeft + 10;
            int listY = guiTop + 42;
            int entryHeight = 18;

            for (int i = 0; i < LIST_VISIBLE; i++) {
                int idx = listScrollOffset + i;
                if (idx >= skins.size()) {
                    break;
                }

                int entryY = listY + i * entryHeight;
                // The hit area is the full 18-pixel row, so clicks in the 2-pixel gap below a
                // drawn row still select it.
                if (mouseX >= listX
                        && mouseX < listX + 150
                        && mouseY >= entryY
                        && mouseY < entryY + entryHeight) {
                    selectedIndex = idx;
                    // A preview is built only on a click, not when reloadSkinList auto-selects a
                    // row.
                    previewSelectedSkin();
                    return true;
                }
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        int listX = guiLeft + 10;
        int listY = guiTop + 42;
        int listH = LIST_VISIBLE * 18;

        // Only scrolling over the list moves it, one row per event whatever the delta's size; with
        // 12 entries the offset stays within 0..4, and with fewer than 8 the upper bound is
        // negative and max(0, ...) pins it to 0.
        if (mouseX >= listX && mouseX < listX + 150 && mouseY >= listY && mouseY < listY + listH) {
            listScrollOffset =
                    Math.max(0, Math.min(skins.size() - LIST_VISIBLE, listScrollOffset - (int) Math.signum(delta)));
            return true;
        }

        return super.m_6050_(mouseX, mouseY, delta);
    }

    @Override
    public void m_7379_() {
        // The preview texture is released when the screen closes so it does not stay registered.
        clearPreviewTexture();
        super.m_7379_();
    }

    public boolean m_7043_() {
        return false;
    }

    /**
     * Returns the preview only when asked about the local player's UUID and a preview exists;
     * otherwise null.
     */
    public ResourceLocation getPreviewTextureLocation(UUID playerId) {
        if (f_96541_ != null
                && f_96541_.f_91074_ != null
                && f_96541_.f_91074_.m_20148_().equals(playerId)
                && previewTexture != null) {
            return previewTexture;
        }
        return null;
    }

    /**
     * Same UUID check as getPreviewTextureLocation; null means no preview, not a default model.
     */
    public Boolean getPreviewSlim(UUID playerId) {
        if (f_96541_ != null
                && f_96541_.f_91074_ != null
                && f_96541_.f_91074_.m_20148_().equals(playerId)
                && previewSlim != null) {
            return previewSlim;
        }
        return null;
    }

    /**
     * Passes the key to m_118513_ on the same object the texture was registered with, then clears
     * both preview fields; it does nothing when no preview exists.
     */
    private void clearPreviewTexture() {
        if (previewTexture != null && f_96541_ != null) {
            f_96541_.m_91097_().m_118513_(previewTexture);
            previewTexture = null;
            previewSlim = null;
        }
    }

    /**
     * Each call shows a fresh instance, so the list and selection start from scratch.
     */
    public static void open() {
        Minecraft.m_91087_().m_91152_(new SkinSelectionScreen());
    }

    /**
     * Validates the selected entry the same way applySelectedSkin does, but stores the result only
     * as a local preview texture.
     */
    private void previewSelectedSkin() {
        if (selectedIndex < 0 || selectedIndex >= skins.size()) {
            clearPreviewTexture();
            return;
        }

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) {
            return;
        }

        SkinEntry entry = skins.get(selectedIndex);
        try {
            byte[] bytes = entry.loadBytes(mc.m_91098_());
            // Empty or missing bytes drop any older preview so it no longer matches the selection.
            if (bytes == null || bytes.length == 0) {
                clearPreviewTexture();
                return;
            }

            int width;
            int height;
            try (ByteArrayInputStream in = new ByteArrayInputStream(bytes);
                    NativeImage image = NativeImage.m_85058_(in)) {
                width = image.m_84982_();
                height = image.m_85084_();
            }

            // An unsupported size shows the same message as apply and removes the previous
            // preview.
            if (!isSupportedResolution(width, height)) {
                mc.f_91074_.m_5661_(
                        Component.m_237110_(
                                target == SkinTarget.PLAYER
                                        ? "screen.braletra.skins.invalid_resolution"
                                        : "screen.braletra.skins.invalid_resolution_todo",
                                new Object[]{width, height}),
                        true);
                clearPreviewTexture();
                return;
            }

            // The old texture is released first because the new one is registered under the same
            // fixed key.
            clearPreviewTexture();
            // The bytes are decoded a second time because the first image was closed; this image
            // is handed to the DynamicTexture.
            DynamicTexture dyn = new DynamicTexture(NativeImage.m_85058_(new ByteArrayInputStream(bytes)));
            mc.m_91097_().m_118495_(PREVIEW_TEXTURE_KEY, dyn);
            previewTexture = PREVIEW_TEXTURE_KEY;
            previewSlim = (target == SkinTarget.PLAYER) ? slimModel : false;
        } catch (IOException e) {
            BraleTra.LOGGER.error("Failed to preview skin {}", entry.displayName(), e);
            clearPreviewTexture();
        }
    }

    /**
     * Sealed to the two entry kinds below, which differ only in where their bytes come from.
     */
    private sealed interface SkinEntry permits LocalSkinEntry, PresetSkinEntry {
        String displayName();

        byte[] loadBytes(ResourceManager resourceManager) throws IOException;
    }

    private record LocalSkinEntry(Path path, String displayName) implements SkinEntry {
        @Override
        public byte[] loadBytes(ResourceManager resourceManager) throws IOException {
            // Reads the whole file into memory; a missing or unreadable file throws IOException,
            // which the callers log.
            return Files.readAllBytes(path);
        }
    }

    private record PresetSkinEntry(ResourceLocation location, String displayName) implements SkinEntry {
        @Override
        public byte[] loadBytes(ResourceManager resourceManager) throws IOException {
            Optional<byte[]> opt = SkinPresetLoader.loadPresetBytes(resourceManager, location);
            // A missing preset becomes an empty array instead of null, and callers treat both the
            // same way.
            return opt.orElse(new byte[0]);
        }
    }

    /**
     * Selects the folder, size rules, message keys and the cache, uploader and storage that every
     * action uses.
     */
    private enum SkinTarget {
        PLAYER,
        TODO
    }
}
