/*
 * Decides whether a server player may change skin, using two shared name sets (allow and forbid)
 * that are filled from a JSON file in the config folder and rewritten whole after each change.
 * initialize has to run first, because it is the only caller of the file loader. The add methods
 * move a name into one set and out of the other. isAllowed looks up the player's lowercased
 * profile name and only then falls back to m_20310_(2) and the server config.
 */
package com.braletra.network;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.braletra.BraleTra;
import com.braletra.config.BraleTraConfig;

import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Who may change their skin: the forbid list never, the allow list always,
 * OPs yes, everyone else as can_normal_players_change_skin says.
 * Lists are kept in config/BraleTra/skin_permissions.json.
 */
public class SkinChangerPermissions {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path PERMISSIONS_FILE =
            FMLPaths.CONFIGDIR.get().resolve("BraleTra/skin_permissions.json");

    /**
     * Concurrent key sets, so the sets can be read and changed without any outside locking.
     */
    private static final Set<String> allowList = ConcurrentHashMap.newKeySet();
    private static final Set<String> forbidList = ConcurrentHashMap.newKeySet();

    public static void initialize() {
        loadPermissions();
    }

    /**
     * Checks run in a fixed order, and the first match decides: forbid list, allow list,
     * m_20310_(2), then the config flag.
     */
    public static boolean isAllowed(ServerPlayer player) {
        // Locale.ROOT keeps the lowercasing the same on every server locale, so "Steve" and
        // "STEVE" both become "steve".
        String name = player.m_36316_().getName().toLowerCase(Locale.ROOT);
        if (forbidList.contains(name)) return false;
        if (allowList.contains(name)) return true;
        if (player.m_20310_(2)) return true;
        return BraleTraConfig.CAN_NORMAL_PLAYERS_CHANGE_SKIN.get();
    }

    public static boolean addToAllowList(String name) {
        name = name.toLowerCase(Locale.ROOT);
        // Removing the name from the other list first means that, after an add, a name is in only
        // one of the two lists.
        forbidList.remove(name);
        boolean added = allowList.add(name);
        // The file is written only when the set actually changed, so adding a name that is already
        // there returns false and skips the disk write.
        if (added) savePermissions();
        return added;
    }

    public static boolean addToForbidList(String name) {
        name = name.toLowerCase(Locale.ROOT);
        allowList.remove(name);
        boolean added = forbidList.add(name);
        if (added) savePermissions();
        return added;
    }

    public static Set<String> getAllowList() { return Collections.unmodifiableSet(allowList); }
    public static Set<String> getForbidList() { return Collections.unmodifiableSet(forbidList); }

    private static void loadPermissions() {
        // Without the file, both sets keep whatever they already held, which is nothing on first
        // start.
        if (!Files.exists(PERMISSIONS_FILE)) return;
        try {
            String json = Files.readString(PERMISSIONS_FILE);
            Type type = new TypeToken<PermissionsData>() {}.getType();
            PermissionsData data = GSON.fromJson(json, type);
            if (data != null) {
                // addAll merges into the current sets rather than replacing them, and a list
                // missing from the JSON arrives as null and is skipped.
                if (data.allow != null) allowList.addAll(data.allow);
                if (data.forbid != null) forbidList.addAll(data.forbid);
            }
        } catch (Exception e) {
            BraleTra.LOGGER.error("Failed to load skin permissions", e);
        }
    }

    private static void savePermissions() {
        try {
            Files.createDirectories(PERMISSIONS_FILE.getParent());
            PermissionsData data = new PermissionsData();
            // The sets are copied into lists so Gson writes JSON arrays, in the sets' iteration
            // order.
            data.allow = new ArrayList<>(allowList);
            data.forbid = new ArrayList<>(forbidList);
            Files.writeString(PERMISSIONS_FILE, GSON.toJson(data));
        } catch (IOException e) {
            BraleTra.LOGGER.error("Failed to save skin permissions", e);
        }
    }

    /**
     * The field names allow and forbid become the JSON keys, so renaming them breaks files that
     * already exist.
     */
    private static class PermissionsData {
        List<String> allow;
        List<String> forbid;
    }
}
