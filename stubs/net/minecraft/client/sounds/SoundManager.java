// Stand-in for Minecraft's SoundManager, not the real class: plays nothing itself; at start it opens the default
// OpenAL device and makes its context current, as the game's sound engine does, so that mods' raw OpenAL calls run
// (no sound device here: ALSOFT_DRIVERS=null gives OpenAL Soft's null output; with no device there is no OpenAL).
package net.minecraft.client.sounds;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import net.minecraft.client.resources.sounds.SoundInstance;
import org.lwjgl.openal.AL;
import org.lwjgl.openal.ALC;
import org.lwjgl.openal.ALC10;
import org.lwjgl.openal.ALCCapabilities;

public class SoundManager {
    public SoundManager() {
        try {
            long device = ALC10.alcOpenDevice((ByteBuffer) null);
            if (device == 0) return;
            ALCCapabilities caps = ALC.createCapabilities(device);
            ALC10.alcMakeContextCurrent(ALC10.alcCreateContext(device, (IntBuffer) null));
            AL.createCapabilities(caps);
        } catch (RuntimeException | LinkageError e) {
            System.err.println("No OpenAL: " + e);
        }
    }

    /**
     * Plays nothing here; the game's SoundManager starts the sound.
     */
    public void m_120367_(SoundInstance sound) {}
}
