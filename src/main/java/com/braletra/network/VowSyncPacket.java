/*
 * Sends a player's vows and vow cooldowns to a client. On the sending side each vow is turned into
 * an NBT tag up front, so the packet holds only tags and id-to-number pairs. Encode writes the tag
 * list and then the cooldown map, each after its count, and the buffer constructor reads them back
 * in that order. Handle then passes both to ClientVowHandler on the client.
 */
package com.braletra.network;

import com.braletra.vow.BindingVow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class VowSyncPacket {

    private final List<CompoundTag> vowData;
    private final Map<String, Long> cooldowns;

    public VowSyncPacket(List<BindingVow> vows, Map<String, Long> cooldowns) {
        this.vowData = new ArrayList<>();
        for (BindingVow vow : vows) {
            this.vowData.add(vow.saveToNBT());
        }
        // A null map becomes an empty one, so encode writes a count of zero instead of failing; a
        // non-null map is kept by reference.
        this.cooldowns = cooldowns != null ? cooldowns : new HashMap<>();
    }

    public VowSyncPacket(FriendlyByteBuf buf) {
        int count = buf.m_130242_();
        this.vowData = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            this.vowData.add(buf.m_130260_());
        }
        this.cooldowns = new HashMap<>();
        int cdCount = buf.m_130242_();
        for (int i = 0; i < cdCount; i++) {
            String vowId = buf.m_130277_();
            long remaining = buf.readLong();
            this.cooldowns.put(vowId, remaining);
        }
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130130_(vowData.size());
        for (CompoundTag tag : vowData) {
            buf.m_130079_(tag);
        }
        buf.m_130130_(cooldowns.size());
        for (Map.Entry<String, Long> entry : cooldowns.entrySet()) {
            buf.m_130070_(entry.getKey());
            buf.writeLong(entry.getValue());
        }
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
                ClientVowHandler.handleSync(vowData, cooldowns);
            });
        });
        ctx.get().setPacketHandled(true);
    }
}
