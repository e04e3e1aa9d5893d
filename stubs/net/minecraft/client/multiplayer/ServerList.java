// Stand-in for Minecraft's ServerList, not the real class: the saved server list, kept in memory for the process.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;

public class ServerList {
    private static final List<ServerData> SAVED = new ArrayList<>();
    private final List<ServerData> servers = new ArrayList<>();

    public ServerList(Minecraft minecraft) {}

    public void m_105431_() {
        servers.clear();
        servers.addAll(SAVED);
    }

    public void m_105442_() {
        SAVED.clear();
        SAVED.addAll(servers);
    }

    public int m_105445_() { return servers.size(); }

    public ServerData m_105432_(int index) { return servers.get(index); }

    public void m_233842_(ServerData data, boolean hidden) { servers.add(data); }
}
