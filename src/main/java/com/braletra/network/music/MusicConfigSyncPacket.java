package com.braletra.network.music;

import com.braletra.music.client.ClientMusicCache;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server -> Client packet that syncs the music configuration to clients.
 * Tells clients whether uploading is OP-only and whether the current player is an operator.
 */
public class MusicConfigSyncPacket {

    private final boolean opOnly;
    /**
     * isOp differs per recipient, so each player needs their own packet rather than one shared
     * broadcast.
     */
    private final boolean isOp;

    public MusicConfigSyncPacket(boolean opOnly, boolean isOp) {
        this.opOnly = opOnly;
        this.isOp = isOp;
    }

    /**
     * opOnly is read first and isOp second, matching encode.
     */
    public MusicConfigSyncPacket(FriendlyByteBuf buf) {
        this.opOnly = buf.readBoolean();
        this.isOp = buf.readBoolean();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeBoolean(opOnly);
        buf.writeBoolean(isOp);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() ->
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () ->
                () -> ClientMusicCache.handleConfigSync(opOnly, isOp)
            )
        );
        ctx.get().setPacketHandled(true);
    }
}
