/*
 * Reassembles music audio that the server sends in numbered chunks, one transfer per player UUID,
 * and keeps the finished bytes for later lookup. handleCacheChunk runs each chunk through a
 * CacheSession kept for that player: index 0 opens the session, later chunks fill slots, and the
 * last missing slot joins them into one array that replaces the cached entry. Any malformed,
 * mismatched or conflicting chunk drops both the session and any cached audio for that player. The
 * same class also holds two flags from the server's music config sync.
 */
package com.braletra.music.client;

import com.braletra.BraleTra;

import java.util.Arrays;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Client-side cache for received music data.
 * Stores audio data per player UUID.
 */
@OnlyIn(Dist.CLIENT)
public class ClientMusicCache {
    private static final Map<UUID, byte[]> audioCache = new ConcurrentHashMap<>();
    private static final Map<UUID, CacheSession> cacheSessions = new ConcurrentHashMap<>();

    // Server config sync
    private static boolean serverOpOnly = false;
    private static boolean clientIsOp = false;

    /**
     * Handle incoming cached music chunk from server.
     */
    public static void handleCacheChunk(UUID playerUuid, int chunkIndex, int totalChunks, byte[] data) {
        // Malformed input, such as totalChunks 0 or index 3 of 3, also removes finished audio
        // already cached for the player, so a bad packet clears the player's music rather than
        // leaving the old track.
        if (totalChunks <= 0 || chunkIndex < 0 || chunkIndex >= totalChunks || data == null) {
            audioCache.remove(playerUuid);
            cacheSessions.remove(playerUuid);
            return;
        }

        // Index 0 always starts a new session and throws away any partial one, so a transfer that
        // restarts from the beginning begins assembly again.
        if (chunkIndex == 0) {
            cacheSessions.put(playerUuid, new CacheSession(totalChunks));
        }

        CacheSession session = cacheSessions.get(playerUuid);
        // Chunks that arrive with no session, because index 0 was never seen or the session was
        // already dropped, are silently ignored.
        if (session == null) {
            return;
        }
        // A changed chunk count or a repeated index carrying different bytes aborts the transfer,
        // while an exact duplicate passes without being counted twice.
        if (!session.matches(totalChunks) || !session.append(chunkIndex, data)) {
            audioCache.remove(playerUuid);
            cacheSessions.remove(playerUuid);
            return;
        }

        if (!session.isComplete()) {
            return;
        }

        byte[] fullData = session.toByteArray();
        // An empty result means a missing slot or chunks that were all zero-length, and it is
        // treated as a clear instead of being cached.
        if (fullData.length == 0) {
            audioCache.remove(playerUuid);
            cacheSessions.remove(playerUuid);
            return;
        }
        audioCache.put(playerUuid, fullData);
        cacheSessions.remove(playerUuid);
        BraleTra.LOGGER.debug("Cached domain music for {} ({} bytes)", playerUuid, fullData.length);
    }

    /**
     * Get cached audio data for a player.
     */
    public static byte[] getAudio(UUID playerUuid) {
        return audioCache.get(playerUuid);
    }

    /**
     * Check if we have cached audio for a player.
     */
    public static boolean hasAudio(UUID playerUuid) {
        return audioCache.containsKey(playerUuid);
    }

    /**
     * Clear all cached audio.
     */
    public static void clear() {
        audioCache.clear();
        cacheSessions.clear();
    }

    /**
     * Handle server music config sync.
     */
    public static void handleConfigSync(boolean opOnly, boolean isOp) {
        serverOpOnly = opOnly;
        clientIsOp = isOp;
    }

    public static boolean isServerOpOnly() {
        return serverOpOnly;
    }

    public static boolean isClientOp() {
        return clientIsOp;
    }

    /**
     * Stores chunks by index, so they may arrive in any order; totalSize sums the lengths of
     * distinct chunks so toByteArray can allocate once.
     */
    private static class CacheSession {
        private final int expectedChunks;
        private final byte[][] chunks;
        private int receivedChunks;
        private int totalSize;

        CacheSession(int expectedChunks) {
            this.expectedChunks = expectedChunks;
            this.chunks = new byte[expectedChunks][];
        }

        boolean matches(int chunkCount) {
            return this.expectedChunks == chunkCount;
        }

        boolean append(int chunkIndex, byte[] data) {
            if (chunkIndex < 0 || chunkIndex >= expectedChunks) {
                return false;
            }

            byte[] existing = chunks[chunkIndex];
            if (existing != null) {
                return Arrays.equals(existing, data);
            }

            // Stores a copy, so later changes to the caller's array do not alter the stored chunk.
            chunks[chunkIndex] = Arrays.copyOf(data, data.length);
            receivedChunks++;
            totalSize += data.length;
            return true;
        }

        boolean isComplete() {
            return expectedChunks > 0 && receivedChunks == expectedChunks;
        }

        /**
         * Joins the chunks in index order; for example, chunks of 3 and 2 bytes give a 5-byte
         * array with offsets 0 and 3.
         */
        byte[] toByteArray() {
            byte[] fullData = new byte[totalSize];
            int offset = 0;
            for (byte[] chunk : chunks) {
                if (chunk == null) {
                    return new byte[0];
                }
                System.arraycopy(chunk, 0, fullData, offset, chunk.length);
                offset += chunk.length;
            }
            return fullData;
        }
    }
}
