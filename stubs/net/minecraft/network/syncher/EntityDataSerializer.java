// Stand-in for Minecraft's EntityDataSerializer, not the real class: names the value type of a synced field.
package net.minecraft.network.syncher;

public interface EntityDataSerializer<T> {
}
