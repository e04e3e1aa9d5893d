/*
 * Carries one slice of a music file from a client to the server, along with its index, the slice
 * count and the loop setting. The server rebuilds it in write order and hands each slice, with the
 * sending player, to DomainMusicManager on the main thread.
 */
package com.braletra.network.music;

import com.braletra.music.DomainMusicManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client -> Server: one chunk of a music file as raw bytes.
 */
public class MusicUploadPacket {

    private final int    chunkIndex;
    private final int    totalChunks;
    /**
     * Sent with every chunk rather than once per upload.
     */
    private final boolean loop;
    private final byte[] data;           // raw chunk bytes (up to 32768)

    public MusicUploadPacket(int chunkIndex, int totalChunks, boolean loop, byte[] data) {
        this.chunkIndex  = chunkIndex;
        this.totalChunks = totalChunks;
        this.loop        = loop;
        this.data        = data;
    }

    public MusicUploadPacket(FriendlyByteBuf buf) {
        this.chunkIndex  = buf.m_130242_();
        this.totalChunks = buf.m_130242_();
        this.loop        = buf.readBoolean();
        this.data        = buf.m_130101_(32768); // read with maximum length
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130130_(chunkIndex);
        buf.m_130130_(totalChunks);
        buf.writeBoolean(loop);
        buf.m_130087_(data);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer sender = ctx.get().getSender();
            // A packet with no sending player is dropped, since the upload is tied to the player
            // who sent it.
            if (sender == null) return;
            DomainMusicManager.handleUploadChunk(sender, chunkIndex, totalChunks, loop, data);
        });
        ctx.get().setPacketHandled(true);
    }
}
