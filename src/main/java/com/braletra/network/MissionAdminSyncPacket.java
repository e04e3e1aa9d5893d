package com.braletra.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Sync mission admin state from server to client.
 * Tells the client whether to open the admin GUI.
 */
public class MissionAdminSyncPacket {
    
    /**
     * Only true has an effect. A false value is received and ignored.
     */
    private final boolean openAdminGui;
    
    public MissionAdminSyncPacket(boolean openAdminGui) {
        this.openAdminGui = openAdminGui;
    }
    
    public MissionAdminSyncPacket(FriendlyByteBuf buf) {
        this.openAdminGui = buf.readBoolean();
    }
    
    public void encode(FriendlyByteBuf buf) {
        buf.writeBoolean(openAdminGui);
    }
    
    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            // The nested supplier keeps the client-only handler from loading on a server. The
            // screen opens from the enqueued work.
            if (openAdminGui) {
                // Open the admin GUI on client
                DistExecutor.unsafeRunWhenOn(
                    Dist.CLIENT,
                    () -> () -> ClientMissionAdminHandler.openAdminScreen()
                );
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
