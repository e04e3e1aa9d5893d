// Stand-in for Minecraft's SoundSource, not the real class: the volume categories.
package net.minecraft.sounds;

public enum SoundSource {
    MASTER, RECORDS, NEUTRAL, PLAYERS
}
