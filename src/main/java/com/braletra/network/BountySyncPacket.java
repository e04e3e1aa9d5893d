/*
 * Server-to-client snapshot of a list of bounties. The constructor saves each Bounty to a compound
 * tag. Encode wraps the list in a compound under "list" so it can be written as one tag. On
 * receipt, handle loads each entry back with Bounty.load and hands the list to
 * ClientBountySyncHandler, but only on the client distribution.
 */
package com.braletra.network;

import com.braletra.bounty.Bounty;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Packet for syncing bounties to clients
 */
public class BountySyncPacket {

    /**
     * Holds the bounties in saved tag form, so the packet carries no live Bounty objects.
     */
    private final ListTag bountyList;

    public BountySyncPacket(List<Bounty> bounties) {
        this.bountyList = new ListTag();
        for (Bounty b : bounties) {
            bountyList.add(b.save());
        }
    }

    public BountySyncPacket(FriendlyByteBuf buf) {
        CompoundTag wrapper = buf.m_130260_();
        this.bountyList = wrapper != null ? wrapper.m_128437_("list", 10) : new ListTag();
    }

    public void encode(FriendlyByteBuf buf) {
        CompoundTag wrapper = new CompoundTag();
        wrapper.m_128365_("list", bountyList);
        buf.m_130079_(wrapper);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            List<Bounty> bounties = new ArrayList<>();
            for (int i = 0; i < bountyList.size(); i++) {
                bounties.add(Bounty.load(bountyList.m_128728_(i)));
            }
            // Decoding happens before the distribution check, but the handler call is limited to
            // the client side.
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                    ClientBountySyncHandler.handleSync(bounties));
        });
        ctx.get().setPacketHandled(true);
    }
}
