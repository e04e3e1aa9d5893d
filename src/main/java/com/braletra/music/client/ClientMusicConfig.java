/*
 * Keeps the player's music choice (file name, loop flag and volume) in memory and persists it as
 * pretty-printed JSON in the game config folder. It also lists the .ogg files found in a music
 * folder there. load reads the stored values and save writes them, while the setters only change
 * memory. Volume is clamped to the range 0 to MAX_VOLUME both when it is loaded and when it is
 * set.
 */
package com.braletra.music.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.braletra.BraleTra;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Client-side music configuration storage.
 * Reads/writes config/BraleTra/music_selection.json and manages config/BraleTra/music/ folder.
 */
@OnlyIn(Dist.CLIENT)
public class ClientMusicConfig {
    public static final float MAX_VOLUME = 5.0f;

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private static final Path CONFIG_FILE = FMLPaths.CONFIGDIR.get()
            .resolve("BraleTra/music_selection.json");
    private static final Path MUSIC_DIR = FMLPaths.CONFIGDIR.get()
            .resolve("BraleTra/music");

    private static String selectedFile = "";
    private static boolean loop = false;
    private static float volume = 1.0f;

    public static void load() {
        ensureMusicDir();

        // With no saved file, the in-memory defaults stay as they are.
        if (!Files.exists(CONFIG_FILE)) {
            return;
        }

        try {
            String json = Files.readString(CONFIG_FILE);
            var data = GSON.fromJson(json, ConfigData.class);
            // Gson returns null for empty content, and in that case the current values are kept.
            if (data != null) {
                selectedFile = data.selectedFile != null ? data.selectedFile : "";
                loop = data.loop;
                // Out-of-range stored volumes are corrected, for example 7.5 becomes 5.0 and -1
                // becomes 0.
                volume = clampVolume(data.volume);
            }
        } catch (Exception e) {
            BraleTra.LOGGER.error("Failed to load music selection config", e);
        }
    }

    public static void save() {
        try {
            // The parent folder is created here, so save works even if load never ran.
            Files.createDirectories(CONFIG_FILE.getParent());
            ConfigData data = new ConfigData();
            data.selectedFile = selectedFile;
            data.loop = loop;
            data.volume = volume;
            // Replaces the whole file with the current three values.
            Files.writeString(CONFIG_FILE, GSON.toJson(data));
        } catch (IOException e) {
            BraleTra.LOGGER.error("Failed to save music selection config", e);
        }
    }

    public static void ensureMusicDir() {
        try {
            Files.createDirectories(MUSIC_DIR);
        } catch (IOException e) {
            BraleTra.LOGGER.error("Failed to create music directory", e);
        }
    }

    public static List<String> listMusicFiles() {
        ensureMusicDir();
        List<String> files = new ArrayList<>();
        try (Stream<Path> stream = Files.list(MUSIC_DIR)) {
            stream.filter(p -> {
                // The lowercase check lets ".OGG" match too, while the returned name keeps its
                // original case.
                String name = p.getFileName().toString().toLowerCase();
                return name.endsWith(".ogg");
            }).forEach(p -> files.add(p.getFileName().toString()));
        } catch (IOException e) {
            BraleTra.LOGGER.error("Failed to list music files", e);
        }
        // The list is sorted without regard to case; if the folder cannot be read, the list holds
        // whatever was collected before the error, possibly nothing.
        files.sort(String::compareToIgnoreCase);
        return files;
    }

    /**
     * Get the full path of a music file.
     */
    public static Path getMusicPath(String filename) {
        // Resolves the name as given against the music folder and does not check whether the file
        // exists.
        return MUSIC_DIR.resolve(filename);
    }

    public static String getSelectedFile() {
        return selectedFile;
    }

    public static void setSelectedFile(String file) {
        selectedFile = file;
    }

    public static boolean isLoop() {
        return loop;
    }

    public static void setLoop(boolean l) {
        loop = l;
    }

    public static float getVolume() {
        return volume;
    }

    public static void setVolume(float v) {
        volume = clampVolume(v);
    }

    private static float clampVolume(float v) {
        return Math.max(0f, Math.min(MAX_VOLUME, v));
    }

    /**
     * Defines the JSON shape, and its field names become the keys in the file.
     */
    private static class ConfigData {
        String selectedFile = "";
        boolean loop = false;
        float volume = 1.0f;
    }
}
