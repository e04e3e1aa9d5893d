/*
 * Sends the server's permanent and temporary vow limits to a client, which stores them in
 * ClientVowLimitsConfig on the main thread; the buffer constructor reads the two values in the
 * order encode writes them.
 */
package com.braletra.network;

import com.braletra.client.ClientVowLimitsConfig;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server -> Client packet that synchronizes the server-side vow limits to clients.
 */
public class VowLimitsSyncPacket {

    private final int maxPermanentVows;
    private final int maxTemporaryVows;

    public VowLimitsSyncPacket(int maxPermanentVows, int maxTemporaryVows) {
        this.maxPermanentVows = maxPermanentVows;
        this.maxTemporaryVows = maxTemporaryVows;
    }

    public VowLimitsSyncPacket(FriendlyByteBuf buf) {
        this.maxPermanentVows = buf.m_130242_();
        this.maxTemporaryVows = buf.m_130242_();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130130_(maxPermanentVows);
        buf.m_130130_(maxTemporaryVows);
    }

    public void handle(Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        // The store runs only on a client dist; elsewhere the enqueued work does nothing, yet the
        // packet is still marked handled.
        context.enqueueWork(() -> {
            // Client-side: store server limits
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
                ClientVowLimitsConfig.setServerLimits(maxPermanentVows, maxTemporaryVows);
            });
        });
        context.setPacketHandled(true);
    }
}
