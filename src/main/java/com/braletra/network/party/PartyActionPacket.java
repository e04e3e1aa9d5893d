package com.braletra.network.party;

import com.braletra.party.Party;
import com.braletra.party.PartyManager;

import java.util.Set;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client → Server: Party actions (create, invite, kick, leave, delete, toggle public, join).
 */
public class PartyActionPacket {

    /**
     * The client and the server must share this enum, because it is encoded and decoded on both
     * sides.
     */
    public enum Action {
        CREATE,
        DELETE,
        LEAVE,
        INVITE,
        ACCEPT_INVITE,
        DECLINE_INVITE,
        JOIN_PUBLIC,
        KICK,
        TOGGLE_PUBLIC,
        REQUEST_SYNC,         // Client requests party data sync
        REQUEST_PUBLIC_LIST   // Client requests public party list
    }

    private final Action action;
    private final UUID targetUUID;     // For invite/kick: the target player's UUID
    private final String targetName;   // For invite: the target player's name

    /**
     * Used for actions that need no target. Placeholder values are still sent because encode
     * always writes all three fields.
     */
    public PartyActionPacket(Action action) {
        this(action, new UUID(0, 0), "");
    }

    public PartyActionPacket(Action action, UUID targetUUID, String targetName) {
        this.action = action;
        this.targetUUID = targetUUID;
        this.targetName = targetName;
    }

    /**
     * Must read in the same order as encode writes: action, UUID, then a name of at most 64
     * characters.
     */
    public PartyActionPacket(FriendlyByteBuf buf) {
        this.action = buf.m_130066_(Action.class);
        this.targetUUID = buf.m_130259_();
        this.targetName = buf.m_130136_(64);
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130068_(action);
        buf.m_130077_(targetUUID);
        // The 64 limit here must match the limit used when reading in the buffer constructor.
        buf.m_130072_(targetName, 64);
    }

    /**
     * The work is queued, and the packet is marked handled straight away rather than after the
     * queued work runs.
     */
    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            // Packets without a sending player are ignored.
            if (player == null) return;

            PartyManager pm = PartyManager.get(player.f_8924_);

            // A return inside a case leaves only the queued work, so no message follows it.
            switch (action) {
                case CREATE -> {
                    // Creating a party is refused if the player is already in one, so a player
                    // never leads two parties.
                    if (pm.isInParty(player.m_20148_())) {
                        player.m_213846_(Component.m_237113_(
                                "\u00a76\u00a7l[Party] \u00a7cYou are already in a party."));
                        return;
                    }
                    pm.createParty(player);
                }
                case DELETE -> {
                    if (!pm.deleteParty(player.m_20148_(), player.f_8924_)) {
                        player.m_213846_(Component.m_237113_(
                                "\u00a76\u00a7l[Party] \u00a7cOnly the leader can disband the party."));
                    }
                }
                case LEAVE -> {
                    if (!pm.leaveParty(player.m_20148_(), player.f_8924_)) {
                        player.m_213846_(Component.m_237113_(
                                "\u00a76\u00a7l[Party] \u00a7cYou are not in a party."));
                    }
                }
                case INVITE -> {
                    // Invite by target UUID
                    ServerPlayer target = player.f_8924_.m_6846_().m_11259_(targetUUID);
                    // The target must be online. Only the UUID is looked up, and the client-sent
                    // name is passed to invitePlayer unchanged.
                    if (target == null) {
                        player.m_213846_(Component.m_237113_(
                                "\u00a76\u00a7l[Party] \u00a7cPlayer not found."));
                        return;
                    }
                    if (!pm.invitePlayer(player.m_20148_(), targetUUID, targetName, player.f_8924_)) {
                        player.m_213846_(Component.m_237113_(
                                "\u00a76\u00a7l[Party] \u00a7cCould not invite player. Party may be full or you're not the leader."));
                    }
                }
                case ACCEPT_INVITE -> {
                    if (!pm.acceptInvite(player.m_20148_(), targetUUID, player.f_8924_)) {
                        player.m_213846_(Component.m_237113_(
                                "\u00a76\u00a7l[Party] \u00a7cCould not accept invite. It may have expired."));
                    }
                }
                case DECLINE_INVITE -> {
                    // Just remove from pending
                    Set<UUID> invites = pm.getPendingInvites(player.m_20148_());
                    // The player gets no reply to a decline, whether or not the invite existed.
                    invites.remove(targetUUID);
                }
                case JOIN_PUBLIC -> {
                    if (!pm.joinPublicParty(player.m_20148_(), targetUUID, player.f_8924_)) {
                        player.m_213846_(Component.m_237113_(
                                "\u00a76\u00a7l[Party] \u00a7cCould not join party. It may be full or private."));
                    }
                }
                case KICK -> {
                    if (!pm.kickMember(player.m_20148_(), targetUUID, player.f_8924_)) {
                        player.m_213846_(Component.m_237113_(
                                "\u00a76\u00a7l[Party] \u00a7cCould not kick player."));
                    }
                }
                case TOGGLE_PUBLIC -> {
                    // If the toggle fails, the player gets no message and nothing is synced.
                    if (pm.togglePublic(player.m_20148_())) {
                        // The party is read again after the toggle, so the message and the sync
                        // show the new public state.
                        Party party = pm.getPlayerParty(player.m_20148_());
                        if (party != null) {
                            String status = party.isPublic() ? "\u00a7aPublic" : "\u00a7cPrivate";
                            player.m_213846_(Component.m_237113_(
                                    "\u00a76\u00a7l[Party] \u00a7fParty is now " + status));
                            pm.syncPartyToMembers(party, player.f_8924_);
                        }
                    }
                }
                case REQUEST_SYNC -> {
                    Party party = pm.getPlayerParty(player.m_20148_());
                    if (party != null) {
                        pm.syncPartyToMembers(party, player.f_8924_);
                    }
                    // Invites are synced even when the player has no party, because they only
                    // matter to players who are not in one yet.
                    pm.syncInvitesToPlayer(player.m_20148_(), player.f_8924_);
                }
                case REQUEST_PUBLIC_LIST -> {
                    pm.syncPublicParties(player);
                }
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
