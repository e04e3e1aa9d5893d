/*
 * Keeps in memory which players own which cursed technique, derives spawn-chance reductions from
 * those counts, and persists the data as JSON in the world folder. Two concurrent maps are kept in
 * step, technique name to owner set and player to technique, with names upper-cased on register
 * and lookup; a third set holds players flagged for removal. Each change calls queueSave, which
 * batches writes onto one background thread after a one-second delay. Server start stores the
 * server and loads the file; server stop saves at once and then clears all state.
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
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "braletra")
public class CTOwnershipTracker {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String SAVE_FILE = "braletra_ownership.json";

    /**
     * Upper-cased technique name to owner UUID strings; the sets are concurrent because the save
     * thread copies them while server code changes them.
     */
    private static final Map<String, Set<String>> CT_OWNERS = new ConcurrentHashMap<>();
    /**
     * Player UUID to the one technique they hold, which lets registerOwnership find and drop a
     * previous entry; it has to stay consistent with CT_OWNERS.
     */
    private static final Map<String, String> PLAYER_CT = new ConcurrentHashMap<>();
    private static final Set<String> PENDING_CT_REMOVAL = ConcurrentHashMap.newKeySet();

    /**
     * A single daemon thread runs scheduled saves one at a time and does not keep the JVM alive at
     * shutdown.
     */
    private static final ScheduledExecutorService SAVE_EXECUTOR = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "BraleTra-OwnershipSaver");
        t.setDaemon(true);
        return t;
    });
    /**
     * saveQueued is true while a delayed task is scheduled; savePending records that data changed
     * since the last write.
     */
    private static final AtomicBoolean saveQueued = new AtomicBoolean(false);
    private static final AtomicBoolean savePending = new AtomicBoolean(false);
    private static final long SAVE_DELAY_MS = 1000;

    private static MinecraftServer currentServer = null;
    /**
     * Set only after a successful load or when no file exists; performSave writes nothing while it
     * is false, so a failed read cannot overwrite the file with empty maps.
     */
    private static boolean loaded = false;


    public static void registerOwnership(String playerUUID, String ctName) {
        if (playerUUID == null || ctName == null) return;

        // A player holds one technique at a time: when the new name differs from the stored one,
        // the player leaves the old owner set first, and that set stays in the map even if it
        // becomes empty. Registering the same name again just re-adds to a set, so it adds no
        // duplicate.
        String normalizedCT = ctName.toUpperCase();
        String previousCT = PLAYER_CT.get(playerUUID);

        if (previousCT != null && !previousCT.equals(normalizedCT)) {
            Set<String> previousOwners = CT_OWNERS.get(previousCT);
            if (previousOwners != null) {
                previousOwners.remove(playerUUID);
            }
        }

        CT_OWNERS.computeIfAbsent(normalizedCT, k -> ConcurrentHashMap.newKeySet()).add(playerUUID);
        PLAYER_CT.put(playerUUID, normalizedCT);

        queueSave();
    }

    public static void removeOwnership(String playerUUID) {
        if (playerUUID == null) return;

        // Removing from PLAYER_CT first yields the technique to clean up; a player with no entry
        // changes nothing and queues no save.
        String ctName = PLAYER_CT.remove(playerUUID);
        if (ctName != null) {
            Set<String> owners = CT_OWNERS.get(ctName);
            if (owners != null) {
                owners.remove(playerUUID);
            }
            queueSave();
        }
    }

    public static int getOwnerCount(String ctName) {
        if (ctName == null) return 0;

        Set<String> owners = CT_OWNERS.get(ctName.toUpperCase());
        if (owners == null || owners.isEmpty()) return 0;

        // With offline tracking on, or with no server attached, every recorded owner counts;
        // otherwise only UUIDs that return a non-null player from the running server count, and
        // strings that are not valid UUIDs are skipped.
        if (BraleTraConfig.TRACK_OFFLINE_PLAYERS.get()) {
            return owners.size();
        }
        if (currentServer == null) return owners.size();

        int onlineCount = 0;
        for (String uuid : owners) {
            try {
                ServerPlayer player = currentServer.m_6846_().m_11259_(UUID.fromString(uuid));
                if (player != null) onlineCount++;
            } catch (IllegalArgumentException ignored) { }
        }
        return onlineCount;
    }

    /**
     * Ignores both the offline-tracking setting and the server and returns the stored set size.
     */
    public static int getRawOwnerCount(String ctName) {
        if (ctName == null) return 0;
        Set<String> owners = CT_OWNERS.get(ctName.toUpperCase());
        return owners != null ? owners.size() : 0;
    }

    public static String getPlayerCT(String playerUUID) {
        return playerUUID != null ? PLAYER_CT.get(playerUUID) : null;
    }

    public static void setPlayerCT(String playerUUID, String ctName) {
        if (ctName == null) {
            removeOwnership(playerUUID);
        } else {
            registerOwnership(playerUUID, ctName);
        }
    }

    /**
     * Halves the chance for each counted owner: 0 owners give 1.0, 1 gives 0.5, 3 give 1 / 8 =
     * 0.125.
     */
    public static double getChanceMultiplier(String ctName) {
        int ownerCount = getOwnerCount(ctName);
        if (ownerCount == 0) return 1.0;
        return 1.0 / Math.pow(2, ownerCount);
    }

    /**
     * Splits the rarity's chance evenly over its registered techniques, then applies owner halving
     * only for STRONGEST and LEGENDARY. Example: 0.04 across 4 legendary techniques gives 0.01
     * each, and with 2 counted owners that becomes 0.01 × 0.25 = 0.0025. A null entry or a rarity
     * with no registered techniques gives 0.
     */
    public static double getEffectiveChance(CTEntry entry) {
        if (entry == null) return 0;

        var rarity = entry.getCTRarity();
        double baseChance = rarity.getChance();

        var sameRarityEntries = CTRegistry.getByRarity(rarity);
        if (sameRarityEntries.isEmpty()) return 0;

        double individualBaseChance = baseChance / sameRarityEntries.size();

        double multiplier = 1.0;
        if (rarity == CTRarity.STRONGEST || rarity == CTRarity.LEGENDARY) {
            multiplier = getChanceMultiplier(entry.getName());
        }

        return individualBaseChance * multiplier;
    }

    public static Set<String> getOwners(String ctName) {
        if (ctName == null) return Collections.emptySet();

        Set<String> owners = CT_OWNERS.get(ctName.toUpperCase());
        // Read-only view over the live set, so it reflects later changes; null or unknown names
        // give an empty set.
        return owners != null ? Collections.unmodifiableSet(owners) : Collections.emptySet();
    }
    /**
     * Flags a player in a set separate from ownership; it is saved and loaded with the rest but
     * does not touch either map.
     */
    public static void markForRemoval(String playerUUID) {
        if (playerUUID == null) return;

        PENDING_CT_REMOVAL.add(playerUUID);
        queueSave();
    }

    public static boolean isPendingRemoval(String playerUUID) {
        return playerUUID != null && PENDING_CT_REMOVAL.contains(playerUUID);
    }

    public static void clearPendingRemoval(String playerUUID) {
        if (playerUUID == null) return;

        // Queues a save only when the player was actually flagged.
        if (PENDING_CT_REMOVAL.remove(playerUUID)) {
            queueSave();
        }
    }

    /**
     * Snapshot of raw set sizes without the online filter, including techniques whose sets have
     * emptied.
     */
    public static Map<String, Integer> getAllOwnershipCounts() {
        Map<String, Integer> counts = new HashMap<>();
        for (Map.Entry<String, Set<String>> entry : CT_OWNERS.entrySet()) {
            counts.put(entry.getKey(), entry.getValue().size());
        }
        return Collections.unmodifiableMap(counts);
    }

    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        currentServer = event.getServer();
        load();
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        // Saving must come before the reset because performSave needs currentServer and loaded
        // still set; clearing afterwards keeps one world's data out of the next server started in
        // the same process.
        saveImmediate();
        currentServer = null;
        loaded = false;

        CT_OWNERS.clear();
        PLAYER_CT.clear();
        PENDING_CT_REMOVAL.clear();
    }

    private static Path getSaveFile() {
        if (currentServer == null) return null;
        // Null before server start and after stop, which makes load and performSave return early;
        // otherwise SAVE_FILE is resolved under the folder the server returns for
        // LevelResource.f_78182_.
        return currentServer.m_129843_(LevelResource.f_78182_).resolve(SAVE_FILE);
    }

    public static void load() {
        Path saveFile = getSaveFile();

        // No server or no file yet counts as an empty successful load, so later changes can be
        // saved.
        if (saveFile == null || !Files.exists(saveFile)) {
            loaded = true;
            return;
        }

        try (Reader reader = Files.newBufferedReader(saveFile)) {
            OwnershipData data = GSON.fromJson(reader, OwnershipData.class);

            // Maps are cleared only after the file has opened and been read, so a failure to open
            // leaves the data already in memory untouched.
            CT_OWNERS.clear();
            PLAYER_CT.clear();
            PENDING_CT_REMOVAL.clear();

            if (data != null && data.ctOwners != null) {
                for (Map.Entry<String, List<String>> entry : data.ctOwners.entrySet()) {
                    String ctName = entry.getKey();
                    Set<String> owners = ConcurrentHashMap.newKeySet();
                    owners.addAll(entry.getValue());
                    CT_OWNERS.put(ctName, owners);

                    // PLAYER_CT is rebuilt from the lists; if a UUID appears under two techniques,
                    // the one iterated last ends up in PLAYER_CT while both sets still hold it.
                    for (String playerUUID : entry.getValue()) {
                        PLAYER_CT.put(playerUUID, ctName);
                    }
                }
            }

            if (data != null && data.pendingRemovals != null) {
                PENDING_CT_REMOVAL.addAll(data.pendingRemovals);
            }

            loaded = true;
        } catch (IOException e) {
            // On IOException loaded stays false, so no save writes until a later load succeeds.
            BraleTra.LOGGER.error("Failed to load ownership data", e);
        }
    }

    /**
     * Coalesces bursts: the first call schedules one task SAVE_DELAY_MS later and further calls
     * only set savePending. The task clears saveQueued before checking savePending, so a change
     * that arrives while it saves schedules a new task rather than being dropped.
     */
    private static void queueSave() {
        savePending.set(true);

        if (saveQueued.compareAndSet(false, true)) {
            SAVE_EXECUTOR.schedule(() -> {
                saveQueued.set(false);
                if (savePending.compareAndSet(true, false)) {
                    performSave();
                }
            }, SAVE_DELAY_MS, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Runs on the caller's thread; clearing savePending first makes a task already scheduled skip
     * its write.
     */
    public static void saveImmediate() {
        savePending.set(false);
        performSave();
    }

    private static void performSave() {
        Path saveFile = getSaveFile();
        if (saveFile == null || !loaded) return;

        try {
            OwnershipData data = new OwnershipData();
            data.ctOwners = new HashMap<>();
            // Copies are taken so Gson serialises a fixed snapshot instead of the concurrent sets
            // as they change.
            data.pendingRemovals = new ArrayList<>(PENDING_CT_REMOVAL);

            for (Map.Entry<String, Set<String>> entry : CT_OWNERS.entrySet()) {
                data.ctOwners.put(entry.getKey(), new ArrayList<>(entry.getValue()));
            }

            // Writes to a sibling .tmp file and moves it over the target so the file is replaced
            // in one step; with ATOMIC_MOVE the move throws an IOException where the file system
            // cannot do it atomically, and that is logged below.
            Path tempFile = saveFile.resolveSibling(SAVE_FILE + ".tmp");
            try (Writer writer = Files.newBufferedWriter(tempFile)) {
                GSON.toJson(data, writer);
            }
            Files.move(tempFile, saveFile, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (IOException e) {
            BraleTra.LOGGER.error("Failed to save ownership data", e);
        }
    }

    /**
     * Gson layout of the file: technique name to a list of owner UUIDs, plus the pending-removal
     * list; missing keys read as null, which load checks.
     */
    private static class OwnershipData {
        Map<String, List<String>> ctOwners;
        List<String> pendingRemovals;
    }
}
