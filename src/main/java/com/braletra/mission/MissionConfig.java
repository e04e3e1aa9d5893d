/*
 * Keeps mission definitions in a JSON file under the config directory and moves them in and out of
 * MissionRegistry. init must run first: it fixes the file path and, when no file exists, writes a
 * built-in set of missions, so that loadMissions and saveCurrentMissions have a file to use.
 * loadMissions clears the registry and parses each entry of the root "missions" array into a
 * Mission through parseMission and parseReward. It falls back to MissionRegistry.registerDefaults
 * when the path is unset, the file is absent or the read fails. saveCurrentMissions writes the
 * registry back in the same key layout the loader reads.
 */
package com.braletra.mission;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.braletra.BraleTra;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Handles reading/writing missions from/to a JSON config file.
 * Config file is generated if it doesn't exist.
 * 
 * Config path: <configDir>/BraleTra/missions.json
 * 
 * Edit this file to add custom missions or change existing ones.
 */
public class MissionConfig {

    /**
     * Pretty printing keeps the generated and saved file readable for hand edits; the one instance
     * is shared by both writers.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Null until init runs; until then loadMissions registers the hardcoded defaults and
     * saveCurrentMissions writes nothing.
     */
    private static Path configPath;

    /**
     * Initialize the config path.
     */
    public static void init(Path configDir) {
        // Set before the existence check because generateDefaultConfig writes to this path; with
        // configDir "config" the file is config/BraleTra/missions.json.
        configPath = configDir.resolve("BraleTra").resolve("missions.json");

        // An existing file is never overwritten here, so hand edits survive restarts; deleting the
        // file makes the next init write the built-in set again.
        if (!Files.exists(configPath)) {
            generateDefaultConfig();
        }
    }

    /**
     * Load missions from the config file into the MissionRegistry.
     */
    public static void loadMissions() {
        // Clearing first makes a reload replace the registry instead of adding to it, so a mission
        // removed from the file is gone after the call.
        MissionRegistry.clear();

        // Also reached when generateDefaultConfig could not create the file, so the server still
        // gets the hardcoded missions.
        if (configPath == null || !Files.exists(configPath)) {
            // Fallback to hardcoded defaults
            MissionRegistry.registerDefaults();
            return;
        }

        try (Reader reader = Files.newBufferedReader(configPath, StandardCharsets.UTF_8)) {
            JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
            // A root with no "missions" array, or a file that is not a JSON object, ends in an
            // exception inside this block and so in the fallback below.
            JsonArray missions = root.getAsJsonArray("missions");

            for (JsonElement elem : missions) {
                JsonObject obj = elem.getAsJsonObject();
                // A malformed entry yields null and is skipped, so one bad mission does not stop
                // the rest from loading.
                Mission mission = parseMission(obj);
                if (mission != null) {
                    // registerMission keys by id, so a later entry with the same id replaces an
                    // earlier one.
                    MissionRegistry.registerMission(mission);
                }
            }

            BraleTra.LOGGER.info("Loaded {} missions from config",
                    MissionRegistry.getAllMissions().size());
        } catch (Exception e) {
            // Every exception type is caught here, so even a syntax error in the file leaves the
            // hardcoded missions registered.
            BraleTra.LOGGER.error("Failed to load mission config, using defaults", e);
            MissionRegistry.registerDefaults();
        }
    }

    /**
     * Parse a single mission from JSON.
     */
    private static Mission parseMission(JsonObject obj) {
        try {
            // id, name, description, type, objective and requiredCount are required: a missing key
            // makes get return null, the call on it throws, and the mission is dropped.
            String id = obj.get("id").getAsString();
            String name = obj.get("name").getAsString();
            String description = obj.get("description").getAsString();
            // Upper-casing lets the file say "daily" or "Daily"; a name matching no constant makes
            // valueOf throw and the mission is skipped.
            MissionType type = MissionType.valueOf(obj.get("type").getAsString().toUpperCase());
            MissionObjective objective = MissionObjective.valueOf(obj.get("objective").getAsString().toUpperCase());
            // An absent target becomes the empty string, which MissionManager.updateProgress
            // treats as matching any target; an absent rankRequirement below becomes 0.
            String target = obj.has("target") ? obj.get("target").getAsString() : "";
            int count = obj.get("requiredCount").getAsInt();
            int rank = obj.has("rankRequirement") ? obj.get("rankRequirement").getAsInt() : 0;

            // Parse rewards
            List<MissionReward> rewards = new ArrayList<>();
            if (obj.has("rewards")) {
                JsonArray rewardArray = obj.getAsJsonArray("rewards");
                for (JsonElement re : rewardArray) {
                    JsonObject rewardObj = re.getAsJsonObject();
                    // An exception from parseReward, such as an item entry with no "item" key,
                    // reaches the catch below and drops the whole mission, not just that reward.
                    rewards.add(parseReward(rewardObj));
                }
            }

            return new Mission(id, name, description, type, objective, target, count, rewards, rank);
        } catch (Exception e) {
            BraleTra.LOGGER.error("Failed to parse mission: {}", e.getMessage());
            return null;
        }
    }

    /**
     * Parse a reward from JSON.
     * Supports: item (registry name), count
     */
    private static MissionReward parseReward(JsonObject obj) {
        List<ItemStack> items = new ArrayList<>();

        // A reward object with no "items" key, as makeEmptyRewards writes, becomes a reward with
        // an empty item list.
        if (obj.has("items")) {
            JsonArray itemArray = obj.getAsJsonArray("items");
            for (JsonElement ie : itemArray) {
                JsonObject itemObj = ie.getAsJsonObject();
                String itemId = itemObj.get("item").getAsString();
                // Count defaults to 1 when the key is absent.
                int count = itemObj.has("count") ? itemObj.get("count").getAsInt() : 1;

                ItemStack stack = MissionReward.makeStack(itemId, count);
                // Only stacks for which m_41619_ returns false are kept; this is the sole check on
                // what makeStack returns.
                if (!stack.m_41619_()) {
                    items.add(stack);
                }
            }
        }

        return new MissionReward(items);
    }

    /**
     * Save current missions to config.
     */
    public static void saveCurrentMissions() {
        // Without init there is no path, so the call writes nothing.
        if (configPath == null)
            return;

        JsonObject root = new JsonObject();
        JsonArray missions = new JsonArray();

        for (Mission m : MissionRegistry.getAllMissions()) {
            JsonObject obj = new JsonObject();
            obj.addProperty("id", m.getId());
            obj.addProperty("name", m.getName());
            obj.addProperty("description", m.getDescription());
            // Enum constants are written by name, which parseMission reads back through valueOf.
            obj.addProperty("type", m.getType().name());
            obj.addProperty("objective", m.getObjective().name());
            // Written even when empty, so every saved mission carries a target key.
            obj.addProperty("target", m.getTargetEntityId());
            obj.addProperty("requiredCount", m.getRequiredCount());
            obj.addProperty("rankRequirement", m.getRankRequirement());

            JsonArray rewardArray = new JsonArray();
            // The stacks come from MissionReward.getItems as new copies, so nothing here touches
            // the stored list.
            for (MissionReward reward : m.getRewards()) {
                JsonObject rewardObj = new JsonObject();
                JsonArray itemArray = new JsonArray();
                for (ItemStack stack : reward.getItems()) {
                    if (!stack.m_41619_()) {
                        JsonObject itemObj = new JsonObject();
                        // The item is written as its registry key from ForgeRegistries.ITEMS, the
                        // same form makeStack resolves on load, with the count taken from
                        // m_41613_.
                        itemObj.addProperty("item", ForgeRegistries.ITEMS.getKey(stack.m_41720_()).toString());
                        itemObj.addProperty("count", stack.m_41613_());
                        itemArray.add(itemObj);
                    }
                }
                // A reward with no kept stacks is still written, as an empty object, so the number
                // of rewards per mission survives a save and reload.
                if (itemArray.size() > 0) {
                    rewardObj.add("items", itemArray);
                }
                rewardArray.add(rewardObj);
            }
            obj.add("rewards", rewardArray);

            missions.add(obj);
        }

        root.add("missions", missions);

        try {
            // Creates the BraleTra folder if missing; the writer then replaces any existing file
            // content.
            Files.createDirectories(configPath.getParent());
            try (Writer writer = Files.newBufferedWriter(configPath, StandardCharsets.UTF_8)) {
                GSON.toJson(root, writer);
            }
            BraleTra.LOGGER.info("Saved {} missions to config at {}",
                    MissionRegistry.getAllMissions().size(), configPath);
        } catch (IOException e) {
            // Only IO failures are caught; the registry is left unchanged either way.
            BraleTra.LOGGER.error("Failed to save mission config", e);
        }
    }

    /**
     * Generate the default config file with all base missions.
     */
    private static void generateDefaultConfig() {
        // Each entry is built by makeMission, so it has every key parseMission requires; type and
        // objective strings must name MissionType and MissionObjective constants, or the entry is
        // skipped on load.
        JsonObject root = new JsonObject();
        JsonArray missions = new JsonArray();

        // ---- DAILY MISSIONS ----
        missions.add(makeMission("daily_kill_grade1_spirits",
                "Exorcise Weak Spirits",
                "Eliminate Grade 1 cursed spirits lurking in the area.",
                "DAILY", "KILL_CURSED_SPIRITS",
                "grade_1", 5, 0,
                makeRewards("jujutsucraft:sucuna_finger", 1)));

        // "grade_2" is a grade filter, not an entity id: MissionManager maps it to entities whose
        // path starts with cursed_spirit_grade_1.
        missions.add(makeMission("daily_kill_grade2_spirits",
                "Grade 2 Extermination",
                "Hunt down Grade 2 cursed spirits. Be careful.",
                "DAILY", "KILL_CURSED_SPIRITS",
                "grade_2", 3, 1,
                makeRewards("jujutsucraft:cursed_spirit_ball", 1)));

        missions.add(makeMission("daily_kill_grade3_spirits",
                "Grade 3 Threat",
                "A Grade 3 cursed spirit threat has been detected. Eliminate them.",
                "DAILY", "KILL_CURSED_SPIRITS",
                "grade_3", 3, 2,
                makeRewards("jujutsucraft:cursed_spirit_ball", 2)));

        // An empty target with KILL_CURSED_SPIRITS counts kills of any spirit; 10 kills complete
        // it, and rank 0 is the lowest requirement used here.
        missions.add(makeMission("daily_kill_any",
                "General Patrol",
                "Patrol the area and exorcise any cursed spirits you find.",
                "DAILY", "KILL_CURSED_SPIRITS",
                "", 10, 0,
                makeRewards("jujutsucraft:nail", 3)));

        // makeEmptyRewards gives one reward with no items, so this mission pays nothing when
        // claimed.
        missions.add(makeMission("daily_technique",
                "Technique Training",
                "Practice your cursed technique in combat.",
                "DAILY", "USE_TECHNIQUE",
                "", 10, 0,
                makeEmptyRewards()));

        // 500 is a progress total; how much each event adds depends on the progressAmount passed
        // to updateProgress.
        missions.add(makeMission("daily_damage",
                "Combat Training",
                "Deal significant damage to enemies.",
                "DAILY", "DEAL_DAMAGE",
                "", 500, 0,
                makeEmptyRewards()));

        // ---- WEEKLY MISSIONS ----
        missions.add(makeMission("weekly_kill_jogo",
                "Volcanic Threat: Jogo",
                "The cursed spirit Jogo has been sighted. He controls flames - approach with extreme caution.",
                "WEEKLY", "KILL_ENTITY",
                "jujutsucraft:jogo", 1, 4,
                makeRewards("jujutsucraft:item_master_domain_expansion", 1)));

        // KILL_ENTITY targets with a namespace must equal the entity id exactly; a target with no
        // colon would instead match any namespace with that path.
        missions.add(makeMission("weekly_kill_hanami",
                "Forest Curse: Hanami",
                "Hanami, the cursed spirit born from fear of forests, must be stopped.",
                "WEEKLY", "KILL_ENTITY",
                "jujutsucraft:hanami", 1, 4,
                makeRewards("jujutsucraft:item_master_reverse_cursed_technique", 1)));

        missions.add(makeMission("weekly_kill_mahito",
                "Soul Manipulator: Mahito",
                "Mahito is manipulating human souls. End his rampage.",
                "WEEKLY", "KILL_ENTITY",
                "jujutsucraft:mahito", 1, 4,
                makeRewards("jujutsucraft:item_master_simple_domain", 1)));

        missions.add(makeMission("weekly_kill_dagon",
                "Ocean Curse: Dagon",
                "Dagon lurks in the deep. Dive in and eliminate the threat.",
                "WEEKLY", "KILL_ENTITY",
                "jujutsucraft:dagon", 1, 4,
                makeRewards("jujutsucraft:cursed_spirit_ball", 3)));

        missions.add(makeMission("weekly_mass_exorcism",
                "Mass Exorcism",
                "Cursed spirit activity has spiked. Exorcise as many as you can this week.",
                "WEEKLY", "KILL_CURSED_SPIRITS",
                "", 50, 2,
                makeRewards("jujutsucraft:cursed_technique_changer", 1)));

        missions.add(makeMission("weekly_domain",
                "Domain Mastery",
                "Demonstrate your domain expansion prowess in real combat.",
                "WEEKLY", "USE_DOMAIN_EXPANSION",
                "", 3, 3,
                makeEmptyRewards()));

        missions.add(makeMission("weekly_pvp",
                "Sorcerer Duels",
                "Test your skills against other sorcerers in combat.",
                "WEEKLY", "KILL_PLAYERS",
                "", 5, 2,
                makeRewards("jujutsucraft:sword_black", 1)));

        // ---- SPECIAL MISSIONS ----
        missions.add(makeMission("special_sukuna",
                "The King of Curses",
                "Ryomen Sukuna has manifested. Only the strongest sorcerers should attempt this.",
                "SPECIAL", "KILL_ENTITY",
                "jujutsucraft:sukuna", 1, 5,
                makeRewards("jujutsucraft:sucuna_finger", 5)));

        missions.add(makeMission("special_sukuna_perfect",
                "Sukuna: Perfect Form",
                "Sukuna has achieved his true form. This may be the end...",
                "SPECIAL", "KILL_ENTITY",
                "jujutsucraft:sukuna_perfect", 1, 5,
                makeRewards("jujutsucraft:item_master_six_eyes", 1)));

        missions.add(makeMission("special_kenjaku",
                "Brain Hunter: Kenjaku",
                "Kenjaku has been plotting for a thousand years. Put an end to his schemes.",
                "SPECIAL", "KILL_ENTITY",
                "jujutsucraft:kenjaku", 1, 5,
                makeRewards("jujutsucraft:item_master_domain_expansion", 1)));

        // The target is compared as written, so it must equal the entity's registry id character
        // for character.
        missions.add(makeMission("special_mahoraga",
                "Eight-Handled Sword: Mahoraga",
                "The most powerful shikigami has been unleashed. No Ten Shadows user has ever tamed it.",
                "SPECIAL", "KILL_ENTITY",
                "jujutsucraft:eight_handled_swrod_divergent_sila_divine_general_mahoraga", 1, 5,
                makeRewards("jujutsucraft:item_master_domain_amplification", 1)));

        missions.add(makeMission("special_slayer",
                "Curse Slayer",
                "You are the chosen one. Exorcise 100 cursed spirits to prove your worth.",
                "SPECIAL", "KILL_CURSED_SPIRITS",
                "", 100, 3,
                makeRewards("jujutsucraft:inverted_spear_of_heaven", 1)));

        root.add("missions", missions);

        try {
            // If the file cannot be created this is only logged, and loadMissions then finds no
            // file and registers the hardcoded defaults.
            Files.createDirectories(configPath.getParent());
            try (Writer writer = Files.newBufferedWriter(configPath, StandardCharsets.UTF_8)) {
                GSON.toJson(root, writer);
            }
            BraleTra.LOGGER.info("Generated default mission config at {}", configPath);
        } catch (IOException e) {
            BraleTra.LOGGER.error("Failed to generate default mission config", e);
        }
    }

    // ==================== HELPER METHODS ====================

    private static JsonObject makeMission(String id, String name, String desc,
            String type, String objective, String target,
            int count, int rank, JsonObject rewards) {
        // Produces one entry in the layout parseMission reads; the rewards argument always becomes
        // a one-element array.
        JsonObject obj = new JsonObject();
        obj.addProperty("id", id);
        obj.addProperty("name", name);
        obj.addProperty("description", desc);
        obj.addProperty("type", type);
        obj.addProperty("objective", objective);
        obj.addProperty("target", target);
        obj.addProperty("requiredCount", count);
        obj.addProperty("rankRequirement", rank);

        JsonArray rewardArray = new JsonArray();
        rewardArray.add(rewards);
        obj.add("rewards", rewardArray);
        return obj;
    }

    /**
     * An object with no "items" key, which parseReward turns into a reward holding no stacks.
     */
    private static JsonObject makeEmptyRewards() {
        return new JsonObject();
    }

    /**
     * Builds a reward with one item entry; for example makeRewards(id, 3) gives
     * {"items":[{"item":id,"count":3}]}.
     */
    private static JsonObject makeRewards(String itemId, int itemCount) {
        JsonObject reward = new JsonObject();
        JsonArray items = new JsonArray();
        JsonObject item = new JsonObject();
        item.addProperty("item", itemId);
        item.addProperty("count", itemCount);
        items.add(item);
        reward.add("items", items);
        return reward;
    }
}
