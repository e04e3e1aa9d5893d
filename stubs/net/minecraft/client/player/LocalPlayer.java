// Stand-in for Minecraft's LocalPlayer, not the real class: the player at the keyboard, with the permission level the
// server sent; what it is shown is kept in `messages` for the launcher to print.
package net.minecraft.client.player;

import java.util.ArrayList;
import java.util.List;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;

public class LocalPlayer extends AbstractClientPlayer {
    public final List<Component> messages = new ArrayList<>();

    /** The permission level the server sent for this player (set by the launcher). */
    public int permissionLevel;

    public LocalPlayer(ClientLevel level, GameProfile profile) { super(level, profile); }

    @Override
    public boolean m_20310_(int level) { return permissionLevel >= level; }

    @Override
    public void m_213846_(Component message) { messages.add(message); }

    @Override
    public void m_5661_(Component message, boolean actionBar) { messages.add(message); }
}
