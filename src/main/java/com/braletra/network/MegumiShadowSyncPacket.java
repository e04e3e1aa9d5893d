/*
 * Sends one player's shadow state (a player id, an on/off flag and an age value) to clients, where
 * it is stored in ClientMegumiShadowState under that id.
 */
package com.braletra.network;

import com.braletra.client.ClientMegumiShadowState;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Packet to synchronize Megumi's shadow state across clients.
 */
public class MegumiShadowSyncPacket {
    private final UUID playerId;
    private final boolean active;
    private final int age;
    
    public MegumiShadowSyncPacket(UUID playerId, boolean active, int age) {
        this.playerId = playerId;
        this.active = active;
        this.age = age;
    }
    
    public MegumiShadowSyncPacket(FriendlyByteBuf buf) {
        // Fields are read as UUID, boolean, then int, the exact order encode writes them; changing
        // one side alone breaks decoding.
        this.playerId = buf.m_130259_();
        this.active = buf.readBoolean();
        this.age = buf.readInt();
    }
    
    public void encode(FriendlyByteBuf buf) {
        buf.m_130077_(playerId);
        buf.writeBoolean(active);
        buf.writeInt(age);
    }
    
    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            // The store call runs only on the client dist, inside the queued game-thread task; a
            // server receiving this packet does nothing with it.
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
                ClientMegumiShadowState.set(playerId, active, age);
            });
        });
        ctx.get().setPacketHandled(true);
    }
}
