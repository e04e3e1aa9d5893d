// Stand-in for Minecraft's ClientPacketListener, not the real class: the client's tab list (filled by the launcher).
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;
import java.util.LinkedHashMap;
import java.util.Map;

public class ClientPacketListener {
    private final Map<String, PlayerInfo> players = new LinkedHashMap<>();

    /** Adds a tab-list entry (the launcher calls this for each online player). */
    public void addPlayer(GameProfile profile) { players.put(profile.getName(), new PlayerInfo(profile)); }

    public PlayerInfo m_104938_(String name) { return players.get(name); }
}
