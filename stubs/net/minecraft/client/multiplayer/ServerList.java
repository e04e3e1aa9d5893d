// Stand-in for Minecraft's ServerList, not the real class: the saved server list, loaded from and saved to the game
// dir's servers.dat (NbtIo's binary form: a compound with a "servers" list of name/ip compounds).
package net.minecraft.client.multiplayer;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;

public class ServerList {
    private final File file;
    private final List<ServerData> servers = new ArrayList<>();

    public ServerList(Minecraft minecraft) { file = new File(minecraft.f_91069_, "servers.dat"); }

    /**
     * A read error throws UncheckedIOException here, whereas Minecraft logs it and keeps going.
     */
    public void m_105431_() {
        servers.clear();
        if (!file.isFile()) return;
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            ListTag list = NbtIo.m_128928_(in).m_128437_("servers", 10);
            for (int i = 0; i < list.size(); i++) {
                CompoundTag tag = list.m_128728_(i);
                servers.add(new ServerData(tag.m_128461_("name"), tag.m_128461_("ip"), false));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void m_105442_() {
        ListTag list = new ListTag();
        for (ServerData data : servers) {
            CompoundTag tag = new CompoundTag();
            tag.m_128359_("name", data.f_105362_);
            tag.m_128359_("ip", data.f_105363_);
            list.add(tag);
        }
        CompoundTag root = new CompoundTag();
        root.m_128365_("servers", list);
        file.getParentFile().mkdirs();
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            NbtIo.m_128941_(root, out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int m_105445_() { return servers.size(); }

    public ServerData m_105432_(int index) { return servers.get(index); }

    /**
     * The hidden flag is ignored, so the server joins the normal list; Minecraft keeps hidden
     * servers in a separate list.
     */
    public void m_233842_(ServerData data, boolean hidden) { servers.add(data); }
}
