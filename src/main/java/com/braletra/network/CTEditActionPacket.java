/*
 * Admin request that creates, updates or deletes an entry in CTRegistry. The constructor flattens
 * a CTEntry into plain fields with defaults for nulls so every field can be written. Encode and
 * the buffer constructor share one field order, with items sent as a count followed by id, count
 * and optional NBT string each. On the server's main thread, handle refuses senders without
 * level-2 permission, runs the chosen registry call and reports the result in chat. After a
 * success it sends CTTechniquesSyncPacket to every online player and a fresh CTEditOpenPacket to
 * the sender.
 */
package com.braletra.network;

import com.braletra.BraleTra;
import com.braletra.data.CTEntry;
import com.braletra.data.CTRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client -> Server packet for mutating the CT registry (admin only).
 * Covers create, update, and delete in one packet.
 *
 * <p>After successful mutation the server rebroadcasts
 * {@link CTTechniquesSyncPacket} to all connected players.
 */
public class CTEditActionPacket {

    /**
     * Actions travel by ordinal, so the order of these constants is part of the wire format.
     */
    public enum Action { CREATE, UPDATE, DELETE }

    private final Action action;
    /** For UPDATE/DELETE paths, this is the name being replaced/removed. */
    private final String originalName;
    /** For CREATE and UPDATE, the full new entry. */
    private final String name;
    private final String displayName;
    private final int techniqueId;
    private final String rarity;
    private final List<CTEntry.CTItemData> items;

    public CTEditActionPacket(Action action, String originalName, CTEntry payload) {
        this.action       = action;
        // Null names become empty strings so encode always has a string to write; handle later
        // treats an empty originalName as absent.
        this.originalName = originalName == null ? "" : originalName;
        if (payload != null) {
            this.name        = payload.getName()        == null ? "" : payload.getName();
            this.displayName = payload.getDisplayName() == null ? "" : payload.getDisplayName();
            this.techniqueId = payload.getTechniqueId();
            // A missing rarity defaults to "COMMON", which is also used when no payload is given,
            // as for DELETE.
            this.rarity      = payload.getRarity()      == null ? "COMMON" : payload.getRarity();
            // The item list is placed in a new ArrayList, so later changes to the payload's list
            // do not alter the packet.
            this.items       = payload.getItems()       == null ? new ArrayList<>() : new ArrayList<>(payload.getItems());
        } else {
            this.name        = "";
            this.displayName = "";
            this.techniqueId = 0;
            this.rarity      = "COMMON";
            this.items       = new ArrayList<>();
        }
    }

    public CTEditActionPacket(FriendlyByteBuf buf) {
        // The ordinal indexes values() directly and must fall within the three actions.
        this.action       = Action.values()[buf.m_130242_()];
        this.originalName = buf.m_130277_();
        this.name         = buf.m_130277_();
        this.displayName  = buf.m_130277_();
        this.techniqueId  = buf.readInt();
        this.rarity       = buf.m_130277_();
        int itemCount     = buf.m_130242_();
        this.items        = new ArrayList<>();
        for (int i = 0; i < itemCount; i++) {
            String id    = buf.m_130277_();
            int count    = buf.m_130242_();
            // Items whose NBT was null or empty were sent without it, so both cases arrive as
            // null.
            boolean hasNbt = buf.readBoolean();
            String nbt   = hasNbt ? buf.m_130277_() : null;
            items.add(new CTEntry.CTItemData(id, count, nbt));
        }
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130130_(action.ordinal());
        buf.m_130070_(originalName);
        buf.m_130070_(name);
        buf.m_130070_(displayName);
        buf.writeInt(techniqueId);
        buf.m_130070_(rarity);
        buf.m_130130_(items.size());
        for (CTEntry.CTItemData item : items) {
            // A null item id is sent as an empty string, since each entry needs a string id.
            buf.m_130070_(item.getId() == null ? "" : item.getId());
            buf.m_130130_(item.getCount());
            boolean hasNbt = item.getNbt() != null && !item.getNbt().isEmpty();
            buf.writeBoolean(hasNbt);
            if (hasNbt) buf.m_130070_(item.getNbt());
        }
    }

    public void handle(Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        context.enqueueWork(() -> {
            ServerPlayer sender = context.getSender();
            if (sender == null) return;

            // The permission check comes before any registry access, so unauthorized requests
            // change nothing.
            if (!sender.m_20310_(2)) {
                sender.m_213846_(Component.m_237113_("§cYou don't have permission to edit CTs."));
                return;
            }

            boolean success = false;
            String message;
            // Any exception is logged and its message shown to the sender; success stays false, so
            // no rebroadcast follows.
            try {
                switch (action) {
                    case CREATE -> {
                        CTEntry entry = new CTEntry(name, displayName, techniqueId, rarity, items);
                        success = CTRegistry.addTechnique(entry);
                        message = success
                            ? "§aCreated CT §f" + displayName + " §7(" + name + ")"
                            : "§cFailed to create CT. Name may already exist or be invalid.";
                    }
                    case UPDATE -> {
                        CTEntry entry = new CTEntry(name, displayName, techniqueId, rarity, items);
                        success = CTRegistry.updateTechnique(originalName, entry);
                        message = success
                            ? "§aUpdated CT §f" + displayName
                            : "§cFailed to update CT. Original not found or new name conflicts.";
                    }
                    case DELETE -> {
                        // DELETE uses only originalName; the other fields are ignored.
                        success = CTRegistry.removeTechnique(originalName);
                        message = success
                            ? "§aDeleted CT §f" + originalName
                            : "§cFailed to delete CT. Not found.";
                    }
                    default -> message = "§cUnknown action.";
                }
            } catch (Exception e) {
                BraleTra.LOGGER.error("CT edit action failed", e);
                message = "§cError: " + e.getMessage();
            }

            sender.m_213846_(Component.m_237113_(message));

            // Only a successful change is rebroadcast, and the registry snapshot is built once and
            // then sent to each online player, including the sender.
            if (success) {
                // Rebroadcast the registry to all players.
                MinecraftServer server = sender.m_20194_();
                // Without a server the broadcast is skipped, but the sender still gets the
                // refreshed editor payload.
                if (server != null) {
                    CTTechniquesSyncPacket sync = CTTechniquesSyncPacket.createFromRegistry();
                    for (ServerPlayer player : server.m_6846_().m_11314_()) {
                        ModNetworking.sendToPlayer(sync, player);
                    }
                }
                // Also resend the editor payload to the sender.
                ModNetworking.sendToPlayer(CTEditOpenPacket.fromRegistry(), sender);
                // For CREATE, originalName is usually empty, so the log names the new entry's name
                // instead.
                BraleTra.LOGGER.info("Admin {} performed CT edit: {} on '{}'",
                    sender.m_7755_().getString(), action,
                    originalName.isEmpty() ? name : originalName);
            }
        });
        context.setPacketHandled(true);
    }

}
