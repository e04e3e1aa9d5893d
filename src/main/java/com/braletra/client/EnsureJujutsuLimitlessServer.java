/*
 * Ensures the saved server list holds an entry pairing SERVER_NAME with SERVER_IP, at most once
 * per run: a name match gets its address overwritten, an address match gets its name overwritten,
 * otherwise a new entry is added, then the list is saved.
 */
package com.braletra.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.ServerList;

public final class EnsureJujutsuLimitlessServer {

    public static final String SERVER_NAME = "ExampleServer: invite.example/server";
    public static final String SERVER_IP = "invite.example";

    /**
     * Set before any work, so later calls return at once even if the first call threw.
     */
    private static boolean done = false;

    private EnsureJujutsuLimitlessServer() {}

    public static void ensure() {
        if (done) return;
        done = true;

        Minecraft mc = Minecraft.m_91087_();
        ServerList list = new ServerList(mc);
        list.m_105431_(); // loads servers.dat

        // Only the first entry matching by name or address is changed; any later duplicates stay
        // as they are.
        for (int i = 0; i < list.m_105445_(); i++) {
            ServerData data = list.m_105432_(i);
            if (data == null) continue;

            if (SERVER_NAME.equals(data.f_105362_)) {
                data.f_105363_ = SERVER_IP;
                list.m_105442_(); // saves servers.dat
                return;
            }
            if (SERVER_IP.equals(data.f_105363_)) {
                data.f_105362_ = SERVER_NAME;
                list.m_105442_();
                return;
            }
        }

        ServerData server = new ServerData(SERVER_NAME, SERVER_IP, false);
        list.m_233842_(server, false);
        list.m_105442_();
    }
}
