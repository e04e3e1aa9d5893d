// Stand-in for Minecraft's ClientGamePacketListener, not the real interface: the client's play-packet handler type.
package net.minecraft.network.protocol.game;

public interface ClientGamePacketListener {
}
