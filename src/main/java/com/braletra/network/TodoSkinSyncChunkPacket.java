package com.braletra.network;

import com.braletra.client.ClientTodoSkinCache;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class TodoSkinSyncChunkPacket {
    private final UUID playerId;
    private final int totalChunks;
    private final int chunkIndex;
    private final int width;
    private final int height;
    /**
     * The caller's array is kept as given, not copied, so changing it before encode changes the
     * bytes that are sent.
     */
    private final byte[] data;

    public TodoSkinSyncChunkPacket(UUID playerId, int totalChunks, int chunkIndex, int width, int height, byte[] data) {
        this.playerId = playerId;
        this.totalChunks = totalChunks;
        this.chunkIndex = chunkIndex;
        this.width = width;
        this.height = height;
        this.data = data;
    }

    /**
     * The read order has to match encode: UUID, then totalChunks, chunkIndex, width and height,
     * then the bytes. Swapping two of the ints would silently mix up the count and the index.
     */
    public TodoSkinSyncChunkPacket(FriendlyByteBuf buf) {
        this.playerId = buf.m_130259_();
        this.totalChunks = buf.m_130242_();
        this.chunkIndex = buf.m_130242_();
        this.width = buf.m_130242_();
        this.height = buf.m_130242_();
        this.data = buf.m_130052_();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130077_(playerId);
        buf.m_130130_(totalChunks);
        buf.m_130130_(chunkIndex);
        buf.m_130130_(width);
        buf.m_130130_(height);
        buf.m_130087_(data);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // Queued onto the main thread, and only on the client dist.
        context.enqueueWork(() ->
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                ClientTodoSkinCache.handleSyncChunk(playerId, totalChunks, chunkIndex, width, height, data)));
        context.setPacketHandled(true);
    }
}
