package com.braletra.network.music;

import com.braletra.music.client.DomainMusicPlayer;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server -> Client: start playing the cached audio for the given player UUID.
 * Starts playback at {@code offsetSeconds} into the track (0 = beginning).
 */
public class DomainMusicPlayPacket {

    private final UUID playerUuid;
    private final boolean loop;
    /** How many seconds into the audio to start. 0 = beginning. */
    private final float offsetSeconds;

    public DomainMusicPlayPacket(UUID playerUuid, boolean loop, float offsetSeconds) {
        this.playerUuid    = playerUuid;
        this.loop          = loop;
        this.offsetSeconds = offsetSeconds;
    }

    /**
     * Reads UUID, loop flag and offset in the same order encode writes them. Any mismatch shifts
     * the float.
     */
    public DomainMusicPlayPacket(FriendlyByteBuf buf) {
        this.playerUuid    = buf.m_130259_();
        this.loop          = buf.readBoolean();
        this.offsetSeconds = buf.readFloat();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130077_(playerUuid);
        buf.writeBoolean(loop);
        buf.writeFloat(offsetSeconds);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        // Playback starts on the client main thread. On the server side the work does nothing.
        ctx.get().enqueueWork(() ->
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () ->
                () -> DomainMusicPlayer.playFromCache(playerUuid, loop, offsetSeconds)
            )
        );
        ctx.get().setPacketHandled(true);
    }
}
