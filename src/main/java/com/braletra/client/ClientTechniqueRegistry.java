/*
 * Holds the curse techniques last synced from the server as one ordered list plus two lookup maps,
 * one keyed by upper-cased name and one by numeric id. setServerTechniques rebuilds all three
 * together and sets the synced flag, while reset empties them and clears the flag. getByRarity
 * scans the list instead of keeping a third index.
 */
package com.braletra.client;

import com.braletra.data.CTRarity;
import com.braletra.network.CTTechniquesSyncPacket;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Client-side storage for synced curse techniques.
 */
public class ClientTechniqueRegistry {

    /**
     * Keeps the server's order; the two maps below are indexes rebuilt from the same input on
     * every sync.
     */
    private static final List<CTTechniquesSyncPacket.SyncedTechnique> TECHNIQUES = new ArrayList<>();
    private static final Map<String, CTTechniquesSyncPacket.SyncedTechnique> BY_NAME = new ConcurrentHashMap<>();
    private static final Map<Integer, CTTechniquesSyncPacket.SyncedTechnique> BY_ID = new ConcurrentHashMap<>();
    private static boolean syncedFromServer = false;

    public static void setServerTechniques(List<CTTechniquesSyncPacket.SyncedTechnique> techniques) {
        TECHNIQUES.clear();
        BY_NAME.clear();
        BY_ID.clear();

        TECHNIQUES.addAll(techniques);
        for (CTTechniquesSyncPacket.SyncedTechnique tech : techniques) {
            // Names are stored upper-cased to match getByName, so lookups ignore case; two
            // techniques whose names differ only by case, or that share an id, leave only the
            // later one in that map while both stay in the list.
            BY_NAME.put(tech.name.toUpperCase(), tech);
            BY_ID.put(tech.techniqueId, tech);
        }
        syncedFromServer = true;
    }

    public static java.util.List<CTTechniquesSyncPacket.SyncedTechnique> getAllTechniques() {
        // This is a read-only view over the live list, so it reflects later syncs and resets
        // rather than holding a snapshot.
        return Collections.unmodifiableList(TECHNIQUES);
    }

    public static CTTechniquesSyncPacket.SyncedTechnique getByName(String name) {
        // A null name throws here because toUpperCase is called on it.
        return BY_NAME.get(name.toUpperCase());
    }

    public static CTTechniquesSyncPacket.SyncedTechnique getById(int id) {
        return BY_ID.get(id);
    }

    public static java.util.List<CTTechniquesSyncPacket.SyncedTechnique> getByRarity(CTRarity rarity) {
        java.util.List<CTTechniquesSyncPacket.SyncedTechnique> result = new ArrayList<>();
        String rarityName = rarity.name();
        for (CTTechniquesSyncPacket.SyncedTechnique tech : TECHNIQUES) {
            // The enum constant's name is compared, ignoring case, with the rarity string sent by
            // the server.
            if (tech.rarity.equalsIgnoreCase(rarityName)) {
                result.add(tech);
            }
        }
        return result;
    }

    public static boolean isSyncedFromServer() {
        return syncedFromServer;
    }

    public static int getTechniqueCount() {
        return TECHNIQUES.size();
    }

    public static void reset() {
        TECHNIQUES.clear();
        BY_NAME.clear();
        BY_ID.clear();
        syncedFromServer = false;
    }
}
