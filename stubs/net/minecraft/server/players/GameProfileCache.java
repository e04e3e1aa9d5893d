// Stand-in for Minecraft's GameProfileCache, not the real class: the profiles of players seen, by name.
package net.minecraft.server.players;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import com.mojang.authlib.GameProfile;

public class GameProfileCache {
    private final Map<String, GameProfile> byName = new LinkedHashMap<>();

    public void add(GameProfile profile) { byName.put(profile.getName().toLowerCase(Locale.ROOT), profile); }

    public Optional<GameProfile> m_10996_(String name) {
        return Optional.ofNullable(byName.get(name.toLowerCase(Locale.ROOT)));
    }
}
