package com.braletra.alm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.world.entity.Entity;

/**
 * Manages the curse storage pool in player NBT.
 * Curses are stored inside the player's persistent data.
 */
public class AlmCurseStorage {

    /** NBT key for the stored curses map: curse EntityType RegistryName -> count */
    public static final String KEY_STORED_CURSES = "alm_stored_curses";

    /** NBT key for display names of stored curses: EntityType RegistryName -> display name */
    public static final String KEY_STORED_NAMES = "alm_stored_curse_names";

    /** NBT key for list of currently summoned entity UUIDs */
    public static final String KEY_SUMMONED_ENTITIES = "alm_summoned_entities";

    // ==================== Stored Curses Map ====================

    /**
     * Returns the stored curses CompoundTag (registryName of EntityType -> count).
     */
    public static CompoundTag getStoredCurses(Entity player) {
        // When the check fails, an empty CompoundTag is put under the key first, so callers always
        // get a tag back and never null.
        CompoundTag data = player.getPersistentData();
        if (!data.m_128425_(KEY_STORED_CURSES, 10)) {
            data.m_128365_(KEY_STORED_CURSES, new CompoundTag());
        }
        return data.m_128469_(KEY_STORED_CURSES);
    }

    /**
     * Returns the stored names CompoundTag (registryName of EntityType -> display name).
     */
    public static CompoundTag getStoredNames(Entity player) {
        CompoundTag data = player.getPersistentData();
        if (!data.m_128425_(KEY_STORED_NAMES, 10)) {
            data.m_128365_(KEY_STORED_NAMES, new CompoundTag());
        }
        return data.m_128469_(KEY_STORED_NAMES);
    }

    /**
     * Returns the list of currently summoned entity UUIDs.
     */
    public static ListTag getSummonedEntities(Entity player) {
        CompoundTag data = player.getPersistentData();
        if (!data.m_128425_(KEY_SUMMONED_ENTITIES, 9)) {
            data.m_128365_(KEY_SUMMONED_ENTITIES, new ListTag());
        }
        // Returns an empty list when no summons are tracked; callers iterate it without a null
        // check.
        return data.m_128437_(KEY_SUMMONED_ENTITIES, 8);
    }

    // ==================== Curse Storage Operations ====================

    /**
     * Adds one curse of the given type to the player's storage.
     */
    public static void addCurse(Entity player, String registryName, String displayName) {
        CompoundTag curses = getStoredCurses(player);
        CompoundTag names = getStoredNames(player);

        // An absent key starts the count at 0. The display name is overwritten on every add, so
        // the latest name wins.
        int current = curses.m_128425_(registryName, 3) ? curses.m_128451_(registryName) : 0;
        curses.m_128405_(registryName, current + 1);
        names.m_128359_(registryName, displayName);

        // Writes both tags back under their keys after each change.
        player.getPersistentData().m_128365_(KEY_STORED_CURSES, curses);
        player.getPersistentData().m_128365_(KEY_STORED_NAMES, names);
    }

    /**
     * Removes one curse of the given type from storage.
     * Cleans up empty entries from tracking maps.
     */
    public static boolean decrementCurse(Entity player, String registryName) {
        CompoundTag curses = getStoredCurses(player);
        // Returns false when the type is absent or its count is not positive; nothing is written
        // in that case.
        if (!curses.m_128425_(registryName, 3)) return false;

        int current = curses.m_128451_(registryName);
        if (current <= 0) return false;

        // The last copy removes both the count and the display name, so this path never leaves a
        // zero entry behind.
        if (current == 1) {
            curses.m_128473_(registryName);
            getStoredNames(player).m_128473_(registryName);
        } else {
            curses.m_128405_(registryName, current - 1);
        }

        player.getPersistentData().m_128365_(KEY_STORED_CURSES, curses);
        player.getPersistentData().m_128365_(KEY_STORED_NAMES, getStoredNames(player));
        return true;
    }

    /**
     * Returns the number of stored curses of the given type.
     */
    public static int getCurseCount(Entity player, String registryName) {
        CompoundTag curses = getStoredCurses(player);
        return curses.m_128425_(registryName, 3) ? curses.m_128451_(registryName) : 0;
    }

    /**
     * Returns the display name for a stored curse type.
     */
    public static String getCurseDisplayName(Entity player, String registryName) {
        CompoundTag names = getStoredNames(player);
        // Falls back to the registry name when no display name is stored.
        return names.m_128425_(registryName, 8) ? names.m_128461_(registryName) : registryName;
    }

    /**
     * Returns a list of unique curse registry names (EntityType registryNames).
     * Only includes curses with count > 0.
     */
    public static List<String> getStoredCurseTypes(Entity player) {
        CompoundTag curses = getStoredCurses(player);
        // Entries with a count of 0 or less are dropped, and the rest are sorted so that a summon
        // slot (4 + position) points to the same type on every call until the set of types
        // changes.
        List<String> types = new ArrayList<>(curses.m_128431_());
        // Filter out entries with count <= 0
        types.removeIf(key -> curses.m_128451_(key) <= 0);
        // Sort for consistent ordering
        Collections.sort(types);
        return types;
    }

    /**
     * Returns the total number of stored curses across all types.
     */
    public static int getTotalStoredCount(Entity player) {
        CompoundTag curses = getStoredCurses(player);
        int total = 0;
        for (String key : curses.m_128431_()) {
            total += curses.m_128451_(key);
        }
        return total;
    }

    // ==================== Summoned Entity Tracking ====================

    /**
     * Adds an entity UUID to the summoned list.
     */
    public static void addSummonedEntity(Entity player, UUID entityUUID) {
        ListTag summoned = getSummonedEntities(player);
        // Duplicates are not checked; the same UUID can be listed twice.
        summoned.add(StringTag.m_129297_(entityUUID.toString()));
        player.getPersistentData().m_128365_(KEY_SUMMONED_ENTITIES, summoned);
    }

    /**
     * Removes an entity UUID from the summoned list.
     */
    public static void removeSummonedEntity(Entity player, UUID entityUUID) {
        ListTag summoned = getSummonedEntities(player);
        String uuidStr = entityUUID.toString();
        // The list is rebuilt keeping only non-matching entries, so every copy of the UUID is
        // removed. An absent UUID leaves the list unchanged.
        ListTag newList = new ListTag();
        for (int i = 0; i < summoned.size(); i++) {
            if (!summoned.m_128778_(i).equals(uuidStr)) {
                newList.add(summoned.get(i));
            }
        }
        player.getPersistentData().m_128365_(KEY_SUMMONED_ENTITIES, newList);
    }

    /**
     * Returns a list of summoned entity UUIDs.
     */
    public static List<UUID> getSummonedEntityUUIDs(Entity player) {
        ListTag summoned = getSummonedEntities(player);
        List<UUID> uuids = new ArrayList<>();
        for (int i = 0; i < summoned.size(); i++) {
            String str = summoned.m_128778_(i);
            try {
                // Entries that do not parse as a UUID are skipped, so the result can be shorter
                // than the stored list.
                uuids.add(UUID.fromString(str));
            } catch (IllegalArgumentException ignored) {
                // Skip corrupted entries
            }
        }
        return uuids;
    }

    /**
     * Clears all summoned entity tracking data.
     */
    public static void clearSummonedEntities(Entity player) {
        player.getPersistentData().m_128365_(KEY_SUMMONED_ENTITIES, new ListTag());
    }

    // ==================== Utility ====================

    /**
     * Checks if the player has any stored curses.
     */
    public static boolean hasStoredCurses(Entity player) {
        // True only when at least one type has a count above 0.
        return !getStoredCurseTypes(player).isEmpty();
    }

    /**
     * Clears all stored curses.
     */
    public static void clearAllCurses(Entity player) {
        // Replaces both tags with empty ones; summoned-entity tracking and the lower-grade pool
        // are left as they are.
        player.getPersistentData().m_128365_(KEY_STORED_CURSES, new CompoundTag());
        player.getPersistentData().m_128365_(KEY_STORED_NAMES, new CompoundTag());
    }

    /**
     * Gets the EntityType registry name for the curse at the given sorted index.
     * Returns null if index is out of bounds.
     */
    public static String getCurseTypeAtIndex(Entity player, int index) {
        List<String> types = getStoredCurseTypes(player);
        if (index >= 0 && index < types.size()) {
            return types.get(index);
        }
        return null;
    }

    // ==================== Lower Grade Spirit Pool ====================

    public static final String KEY_LOWER_GRADE_POOL = "alm_lower_grade_pool";
    public static final String KEY_LOWER_GRADE_NAMES = "alm_lower_grade_names";

    /**
     * Checks whether the given registry name belongs to a grade 2, 3, or 4 curse.
     */
    public static boolean isLowerGradeCurse(String registryName) {
        // Strip the mod namespace prefix if present
        String id = registryName.contains(":") ? registryName.split(":")[1] : registryName;
        // Only the part after the first colon is checked, and only as a prefix. Example:
        // "jujutsucraft:cursed_spirit_grade_3_x" is checked as "cursed_spirit_grade_3_x", which
        // matches.
        return id.startsWith("cursed_spirit_grade_2")
                || id.startsWith("cursed_spirit_grade_3")
                || id.startsWith("cursed_spirit_grade_4");
    }

    /** Returns the lower-grade spirit pool CompoundTag (registryName -> count). */
    public static CompoundTag getLowerGradePool(Entity player) {
        CompoundTag data = player.getPersistentData();
        if (!data.m_128425_(KEY_LOWER_GRADE_POOL, 10)) {
            data.m_128365_(KEY_LOWER_GRADE_POOL, new CompoundTag());
        }
        return data.m_128469_(KEY_LOWER_GRADE_POOL);
    }

    /** Returns the lower-grade names CompoundTag (registryName -> display name). */
    public static CompoundTag getLowerGradeNames(Entity player) {
        CompoundTag data = player.getPersistentData();
        if (!data.m_128425_(KEY_LOWER_GRADE_NAMES, 10)) {
            data.m_128365_(KEY_LOWER_GRADE_NAMES, new CompoundTag());
        }
        return data.m_128469_(KEY_LOWER_GRADE_NAMES);
    }

    /** Returns the total number of lower-grade spirits across all types. */
    public static int getTotalLowerGradeCount(Entity player) {
        CompoundTag pool = getLowerGradePool(player);
        int total = 0;
        for (String key : pool.m_128431_()) {
            total += pool.m_128451_(key);
        }
        return total;
    }

    /** Adds one lower-grade curse instance to the pool. */
    public static void addLowerGradeCurse(Entity player, String registryName, String displayName) {
        CompoundTag pool = getLowerGradePool(player);
        CompoundTag names = getLowerGradeNames(player);
        // Same bookkeeping as addCurse, but on the separate lower-grade pool and its name map.
        int current = pool.m_128425_(registryName, 3) ? pool.m_128451_(registryName) : 0;
        pool.m_128405_(registryName, current + 1);
        names.m_128359_(registryName, displayName);
        player.getPersistentData().m_128365_(KEY_LOWER_GRADE_POOL, pool);
        player.getPersistentData().m_128365_(KEY_LOWER_GRADE_NAMES, names);
    }

    /** Removes one lower-grade curse instance and returns true if there was one to remove. */
    public static boolean decrementLowerGradeCurse(Entity player, String registryName) {
        CompoundTag pool = getLowerGradePool(player);
        if (!pool.m_128425_(registryName, 3)) return false;
        int current = pool.m_128451_(registryName);
        if (current <= 0) return false;
        // Removing the last copy drops the name as well, matching decrementCurse.
        if (current == 1) {
            pool.m_128473_(registryName);
            getLowerGradeNames(player).m_128473_(registryName);
        } else {
            pool.m_128405_(registryName, current - 1);
        }
        player.getPersistentData().m_128365_(KEY_LOWER_GRADE_POOL, pool);
        player.getPersistentData().m_128365_(KEY_LOWER_GRADE_NAMES, getLowerGradeNames(player));
        return true;
    }

    /**
     * Picks a random lower-grade curse registry name from the pool, each type
     * with a count above zero equally likely.
     * Returns null if the pool is empty.
     */
    public static String getRandomLowerGradeCurse(Entity player) {
        CompoundTag pool = getLowerGradePool(player);
        List<String> available = new ArrayList<>();
        for (String key : pool.m_128431_()) {
            // Each type counts once whatever its count is. With {a: 5, b: 1}, a and b are each
            // picked half the time.
            if (pool.m_128451_(key) > 0) available.add(key);
        }
        if (available.isEmpty()) return null;
        // A new Random is created on every call.
        return available.get(new Random().nextInt(available.size()));
    }

    /**
     * Returns the display name for a lower-grade spirit registry name.
     */
    public static String getLowerGradeDisplayName(Entity player, String registryName) {
        CompoundTag names = getLowerGradeNames(player);
        return names.m_128425_(registryName, 8) ? names.m_128461_(registryName) : registryName;
    }

    /** Returns true if the player has any lower-grade spirits in their pool. */
    public static boolean hasLowerGradeCurses(Entity player) {
        // Compares the summed count with 0, so only positive totals report true.
        return getTotalLowerGradeCount(player) > 0;
    }

    /**
     * Clears the whole lower-grade spirit pool and its display names.
     */
    public static void clearAllLowerGradeCurses(Entity player) {
        player.getPersistentData().m_128365_(KEY_LOWER_GRADE_POOL, new CompoundTag());
        player.getPersistentData().m_128365_(KEY_LOWER_GRADE_NAMES, new CompoundTag());
    }
}
