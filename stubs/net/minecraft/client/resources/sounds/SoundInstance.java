// Stand-in for Minecraft's SoundInstance, not the real class: a sound to play.
package net.minecraft.client.resources.sounds;

public interface SoundInstance {
}
