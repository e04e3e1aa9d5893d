/*
 * Server-to-client copy of the spin settings: five rarity chances, the Six Eyes chance and a flag
 * for dynamic rarity. The values travel as six doubles followed by one boolean, so the packet
 * keeps a single fixed order across the constructor, the buffer constructor and encode. On
 * receipt, handle passes all seven values to ClientCTConfigHandler, and does so only on the client
 * distribution.
 */
package com.braletra.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Packet for syncing CT spin configuration from server to client.
 */
public class CTConfigSyncPacket {
    
    private final double strongestChance;
    private final double legendaryChance;
    private final double epicChance;
    private final double rareChance;
    private final double commonChance;
    private final double sixEyesChance;
    private final boolean dynamicRarityEnabled;
    
    public CTConfigSyncPacket(double strongestChance, double legendaryChance, double epicChance,
                               double rareChance, double commonChance, double sixEyesChance,
                               boolean dynamicRarityEnabled) {
        this.strongestChance = strongestChance;
        this.legendaryChance = legendaryChance;
        this.epicChance = epicChance;
        this.rareChance = rareChance;
        this.commonChance = commonChance;
        this.sixEyesChance = sixEyesChance;
        this.dynamicRarityEnabled = dynamicRarityEnabled;
    }
    
    /**
     * Must read in the exact order encode writes; with six 8-byte doubles and one 1-byte boolean
     * the payload is 49 bytes, and any reordering would assign chances to the wrong rarity.
     */
    public CTConfigSyncPacket(FriendlyByteBuf buf) {
        this.strongestChance = buf.readDouble();
        this.legendaryChance = buf.readDouble();
        this.epicChance = buf.readDouble();
        this.rareChance = buf.readDouble();
        this.commonChance = buf.readDouble();
        this.sixEyesChance = buf.readDouble();
        this.dynamicRarityEnabled = buf.readBoolean();
    }
    
    public void encode(FriendlyByteBuf buf) {
        buf.writeDouble(strongestChance);
        buf.writeDouble(legendaryChance);
        buf.writeDouble(epicChance);
        buf.writeDouble(rareChance);
        buf.writeDouble(commonChance);
        buf.writeDouble(sixEyesChance);
        buf.writeBoolean(dynamicRarityEnabled);
    }
    
    public void handle(Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            // Handle on client side
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> 
                ClientCTConfigHandler.handleConfig(
                    strongestChance, legendaryChance, epicChance, 
                    rareChance, commonChance, sixEyesChance,
                    dynamicRarityEnabled
                )
            );
        });
        context.setPacketHandled(true);
    }
}
