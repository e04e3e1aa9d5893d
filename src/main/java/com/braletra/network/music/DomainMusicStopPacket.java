/*
 * Carries a player's UUID from server to client, where DomainMusicPlayer.stop is called with it on
 * the main thread; on a dedicated server the call is never made.
 */
package com.braletra.network.music;

import com.braletra.music.client.DomainMusicPlayer;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server -> Client: stop the domain music of the given player UUID.
 */
public class DomainMusicStopPacket {

    private final UUID playerUuid;

    public DomainMusicStopPacket(UUID playerUuid) {
        this.playerUuid = playerUuid;
    }

    public DomainMusicStopPacket(FriendlyByteBuf buf) {
        // Reads the UUID in the form that m_130077_ writes it in encode.
        this.playerUuid = buf.m_130259_();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130077_(playerUuid);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() ->
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () ->
                () -> DomainMusicPlayer.stop(playerUuid)
            )
        );
        ctx.get().setPacketHandled(true);
    }
}
