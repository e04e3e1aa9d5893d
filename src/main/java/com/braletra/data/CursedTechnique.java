/*
 * Wraps cursed technique definitions in one read-only value type that works on both sides. The
 * public static lookups first try the server-synced data held by ClientTechniqueRegistry, but only
 * on the client dist. When that yields nothing, they fall back to CTRegistry and wrap its CTEntry
 * objects. Instances built from a CTEntry keep that entry. Synced instances keep only the copied
 * fields and look up item data in CTRegistry by technique id when asked.
 */
package com.braletra.data;

import com.braletra.client.ClientTechniqueRegistry;
import com.braletra.network.CTTechniquesSyncPacket;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;

public class CursedTechnique {

    /**
     * isMahoraga and isYuki compare these against name ignoring case, so "mahoraga" or "Yuki" also
     * match.
     */
    public static final String MAHORAGA_NAME = "MAHORAGA";
    public static final String YUKI_NAME = "YUKI";

    private final String name;
    private final String displayName;
    private final int techniqueId;
    private final CTRarity rarity;
    /**
     * This is null for instances made from synced data, and getItemData relies on that to pick its
     * source.
     */
    private final CTEntry entry;

    public CursedTechnique(CTEntry entry) {
        this.entry = entry;
        this.name = entry.getName();
        this.displayName = entry.getDisplayName();
        this.techniqueId = entry.getTechniqueId();
        this.rarity = entry.getCTRarity();
    }

    // Client-side constructor from synced data
    private CursedTechnique(CTTechniquesSyncPacket.SyncedTechnique synced) {
        // Synced data carries no CTEntry, so item data is found later through CTRegistry by
        // techniqueId.
        this.entry = null;
        this.name = synced.name;
        this.displayName = synced.displayName;
        this.techniqueId = synced.techniqueId;
        // The synced rarity string is upper-cased before valueOf, so "rare" and "RARE" map to the
        // same constant; a string with no matching constant makes valueOf throw
        // IllegalArgumentException.
        this.rarity = CTRarity.valueOf(synced.rarity.toUpperCase());
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getTechniqueId() {
        return techniqueId;
    }

    public CTRarity getRarity() {
        return rarity;
    }

    public List<CTEntry.CTItemData> getItemData() {
        // The held entry is used when present; synced instances search CTRegistry by id, and an
        // unknown id gives a new empty list rather than null.
        CTEntry source = entry != null ? entry : CTRegistry.getByTechniqueId(techniqueId);
        return source != null ? source.getItems() : new ArrayList<>();
    }

    public boolean isMahoraga() {
        return MAHORAGA_NAME.equalsIgnoreCase(name);
    }

    public boolean isYuki() {
        return YUKI_NAME.equalsIgnoreCase(name);
    }

    public static List<CursedTechnique> getByRarity(CTRarity rarity) {
        // On a dedicated server DistExecutor runs nothing and yields null, so control goes
        // straight to CTRegistry. On the client, a null result (not yet synced) or an empty synced
        // list also falls back to CTRegistry.
        List<CursedTechnique> clientResult = DistExecutor.unsafeCallWhenOn(Dist.CLIENT,
            () -> () -> getByRarityClient(rarity));
        if (clientResult != null && !clientResult.isEmpty()) {
            return clientResult;
        }

        List<CursedTechnique> result = new ArrayList<>();
        for (CTEntry entry : CTRegistry.getByRarity(rarity)) {
            result.add(new CursedTechnique(entry));
        }
        return result;
    }

    private static List<CursedTechnique> getByRarityClient(CTRarity rarity) {
        // Returning null before the first sync is what makes each public lookup fall back to
        // CTRegistry.
        if (!ClientTechniqueRegistry.isSyncedFromServer()) {
            return null;
        }
        List<CursedTechnique> result = new ArrayList<>();
        for (CTTechniquesSyncPacket.SyncedTechnique synced : ClientTechniqueRegistry.getByRarity(rarity)) {
            result.add(new CursedTechnique(synced));
        }
        return result;
    }

    public static CursedTechnique rollRandom(Random random) {
        // This always rolls from CTRegistry with no client branch, so the pool is CTRegistry's
        // even on a synced client.
        CTEntry entry = CTRegistry.rollRandom(random);
        return new CursedTechnique(entry);
    }

    public static CursedTechnique getByTechniqueId(int id) {
        CursedTechnique clientResult = DistExecutor.unsafeCallWhenOn(Dist.CLIENT,
            () -> () -> getByTechniqueIdClient(id));
        // A synced client that lacks this id also returns null, so the id is then tried in
        // CTRegistry.
        if (clientResult != null) {
            return clientResult;
        }

        CTEntry entry = CTRegistry.getByTechniqueId(id);
        return entry != null ? new CursedTechnique(entry) : null;
    }

    private static CursedTechnique getByTechniqueIdClient(int id) {
        if (!ClientTechniqueRegistry.isSyncedFromServer()) {
            return null;
        }
        CTTechniquesSyncPacket.SyncedTechnique synced = ClientTechniqueRegistry.getById(id);
        return synced != null ? new CursedTechnique(synced) : null;
    }

    public static CursedTechnique getByName(String name) {
        CursedTechnique clientResult = DistExecutor.unsafeCallWhenOn(Dist.CLIENT,
            () -> () -> getByNameClient(name));
        if (clientResult != null) {
            return clientResult;
        }

        CTEntry entry = CTRegistry.getByName(name);
        return entry != null ? new CursedTechnique(entry) : null;
    }

    private static CursedTechnique getByNameClient(String name) {
        if (!ClientTechniqueRegistry.isSyncedFromServer()) {
            return null;
        }
        CTTechniquesSyncPacket.SyncedTechnique synced = ClientTechniqueRegistry.getByName(name);
        return synced != null ? new CursedTechnique(synced) : null;
    }

    /**
     * Each slot is an independent roll, so repeats are possible; a count of zero or less gives an
     * empty list.
     */
    public static List<CursedTechnique> generateSpinSequence(Random random, int count) {
        List<CursedTechnique> sequence = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            sequence.add(rollRandom(random));
        }
        return sequence;
    }

    public static List<CursedTechnique> getAllTechniques() {
        List<CursedTechnique> clientResult = DistExecutor.unsafeCallWhenOn(Dist.CLIENT,
            () -> () -> getAllTechniquesClient());
        if (clientResult != null && !clientResult.isEmpty()) {
            return clientResult;
        }

        List<CursedTechnique> result = new ArrayList<>();
        for (CTEntry entry : CTRegistry.getAllTechniques()) {
            result.add(new CursedTechnique(entry));
        }
        return result;
    }

    private static List<CursedTechnique> getAllTechniquesClient() {
        if (!ClientTechniqueRegistry.isSyncedFromServer()) {
            return null;
        }
        List<CursedTechnique> result = new ArrayList<>();
        for (CTTechniquesSyncPacket.SyncedTechnique synced : ClientTechniqueRegistry.getAllTechniques()) {
            result.add(new CursedTechnique(synced));
        }
        return result;
    }
}
