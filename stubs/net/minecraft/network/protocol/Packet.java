// Stand-in for Minecraft's Packet, not the real interface: a message for a listener type (carries nothing here).
package net.minecraft.network.protocol;

public interface Packet<T> {
}
