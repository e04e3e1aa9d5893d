/*
 * Carries one player's spin history from server to client. The list constructor copies five fields
 * of each CTSpinHistory.SpinRecord into a Record. encode writes the header and the records. The
 * buffer constructor reads them back in the same order. handle then queues
 * ClientSpinHistoryHandler.handle onto the main thread, on the client only.
 */
package com.braletra.network;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Sends a player's spin history to the client and opens the spin history screen (Server -> Client).
 */
public class SpinHistorySyncPacket {

    private final String targetUUID;
    private final String targetDisplayName;
    private final boolean isOwnHistory;
    private final List<Record> records;

    public SpinHistorySyncPacket(String targetUUID, String targetDisplayName, boolean isOwnHistory,
                                 List<CTSpinHistory.SpinRecord> history) {
        this.targetUUID = targetUUID;
        this.targetDisplayName = targetDisplayName;
        this.isOwnHistory = isOwnHistory;
        // The packet keeps its own list, so changes to the source history list after construction
        // do not change what is sent.
        this.records = new ArrayList<>();
        for (CTSpinHistory.SpinRecord spin : history) {
            Record record = new Record();
            record.timestamp = spin.timestamp;
            record.rarity = spin.rarity;
            record.techniqueName = spin.techniqueName;
            record.sixEyes = spin.sixEyes;
            record.spinType = spin.spinType;
            this.records.add(record);
        }
    }

    /**
     * The read order has to match encode exactly: two strings, a boolean, the record count, then
     * per record a long, two strings, a boolean and a string.
     */
    public SpinHistorySyncPacket(FriendlyByteBuf buf) {
        this.targetUUID = buf.m_130277_();
        this.targetDisplayName = buf.m_130277_();
        this.isOwnHistory = buf.readBoolean();
        int count = buf.m_130242_();
        this.records = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            Record record = new Record();
            record.timestamp = buf.readLong();
            record.rarity = buf.m_130277_();
            record.techniqueName = buf.m_130277_();
            record.sixEyes = buf.readBoolean();
            record.spinType = buf.m_130277_();
            this.records.add(record);
        }
    }

    public void encode(FriendlyByteBuf buf) {
        // The header strings are written without a null check, unlike the record strings below.
        buf.m_130070_(targetUUID);
        buf.m_130070_(targetDisplayName);
        buf.writeBoolean(isOwnHistory);
        buf.m_130130_(records.size());
        for (Record record : records) {
            buf.writeLong(record.timestamp);
            // A null string is sent as "", so the client sees "" wherever the server had null.
            buf.m_130070_(record.rarity != null ? record.rarity : "");
            buf.m_130070_(record.techniqueName != null ? record.techniqueName : "");
            buf.writeBoolean(record.sixEyes);
            buf.m_130070_(record.spinType != null ? record.spinType : "");
        }
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            // The inner lambda runs only on the client dist, so a dedicated server never loads the
            // client handler class.
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
                ClientSpinHistoryHandler.handle(targetUUID, targetDisplayName, isOwnHistory, records);
            });
        });
        // The packet is marked handled at once, while the queued work runs later on the main
        // thread.
        ctx.get().setPacketHandled(true);
    }

    // One spin as shown by the spin history screen
    public static class Record {
        public long timestamp;
        public String rarity;
        public String techniqueName;
        public boolean sixEyes;
        public String spinType;
    }
}
