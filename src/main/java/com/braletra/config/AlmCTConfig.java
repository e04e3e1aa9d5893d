/*
 * Keeps curse-related limits and two sets of curse registry names in static fields, read from a
 * JSON file under the given config directory. init builds the path, writes a default file only
 * when none exists, then loads it; loadConfig can be called again later to reread the same file.
 * Until a load succeeds, the fields hold built-in values equal to those written to the default
 * file, and a failed read or parse leaves whatever was last loaded.
 */
package com.braletra.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AlmCTConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static Path configPath;

    private static Set<String> blacklistedCurses = new HashSet<>();
    private static Set<String> specialCurses = new HashSet<>();
    private static int maxActiveSummons = 10;
    private static int maxLowerGradePool = 20;
    private static int maxSpecialCurse = 1;
    private static int maxNormalCurse = 3;

    public static void init(Path configDir) {
        configPath = configDir.resolve("BraleTra").resolve("alm_ct.json");
        // A failure here is ignored; the write and read below then fail as well and are also
        // caught, leaving the built-in values in place.
        try { Files.createDirectories(configPath.getParent()); } catch (IOException ignored) {}
        if (!Files.exists(configPath)) {
            generateDefaultConfig();
        }
        loadConfig();
    }

    public static void loadConfig() {
        try {
            String json = Files.readString(configPath);
            // Gson fills ConfigData by matching JSON keys to its snake_case field names; an empty
            // file gives null, and then nothing changes.
            ConfigData data = GSON.fromJson(json, ConfigData.class);
            if (data != null) {
                blacklistedCurses = data.blacklisted_curses != null ? new HashSet<>(data.blacklisted_curses) : new HashSet<>();
                specialCurses = data.special_curses != null ? new HashSet<>(data.special_curses) : new HashSet<>();
                // A missing key leaves the int at 0, so missing, zero or negative limits fall back
                // to the defaults, e.g. max_special_curse 0 becomes 1; missing name lists become
                // empty sets.
                maxActiveSummons = data.max_active_summons > 0 ? data.max_active_summons : 10;
                maxLowerGradePool = data.max_lower_grade_pool > 0 ? data.max_lower_grade_pool : 20;
                maxSpecialCurse = data.max_special_curse > 0 ? data.max_special_curse : 1;
                maxNormalCurse = data.max_normal_curse > 0 ? data.max_normal_curse : 3;
            }
        } catch (Exception e) {
            // Keep current values
        }
    }

    private static void generateDefaultConfig() {
        ConfigData data = new ConfigData();
        data.blacklisted_curses = new ArrayList<>();
        data.special_curses = new ArrayList<>(List.of(
            "jujutsucraft:jogo",
            "jujutsucraft:hanami",
            "jujutsucraft:mahito",
            "jujutsucraft:dagon",
            "jujutsucraft:rika",
            "jujutsucraft:rika_2",
            "jujutsucraft:zenin_naoya_cursed_spirit"
        ));
        data.max_active_summons = 10;
        data.max_lower_grade_pool = 20;
        data.max_special_curse = 1;
        data.max_normal_curse = 3;
        try {
            Files.writeString(configPath, GSON.toJson(data));
        } catch (IOException ignored) {}
    }

    /**
     * Lookups use exact, case-sensitive matching against the registry name.
     */
    public static boolean isBlacklisted(String registryName) { return blacklistedCurses.contains(registryName); }
    public static boolean isSpecialCurse(String registryName) { return specialCurses.contains(registryName); }
    public static int getMaxActiveSummons() { return maxActiveSummons; }
    public static int getMaxLowerGradePool() { return maxLowerGradePool; }
    public static int getMaxSpecialCurse() { return maxSpecialCurse; }
    public static int getMaxNormalCurse() { return maxNormalCurse; }

    private static class ConfigData {
        List<String> blacklisted_curses;
        List<String> special_curses;
        int max_active_summons;
        int max_lower_grade_pool;
        int max_special_curse;
        int max_normal_curse;
    }
}
