package com.braletra.network;

import com.braletra.BraleTra;

import java.util.Arrays;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.chat.Component;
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

    private static final int CHUNK_SIZE = 16384;
    private static final int MAX_SKIN_BYTES = 2 * 1024 * 1024;

    private static final Map<UUID, SkinData> playerSkins = new ConcurrentHashMap<>();
    private static final Map<UUID, SkinData> todoSkins = new ConcurrentHashMap<>();
    private static final Map<UUID, UploadSession> playerUploads = new ConcurrentHashMap<>();
    private static final Map<UUID, UploadSession> todoUploads = new ConcurrentHashMap<>();

    public static synchronized void handleUploadChunk(ServerPlayer player, PlayerSkinUploadChunkPacket packet) {
        byte[] png = assemble(player, playerUploads, packet.getUploadId(), packet.getChunkIndex(),
                packet.getTotalChunks(), packet.getWidth(), packet.getHeight(), false, packet.getData());
        if (png == null) return;

        SkinData skin = new SkinData(png, packet.getWidth(), packet.getHeight(), packet.isSlimModel());
        playerSkins.put(player.m_20148_(), skin);
        BraleTra.LOGGER.info("Received skin from {} ({}x{}, {} bytes)",
                player.m_36316_().getName(), skin.width(), skin.height(), png.length);
        sendSkin(player.m_20148_(), skin, false, null);
    }

    public static synchronized void handleTodoUploadChunk(ServerPlayer player, TodoSkinUploadChunkPacket packet) {
        byte[] png = assemble(player, todoUploads, packet.getUploadId(), packet.getChunkIndex(),
                packet.getTotalChunks(), packet.getWidth(), packet.getHeight(), true, packet.getData());
        if (png == null) return;

        SkinData skin = new SkinData(png, packet.getWidth(), packet.getHeight(), false);
        todoSkins.put(player.m_20148_(), skin);
        BraleTra.LOGGER.info("Received Todo skin from {} ({}x{}, {} bytes)",
                player.m_36316_().getName(), skin.width(), skin.height(), png.length);
        sendSkin(player.m_20148_(), skin, true, null);
    }

    public static synchronized void clearSkin(UUID playerId) {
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
            clearSkin(sp.m_20148_());
            clearTodoSkin(sp.m_20148_());
        }
    }

    // Adds one chunk to the sender's upload; returns the whole PNG once every chunk has arrived
    private static byte[] assemble(ServerPlayer player, Map<UUID, UploadSession> uploads, int uploadId,
                                   int index, int total, int width, int height, boolean todo, byte[] data) {
        UUID uuid = player.m_20148_();
        int maxChunks = (MAX_SKIN_BYTES + CHUNK_SIZE - 1) / CHUNK_SIZE;
        if (total <= 0 || total > maxChunks || index < 0 || index >= total || data == null) {
            uploads.remove(uuid);
            return null;
        }
        if (!isSupportedSize(width, height, todo)) {
            uploads.remove(uuid);
            if (index == 0) {
                player.m_5661_(Component.m_237113_("§c[BraleTra] Unsupported skin size " + width + "x" + height + "."), false);
            }
            return null;
        }

        UploadSession session = uploads.get(uuid);
        if (session == null || session.uploadId != uploadId) {
            session = new UploadSession(uploadId, total);
            uploads.put(uuid, session);
        }
        if (!session.append(index, total, data) || session.totalSize > MAX_SKIN_BYTES) {
            uploads.remove(uuid);
            return null;
        }
        if (!session.isComplete()) return null;

        uploads.remove(uuid);
        byte[] png = session.toByteArray();
        if (!isPng(png)) {
            player.m_5661_(Component.m_237113_("§c[BraleTra] Your skin is not a valid PNG file."), false);
            return null;
        }
        return png;
    }

    // Player skins are 128, 256 or 512 square; Todo skins may also be 64x64
    private static boolean isSupportedSize(int width, int height, boolean todo) {
        if (width != height) return false;
        return width == 128 || width == 256 || width == 512 || (todo && width == 64);
    }

    private static boolean isPng(byte[] data) {
        return data.length > 8 && (data[0] & 0xFF) == 0x89
                && data[1] == 'P' && data[2] == 'N' && data[3] == 'G';
    }

    private static void sendSkin(UUID owner, SkinData skin, boolean todo, ServerPlayer target) {
        byte[] png = skin.pngData();
        int totalChunks = (png.length + CHUNK_SIZE - 1) / CHUNK_SIZE;
        for (int i = 0; i < totalChunks; i++) {
            int start = i * CHUNK_SIZE;
            int end = Math.min(start + CHUNK_SIZE, png.length);
            byte[] chunk = Arrays.copyOfRange(png, start, end);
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
        int totalSize;

        UploadSession(int uploadId, int expectedChunks) {
            this.uploadId = uploadId;
            this.chunks = new byte[expectedChunks][];
        }

        boolean append(int index, int expectedChunks, byte[] data) {
            if (expectedChunks != chunks.length) return false;
            if (chunks[index] != null) return Arrays.equals(chunks[index], data);
            chunks[index] = Arrays.copyOf(data, data.length);
            receivedChunks++;
            totalSize += data.length;
            return true;
        }

        boolean isComplete() {
            return receivedChunks == chunks.length;
        }

        byte[] toByteArray() {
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
