/*
 * Carries the technique list from server to client. Each CTEntry is reduced to its name, display
 * name, numeric id and rarity. These are written as a count followed by those four values per
 * entry, and read back in the same order on arrival. On receipt the list is passed to
 * ClientTechniquesSyncHandler, on the queued game-thread task and only on the client dist.
 * createFromRegistry builds the packet from the full registry contents.
 */
package com.braletra.network;

import com.braletra.data.CTEntry;
import com.braletra.data.CTRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Synchronizes CT technique definitions from server to client.
 */
public class CTTechniquesSyncPacket {
    
    /**
     * Filled once by either constructor and only read afterwards, by encode and by the client
     * handler.
     */
    private final List<SyncedTechnique> techniques;
    
    public static class SyncedTechnique {
        public final String name;
        public final String displayName;
        public final int techniqueId;
        public final String rarity;
        
        public SyncedTechnique(String name, String displayName, int techniqueId, String rarity) {
            this.name = name;
            this.displayName = displayName;
            this.techniqueId = techniqueId;
            this.rarity = rarity;
        }
    }
    
    public CTTechniquesSyncPacket(List<CTEntry> entries) {
        this.techniques = new ArrayList<>();
        for (CTEntry entry : entries) {
            techniques.add(new SyncedTechnique(
                entry.getName(),
                entry.getDisplayName(),
                entry.getTechniqueId(),
                entry.getRarity()
            ));
        }
    }
    
    public CTTechniquesSyncPacket(FriendlyByteBuf buf) {
        // The entry count is read first and also presizes the list. The four per-entry reads below
        // must match encode's write order exactly, or every later field is misaligned.
        int count = buf.m_130242_();
        this.techniques = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            String name = buf.m_130277_();
            String displayName = buf.m_130277_();
            int techniqueId = buf.readInt();
            String rarity = buf.m_130277_();
            techniques.add(new SyncedTechnique(name, displayName, techniqueId, rarity));
        }
    }
    
    public void encode(FriendlyByteBuf buf) {
        buf.m_130130_(techniques.size());
        for (SyncedTechnique tech : techniques) {
            buf.m_130070_(tech.name);
            buf.m_130070_(tech.displayName);
            buf.writeInt(tech.techniqueId);
            buf.m_130070_(tech.rarity);
        }
    }
    
    public void handle(Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> handleClient()));
        // Marked handled right away, because the queued work runs later; this does not wait for
        // the client registry update.
        context.setPacketHandled(true);
    }
    
    private void handleClient() {
        ClientTechniquesSyncHandler.handleSync(techniques);
    }
    
    /**
     * Build a sync packet from the current technique registry.
     */
    public static CTTechniquesSyncPacket createFromRegistry() {
        return new CTTechniquesSyncPacket(CTRegistry.getAllTechniques());
    }
}
