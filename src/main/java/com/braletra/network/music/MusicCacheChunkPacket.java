/*
 * Carries one slice of a player's domain music from server to client, tagged with the player it
 * belongs to, its index and the total number of slices. The buffer constructor reads the fields in
 * the order encode writes them, and handle passes each slice unchanged to ClientMusicCache on the
 * client's main thread.
 */
package com.braletra.network.music;

import com.braletra.music.client.ClientMusicCache;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server -> Client: one chunk of cached audio data for a player's domain music.
 */
public class MusicCacheChunkPacket {

    private final UUID   playerUuid;
    private final int    chunkIndex;
    private final int    totalChunks;
    private final byte[] data;

    public MusicCacheChunkPacket(UUID playerUuid, int chunkIndex, int totalChunks, byte[] data) {
        this.playerUuid  = playerUuid;
        this.chunkIndex  = chunkIndex;
        this.totalChunks = totalChunks;
        this.data        = data;
    }

    public MusicCacheChunkPacket(FriendlyByteBuf buf) {
        this.playerUuid  = buf.m_130259_();
        this.chunkIndex  = buf.m_130242_();
        this.totalChunks = buf.m_130242_();
        // The 32768 given to this read must cover the largest chunk the server writes.
        this.data        = buf.m_130101_(32768);
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130077_(playerUuid);
        buf.m_130130_(chunkIndex);
        buf.m_130130_(totalChunks);
        buf.m_130087_(data);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() ->
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () ->
                () -> ClientMusicCache.handleCacheChunk(
                    playerUuid, chunkIndex, totalChunks, data
                )
            )
        );
        ctx.get().setPacketHandled(true);
    }
}
