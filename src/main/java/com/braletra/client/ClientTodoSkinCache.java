package com.braletra.client;

import com.braletra.BraleTra;
import com.mojang.blaze3d.platform.NativeImage;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class ClientTodoSkinCache {

    /**
     * One texture location per player; registering again replaces it.
     */
    private static final Map<UUID, ResourceLocation> SKINS = new HashMap<>();
    private static final Map<UUID, UploadSession> SESSIONS = new HashMap<>();

    /**
     * Order matters: index 0 starts a new session and every other index is appended as received.
     * Example: totalChunks 2 completes on the second call, after which the session is removed.
     */
    public static synchronized void handleSyncChunk(UUID playerId, int totalChunks, int chunkIndex, int width, int height, byte[] data) {
        UploadSession session = SESSIONS.computeIfAbsent(playerId, id -> new UploadSession());
        if (chunkIndex == 0) {
            session.reset(totalChunks, width, height);
        }
        session.append(data);
        if (session.isComplete()) {
            byte[] full = session.toByteArray();
            // Size values come from the chunk-0 call stored in the session.
            registerSkin(playerId, full, session.width, session.height);
            SESSIONS.remove(playerId);
        }
    }

    public static synchronized void registerSkin(UUID playerId, byte[] pngData, int width, int height) {
        Minecraft mc = Minecraft.m_91087_();
        try (ByteArrayInputStream in = new ByteArrayInputStream(pngData)) {
            NativeImage image = NativeImage.m_85058_(in);
            // A mismatch is logged but the decoded image is still used.
            if (image.m_84982_() != width || image.m_85084_() != height) {
                BraleTra.LOGGER.warn("Received Todo skin for {} with unexpected size {}x{}, expected {}x{}",
                        playerId, image.m_84982_(), image.m_85084_(), width, height);
            }
            DynamicTexture dyn = new DynamicTexture(image);
            // Uses a different prefix from the player skin cache, so both textures for one player
            // can exist side by side.
            String key = "braletra_todo_skin_" + playerId.toString().replace("-", "");
            ResourceLocation loc = mc.m_91097_().m_118490_(key, dyn);
            // The replaced location is passed to m_118513_, so only the newest texture is kept per
            // player.
            ResourceLocation previous = SKINS.put(playerId, loc);
            if (previous != null) {
                mc.m_91097_().m_118513_(previous);
            }
        } catch (IOException e) {
            BraleTra.LOGGER.error("Failed to register Todo skin for {}", playerId, e);
        }
    }

    public static synchronized ResourceLocation getSkinTexture(UUID playerId) {
        return SKINS.get(playerId);
    }

    public static synchronized void clear() {
        Minecraft mc = Minecraft.m_91087_();
        // Each stored location goes to m_118513_ before the map is emptied.
        SKINS.values().forEach(mc.m_91097_()::m_118513_);
        SKINS.clear();
        SESSIONS.clear();
    }

    public static synchronized void clearForPlayer(UUID playerId) {
        ResourceLocation tex = SKINS.remove(playerId);
        if (tex != null) {
            Minecraft.m_91087_().m_91097_().m_118513_(tex);
        }
        SESSIONS.remove(playerId);
    }

    /**
     * Per-player buffer used only under the outer class lock.
     */
    private static class UploadSession {
        private int expectedChunks;
        private int receivedChunks;
        private int width;
        private int height;
        private byte[] buffer = new byte[0];

        void reset(int expectedChunks, int width, int height) {
            this.expectedChunks = expectedChunks;
            this.receivedChunks = 0;
            this.width = width;
            this.height = height;
            this.buffer = new byte[0];
        }

        void append(byte[] data) {
            byte[] newBuffer = new byte[buffer.length + data.length];
            System.arraycopy(buffer, 0, newBuffer, 0, buffer.length);
            System.arraycopy(data, 0, newBuffer, buffer.length, data.length);
            buffer = newBuffer;
            receivedChunks++;
        }

        boolean isComplete() {
            // Sessions that never saw chunk 0 have an expected count of 0 and never complete.
            return expectedChunks > 0 && receivedChunks >= expectedChunks;
        }

        byte[] toByteArray() {
            return buffer;
        }
    }
}
