/*
 * Draws a centred 300×200 panel where the player picks one of the music files listed by
 * ClientMusicConfig, previews it, toggles looping, sets the volume and confirms the choice.
 * Clicking a list row only changes selectedIndex; the choice is written, saved and queued for
 * upload only through the Select button, while Clear empties it locally and remotely. The list
 * shows six rows at a time starting at scrollOffset. The volume slider maps a 0–5 value onto its
 * width, pushing changes to DomainMusicPlayer while dragging and saving on release. Preview audio
 * runs under PREVIEW_UUID and is stopped on selecting, clearing and closing.
 */
package com.braletra.music.client;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * GUI screen for selecting and managing domain expansion music.
 * Allows the player to pick a file, adjust volume, and configure loop.
 */
@OnlyIn(Dist.CLIENT)
public class DomainMusicScreen extends Screen {

    /**
     * Fixed key under which the preview is played, checked and stopped in DomainMusicPlayer, so
     * preview playback is tracked apart from the entries keyed by player.
     */
    private static final java.util.UUID PREVIEW_UUID = new java.util.UUID(0L, 0L);
    private static final int GUI_WIDTH = 300;
    private static final int GUI_HEIGHT = 200;
    private static final int FILES_PER_PAGE = 6;
    private static final int ENTRY_HEIGHT = 20;

    private int guiLeft;
    private int guiTop;
    private int scrollOffset = 0;
    /**
     * -1 means no row is picked; otherwise it indexes musicFiles, and each use checks the upper
     * bound because the list can be reloaded.
     */
    private int selectedIndex = -1;
    private List<String> musicFiles;

    private Button loopButton;
    private Button selectButton;
    private Button clearButton;
    private Button previewButton;
    /**
     * Ranges from 0 to 5, not 0 to 1; updateVolumeFromMouse shows the scaling.
     */
    private float volumeSliderValue;
    private boolean draggingVolume = false;

    public DomainMusicScreen() {
        super(Component.m_237115_("screen.braletra.music.title"));
    }

    public static void open() {
        Minecraft.m_91087_().m_91152_(new DomainMusicScreen());
    }

    /**
     * Centres the panel from the screen size, reloads the files and the volume from the config,
     * marks the row matching the saved file, and creates every button relative to guiLeft and
     * guiTop. For example, a width of 854 gives guiLeft = (854 - 300) / 2 = 277.
     */
    @Override
    protected void m_7856_() {
        super.m_7856_();
        guiLeft = (this.f_96543_ - GUI_WIDTH) / 2;
        guiTop = (this.f_96544_ - GUI_HEIGHT) / 2;

        musicFiles = ClientMusicConfig.listMusicFiles();
        volumeSliderValue = ClientMusicConfig.getVolume();

        // Find currently selected file
        String current = ClientMusicConfig.getSelectedFile();
        // The saved name must match a listed file exactly for its row to start highlighted.
        for (int i = 0; i < musicFiles.size(); i++) {
            if (musicFiles.get(i).equals(current)) {
                selectedIndex = i;
                break;
            }
        }

        // Loop toggle button
        loopButton = Button.m_253074_(
                Component.m_237113_("Loop: " + (ClientMusicConfig.isLoop() ? "ON" : "OFF")),
                btn -> {
                    // Toggles, relabels from the new value and saves at once, so looping takes
                    // effect without pressing Select.
                    ClientMusicConfig.setLoop(!ClientMusicConfig.isLoop());
                    btn.m_93666_(Component.m_237113_("Loop: " + (ClientMusicConfig.isLoop() ? "ON" : "OFF")));
                    ClientMusicConfig.save();
                }
        ).m_252987_(guiLeft + GUI_WIDTH - 80, guiTop + GUI_HEIGHT - 28, 70, 20).m_253136_();
        m_142416_(loopButton);

        // Select button
        selectButton = Button.m_253074_(
                Component.m_237115_("screen.braletra.music.select"),
                btn -> applySelection()
        ).m_252987_(guiLeft + 10, guiTop + GUI_HEIGHT - 28, 70, 20).m_253136_();
        m_142416_(selectButton);

        // Clear button
        clearButton = Button.m_253074_(
                Component.m_237115_("screen.braletra.music.clear"),
                btn -> {
                    // Stops the preview, forgets the row, stores an empty file name, saves, and
                    // asks ClientMusicUploader to clear the remote selection.
                    stopPreview();
                    selectedIndex = -1;
                    ClientMusicConfig.setSelectedFile("");
                    ClientMusicConfig.save();
                    ClientMusicUploader.clearRemoteSelection();
                }
        ).m_252987_(guiLeft + 85, guiTop + GUI_HEIGHT - 28, 55, 20).m_253136_();
        m_142416_(clearButton);

        // Preview button
        previewButton = Button.m_253074_(
                Component.m_237115_("screen.braletra.music.preview"),
                btn -> {
                    // Does nothing unless a valid row is picked; otherwise it toggles between
                    // stopping a running preview and starting one.
                    if (selectedIndex >= 0 && selectedIndex < musicFiles.size()) {
                        if (DomainMusicPlayer.isPlaying(PREVIEW_UUID)) {
                            DomainMusicPlayer.stop(PREVIEW_UUID);
                            btn.m_93666_(Component.m_237115_("screen.braletra.music.preview"));
                        } else {
                            // Stopping first drops any pending or finished preview entry before a
                            // one-shot, non-looping play of the picked file.
                            DomainMusicPlayer.stop(PREVIEW_UUID); // just in case
                            DomainMusicPlayer.playLocal(PREVIEW_UUID, musicFiles.get(selectedIndex), false);
                            btn.m_93666_(Component.m_237115_("screen.braletra.music.stop_preview"));
                        }
                    }
                }
        ).m_252987_(guiLeft + 145, guiTop + GUI_HEIGHT - 28, 65, 20).m_253136_();
        m_142416_(previewButton);

        // Scroll up button
        m_142416_(Button.m_253074_(
                Component.m_237113_("^"),
                btn -> scroll(-1)
        ).m_252987_(guiLeft + GUI_WIDTH - 22, guiTop + 30, 20, 15).m_253136_());

        // Scroll down button
        m_142416_(Button.m_253074_(
                Component.m_237113_("v"),
                btn -> scroll(1)
        ).m_252987_(guiLeft + GUI_WIDTH - 22, guiTop + 30 + FILES_PER_PAGE * ENTRY_HEIGHT - 15, 20, 15).m_253136_());

        // Refresh file list button
        m_142416_(Button.m_253074_(
                Component.m_237115_("screen.braletra.music.refresh"),
                btn -> {
                    // Indices may refer to different files after reloading, so scrolling and
                    // selection are reset.
                    musicFiles = ClientMusicConfig.listMusicFiles();
                    scrollOffset = 0;
                    selectedIndex = -1;
                }
        ).m_252987_(guiLeft + GUI_WIDTH - 70, guiTop + 5, 60, 16).m_253136_());
    }

    /**
     * Clamps so the last page stays full: with 10 files maxOffset is 4 and rows 4–9 show, while 6
     * or fewer files give 0.
     */
    private void scroll(int direction) {
        int maxOffset = Math.max(0, musicFiles.size() - FILES_PER_PAGE);
        scrollOffset = Mth.m_14045_(scrollOffset + direction, 0, maxOffset);
    }

    /**
     * The config is written only for a valid row, but the preview is stopped and the save and
     * upload queueing happen in every case.
     */
    private void applySelection() {
        if (selectedIndex >= 0 && selectedIndex < musicFiles.size()) {
            ClientMusicConfig.setSelectedFile(musicFiles.get(selectedIndex));
        }
        stopPreview();
        saveAndUpload();
    }

    private void saveAndUpload() {
        ClientMusicConfig.save();
        ClientMusicUploader.queueSelectedUpload();
    }

    /**
     * Resets the preview label each frame once playback has ended, then draws the background,
     * panel, title bar, visible rows, empty-state hints and slider before the superclass draws the
     * buttons on top.
     */
    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Auto-reset preview button if finished
        if (!DomainMusicPlayer.isPlaying(PREVIEW_UUID) && previewButton != null) {
            previewButton.m_93666_(Component.m_237115_("screen.braletra.music.preview"));
        }

        m_280273_(guiGraphics);

        // Background panel
        guiGraphics.m_280509_(guiLeft, guiTop, guiLeft + GUI_WIDTH, guiTop + GUI_HEIGHT, 0xCC1A1A2E);
        guiGraphics.m_280509_(guiLeft, guiTop, guiLeft + GUI_WIDTH, guiTop + 24, 0xCC2D1B4E);

        // Title
        guiGraphics.m_280653_(f_96547_, Component.m_237115_("screen.braletra.music.title"),
                guiLeft + GUI_WIDTH / 2, guiTop + 8, 0xE0B0FF);

        // File list
        int listX = guiLeft + 10;
        int listY = guiTop + 30;

        // Draws at most six rows, fewer near the end of the list; row i shows musicFiles[i +
        // scrollOffset] at y = listY + 20·i.
        for (int i = 0; i < FILES_PER_PAGE && (i + scrollOffset) < musicFiles.size(); i++) {
            int index = i + scrollOffset;
            String file = musicFiles.get(index);
            int entryY = listY + i * ENTRY_HEIGHT;

            // Rows are 260 px wide (GUI_WIDTH - 40), leaving the right edge free for the scroll
            // buttons.
            boolean hovered = mouseX >= listX && mouseX <= listX + GUI_WIDTH - 40
                    && mouseY >= entryY && mouseY < entryY + ENTRY_HEIGHT;

            // Highlight selected/hovered
            if (index == selectedIndex) {
                // Purple marks the row picked on this screen and a white tint marks a hovered row;
                // the picked row keeps purple while hovered.
                guiGraphics.m_280509_(listX, entryY, listX + GUI_WIDTH - 40, entryY + ENTRY_HEIGHT, 0x66A020F0);
            } else if (hovered) {
                guiGraphics.m_280509_(listX, entryY, listX + GUI_WIDTH - 40, entryY + ENTRY_HEIGHT, 0x33FFFFFF);
            }

            // File name (truncated)
            String display = file;
            // Names over 40 characters become their first 37 plus "...", which is exactly 40.
            if (file.length() > 40) {
                display = file.substring(0, 37) + "...";
            }
            int color = 0xFFFFFF;
            // Green marks the file saved in the config, which can differ from the purple row until
            // Select is pressed.
            if (file.equals(ClientMusicConfig.getSelectedFile())) {
                color = 0x90EE90; // Green for active selection
            }
            guiGraphics.m_280488_(f_96547_, display, listX + 4, entryY + 6, color);
        }

        // Empty state
        if (musicFiles.isEmpty()) {
            guiGraphics.m_280653_(f_96547_, Component.m_237115_("screen.braletra.music.empty"),
                    guiLeft + GUI_WIDTH / 2, guiTop + 80, 0x888888);
            guiGraphics.m_280653_(f_96547_, Component.m_237115_("screen.braletra.music.hint"),
                    guiLeft + GUI_WIDTH / 2, guiTop + 95, 0x666666);
        }

        // Volume slider
        int sliderX = guiLeft + 10;
        int sliderY = guiTop + GUI_HEIGHT - 50;
        int sliderW = GUI_WIDTH - 20;
        int sliderH = 12;

        guiGraphics.m_280488_(f_96547_, "Volume: " + (int)(volumeSliderValue * 100) + "%",
                sliderX, sliderY - 12, 0xCCCCCC);

        guiGraphics.m_280509_(sliderX, sliderY, sliderX + sliderW, sliderY + sliderH, 0xFF333333);
        // The fill is the value divided by 5: a value of 2.5 fills 0.5 × 280 = 140 px, while the
        // label above reads 250%.
        float normalizedVolume = Mth.m_14036_(volumeSliderValue / 5.0f, 0f, 1f);
        int filled = (int)(sliderW * normalizedVolume);
        guiGraphics.m_280509_(sliderX, sliderY, sliderX + filled, sliderY + sliderH, 0xFFA020F0);
        // The 6-px knob is centred on the end of the fill.
        int knobX = sliderX + filled - 3;
        guiGraphics.m_280509_(knobX, sliderY - 1, knobX + 6, sliderY + sliderH + 1, 0xFFFFFFFF);

        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Left button only. The slider's hit box reaches 2 px above and below the bar, and a hit
        // there starts a drag and updates the volume at once.
        if (button == 0) {
            // Check volume slider
            int sliderX = guiLeft + 10;
            int sliderY = guiTop + GUI_HEIGHT - 50;
            int sliderW = GUI_WIDTH - 20;
            int sliderH = 12;

            if (mouseX >= sliderX && mouseX <= sliderX + sliderW
                    && mouseY >= sliderY - 2 && mouseY <= sliderY + sliderH + 2) {
                draggingVolume = true;
                updateVolumeFromMouse(mouseX, sliderX, sliderW);
                return true;
            }

            // Check file list clicks
            int listX = guiLeft + 10;
            int listY = guiTop + 30;

            // Uses the same row geometry as rendering, so the clicked row matches what is drawn; a
            // click only picks a row and Select applies it.
            for (int i = 0; i < FILES_PER_PAGE && (i + scrollOffset) < musicFiles.size(); i++) {
                int index = i + scrollOffset;
                int entryY = listY + i * ENTRY_HEIGHT;
                if (mouseX >= listX && mouseX <= listX + GUI_WIDTH - 40
                        && mouseY >= entryY && mouseY < entryY + ENTRY_HEIGHT) {
                    selectedIndex = index;
                    return true;
                }
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // Updates continue while draggingVolume is set, even with the cursor outside the bar,
        // since the value is clamped at both ends.
        if (draggingVolume) {
            int sliderX = guiLeft + 10;
            int sliderW = GUI_WIDTH - 20;
            updateVolumeFromMouse(mouseX, sliderX, sliderW);
            return true;
        }
        return super.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        // Releasing ends the drag and is the only place the slider's volume is saved; the value
        // was already applied live while dragging.
        if (draggingVolume) {
            draggingVolume = false;
            ClientMusicConfig.setVolume(volumeSliderValue);
            ClientMusicConfig.save();
            DomainMusicPlayer.updateVolume();
            return true;
        }
        return super.m_6348_(mouseX, mouseY, button);
    }

    private void updateVolumeFromMouse(double mouseX, int sliderX, int sliderW) {
        // The fraction of the width is clamped to 0..1 and scaled by 5: 70 px into the 280 px bar
        // gives 0.25 × 5 = 1.25.
        volumeSliderValue = Mth.m_14036_((float)(mouseX - sliderX) / sliderW, 0f, 1f) * 5.0f;
        ClientMusicConfig.setVolume(volumeSliderValue);
        DomainMusicPlayer.updateVolume();
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // A positive delta scrolls up one row and anything else scrolls down one row; the event is
        // always consumed.
        scroll(delta > 0 ? -1 : 1);
        return true;
    }

    @Override
    public void m_7379_() {
        // Stops the preview before the screen goes away so it does not keep playing afterwards.
        stopPreview();
        super.m_7379_();
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    /**
     * Also restores the preview label to match the stopped state; the null check covers calls made
     * before the button exists.
     */
    private void stopPreview() {
        DomainMusicPlayer.stop(PREVIEW_UUID);
        if (previewButton != null) {
            previewButton.m_93666_(Component.m_237115_("screen.braletra.music.preview"));
        }
    }
}
