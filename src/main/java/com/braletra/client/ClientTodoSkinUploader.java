package com.braletra.client;

import com.braletra.network.ModNetworking;
import com.braletra.network.TodoSkinUploadChunkPacket;

import java.util.Arrays;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class ClientTodoSkinUploader {

    private static final int CHUNK_SIZE = 16 * 1024;

    public static void uploadSkin(byte[] pngData, int width, int height) {
        if (pngData == null || pngData.length == 0) return;
        // Ceiling division: a 20,000-byte PNG gives (20000 + 16383) / 16384 = 2 chunks of 16384
        // and 3616 bytes.
        int totalChunks = (pngData.length + CHUNK_SIZE - 1) / CHUNK_SIZE;
        // The mask clears the sign bit, so the id is never negative.
        int uploadId = (int) (System.currentTimeMillis() & 0x7FFFFFFF);
        for (int i = 0; i < totalChunks; i++) {
            int start = i * CHUNK_SIZE;
            int end = Math.min(start + CHUNK_SIZE, pngData.length);
            byte[] chunk = Arrays.copyOfRange(pngData, start, end);
            ModNetworking.sendToServer(new TodoSkinUploadChunkPacket(uploadId, i, totalChunks, width, height, chunk));
        }
    }
}
