/*
 * Plays each player's music clip through its own OpenAL source, keyed by UUID. A play request
 * either finds OGG bytes in ClientMusicCache or is parked in pendingPlays. tick() retries parked
 * requests until the bytes arrive or the countdown runs out, and it also releases sources that
 * have stopped. Playing decodes the whole file to interleaved 16-bit PCM with STBVorbis, uploads
 * it into one OpenAL buffer, and records the source and buffer pair in activeSources, which stop,
 * stopAll, updateVolume and the status queries read. Starting a new clip for a UUID always stops
 * that UUID's old clip first.
 */
package com.braletra.music.client;

import com.braletra.BraleTra;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.lwjgl.openal.AL10;
import org.lwjgl.openal.AL11;
import org.lwjgl.stb.STBVorbis;
import org.lwjgl.system.MemoryStack;
import org.lwjgl.system.MemoryUtil;
import org.lwjgl.system.libc.LibCStdlib;

/**
 * Client-side audio player using raw LWJGL OpenAL.
 * Each player's music gets its own dedicated OpenAL source and buffer,
 * decoded from OGG Vorbis with STBVorbis.
 */
@OnlyIn(Dist.CLIENT)
public class DomainMusicPlayer {

    /** Active sources mapped by player UUID */
    private static final Map<UUID, AudioSource> activeSources = new ConcurrentHashMap<>();

    /** Pending play requests waiting for audio data */
    private static final Map<UUID, PendingPlay> pendingPlays = new ConcurrentHashMap<>();


    /**
     * Play audio for a player using cached data.
     * Decodes the OGG audio and plays it via OpenAL.
     */
    public static void playFromCache(UUID playerUuid, boolean loop, float offsetSeconds) {
        byte[] oggData = ClientMusicCache.getAudio(playerUuid);
        // Without cached bytes the request is stored with its loop flag, its offset and a
        // countdown of 60 tick() calls. tick() plays it once bytes appear or drops it when the
        // countdown reaches zero.
        if (oggData == null || oggData.length == 0) {
            // Audio not in cache yet - queue pending play for when it arrives
            BraleTra.LOGGER.debug("Audio not in cache for {}, queuing pending play", playerUuid);
            pendingPlays.put(playerUuid, new PendingPlay(loop, offsetSeconds, 60)); // 60 tick timeout
            return;
        }
        playFromBytes(playerUuid, oggData, loop, offsetSeconds);
    }

    /**
     * Play raw OGG audio bytes via OpenAL.
     */
    public static void playFromBytes(UUID playerUuid, byte[] oggData, boolean loop, float offsetSeconds) {
        if (oggData == null || oggData.length == 0) {
            BraleTra.LOGGER.warn("Cannot play empty audio for {}", playerUuid);
            return;
        }

        // Stop any existing source for this player
        stop(playerUuid);

        // Because stop has already run, a decode failure leaves this player with no clip playing,
        // and any pending request for it is gone as well.
        DecodedAudio decoded = decodeOgg(oggData);
        if (decoded == null) {
            BraleTra.LOGGER.error("Failed to decode OGG audio for {} ({} bytes)", playerUuid, oggData.length);
            return;
        }

        createAndPlaySource(playerUuid, decoded, loop, offsetSeconds);
    }

    /**
     * Returns null on every failure after logging it, so callers only check for null. It validates
     * the container header, copies the bytes into native memory, and decodes the whole stream at
     * once. It then copies the samples into a Java array so both native blocks can be released in
     * the finally block before returning.
     */
    private static DecodedAudio decodeOgg(byte[] oggData) {
        java.nio.ByteBuffer oggBuffer = null;
        ShortBuffer pcm = null;
        long pcmAddress = 0;

        try {
            // Vorbis is checked first; the Opus check only chooses which error message to log.
            if (!isOggVorbis(oggData)) {
                if (isOggOpus(oggData)) {
                    BraleTra.LOGGER.error(
                            "Audio file is OGG Opus - only OGG Vorbis is supported ({} bytes). " +
                            "Re-encode with: ffmpeg -i input.ogg -c:a libvorbis output.ogg",
                            oggData.length);
                } else {
                    BraleTra.LOGGER.error("Audio file is not a valid OGG Vorbis file ({} bytes)", oggData.length);
                }
                return null;
            }

            // STBVorbis reads from a direct buffer, so the heap array is copied off-heap; flip
            // sets the position back to 0 so the decoder sees every byte.
            oggBuffer = MemoryUtil.memAlloc(oggData.length);
            oggBuffer.put(oggData).flip();

            int channels;
            int sampleRate;

            try (MemoryStack stack = MemoryStack.stackPush()) {
                IntBuffer channelsOut = stack.mallocInt(1);
                IntBuffer sampleRateOut = stack.mallocInt(1);

                // Returns interleaved samples in memory allocated by the decoder's C allocator,
                // which is why it is released with nfree below rather than memFree.
                pcm = STBVorbis.stb_vorbis_decode_memory(oggBuffer, channelsOut, sampleRateOut);
                if (pcm == null) {
                    BraleTra.LOGGER.error("STBVorbis failed to decode OGG Vorbis data ({} bytes)", oggData.length);
                    return null;
                }
                channels = channelsOut.get(0);
                sampleRate = sampleRateOut.get(0);
            }

            // pcm.remaining counts samples across all channels, so one second of 44100 Hz stereo
            // gives 88200.
            if (channels <= 0 || sampleRate <= 0 || pcm.remaining() == 0) {
                BraleTra.LOGGER.error("Invalid decoded audio: channels={}, sampleRate={}, samples={}",
                        channels, sampleRate, pcm.remaining());
                return null;
            }

            // Recorded so the finally block can free the decoder's output once the samples have
            // been copied into the heap array.
            pcmAddress = MemoryUtil.memAddress(pcm);
            ShortBuffer pcmView = pcm.duplicate(); // Duplicate so we can safely read limit/position
            short[] pcmData = new short[pcmView.remaining()];
            pcmView.get(pcmData);

            return new DecodedAudio(pcmData, channels, sampleRate);

        } catch (Exception e) {
            BraleTra.LOGGER.error("Error decoding OGG ({} bytes)", oggData.length, e);
            return null;
        } finally {
            // A zero address means no decoder output was recorded, so nothing is freed; each free
            // is wrapped so that a failure there cannot replace the value being returned.
            if (pcmAddress != 0) {
                try { LibCStdlib.nfree(pcmAddress); } catch (Exception ignored) {}
            }
            if (oggBuffer != null) {
                try { MemoryUtil.memFree(oggBuffer); } catch (Exception ignored) {}
            }
        }
    }

    /**
     * Requires at least 35 bytes and the "OggS" capture pattern, then searches indices 28 to 99
     * for the Vorbis identification header, 0x01 followed by "vorbis". A first page with a
     * one-entry segment table has a 28-byte header, so that packet normally starts at index 28.
     * The bound data.length - 7 keeps data[i+6] inside the array.
     */
    private static boolean isOggVorbis(byte[] data) {
        if (data.length < 35) return false;
        if (data[0] != 'O' || data[1] != 'g' || data[2] != 'g' || data[3] != 'S') return false;
        for (int i = 28; i < Math.min(data.length - 7, 100); i++) {
            if (data[i] == 0x01 && data[i+1] == 'v' && data[i+2] == 'o' && data[i+3] == 'r' &&
                data[i+4] == 'b' && data[i+5] == 'i' && data[i+6] == 's') return true;
        }
        return false;
    }

    /**
     * Same scan as isOggVorbis but for the eight-byte "OpusHead" marker, hence the bound
     * data.length - 8.
     */
    private static boolean isOggOpus(byte[] data) {
        if (data.length < 35) return false;
        if (data[0] != 'O' || data[1] != 'g' || data[2] != 'g' || data[3] != 'S') return false;
        for (int i = 28; i < Math.min(data.length - 8, 100); i++) {
            if (data[i] == 'O' && data[i+1] == 'p' && data[i+2] == 'u' && data[i+3] == 's' &&
                data[i+4] == 'H' && data[i+5] == 'e' && data[i+6] == 'a' && data[i+7] == 'd') return true;
        }
        return false;
    }

    /**
     * Builds the buffer and then the source step by step, checking alGetError after each call that
     * can fail. Any early return or exception leaves success false, and the finally block deletes
     * whatever was generated. The handles start at 0 so cleanupOpenAL skips the ones never
     * created.
     */
    private static void createAndPlaySource(UUID playerUuid, DecodedAudio decoded, boolean loop, float offsetSeconds) {
        ShortBuffer pcmBuf = null;
        int buffer = 0;
        int source = 0;
        boolean success = false;

        try {
            // Any channel count other than 1 is sent as 16-bit stereo.
            int format = decoded.channels == 1 ? AL10.AL_FORMAT_MONO16 : AL10.AL_FORMAT_STEREO16;

            // This native copy exists only for the alBufferData upload and is freed in finally
            // whatever the outcome.
            pcmBuf = MemoryUtil.memAllocShort(decoded.pcmData.length);
            pcmBuf.put(decoded.pcmData).flip();

            buffer = AL10.alGenBuffers();
            int alErr = AL10.alGetError();
            if (alErr != AL10.AL_NO_ERROR) {
                BraleTra.LOGGER.error("OpenAL error generating buffer: {}", alErr);
                return;
            }

            AL10.alBufferData(buffer, format, pcmBuf, decoded.sampleRate);
            alErr = AL10.alGetError();
            if (alErr != AL10.AL_NO_ERROR) {
                BraleTra.LOGGER.error("OpenAL error buffering data: {}", alErr);
                return;
            }

            source = AL10.alGenSources();
            alErr = AL10.alGetError();
            if (alErr != AL10.AL_NO_ERROR) {
                BraleTra.LOGGER.error("OpenAL error generating source: {}", alErr);
                return;
            }

            AL10.alSourcei(source, AL10.AL_BUFFER, buffer);
            AL10.alSourcei(source, AL10.AL_LOOPING, loop ? AL10.AL_TRUE : AL10.AL_FALSE);
            
            // Map volume
            float vol = ClientMusicConfig.getVolume();
            // Gain is the mod's volume times the values read for the MASTER and RECORDS sound
            // sources. The screen's slider allows the mod's volume to reach 5, so gain can exceed
            // 1; for example, 2.0 × 1.0 × 0.5 = 1.0.
            float masterVol = Minecraft.m_91087_().f_91066_.m_92147_(SoundSource.MASTER);
            float musicVol = Minecraft.m_91087_().f_91066_.m_92147_(SoundSource.RECORDS);
            AL10.alSourcef(source, AL10.AL_GAIN, vol * masterVol * musicVol);
            
            // Disable 3D distance attenuation by putting the source directly at the listener position
            AL10.alSourcei(source, AL10.AL_SOURCE_RELATIVE, AL10.AL_TRUE);
            AL10.alSource3f(source, AL10.AL_POSITION, 0.0f, 0.0f, 0.0f);

            // For sync offsets
            if (offsetSeconds > 0) {
                // Duration is the total interleaved samples divided by samples per second across
                // all channels: 441000 samples at 44100 Hz stereo is 441000 / 88200 = 5 s.
                float totalSeconds = (float) decoded.pcmData.length / (decoded.sampleRate * decoded.channels);
                if (loop) {
                    // With looping, an offset of 12 s into that 5 s clip becomes 12 % 5 = 2 s.
                    // Without looping, an offset of 5 s or more means the clip has already ended,
                    // so the method returns without playing and finally frees the source and
                    // buffer.
                    offsetSeconds = offsetSeconds % totalSeconds;
                } else if (offsetSeconds >= totalSeconds) {
                    return;
                }
                AL10.alSourcef(source, AL11.AL_SEC_OFFSET, offsetSeconds);
            }

            AL10.alSourcePlay(source);
            alErr = AL10.alGetError();
            if (alErr != AL10.AL_NO_ERROR) {
                BraleTra.LOGGER.error("OpenAL error playing source: {}", alErr);
                return;
            }

            // On success, map the source
            activeSources.put(playerUuid, new AudioSource(source, buffer));
            // The pending request for this player is dropped because the clip is now playing.
            pendingPlays.remove(playerUuid);
            success = true;

            BraleTra.LOGGER.info("Playing domain music for {} (loop={}, offset={}s, samples={}, rate={})",
                    playerUuid, loop, offsetSeconds, decoded.pcmData.length, decoded.sampleRate);
        } catch (Exception e) {
            BraleTra.LOGGER.error("Failed to create OpenAL source for {}", playerUuid, e);
        } finally {
            if (pcmBuf != null) {
                try { MemoryUtil.memFree(pcmBuf); } catch (Exception ignored) {}
            }
            // Reached on every early return and exception after generation began, so a half-built
            // source or buffer is never left behind.
            if (!success) {
                cleanupOpenAL(source, buffer);
            }
        }
    }

    /**
     * Play a local music file directly (for preview).
     */
    public static void playLocal(UUID playerUuid, String filename, boolean loop) {
        Path musicFile = ClientMusicConfig.getMusicPath(filename);
        if (!Files.exists(musicFile)) {
            BraleTra.LOGGER.warn("Music file not found: {}", musicFile);
            return;
        }

        try {
            byte[] oggData = Files.readAllBytes(musicFile);
            playFromBytes(playerUuid, oggData, loop, 0.0f);
        } catch (Exception e) {
            BraleTra.LOGGER.error("Failed to play local domain music: {}", filename, e);
        }
    }

    /**
     * Clears both the pending request and the active source, so a queued play that has not started
     * yet is cancelled too.
     */
    public static void stop(UUID playerUuid) {
        pendingPlays.remove(playerUuid);
        AudioSource src = activeSources.remove(playerUuid);
        if (src != null) {
            src.cleanup();
        }
    }

    /**
     * Iterates over a copy of the keys because stop removes entries from the map being walked.
     */
    public static void stopAll() {
        pendingPlays.clear();
        for (UUID uuid : new ArrayList<>(activeSources.keySet())) {
            stop(uuid);
        }
    }

    /**
     * Each call first retries pending plays, then releases sources that are no longer playing.
     */
    public static void tick() {
        // Copies of the key sets are iterated because entries are removed here, and playFromBytes
        // changes both maps during the loop.
        for (UUID uuid : new ArrayList<>(pendingPlays.keySet())) {
            PendingPlay pending = pendingPlays.get(uuid);
            if (pending == null) continue;
            byte[] oggData = ClientMusicCache.getAudio(uuid);
            if (oggData != null && oggData.length > 0) {
                pendingPlays.remove(uuid);
                playFromBytes(uuid, oggData, pending.loop, pending.offsetSeconds);
            } else {
                // Each call without bytes uses one of the 60 counts, so a request queued by
                // playFromCache waits at most 60 calls.
                pending.ticksLeft--;
                if (pending.ticksLeft <= 0) {
                    BraleTra.LOGGER.debug("Pending play timed out for {}", uuid);
                    pendingPlays.remove(uuid);
                }
            }
        }

        for (UUID uuid : new ArrayList<>(activeSources.keySet())) {
            AudioSource src = activeSources.get(uuid);
            // Non-looping clips that reach their end stop playing and are released here; removing
            // the entry before cleanup keeps isPlaying from querying a deleted source.
            if (src != null && !src.isPlaying()) {
                activeSources.remove(uuid);
                src.cleanup();
            }
        }
    }

    /**
     * Recomputes the gain the same way as createAndPlaySource and applies it to every active
     * source, including the preview.
     */
    public static void updateVolume() {
        float vol = ClientMusicConfig.getVolume();
        float masterVol = Minecraft.m_91087_().f_91066_.m_92147_(SoundSource.MASTER);
        float musicVol = Minecraft.m_91087_().f_91066_.m_92147_(SoundSource.RECORDS);
        float finalVol = vol * masterVol * musicVol;

        for (AudioSource src : activeSources.values()) {
            AL10.alSourcef(src.source, AL10.AL_GAIN, finalVol);
        }
    }

    public static boolean isPlaying(UUID playerUuid) {
        AudioSource src = activeSources.get(playerUuid);
        return src != null && src.isPlaying();
    }

    /**
     * A pending request counts, so this returns true while a clip is still waiting for its bytes.
     */
    public static boolean isAnythingPlaying() {
        return !activeSources.isEmpty() || !pendingPlays.isEmpty();
    }

    /**
     * Holds one OpenAL source and the buffer attached to it; every removal path in this class
     * calls cleanup after taking the entry out of activeSources.
     */
    private static class AudioSource {
        final int source;
        final int buffer;

        AudioSource(int source, int buffer) {
            this.source = source;
            this.buffer = buffer;
        }

        boolean isPlaying() {
            try {
                // An exception from the query counts as not playing, which lets tick() release the
                // entry.
                return AL10.alGetSourcei(source, AL10.AL_SOURCE_STATE) == AL10.AL_PLAYING;
            } catch (Exception e) {
                return false;
            }
        }

        void cleanup() {
            try {
                // The source is stopped and deleted before its buffer, since OpenAL will not
                // delete a buffer still attached to a source.
                AL10.alSourceStop(source);
                AL10.alDeleteSources(source);
                AL10.alDeleteBuffers(buffer);
            } catch (Exception e) {
                BraleTra.LOGGER.error("Error cleaning up OpenAL source", e);
            }
        }
    }

    /**
     * Used on the failure path, where either handle may still be 0; each deletion is tried
     * separately so a failure on the source does not skip the buffer.
     */
    private static void cleanupOpenAL(int source, int buffer) {
        try { if (source != 0) { AL10.alSourceStop(source); AL10.alDeleteSources(source); } } catch (Exception ignored) {}
        try { if (buffer != 0) { AL10.alDeleteBuffers(buffer); } } catch (Exception ignored) {}
    }

    private record DecodedAudio(short[] pcmData, int channels, int sampleRate) {}

    /**
     * ticksLeft is the only mutable field; tick() decrements it until the request plays or
     * expires.
     */
    private static class PendingPlay {
        final boolean loop;
        final float offsetSeconds;
        int ticksLeft;

        PendingPlay(boolean loop, float offsetSeconds, int ticksLeft) {
            this.loop = loop;
            this.offsetSeconds = offsetSeconds;
            this.ticksLeft = ticksLeft;
        }
    }
}
