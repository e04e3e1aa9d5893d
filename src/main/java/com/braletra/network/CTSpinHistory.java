/*
 * Keeps a per-player list of spin records keyed by UUID string, loaded from a JSON file when the
 * server starts and rewritten after every recordSpin and at server stop. The server reference set
 * on start is what locates the file. Until it is set, save does nothing, so records made earlier
 * exist only in memory. An IO error while loading disables saving for the rest of that server run,
 * which stops an empty map from overwriting the unread file. Stopping saves, then clears the map,
 * the server reference and the failure flag.
 */
package com.braletra.network;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Server-side spin history. Stores per-player spin records in memory.
 * Persisted to {WORLD}/braletra_spin_history.json after every spin and on server stop.
 */
@Mod.EventBusSubscriber(modid = "braletra")
public class CTSpinHistory {

    /**
     * Pretty printing keeps the saved file readable.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String SAVE_FILE = "braletra_spin_history.json";

    // UUID -> List of spin records (most recent last)
    private static final Map<String, List<SpinRecord>> PLAYER_HISTORY = new ConcurrentHashMap<>();

    // Server instance for file path resolution
    private static MinecraftServer currentServer = null;
    /**
     * Set only by load on an IOException; it blocks every save until onServerStopping resets it.
     */
    private static boolean loadFailed = false;

    // ─── Record Management ─────────────────────────────────────

    public static void recordSpin(String playerUUID, String playerName, int techniqueId,
                                   String techniqueName, String rarity, boolean sixEyes,
                                   String spinType) {
        SpinRecord record = new SpinRecord();
        record.timestamp = Instant.now().toEpochMilli();
        record.playerName = playerName;
        record.techniqueId = techniqueId;
        record.techniqueName = techniqueName;
        record.rarity = rarity;
        record.sixEyes = sixEyes;
        record.spinType = spinType;

        // Each UUID gets one synchronized list on first use; later spins append to that same list.
        PLAYER_HISTORY.computeIfAbsent(playerUUID, k -> Collections.synchronizedList(new ArrayList<>()));
        List<SpinRecord> history = PLAYER_HISTORY.get(playerUUID);
        history.add(record);

        // The whole map is rewritten on every spin, so each save scales with the total number of
        // records.
        save(); // Persist immediately
    }

    public static List<SpinRecord> getHistory(String playerUUID) {
        List<SpinRecord> history = PLAYER_HISTORY.get(playerUUID);
        if (history == null) return Collections.emptyList();
        // Returns a snapshot copy, so callers cannot modify stored history and do not see records
        // added later.
        return Collections.unmodifiableList(new ArrayList<>(history));
    }

    public static int getTotalSpins(String playerUUID) {
        List<SpinRecord> history = PLAYER_HISTORY.get(playerUUID);
        return history != null ? history.size() : 0;
    }

    // ─── Persistence ───────────────────────────────────────────

    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        // Must be set before load, because getSaveFile returns null while no server is stored.
        currentServer = event.getServer();
        load();
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        // Saving happens before the map is cleared, so the last in-memory state is written out.
        saveImmediate();
        currentServer = null;
        loadFailed = false;
        PLAYER_HISTORY.clear();
    }

    private static Path getSaveFile() {
        if (currentServer == null) return null;
        return currentServer.m_129843_(LevelResource.f_78182_).resolve(SAVE_FILE);
    }

    private static void load() {
        Path file = getSaveFile();
        if (file == null || !Files.exists(file)) return;

        try (Reader reader = Files.newBufferedReader(file)) {
            // The TypeToken keeps the generic map and list types, so Gson builds SpinRecord
            // objects rather than plain maps.
            Type type = new TypeToken<Map<String, List<SpinRecord>>>() {}.getType();
            Map<String, List<SpinRecord>> data = GSON.fromJson(reader, type);
            // The map is cleared only after the file has been read, so a failed read leaves
            // existing entries in place.
            PLAYER_HISTORY.clear();
            if (data != null) {
                for (Map.Entry<String, List<SpinRecord>> entry : data.entrySet()) {
                    // Loaded lists are wrapped the same way recordSpin creates them, so appends
                    // after a load stay synchronized.
                    PLAYER_HISTORY.put(entry.getKey(), Collections.synchronizedList(new ArrayList<>(entry.getValue())));
                }
            }
        } catch (IOException e) {
            // Silently ignore read errors, but keep the unread file
            loadFailed = true;
        }
    }

    private static void save() {
        Path file = getSaveFile();
        if (file == null || loadFailed) return;

        try {
            // Writing to a sibling ".tmp" file and then moving it over the target means an
            // interrupted write leaves the previous file intact. If the move or write throws, the
            // save is dropped and the target keeps its old content.
            Path tmp = file.resolveSibling(SAVE_FILE + ".tmp");
            try (Writer writer = Files.newBufferedWriter(tmp)) {
                GSON.toJson(PLAYER_HISTORY, writer);
            }
            Files.move(tmp, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (IOException e) {
            // Silently fail
        }
    }

    private static void saveImmediate() {
        save();
    }

    // ─── Data Class ────────────────────────────────────────────

    public static class SpinRecord {
        public long timestamp;
        public String playerName;
        public int techniqueId;
        public String techniqueName;
        public String rarity;
        public boolean sixEyes;
        public String spinType;

        // Format timestamp as readable date/time string
        public String getFormattedTime() {
            // Formats in the server's default time zone; for example, timestamp 0 on a UTC server
            // gives "1970-01-01 00:00:00".
            return DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
                    .withZone(ZoneId.systemDefault())
                    .format(Instant.ofEpochMilli(timestamp));
        }

        // Display spin type for client
        public String getSpinTypeDisplay() {
            // Records saved without a spin type, whether null or empty, display as "Regular".
            if (spinType == null || spinType.isEmpty()) return "Regular";
            return spinType;
        }
    }
}
