// Stand-in for Minecraft's ServerData, not the real class: a saved server entry (name, address).
package net.minecraft.client.multiplayer;

public class ServerData {
    public String f_105362_;
    public String f_105363_;

    /**
     * lan is ignored here; the game's ServerData keeps it.
     */
    public ServerData(String name, String ip, boolean lan) {
        this.f_105362_ = name;
        this.f_105363_ = ip;
    }
}
