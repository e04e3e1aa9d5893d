/*
 * Carries one chunk of a skin upload from client to server, with an upload id, the chunk index,
 * the chunk count and the image size. On the server, handle checks
 * SkinChangerPermissions.isAllowed for the sender and, if that passes, hands the whole packet to
 * ServerSkinManager.handleTodoUploadChunk, which reads it through the getters.
 */
package com.braletra.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Sent from the client to the server with one chunk of a Todo (Takada) skin upload.
 * Rejected with a chat message when skin changes are not allowed for the sender.
 */
public class TodoSkinUploadChunkPacket {
    private final int uploadId;
    private final int chunkIndex;
    private final int totalChunks;
    private final int width;
    private final int height;
    private final byte[] data;

    public TodoSkinUploadChunkPacket(int uploadId, int chunkIndex, int totalChunks,
                                     int width, int height, byte[] data) {
        this.uploadId = uploadId;
        this.chunkIndex = chunkIndex;
        this.totalChunks = totalChunks;
        this.width = width;
        this.height = height;
        this.data = data;
    }

    public TodoSkinUploadChunkPacket(FriendlyByteBuf buf) {
        this.uploadId = buf.m_130242_();
        this.chunkIndex = buf.m_130242_();
        this.totalChunks = buf.m_130242_();
        this.width = buf.m_130242_();
        this.height = buf.m_130242_();
        this.data = buf.m_130052_();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130130_(uploadId);
        buf.m_130130_(chunkIndex);
        buf.m_130130_(totalChunks);
        buf.m_130130_(width);
        buf.m_130130_(height);
        buf.m_130087_(data);
    }

    /**
     * Unlike the other handlers in this package, this one does not use enqueueWork, so the
     * permission check and the manager call run directly in the network callback.
     */
    public void handle(Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        ServerPlayer sender = context.getSender();
        // With no sender, the packet is dropped but still marked handled.
        if (sender != null) {
            // Permission is checked on every chunk, so a player who loses permission during an
            // upload has all later chunks rejected.
            if (!SkinChangerPermissions.isAllowed(sender)) {
                sender.m_5661_(Component.m_237113_("§c[BraleTra] Skin changes are disabled on this server."), false);
                // This has to be set here, because the early return skips the call at the end.
                context.setPacketHandled(true);
                return;
            }
            ServerSkinManager.handleTodoUploadChunk(sender, this);
        }
        context.setPacketHandled(true);
    }

    public int getUploadId() { return uploadId; }
    public int getChunkIndex() { return chunkIndex; }
    public int getTotalChunks() { return totalChunks; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
    /**
     * Returns the packet's own array, not a copy.
     */
    public byte[] getData() { return data; }
}
