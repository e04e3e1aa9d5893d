/*
 * Carries the server's vow settings to a client: the permanent and temporary vow limits, a per-vow
 * enabled map and whether vows may be broken. The server builds it with the first constructor and
 * encode writes the fields. The client rebuilds it with the buffer constructor, which must read
 * them in exactly the same order, and handle copies the values into VowManager's client-side state
 * on the main thread.
 */
package com.braletra.network;

import com.braletra.vow.VowManager;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class VowConfigSyncPacket {

    private final int maxPermanent;
    private final int maxTemporary;
    /**
     * Kept by reference from the caller, so it must not be null when encode runs, because its size
     * is written first.
     */
    private final Map<String, Boolean> enabledVows;
    private final boolean allowBreakVow;

    public VowConfigSyncPacket(int maxPermanent, int maxTemporary, Map<String, Boolean> enabledVows, boolean allowBreakVow) {
        this.maxPermanent = maxPermanent;
        this.maxTemporary = maxTemporary;
        this.enabledVows = enabledVows;
        this.allowBreakVow = allowBreakVow;
    }

    public VowConfigSyncPacket(FriendlyByteBuf buf) {
        this.maxPermanent = buf.m_130242_();
        this.maxTemporary = buf.m_130242_();
        // The entry count comes before the pairs; with two vows the stream holds 2, then two id
        // and flag pairs, then the break flag.
        int count = buf.m_130242_();
        this.enabledVows = new HashMap<>();
        for (int i = 0; i < count; i++) {
            String vowId = buf.m_130277_();
            boolean enabled = buf.readBoolean();
            enabledVows.put(vowId, enabled);
        }
        this.allowBreakVow = buf.readBoolean();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130130_(maxPermanent);
        buf.m_130130_(maxTemporary);
        buf.m_130130_(enabledVows.size());
        for (Map.Entry<String, Boolean> entry : enabledVows.entrySet()) {
            buf.m_130070_(entry.getKey());
            buf.writeBoolean(entry.getValue());
        }
        buf.writeBoolean(allowBreakVow);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
                VowManager.setClientLimits(maxPermanent, maxTemporary);
                VowManager.setClientEnabledVows(enabledVows);
                VowManager.setClientAllowBreakVow(allowBreakVow);
            });
        });
        ctx.get().setPacketHandled(true);
    }
}
