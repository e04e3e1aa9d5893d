// Stand-in for Minecraft's ServerPlayer, not the real class: a player on the server; what it is sent goes to
// `messages` (the launcher prints them), its op level is a field the launcher sets.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public final MinecraftServer f_8924_;
    /** The connection; null once the player has left. */
    public ServerGamePacketListenerImpl f_8906_;
    /** Chat and action-bar messages sent to this player, in order. */
    public final List<Component> messages = new ArrayList<>();
    /** Permission level: 0 player, 2+ operator. */
    public int opLevel;
    private final PlayerAdvancements advancements = new PlayerAdvancements();

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.f_8924_ = server;
        this.f_8906_ = new ServerGamePacketListenerImpl(this);
    }

    public PlayerAdvancements m_8960_() { return advancements; }

    public ServerLevel m_284548_() { return (ServerLevel) m_9236_(); }

    @Override
    public void m_213846_(Component message) { messages.add(message); }

    @Override
    public void m_5661_(Component message, boolean actionBar) { messages.add(message); }

    @Override
    public boolean m_20310_(int level) { return opLevel >= level; }
}
