package com.braletra.network;

import com.braletra.BraleTra;

import java.util.Arrays;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Server-side store of uploaded high-res player skins and Todo (Takada) skins.
 * Assembles upload chunks, keeps the finished PNG per player and relays it to every client
 * (and to players who join later). Skins are forgotten when their owner resets them or leaves.
 */
@Mod.EventBusSubscriber(modid = "braletra")
public class ServerSkinManager {

    /**
     * Size of outgoing chunks in bytes. For example, a 40000-byte PNG goes out as 3 packets of
     * 16384, 16384 and 7232 bytes.
     */
    private static final int CHUNK_SIZE = 16384;

    /**
     * Finished skins, one per player. A completed upload replaces the previous entry.
     */
    private static final Map<UUID, SkinData> playerSkins = new ConcurrentHashMap<>();
    private static final Map<UUID, SkinData> todoSkins = new ConcurrentHashMap<>();
    /**
     * Holds at most one in-progress upload per player. A chunk with a different uploadId discards
     * the previous session.
     */
    private static final Map<UUID, UploadSession> playerUploads = new ConcurrentHashMap<>();
    private static final Map<UUID, UploadSession> todoUploads = new ConcurrentHashMap<>();

    public static synchronized void handleUploadChunk(ServerPlayer player, PlayerSkinUploadChunkPacket packet) {
        byte[] png = assemble(player, playerUploads, packet.getUploadId(), packet.getChunkIndex(),
                packet.getTotalChunks(), packet.getData());
        // null means more chunks are still expected, so nothing is stored or sent yet.
        if (png == null) return;

        SkinData skin = new SkinData(png, packet.getWidth(), packet.getHeight(), packet.isSlimModel());
        playerSkins.put(player.m_20148_(), skin);
        BraleTra.LOGGER.info("Received skin from {} ({}x{}, {} bytes)",
                player.m_36316_().getName(), skin.width(), skin.height(), png.length);
        // A null target broadcasts the skin through sendToAllClients.
        sendSkin(player.m_20148_(), skin, false, null);
    }

    public static synchronized void handleTodoUploadChunk(ServerPlayer player, TodoSkinUploadChunkPacket packet) {
        byte[] png = assemble(player, todoUploads, packet.getUploadId(), packet.getChunkIndex(),
                packet.getTotalChunks(), packet.getData());
        if (png == null) return;

        SkinData skin = new SkinData(png, packet.getWidth(), packet.getHeight(), false);
        todoSkins.put(player.m_20148_(), skin);
        BraleTra.LOGGER.info("Received Todo skin from {} ({}x{}, {} bytes)",
                player.m_36316_().getName(), skin.width(), skin.height(), png.length);
        sendSkin(player.m_20148_(), skin, true, null);
    }

    public static synchronized void clearSkin(UUID playerId) {
        // Discards any half-finished upload along with the stored skin. The clear packet goes out
        // only when a finished skin existed.
        playerUploads.remove(playerId);
        if (playerSkins.remove(playerId) != null) {
            ModNetworking.sendToAllClients(new PlayerSkinClearPacket(playerId));
        }
    }

    public static synchronized void clearTodoSkin(UUID playerId) {
        todoUploads.remove(playerId);
        if (todoSkins.remove(playerId) != null) {
            ModNetworking.sendToAllClients(new TodoSkinClearPacket(playerId));
        }
    }

    public static synchronized void sendAllSkinsToPlayer(ServerPlayer player) {
        for (Map.Entry<UUID, SkinData> entry : playerSkins.entrySet()) {
            sendSkin(entry.getKey(), entry.getValue(), false, player);
        }
        for (Map.Entry<UUID, SkinData> entry : todoSkins.entrySet()) {
            sendSkin(entry.getKey(), entry.getValue(), true, player);
        }
    }

    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer sp) {
            sendAllSkinsToPlayer(sp);
        }
    }

    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer sp) {
            // Both skins are forgotten on logout, so a returning player has to upload them again.
            clearSkin(sp.m_20148_());
            clearTodoSkin(sp.m_20148_());
        }
    }

    // Adds one chunk to the sender's upload; returns the whole PNG once every chunk has arrived
    private static byte[] assemble(ServerPlayer player, Map<UUID, UploadSession> uploads, int uploadId,
                                   int index, int total, byte[] data) {
        UUID uuid = player.m_20148_();
        UploadSession session = uploads.get(uuid);
        // A missing session, or a new uploadId, starts over with room for total chunks, and the
        // chunks of the older upload are dropped. total is fixed by the chunk that opens the
        // session; the total values of later chunks are ignored.
        if (session == null || session.uploadId != uploadId) {
            session = new UploadSession(uploadId, total);
            uploads.put(uuid, session);
        }
        // A repeated index overwrites the stored data without being counted twice. For example,
        // chunks 0, 1, 1 and 2 of a 3-chunk upload complete on the fourth arrival.
        session.append(index, data);
        if (!session.isComplete()) return null;

        // The session is removed before the bytes are joined, so the player's next chunk opens a
        // fresh session even if it reuses the same uploadId.
        uploads.remove(uuid);
        return session.toByteArray();
    }

    private static void sendSkin(UUID owner, SkinData skin, boolean todo, ServerPlayer target) {
        byte[] png = skin.pngData();
        // Ceiling division, (length + 16383) / 16384. An empty PNG gives 0 chunks, and then
        // nothing is sent.
        int totalChunks = (png.length + CHUNK_SIZE - 1) / CHUNK_SIZE;
        for (int i = 0; i < totalChunks; i++) {
            int start = i * CHUNK_SIZE;
            int end = Math.min(start + CHUNK_SIZE, png.length);
            // Each chunk is a copied range, and the last one may be shorter than CHUNK_SIZE.
            byte[] chunk = Arrays.copyOfRange(png, start, end);
            // Every chunk carries the owner, the total, its index and the dimensions. Only the
            // player variant also carries slimModel.
            Object packet = todo
                    ? new TodoSkinSyncChunkPacket(owner, totalChunks, i, skin.width(), skin.height(), chunk)
                    : new PlayerSkinSyncChunkPacket(owner, totalChunks, i, skin.width(), skin.height(), skin.slimModel(), chunk);
            if (target == null) {
                ModNetworking.sendToAllClients(packet);
            } else {
                ModNetworking.sendToPlayer(packet, target);
            }
        }
    }

    public record SkinData(byte[] pngData, int width, int height, boolean slimModel) {}

    private static class UploadSession {
        final int uploadId;
        private final byte[][] chunks;
        private int receivedChunks;

        UploadSession(int uploadId, int expectedChunks) {
            this.uploadId = uploadId;
            this.chunks = new byte[expectedChunks][];
        }

        void append(int index, byte[] data) {
            // receivedChunks counts distinct filled indexes, not calls, so completion means that
            // every slot is non-null.
            if (chunks[index] == null) receivedChunks++;
            chunks[index] = data;
        }

        boolean isComplete() {
            return receivedChunks == chunks.length;
        }

        /**
         * Must only be called once isComplete is true, because a null slot would fail here. The
         * sizes are added up first, then the chunks are copied in index order.
         */
        byte[] toByteArray() {
            int totalSize = 0;
            for (byte[] chunk : chunks) totalSize += chunk.length;
            byte[] full = new byte[totalSize];
            int offset = 0;
            for (byte[] chunk : chunks) {
                System.arraycopy(chunk, 0, full, offset, chunk.length);
                offset += chunk.length;
            }
            return full;
        }
    }
}
