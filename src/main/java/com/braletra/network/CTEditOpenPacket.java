/*
 * Carries a copy of the technique registry from server to client and opens the editor there.
 * fromRegistry builds the packet from CTRegistry.getAllTechniques. encode writes each entry's
 * fields in a fixed order, and the buffer constructor reads them back in that same order. handle
 * queues the editor opening on the main thread. The two field sequences must stay in step: a field
 * added on one side only shifts every later read and corrupts the rest of the packet.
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
 * Sent from server to client to open the CT editor.
 * Contains a snapshot of the CT registry so the
 * GUI can show items, names, rarities and allow editing.
 */
public class CTEditOpenPacket {

    // We send the registry as a flat list of serialized CT entries.
    // Each entry: [name, displayName, techId, rarity, items...]
    private final List<CTEntry> techniques;

    public CTEditOpenPacket(List<CTEntry> techniques) {
        // The list is copied, so later adds or removals on the caller's list do not change what
        // this packet sends.
        this.techniques = new ArrayList<>(techniques);
    }

    public CTEditOpenPacket(FriendlyByteBuf buf) {
        int count = buf.m_130242_();
        // The count read first sizes the list and bounds the loop; a count of 0 yields an empty
        // list.
        this.techniques = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            String name = buf.m_130277_();
            String displayName = buf.m_130277_();
            int techId = buf.readInt();
            String rarity = buf.m_130277_();
            int itemCount = buf.m_130242_();
            List<CTEntry.CTItemData> items = new ArrayList<>(itemCount);
            for (int j = 0; j < itemCount; j++) {
                String id = buf.m_130277_();
                int stackCount = buf.m_130242_();
                boolean hasNbt = buf.readBoolean();
                // The NBT string is only on the wire when the flag is true, so an item sent
                // without NBT arrives with null NBT.
                String nbt = hasNbt ? buf.m_130277_() : null;
                items.add(new CTEntry.CTItemData(id, stackCount, nbt));
            }
            techniques.add(new CTEntry(name, displayName, techId, rarity, items));
        }
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130130_(techniques.size());
        for (CTEntry e : techniques) {
            // Null fields are sent as defaults: empty strings for names and ids, "COMMON" for
            // rarity, and an empty list for items. The client therefore sees these defaults, never
            // null.
            buf.m_130070_(e.getName() == null ? "" : e.getName());
            buf.m_130070_(e.getDisplayName() == null ? "" : e.getDisplayName());
            buf.writeInt(e.getTechniqueId());
            buf.m_130070_(e.getRarity() == null ? "COMMON" : e.getRarity());
            List<CTEntry.CTItemData> items = e.getItems() == null ? new ArrayList<>() : e.getItems();
            buf.m_130130_(items.size());
            for (CTEntry.CTItemData item : items) {
                buf.m_130070_(item.getId() == null ? "" : item.getId());
                buf.m_130130_(item.getCount());
                // An empty NBT string counts as absent: the flag is written false and the client
                // rebuilds the item with null NBT.
                boolean hasNbt = item.getNbt() != null && !item.getNbt().isEmpty();
                buf.writeBoolean(hasNbt);
                if (hasNbt) buf.m_130070_(item.getNbt());
            }
        }
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // The work runs on the main thread, and DistExecutor only runs the inner lambda on the
        // client dist, so a dedicated server never touches ClientCTEditHandler.
        context.enqueueWork(() ->
                DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () ->
                        () -> ClientCTEditHandler.openEditor(techniques)));
        context.setPacketHandled(true);
    }

    /** Build an edit-open packet from the current server-side registry. */
    public static CTEditOpenPacket fromRegistry() {
        return new CTEditOpenPacket(CTRegistry.getAllTechniques());
    }
}
