/*
 * Keeps the registry of cursed-technique entries, which is read from and written back to
 * techniques.json in the BraleTra folder of the Forge config directory. On first use, load()
 * creates a default file from a built-in list if none exists, parses it with Gson and fills two
 * shared static collections: a map keyed by upper-cased name for lookups and a list that keeps the
 * file order. The add, update and remove methods change both collections under one lock and then
 * rewrite the file through a temporary file. The roll methods pick entries at random, either
 * weighted per entry by CTOwnershipTracker or by rarity bands from CTRarity, depending on a config
 * switch.
 */
package com.braletra.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.braletra.BraleTra;
import com.braletra.config.BraleTraConfig;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraftforge.fml.loading.FMLPaths;

public class CTRegistry {
    
    /**
     * Pretty printing makes the saved techniques.json indented and readable, so it can be edited
     * by hand between reloads.
     */
    private static final Gson GSON = new GsonBuilder()
        .setPrettyPrinting()
        .create();
    
    /**
     * Keys are entry names upper-cased, so lookups ignore case. It must hold the same entries as
     * TECHNIQUE_LIST, and every mutator below updates both.
     */
    private static final Map<String, CTEntry> TECHNIQUES = new LinkedHashMap<>();
    /**
     * Keeps entries in file order. Saving, id lookup, rarity filtering and both roll methods
     * iterate this list rather than the map.
     */
    private static final List<CTEntry> TECHNIQUE_LIST = new ArrayList<>();
    
    /**
     * Guards the two collections and the loaded flag for load, reload, add, update and remove.
     * Java monitors are reentrant, so those methods can call load() while already holding it.
     */
    private static final Object LOCK = new Object();
    /**
     * Set only after a read finishes without an IOException. If a read fails, it stays false and
     * the next call to load() tries the file again.
     */
    private static boolean loaded = false;
    
    public static void load() {
        synchronized (LOCK) {
            // Makes load() idempotent: every getter and mutator calls it first, but the file is
            // read only once until reload().
            if (loaded) return;
            
            Path configDir = FMLPaths.CONFIGDIR.get().resolve("BraleTra");
            Path configFile = configDir.resolve("techniques.json");
            
            try {
                Files.createDirectories(configDir);
                
                // A missing file is replaced by the built-in defaults before reading, so a fresh
                // install reads those defaults back from disk rather than from memory.
                if (!Files.exists(configFile)) {
                    createDefaultConfig(configFile);
                    BraleTra.LOGGER.info("Created default techniques.json config");
                }
                
                try (Reader reader = Files.newBufferedReader(configFile)) {
                    CTConfig config = GSON.fromJson(reader, CTConfig.class);
                    
                    // An empty file makes Gson return null, and a file without a techniques array
                    // leaves the list null. Either case loads zero entries and still marks the
                    // registry loaded.
                    if (config != null && config.getTechniques() != null) {
                        for (CTEntry entry : config.getTechniques()) {
                            // If two entries share a name ignoring case, the map keeps the later
                            // one while the list keeps both.
                            TECHNIQUES.put(entry.getName().toUpperCase(), entry);
                            TECHNIQUE_LIST.add(entry);
                        }
                    }
                }
                
                BraleTra.LOGGER.info("Loaded {} cursed techniques from config", TECHNIQUES.size());
                loaded = true;
                
            } catch (IOException e) {
                BraleTra.LOGGER.error("Failed to load techniques.json", e);
            }
        }
    }
    
    /**
     * Both collections are cleared before load() runs again. Without that, the loaded flag would
     * make load() return at once, or it would append duplicates to the list.
     */
    public static void reload() {
        synchronized (LOCK) {
            TECHNIQUES.clear();
            TECHNIQUE_LIST.clear();
            loaded = false;
            load();
        }
    }
    
    /**
     * Returns false without touching the file when the entry or its name is missing or blank, or
     * when a case-insensitive name clash exists. For example, adding "gojo" while "GOJO" is
     * present fails.
     */
    public static boolean addTechnique(CTEntry entry) {
        if (entry == null || entry.getName() == null || entry.getName().isBlank()) {
            return false;
        }

        synchronized (LOCK) {
            // Ensures the file contents are in memory first, so a new entry cannot be written over
            // a registry that was never read.
            load();
            final String key = entry.getName().toUpperCase();
            if (TECHNIQUES.containsKey(key)) {
                return false;
            }
            TECHNIQUES.put(key, entry);
            TECHNIQUE_LIST.add(entry);
            // Called while the lock is still held, so the file written matches the collections as
            // they are after this change.
            save();
            return true;
        }
    }

    /**
     * Replaces the entry found under originalName and may rename it. The list position is kept so
     * the file order stays stable.
     */
    public static boolean updateTechnique(String originalName, CTEntry updated) {
        if (originalName == null || updated == null || updated.getName() == null || updated.getName().isBlank()) {
            return false;
        }

        synchronized (LOCK) {
            load();
            final String oldKey = originalName.toUpperCase();
            final CTEntry existing = TECHNIQUES.get(oldKey);
            if (existing == null) {
                return false;
            }

            final String newKey = updated.getName().toUpperCase();
            // The clash check is skipped when only the case changes. For example, originalName
            // "gojo" and updated name "Gojo" both map to "GOJO", so the entry is replaced in
            // place.
            if (!oldKey.equals(newKey) && TECHNIQUES.containsKey(newKey)) {
                return false;
            }

            // indexOf relies on CTEntry.equals to find the old entry. If it is somehow not found,
            // the updated entry is appended at the end so the list still holds it.
            final int idx = TECHNIQUE_LIST.indexOf(existing);
            // The old key is removed before the new key is put. With a rename this leaves no stale
            // key behind, and when the key is unchanged the put simply restores it.
            TECHNIQUES.remove(oldKey);
            if (idx >= 0) {
                TECHNIQUE_LIST.set(idx, updated);
            } else {
                TECHNIQUE_LIST.add(updated);
            }
            TECHNIQUES.put(newKey, updated);
            save();
            return true;
        }
    }

    /**
     * The name is matched case-insensitively through the map. The same object is then removed from
     * the list, with List.remove taking the first element equal to it.
     */
    public static boolean removeTechnique(String name) {
        if (name == null) {
            return false;
        }

        synchronized (LOCK) {
            load();
            final String key = name.toUpperCase();
            final CTEntry existing = TECHNIQUES.remove(key);
            if (existing == null) {
                return false;
            }
            TECHNIQUE_LIST.remove(existing);
            save();
            return true;
        }
    }

    /**
     * Serializes the current list order. Callers inside this class hold LOCK, but the method
     * itself does not take it.
     */
    public static void save() {
        Path configDir = FMLPaths.CONFIGDIR.get().resolve("BraleTra");
        Path configFile = configDir.resolve("techniques.json");

        try {
            Files.createDirectories(configDir);
            CTConfig config = new CTConfig();
            // Works on a copy of the list, so the object handed to Gson is separate from the live
            // registry list.
            config.setTechniques(new ArrayList<>(TECHNIQUE_LIST));
            // Writes to a sibling .tmp file first, then moves it over the real file. A failed
            // write leaves the previous techniques.json untouched.
            Path tempFile = configFile.resolveSibling("techniques.json.tmp");
            try (Writer writer = Files.newBufferedWriter(tempFile)) {
                GSON.toJson(config, writer);
            }
            // ATOMIC_MOVE asks the file system to swap the file in one step. If the move or the
            // write fails, the IOException is only logged and the in-memory change is kept.
            Files.move(tempFile, configFile, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (IOException e) {
            BraleTra.LOGGER.error("Failed to save techniques.json", e);
        }
    }

    /**
     * Unlike save(), this writes straight to the target file, with no temporary file.
     */
    private static void createDefaultConfig(Path configFile) throws IOException {
        CTConfig config = new CTConfig();
        List<CTEntry> defaults = getDefaultTechniques();
        config.setTechniques(defaults);
        
        try (Writer writer = Files.newBufferedWriter(configFile)) {
            GSON.toJson(config, writer);
        }
    }
    
    /**
     * Builds the built-in set written on first run. Each call gives a name key, a display name, a
     * technique id, a rarity name and its starting items. Entries without items get an empty item
     * list.
     */
    private static List<CTEntry> getDefaultTechniques() {
        List<CTEntry> list = new ArrayList<>();
        
        list.add(entry("MEGUMI", "Megumi", 6, "STRONGEST",
            item("jujutsucraft:hair_fushiguro_megumi_helmet"),
            item("jujutsucraft:sword_black")));
            
        list.add(entry("YUJI", "Yuji", 21, "STRONGEST",
            item("jujutsucraft:uniform_itadori_chestplate"),
            item("jujutsucraft:uniform_itadori_leggings")));
            
        list.add(entry("MAKI", "Maki", -1, "STRONGEST",
            item("jujutsucraft:clothes_fushiguro_toji_chestplate"),
            item("jujutsucraft:clothes_fushiguro_toji_leggings"),
            item("jujutsucraft:glasses_maki_chestplate"),
            item("jujutsucraft:glasses_maki_leggings"),
            item("jujutsucraft:uniform_gojo_boots")));
            
        list.add(entry("GOJO", "Gojo", 2, "STRONGEST",
            item("jujutsucraft:uniform_gojo_helmet"),
            item("jujutsucraft:blindfold_bandage_helmet"),
            item("jujutsucraft:sunglasses_helmet"),
            item("jujutsucraft:uniform_gojo_chestplate"),
            item("jujutsucraft:uniform_gojo_leggings"),
            item("jujutsucraft:uniform_gojo_boots")));
            
        list.add(entry("SUKUNA", "Sukuna", 1, "STRONGEST",
            item("jujutsucraft:clothes_sukuna_fushiguro_chestplate"),
            item("jujutsucraft:clothes_fushiguro_toji_leggings"),
            item("jujutsucraft:clothes_zenin_boots")));
            
        list.add(entry("YUTA", "Yuta", 5, "STRONGEST",
            item("jujutsucraft:uniform_okkotsu_chestplate"),
            item("jujutsucraft:sword_okkotsu_yuta")));
            
        list.add(entry("YUKI", "Yuki", 9, "STRONGEST"));
        
        list.add(entry("NAOYA", "Naoya", 19, "LEGENDARY",
            item("jujutsucraft:cursed_technique_starter"),
            item("jujutsucraft:clothes_zenin_naobito_chestplate"),
            item("jujutsucraft:clothes_zenin_chestplate"),
            item("jujutsucraft:clothes_zenin_leggings"),
            item("jujutsucraft:clothes_zenin_boots"),
            item("jujutsucraft:knife")));
            
        list.add(entry("MAHITO", "Mahito", 15, "LEGENDARY",
            item("jujutsucraft:mahito_hand_1"),
            item("jujutsucraft:mahito_hand_2")));
            
        list.add(entry("KASHIMO", "Kashimo", 7, "LEGENDARY",
            item("jujutsucraft:clothes_kashimo_hajime_helmet"),
            item("jujutsucraft:clothes_kashimo_hajime_chestplate"),
            item("jujutsucraft:clothes_kashimo_hajime_leggings"),
            item("jujutsucraft:clothes_kashimo_hajime_boots"),
            item("jujutsucraft:nyoi_staff")));
            
        list.add(entry("HIGURUMA", "Higuruma", 27, "LEGENDARY",
            item("jujutsucraft:gavel"),
            item("jujutsucraft:uniform_higuruma_chestplate"),
            item("jujutsucraft:uniform_higuruma_leggings"),
            item("jujutsucraft:uniform_gojo_boots")));
            
        list.add(entry("HAKARI", "Hakari", 29, "LEGENDARY",
            item("jujutsucraft:clothes_hakari_kinji_helmet"),
            item("jujutsucraft:clothes_hakari_kinji_chestplate"),
            item("jujutsucraft:clothes_hakari_kinji_leggings"),
            item("jujutsucraft:clothes_hakari_kinji_boots")));
            
        list.add(entry("GETO", "Geto", 18, "LEGENDARY",
            item("jujutsucraft:clothes_geto_helmet"),
            item("jujutsucraft:clothes_geto_chestplate"),
            item("jujutsucraft:clothes_geto_leggings"),
            item("jujutsucraft:clothes_geto_boots"),
            item("jujutsucraft:uniform_geto_leggings")));
            
        list.add(entry("MAHORAGA", "Mahoraga", 16, "LEGENDARY",
            item("jujutsucraft:mahoraga_wheel_helmet"),
            item("jujutsucraft:sword_of_extermination"),
            item("jujutsucraft:clothes_zenin_2_leggings")));
            
        list.add(entry("TODO", "Todo", 20, "LEGENDARY",
            item("jujutsucraft:pendant_todo_aoi"),
            item("jujutsucraft:muscular_body_chestplate"),
            item("jujutsucraft:clothes_todo_aoi_leggings"),
            item("jujutsucraft:cursed_technique_starter")));
            
        list.add(entry("DAGON", "Dagon", 8, "EPIC",
            item("jujutsucraft:clothes_dagon_helmet"),
            item("jujutsucraft:clothes_dagon_chestplate")));
            
        list.add(entry("JOGO", "Jogo", 4, "EPIC",
            item("jujutsucraft:clothes_jogo_helmet"),
            item("jujutsucraft:clothes_jogo_chestplate"),
            item("jujutsucraft:uniform_normal_boots")));
            
        list.add(entry("HANAMI", "Hanami", 14, "EPIC",
            item("jujutsucraft:hanami_eye_helmet"),
            item("jujutsucraft:hanami_hand")));
            
        list.add(entry("URAUME", "Uraume", 24, "EPIC",
            item("jujutsucraft:clothes_uraume_helmet"),
            item("jujutsucraft:clothes_uraume_chestplate"),
            item("jujutsucraft:clothes_uraume_leggings"),
            item("jujutsucraft:clothes_uraume_boots")));
            
        list.add(entry("ISHIGORI", "Ishigori", 12, "EPIC",
            item("jujutsucraft:clothes_ishigori_helmet"),
            item("jujutsucraft:clothes_ishigori_chestplate"),
            item("jujutsucraft:clothes_ishigori_leggings")));
            
        list.add(entry("CHOSO", "Choso", 10, "EPIC",
            item("jujutsucraft:clothes_choso_helmet"),
            item("jujutsucraft:clothes_choso_chestplate"),
            item("jujutsucraft:clothes_fushiguro_toji_leggings"),
            item("jujutsucraft:uniform_normal_boots")));
            
        list.add(entry("YOROZU", "Yorozu", 39, "EPIC",
            item("jujutsucraft:clothes_yorozu_chestplate")));
            
        list.add(entry("KUROURUSHI", "Kurourushi", 23, "EPIC",
            item("jujutsucraft:kurourushi_body_helmet"),
            item("jujutsucraft:kurourushi_body_chestplate"),
            item("jujutsucraft:kurourushi_body_leggings"),
            item("jujutsucraft:fester_life_blade")));
            
        list.add(entry("TAKABA", "Takaba", 17, "EPIC",
            item("jujutsucraft:costume_takaba_chestplate"),
            item("jujutsucraft:costume_takaba_leggings"),
            item("jujutsucraft:costume_takaba_boots")));
            
        list.add(entry("INUMAKI", "Inumaki", 3, "EPIC",
            item("jujutsucraft:uniform_normal_helmet")));
            
        list.add(entry("NANAMI", "Nanami", 13, "EPIC",
            item("jujutsucraft:cursed_technique_starter"),
            item("jujutsucraft:weapon_nanami"),
            item("jujutsucraft:clothes_nanami_helmet"),
            item("jujutsucraft:clothes_nanami_chestplate"),
            item("jujutsucraft:clothes_nanami_leggings"),
            item("jujutsucraft:uniform_normal_boots")));
            
        list.add(entry("ANGEL", "Angel", 28, "COMMON",
            item("jujutsucraft:clothes_angel_helmet"),
            item("jujutsucraft:clothes_angel_chestplate")));
            
        list.add(entry("KUSAKABE", "Kusakabe", 31, "COMMON",
            item("jujutsucraft:clothes_kusakabe_chestplate"),
            item("jujutsucraft:clothes_kusakabe_leggings"),
            item("jujutsucraft:sword_kusakabe")));
            
        list.add(entry("MIGUEL", "Miguel", 30, "COMMON",
            item("jujutsucraft:clothes_miguel_helmet"),
            item("jujutsucraft:clothes_miguel_chestplate"),
            item("jujutsucraft:clothes_miguel_leggings"),
            item("jujutsucraft:clothes_miguel_boots")));
            
        list.add(entry("OGI", "Ogi", 26, "COMMON",
            item("jujutsucraft:clothes_zenin_2_chestplate"),
            item("jujutsucraft:clothes_zenin_2_leggings"),
            item("jujutsucraft:clothes_zenin_boots"),
            item("jujutsucraft:sword_ogi")));
            
        list.add(entry("INO", "Ino", 40, "COMMON",
            item("jujutsucraft:clothes_ino_takuma_1_helmet"),
            item("jujutsucraft:clothes_ino_takuma_1_chestplate"),
            item("jujutsucraft:clothes_ino_takuma_1_leggings"),
            item("jujutsucraft:clothes_ino_takuma_1_boots")));
            
        list.add(entry("JINICHI", "Jinichi", 22, "COMMON",
            item("jujutsucraft:clothes_zenin_chestplate"),
            item("jujutsucraft:clothes_zenin_leggings"),
            item("jujutsucraft:clothes_zenin_boots")));
            
        list.add(entry("URO", "Uro", 38, "COMMON",
            item("jujutsucraft:clothes_uro_helmet"),
            item("jujutsucraft:clothes_uro_chestplate")));
            
        list.add(entry("CHOJURO", "Chojuro", 32, "COMMON",
            item("jujutsucraft:clothes_zenin_2_chestplate"),
            item("jujutsucraft:clothes_zenin_2_leggings"),
            item("jujutsucraft:clothes_zenin_boots")));
            
        list.add(entry("JUNPEI", "Junpei", 35, "COMMON"));
            
        list.add(entry("MOMO", "Momo", 36, "COMMON",
            item("jujutsucraft:broom"),
            item("jujutsucraft:clothes_nishimiya_helmet")));
            
        list.add(entry("RANTA", "Ranta", 46, "COMMON"));
        
        list.add(entry("REGGIE", "Reggie Star", 44, "LEGENDARY"));
        list.add(entry("DHRUV", "Dhruv", 37, "EPIC"));
        list.add(entry("ROZETSU", "Rozetsu", 43, "EPIC"));
        list.add(entry("MEIMEI", "Mei Mei", 11, "RARE",
            item("jujutsucraft:mei_mei_axe")));
        list.add(entry("SMALLPOX", "Smallpox", 25, "RARE"));
        list.add(entry("KAORI", "Kaori", 41, "RARE"));
        list.add(entry("YAGA", "Yaga", 33, "RARE"));
        list.add(entry("KUGISAKI", "Kugisaki", 34, "RARE"));
        list.add(entry("HAZENOKI", "Hazenoki", 45, "RARE"));
        list.add(entry("ALM", "Alm", 50, "LEGENDARY"));
        list.add(entry("SOUNDWAVE", "Soundwave Manipulation", 51, "STRONGEST"));
            
        return list;
    }
    
    /**
     * Shorthand for one item with count 1 and no NBT string, the form every default entry uses.
     */
    private static CTEntry.CTItemData item(String id) {
        return new CTEntry.CTItemData(id, 1, null);
    }
    
    private static CTEntry.CTItemData item(String id, int count) {
        return new CTEntry.CTItemData(id, count, null);
    }
    
    private static CTEntry.CTItemData item(String id, int count, String nbt) {
        return new CTEntry.CTItemData(id, count, nbt);
    }
    
    /**
     * The varargs become a fixed-size list through Arrays.asList. Calling it with no items gives
     * an empty list, not null.
     */
    private static CTEntry entry(String name, String displayName, int techniqueId, String rarity, CTEntry.CTItemData... items) {
        return new CTEntry(name, displayName, techniqueId, rarity, Arrays.asList(items));
    }
    
    /**
     * Upper-cases the argument to match the map keys, so "Gojo" and "GOJO" find the same entry. It
     * returns null when no entry has that name.
     */
    public static CTEntry getByName(String name) {
        load();
        return TECHNIQUES.get(name.toUpperCase());
    }
    
    /**
     * Scans the list in file order, so if two entries share an id, the first one wins. It returns
     * null when none match.
     */
    public static CTEntry getByTechniqueId(int id) {
        load();
        for (CTEntry entry : TECHNIQUE_LIST) {
            if (entry.getTechniqueId() == id) {
                return entry;
            }
        }
        return null;
    }
    
    /**
     * Compares with == against whatever CTEntry.getCTRarity() returns for each entry. The result
     * is a new list in file order.
     */
    public static List<CTEntry> getByRarity(CTRarity rarity) {
        load();
        List<CTEntry> result = new ArrayList<>();
        for (CTEntry entry : TECHNIQUE_LIST) {
            if (entry.getCTRarity() == rarity) {
                result.add(entry);
            }
        }
        return result;
    }
    
    public static List<CTEntry> getAllTechniques() {
        load();
        // Returns a read-only view, not a copy: later add, update or remove calls show through it,
        // but callers cannot change the registry with it.
        return Collections.unmodifiableList(TECHNIQUE_LIST);
    }
    
    /**
     * When DYNAMIC_RARITY_ENABLED is on, each entry is weighted by its effective chance from
     * CTOwnershipTracker. Otherwise the choice goes to the rarity-band roll.
     */
    public static CTEntry rollRandom(Random random) {
        load();
        
        if (!BraleTraConfig.DYNAMIC_RARITY_ENABLED.get()) {
            return rollRandomStatic(random);
        }
        
        List<WeightedCT> weightedList = new ArrayList<>();
        double totalWeight = 0;
        
        for (CTEntry entry : TECHNIQUE_LIST) {
            double effectiveChance = CTOwnershipTracker.getEffectiveChance(entry);
            // Entries with zero or negative weight are left out, so they can never win the
            // weighted draw.
            if (effectiveChance > 0) {
                weightedList.add(new WeightedCT(entry, effectiveChance));
                totalWeight += effectiveChance;
            }
        }
        
        if (totalWeight <= 0 || weightedList.isEmpty()) {
            // When no entry has a positive weight, the pick falls back to a uniform choice over
            // all techniques.
            return TECHNIQUE_LIST.get(random.nextInt(TECHNIQUE_LIST.size()));
        }
        
        // Cumulative draw example: with weights 2, 1 and 1, the total is 4. A roll of 2.5 passes
        // the first entry (cumulative 2) and stops at the second (cumulative 3 > 2.5).
        double roll = random.nextDouble() * totalWeight;
        double cumulative = 0;
        
        for (WeightedCT weighted : weightedList) {
            cumulative += weighted.weight;
            if (roll < cumulative) {
                return weighted.entry;
            }
        }
        
        // Reached only if rounding in the summed weights leaves the roll at or above the last
        // cumulative value. The last weighted entry is then returned.
        return weightedList.get(weightedList.size() - 1).entry;
    }
    
    /**
     * First picks a rarity band from a roll in [0, 100), then picks uniformly among the entries of
     * that rarity. The chances are treated as percentages and added up from STRONGEST down.
     */
    public static CTEntry rollRandomStatic(Random random) {
        load();
        
        double roll = random.nextDouble() * 100.0;
        double cumulative = 0;
        CTRarity selectedRarity;
        
        // Bands are tested in order STRONGEST, LEGENDARY, EPIC, RARE. For example, if the first
        // two chances were 2 and 5, a roll of 6.3 passes 2 but falls under 7 and selects
        // LEGENDARY.
        cumulative += CTRarity.STRONGEST.getChance();
        if (roll < cumulative) {
            selectedRarity = CTRarity.STRONGEST;
        } else {
            cumulative += CTRarity.LEGENDARY.getChance();
            if (roll < cumulative) {
                selectedRarity = CTRarity.LEGENDARY;
            } else {
                cumulative += CTRarity.EPIC.getChance();
                if (roll < cumulative) {
                    selectedRarity = CTRarity.EPIC;
                } else {
                    cumulative += CTRarity.RARE.getChance();
                    if (roll < cumulative) {
                        selectedRarity = CTRarity.RARE;
                    } else {
                        // Any roll left after the four band sums is COMMON, so COMMON's own chance
                        // is never read. Its share is whatever remains of 100.
                        selectedRarity = CTRarity.COMMON;
                    }
                }
            }
        }
        
        // This calls load() again through getByRarity. That is harmless, because the loaded flag
        // makes it return at once.
        List<CTEntry> techniques = getByRarity(selectedRarity);
        // No technique of the rolled rarity: pick from all techniques instead
        if (techniques.isEmpty()) {
            return TECHNIQUE_LIST.get(random.nextInt(TECHNIQUE_LIST.size()));
        }
        return techniques.get(random.nextInt(techniques.size()));
    }
    
    /**
     * Pairs an entry with its weight for one draw in rollRandom. Instances live only for the
     * length of that call.
     */
    private static class WeightedCT {
        final CTEntry entry;
        final double weight;
        
        WeightedCT(CTEntry entry, double weight) {
            this.entry = entry;
            this.weight = weight;
        }
    }
    
    /**
     * Makes count independent rolls through rollRandom, so an entry can appear more than once and
     * the config switch applies to each draw. A count of zero or less gives an empty list.
     */
    public static List<CTEntry> generateSpinSequence(Random random, int count) {
        List<CTEntry> sequence = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            sequence.add(rollRandom(random));
        }
        return sequence;
    }
}
