/*
 * Sends the player's selected OGG file to the server in fixed-size chunks spread across ticks.
 * queueSelectedUpload records a pending file and loop flag. The next tick with no upload in
 * progress reads the file, checks its size and Vorbis header, and makes it active. Later ticks
 * each send up to CHUNKS_PER_TICK packets until every chunk has gone out, and then the file and
 * loop flag are remembered so an identical request is skipped. All of this state lives in static
 * fields shared by these methods.
 */
package com.braletra.music.client;

import com.braletra.BraleTra;
import com.braletra.network.ModNetworking;
import com.braletra.network.music.MusicUploadPacket;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Handles uploading music files from config to server for caching.
 */
@OnlyIn(Dist.CLIENT)
public class ClientMusicUploader {
    /**
     * With 16384-byte chunks and 4 per tick, each tick sends at most 65536 bytes; a 5 MB file
     * (5242880 bytes) is 320 chunks, which takes 80 ticks.
     */
    private static final int CHUNK_SIZE = 16384;
    private static final int CHUNKS_PER_TICK = 4;
    private static final int MAX_FILE_SIZE = 5 * 1024 * 1024;

    /**
     * The pending fields are waiting to start, the active fields are being sent, and the
     * last-uploaded fields record the most recent finished upload.
     */
    private static String pendingFile;
    private static boolean pendingLoop;

    private static String activeFile;
    private static boolean activeLoop;
    private static byte[] activeData;
    private static int totalChunks;
    private static int nextChunkIndex;

    private static String lastUploadedFile;
    private static boolean lastUploadedLoop;

    /**
     * Upload the selected music file to the server.
     */
    public static void queueSelectedUpload() {
        queueSelectedUpload(false);
    }

    public static void queueSelectedUpload(boolean force) {
        String file = ClientMusicConfig.getSelectedFile();
        if (file == null || file.isEmpty()) return;

        // A request is skipped only when nothing is sending or queued and both the file and the
        // loop flag match the last finished upload; force bypasses this check.
        if (!force && activeData == null && pendingFile == null
                && file.equals(lastUploadedFile)
                && ClientMusicConfig.isLoop() == lastUploadedLoop) {
            return;
        }

        // Queuing cancels any upload in progress, so the new file starts from chunk 0 on a later
        // tick.
        resetActiveUpload();
        pendingFile = file;
        pendingLoop = ClientMusicConfig.isLoop();
    }

    public static void clearRemoteSelection() {
        resetAll();
        // Sends a packet with zero chunks and no data. resetAll already forgot the last upload, so
        // the next queue call sends the file again.
        ModNetworking.sendToServer(new MusicUploadPacket(0, 0, false, new byte[0]));
    }

    public static void tick() {
        // While idle, a tick only prepares the pending file, and its first chunks go out on the
        // following tick.
        if (activeData == null) {
            if (pendingFile != null) {
                startPendingUpload();
            }
            return;
        }

        int sent = 0;
        while (sent < CHUNKS_PER_TICK && nextChunkIndex < totalChunks) {
            int start = nextChunkIndex * CHUNK_SIZE;
            // Example: 40000 bytes make 3 chunks, and chunk 2 spans bytes 32768 to 40000, which is
            // 7232 bytes.
            int end = Math.min(start + CHUNK_SIZE, activeData.length);
            byte[] chunk = Arrays.copyOfRange(activeData, start, end);

            ModNetworking.sendToServer(
                new MusicUploadPacket(nextChunkIndex, totalChunks, activeLoop, chunk));
            nextChunkIndex++;
            sent++;
        }

        // The last-uploaded fields are set only here, after every chunk has been sent.
        if (nextChunkIndex >= totalChunks) {
            BraleTra.LOGGER.info("Uploaded domain music: {} ({} bytes, {} chunks)",
                activeFile, activeData.length, totalChunks);
            lastUploadedFile = activeFile;
            lastUploadedLoop = activeLoop;
            resetActiveUpload();
        }
    }

    public static void resetAll() {
        pendingFile = null;
        resetActiveUpload();
        lastUploadedFile = null;
        lastUploadedLoop = false;
    }

    private static void startPendingUpload() {
        String file = pendingFile;
        boolean loop = pendingLoop;
        // The pending file is cleared before validation, so a rejected or unreadable file is not
        // retried on every tick.
        pendingFile = null;

        if (file == null || file.isEmpty()) return;

        Path path = ClientMusicConfig.getMusicPath(file);
        // A file that is missing from disk is dropped without any message.
        if (!Files.exists(path)) return;

        try {
            byte[] oggData = Files.readAllBytes(path);
            // A file of exactly MAX_FILE_SIZE bytes is still accepted.
            if (oggData.length > MAX_FILE_SIZE) {
                BraleTra.LOGGER.warn("Music file too large: {} bytes", oggData.length);
                sendClientMessage("§c[Domain Music] File is too large. Max 5 MB.");
                return;
            }
            if (!isOggVorbis(oggData)) {
                // The Opus check only chooses which error message to show.
                if (isOggOpus(oggData)) {
                    sendClientMessage("§c[Domain Music] OGG Opus is not supported. Use OGG Vorbis.");
                } else {
                    sendClientMessage("§c[Domain Music] Invalid OGG Vorbis file.");
                }
                return;
            }

            activeFile = file;
            activeLoop = loop;
            activeData = oggData;
            // Ceiling division: 40000 bytes gives (40000 + 16383) / 16384 = 3 chunks.
            totalChunks = (oggData.length + CHUNK_SIZE - 1) / CHUNK_SIZE;
            nextChunkIndex = 0;
        } catch (Exception e) {
            BraleTra.LOGGER.error("Failed to prepare domain music upload", e);
        }
    }

    private static void resetActiveUpload() {
        activeFile = null;
        activeData = null;
        totalChunks = 0;
        nextChunkIndex = 0;
        activeLoop = false;
    }

    private static void sendClientMessage(String message) {
        Minecraft mc = Minecraft.m_91087_();
        // The message is dropped when f_91074_ is null.
        if (mc.f_91074_ != null) {
            mc.f_91074_.m_213846_(Component.m_237113_(message));
        }
    }

    private static boolean isOggVorbis(byte[] data) {
        if (data.length < 35) return false;

        // Both format checks require the data to start with the ASCII bytes "OggS".
        if (data[0] != 'O' || data[1] != 'g' || data[2] != 'g' || data[3] != 'S') {
            return false;
        }

        // Scans from index 28 up to the smaller of index 99 and length minus 8, looking for byte
        // 0x01 followed by "vorbis"; this bound keeps i + 6 inside the array.
        for (int i = 28; i < Math.min(data.length - 7, 100); i++) {
            if (data[i] == 0x01 && data[i + 1] == 'v' && data[i + 2] == 'o'
                    && data[i + 3] == 'r' && data[i + 4] == 'b'
                    && data[i + 5] == 'i' && data[i + 6] == 's') {
                return true;
            }
        }

        return false;
    }

    private static boolean isOggOpus(byte[] data) {
        if (data.length < 35) return false;

        if (data[0] != 'O' || data[1] != 'g' || data[2] != 'g' || data[3] != 'S') {
            return false;
        }

        // Looks for "OggS"-prefixed data containing "OpusHead" in the same window, with the bound
        // tightened by one so i + 7 stays in range.
        for (int i = 28; i < Math.min(data.length - 8, 100); i++) {
            if (data[i] == 'O' && data[i + 1] == 'p' && data[i + 2] == 'u'
                    && data[i + 3] == 's' && data[i + 4] == 'H'
                    && data[i + 5] == 'e' && data[i + 6] == 'a' && data[i + 7] == 'd') {
                return true;
            }
        }

        return false;
    }

}
