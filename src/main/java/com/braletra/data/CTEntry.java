/*
 * Plain data holder for one gacha technique: a name, a display name, a numeric technique id,
 * rarity text and the item stacks it grants, each given as an id, a count and NBT text.
 */
package com.braletra.data;

import java.util.List;

/**
 * One cursed technique of the gacha, as stored in config/BraleTra/techniques.json.
 */
public class CTEntry {
    private String name;
    private String displayName;
    private int techniqueId;
    private String rarity;
    private List<CTItemData> items;

    public CTEntry(String name, String displayName, int techniqueId, String rarity, List<CTItemData> items) {
        this.name = name;
        this.displayName = displayName;
        this.techniqueId = techniqueId;
        this.rarity = rarity;
        this.items = items;
    }

    public String getName() { return name; }
    public String getDisplayName() { return displayName; }
    public int getTechniqueId() { return techniqueId; }
    public String getRarity() { return rarity; }
    public List<CTItemData> getItems() { return items; }

    /**
     * Compares the stored rarity text with each CTRarity constant name, ignoring case, so "epic"
     * and "EPIC" find the same constant. Unknown or null text falls back to COMMON.
     */
    public CTRarity getCTRarity() {
        for (CTRarity r : CTRarity.values()) {
            if (r.name().equalsIgnoreCase(rarity)) return r;
        }
        return CTRarity.COMMON;
    }

    public static class CTItemData {
        private String id;
        private int count;
        private String nbt;

        public CTItemData(String id, int count, String nbt) {
            this.id = id;
            this.count = count;
            this.nbt = nbt;
        }

        public String getId() { return id; }
        public int getCount() { return count; }
        public String getNbt() { return nbt; }
    }
}
