/*
 * Builds one Forge SimpleChannel, binds every message class of the mod to it, and offers static
 * helpers that send through that channel. register must run before any send helper, because
 * INSTANCE stays null until then. Each messageBuilder call pairs a class with the next number from
 * id, a direction, the buffer constructor as decoder, encode as encoder and handle as the
 * main-thread consumer. Server and client must therefore register the same classes in the same
 * order to agree on every ID.
 */
package com.braletra.network;

import com.braletra.network.music.DomainMusicPlayPacket;
import com.braletra.network.music.DomainMusicStopPacket;
import com.braletra.network.music.MusicCacheChunkPacket;
import com.braletra.network.music.MusicConfigSyncPacket;
import com.braletra.network.music.MusicUploadPacket;
import com.braletra.network.party.PartyActionPacket;
import com.braletra.network.party.PartyConfigSyncPacket;
import com.braletra.network.party.PartyInviteNotifyPacket;
import com.braletra.network.party.PartyListSyncPacket;
import com.braletra.network.party.PartySyncPacket;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public class ModNetworking {
    /**
     * Both accepted-version checks compare against this exact string, so a client and a server
     * holding different values refuse to connect instead of misreading each other's packets.
     */
    private static final String PROTOCOL_VERSION = "4";
    /**
     * Assigned only by register; every send helper dereferences it, so calling one earlier throws
     * a NullPointerException.
     */
    private static SimpleChannel INSTANCE;
    /**
     * Next ID to hand out; it is never reset, so IDs are unique only within a single call of
     * register.
     */
    private static int packetId = 0;

    /**
     * Post-increment returns the current value and then bumps it, so the first registration gets
     * 0, the second 1, and so on.
     */
    private static int id() {
        return packetId++;
    }

    /**
     * Registers 47 message types with IDs 0 through 46 in source order; inserting one in the
     * middle shifts every later ID, which works only when both sides run the same build.
     */
    public static void register() {
        INSTANCE = NetworkRegistry.ChannelBuilder
                .named(new ResourceLocation("braletra", "main"))
                .networkProtocolVersion(() -> PROTOCOL_VERSION)
                .clientAcceptedVersions(version -> PROTOCOL_VERSION.equals(version))
                .serverAcceptedVersions(version -> PROTOCOL_VERSION.equals(version))
                .simpleChannel();

        // CT packets
        INSTANCE.messageBuilder(CTApplyPacket.class, id(), NetworkDirection.PLAY_TO_SERVER)
                .decoder(CTApplyPacket::new)
                .encoder(CTApplyPacket::encode)
                .consumerMainThread(CTApplyPacket::handle)
                .add();

        // Gets ID 1 because CTApplyPacket above takes 0; PLAY_TO_SERVER means only the server side
        // handles it.
        INSTANCE.messageBuilder(CTSpinRequestPacket.class, id(), NetworkDirection.PLAY_TO_SERVER)
                .decoder(CTSpinRequestPacket::new)
                .encoder(CTSpinRequestPacket::encode)
                .consumerMainThread(CTSpinRequestPacket::handle)
                .add();

        // ID 2, client to server, registered right after the plain spin request so the two stay
        // adjacent in numbering.
        INSTANCE.messageBuilder(GuaranteedCTSpinRequestPacket.class, id(), NetworkDirection.PLAY_TO_SERVER)
                .decoder(GuaranteedCTSpinRequestPacket::new)
                .encoder(GuaranteedCTSpinRequestPacket::encode)
                .consumerMainThread(GuaranteedCTSpinRequestPacket::handle)
                .add();

        // ID 3 and the first PLAY_TO_CLIENT message; its handle runs on the receiving client.
        INSTANCE.messageBuilder(CTSpinResultPacket.class, id(), NetworkDirection.PLAY_TO_CLIENT)
                .decoder(CTSpinResultPacket::new)
                .encoder(CTSpinResultPacket::encode)
                .consumerMainThread(CTSpinResultPacket::handle)
                .add();

        // ID 4, client to server.
        INSTANCE.messageBuilder(VowActivatePacket.class, id(), NetworkDirection.PLAY_TO_SERVER)
                .decoder(VowActivatePacket::new)
                .encoder(VowActivatePacket::encode)
                .consumerMainThread(VowActivatePacket::handle)
                .add();
        // ID 5, client to server; it is the counterpart of the activate message just above.
        INSTANCE.messageBuilder(VowDeactivatePacket.class, id(), NetworkDirection.PLAY_TO_SERVER)
                .decoder(VowDeactivatePacket::new)
                .encoder(VowDeactivatePacket::encode)
                .consumerMainThread(VowDeactivatePacket::handle)
                .add();
        // ID 6, server to client.
        INSTANCE.messageBuilder(VowSyncPacket.class, id(), NetworkDirection.PLAY_TO_CLIENT)
                .decoder(VowSyncPacket::new)
                .encoder(VowSyncPacket::encode)
                .consumerMainThread(VowSyncPacket::handle)
                .add();

        // Config sync packets (server -> client)
        INSTANCE.messageBuilder(VowConfigSyncPacket.class, id(), NetworkDirection.PLAY_TO_CLIENT)
                .decoder(VowConfigSyncPacket::new)
                .encoder(VowConfigSyncPacket::encode)
                .consumerMainThread(VowConfigSyncPacket::handle)
                .add();
        // ID 8; VowConfigSyncPacket above holds 7.
        INSTANCE.messageBuilder(CTConfigSyncPacket.class, id(), NetworkDirection.PLAY_TO_CLIENT)
                .decoder(CTConfigSyncPacket::new)
                .encoder(CTConfigSyncPacket::encode)
                .consumerMainThread(CTConfigSyncPacket::handle)
                .add();
        // ID 9, server to client.
        INSTANCE.messageBuilder(CTTechniquesSyncPacket.class, id(), NetworkDirection.PLAY_TO_CLIENT)
                .decoder(CTTechniquesSyncPacket::new)
                .encoder(CTTechniquesSyncPacket::encode)
                .consumerMainThread(CTTechniquesSyncPacket::handle)
                .add();
        // ID 10, server to client, and the last of the config sync group.
        INSTANCE.messageBuilder(SpinHistorySyncPacket.class, id(), NetworkDirection.PLAY_TO_CLIENT)
                .decoder(SpinHistorySyncPacket::new)
                .encoder(SpinHistorySyncPacket::encode)
                .consumerMainThread(SpinHistorySyncPacket::handle)
                .add();

        // CT config editor packets
        INSTANCE.messageBuilder(CTEditOpenPacket.class, id(), NetworkDirection.PLAY_TO_CLIENT)
                .decoder(CTEditOpenPacket::new)
                .encoder(CTEditOpenPacket::encode)
                .consumerMainThread(CTEditOpenPacket::handle)
                .add();
        // ID 12; the editor pair uses both directions, with the open message (ID 11) going to the
        // client and this action going back to the server.
        INSTANCE.messageBuilder(CTEditActionPacket.class, id(), NetworkDirection.PLAY_TO_SERVER)
                .decoder(CTEditActionPacket::new)
                .encoder(CTEditActionPacket::encode)
                .consumerMainThread(CTEditActionPacket::handle)
                .add();

        // Mission packets
        INSTANCE.messageBuilder(MissionSyncPacket.class, id(), NetworkDirection.PLAY_TO_CLIENT)
                .decoder(MissionSyncPacket::new)
                .encoder(MissionSyncPacket::encode)
                .consumerMainThread(MissionSyncPacket::handle)
                .add();
        // ID 14; MissionSyncPacket above holds 13.
        INSTANCE.messageBuilder(MissionAcceptPacket.class, id(), NetworkDirection.PLAY_TO_SERVER)
                .decoder(MissionAcceptPacket::new)
                .encoder(MissionAcceptPacket::encode)
                .consumerMainThread(MissionAcceptPacket::handle)
                .add();
        // ID 15, client to server.
        INSTANCE.messageBuilder(MissionClaimPacket.class, id(), NetworkDirection.PLAY_TO_SERVER)
                .decoder(MissionClaimPacket::new)
                .encoder(MissionClaimPacket::encode)
                .consumerMainThread(MissionClaimPacket::handle)
                .add();
        // ID 16, client to server, and the last of the mission group.
        INSTANCE.messageBuilder(MissionAbandonPacket.class, id(), NetworkDirection.PLAY_TO_SERVER)
                .decoder(MissionAbandonPacket::new)
                .encoder(MissionAbandonPacket::encode)
                .consumerMainThread(MissionAbandonPacket::handle)
                .add();

        // Bounties
        INSTANCE.messageBuilder(BountySyncPacket.class, id(), NetworkDirection.PLAY_TO_CLIENT)
                .decoder(BountySyncPacket::new)
                .encoder(BountySyncPacket::encode)
                .consumerMainThread(BountySyncPacket::handle)
                .add();
        // ID 18; BountySyncPacket above holds 17.
        INSTANCE.messageBuilder(BountyCreatePacket.class, id(), NetworkDirection.PLAY_TO_SERVER)
                .decoder(BountyCreatePacket::new)
                .encoder(BountyCreatePacket::encode)
                .consumerMainThread(BountyCreatePacket::handle)
                .add();
        // ID 19, client to server.
        INSTANCE.messageBuilder(BountyClaimPacket.class, id(), NetworkDirection.PLAY_TO_SERVER)
                .decoder(BountyClaimPacket::new)
                .encoder(BountyClaimPacket::encode)
                .consumerMainThread(BountyClaimPacket::handle)
                .add();
        // ID 20, client to server.
        INSTANCE.messageBuilder(BountyCancelPacket.class, id(), NetworkDirection.PLAY_TO_SERVER)
                .decoder(BountyCancelPacket::new)
                .encoder(BountyCancelPacket::encode)
                .consumerMainThread(BountyCancelPacket::handle)
                .add();

        // Bounty creation
        INSTANCE.messageBuilder(OpenBountyCreationPacket.class, id(), NetworkDirection.PLAY_TO_SERVER)
                .decoder(OpenBountyCreationPacket::new)
                .encoder(OpenBountyCreationPacket::encode)
                .consumerMainThread(OpenBountyCreationPacket::handle)
                .add();

        // Admin packets
        INSTANCE.messageBuilder(MissionAdminSyncPacket.class, id(), NetworkDirection.PLAY_TO_CLIENT)
                .decoder(MissionAdminSyncPacket::new)
                .encoder(MissionAdminSyncPacket::encode)
                .consumerMainThread(MissionAdminSyncPacket::handle)
                .add();
        // ID 23; MissionAdminSyncPacket holds 22, and OpenBountyCreationPacket before it holds 21.
        INSTANCE.messageBuilder(MissionAdminActionPacket.class, id(), NetworkDirection.PLAY_TO_SERVER)
                .decoder(MissionAdminActionPacket::new)
                .encoder(MissionAdminActionPacket::encode)
                .consumerMainThread(MissionAdminActionPacket::handle)
                .add();
        // ID 24, client to server.
        INSTANCE.messageBuilder(MissionAdminCreateEditPacket.class, id(), NetworkDirection.PLAY_TO_SERVER)
                .decoder(MissionAdminCreateEditPacket::new)
                .encoder(MissionAdminCreateEditPacket::encode)
                .consumerMainThread(MissionAdminCreateEditPacket::handle)
                .add();
        // ID 25; its handle clears and refills the client's MissionRegistry, which only makes
        // sense on the client, so it has to stay PLAY_TO_CLIENT.
        INSTANCE.messageBuilder(MissionRegistrySyncPacket.class, id(), NetworkDirection.PLAY_TO_CLIENT)
                .decoder(MissionRegistrySyncPacket::new)
                .encoder(MissionRegistrySyncPacket::encode)
                .consumerMainThread(MissionRegistrySyncPacket::handle)
                .add();

        // Absorption toggle
        INSTANCE.messageBuilder(AlmAbsorptionTogglePacket.class, id(), NetworkDirection.PLAY_TO_SERVER)
                .decoder(AlmAbsorptionTogglePacket::new)
                .encoder(AlmAbsorptionTogglePacket::encode)
                .consumerMainThread(AlmAbsorptionTogglePacket::handle)
                .add();

        // ID 27; AlmAbsorptionTogglePacket above holds 26.
        INSTANCE.messageBuilder(MegumiShadowTogglePacket.class, id(), NetworkDirection.PLAY_TO_SERVER)
                .decoder(MegumiShadowTogglePacket::new)
                .encoder(MegumiShadowTogglePacket::encode)
                .consumerMainThread(MegumiShadowTogglePacket::handle)
                .add();

        // ID 28, server to client, and the client-bound partner of the toggle just above.
        INSTANCE.messageBuilder(MegumiShadowSyncPacket.class, id(), NetworkDirection.PLAY_TO_CLIENT)
                .decoder(MegumiShadowSyncPacket::new)
                .encoder(MegumiShadowSyncPacket::encode)
                .consumerMainThread(MegumiShadowSyncPacket::handle)
                .add();

        // ID 29; its handle checks SkinChangerPermissions for the sender before passing the chunk
        // to ServerSkinManager.
        INSTANCE.messageBuilder(PlayerSkinUploadChunkPacket.class, id(), NetworkDirection.PLAY_TO_SERVER)
                .decoder(PlayerSkinUploadChunkPacket::new)
                .encoder(PlayerSkinUploadChunkPacket::encode)
                .consumerMainThread(PlayerSkinUploadChunkPacket::handle)
                .add();

        // ID 30; its decoded fields go to ClientSkinCache.handleSyncChunk on the client.
        INSTANCE.messageBuilder(PlayerSkinSyncChunkPacket.class, id(), NetworkDirection.PLAY_TO_CLIENT)
                .decoder(PlayerSkinSyncChunkPacket::new)
                .encoder(PlayerSkinSyncChunkPacket::encode)
                .consumerMainThread(PlayerSkinSyncChunkPacket::handle)
                .add();

        // ID 31, client to server.
        INSTANCE.messageBuilder(ClearMySkinPacket.class, id(), NetworkDirection.PLAY_TO_SERVER)
                .decoder(ClearMySkinPacket::new)
                .encoder(ClearMySkinPacket::encode)
                .consumerMainThread(ClearMySkinPacket::handle)
                .add();

        // ID 32, server to client.
        INSTANCE.messageBuilder(PlayerSkinClearPacket.class, id(), NetworkDirection.PLAY_TO_CLIENT)
                .decoder(PlayerSkinClearPacket::new)
                .encoder(PlayerSkinClearPacket::encode)
                .consumerMainThread(PlayerSkinClearPacket::handle)
                .add();

        // Todo skin packets
        INSTANCE.messageBuilder(TodoSkinUploadChunkPacket.class, id(), NetworkDirection.PLAY_TO_SERVER)
                .decoder(TodoSkinUploadChunkPacket::new)
                .encoder(TodoSkinUploadChunkPacket::encode)
                .consumerMainThread(TodoSkinUploadChunkPacket::handle)
                .add();

        INSTANCE.messageBuilder(TodoSkinSyncChunkPacket.class, id(), NetworkDirection.PLAY_TO_CLIENT)
                .decoder(TodoSkinSyncChunkPacket::new)
                .encoder(TodoSkinSyncChunkPacket::encode)
                .consumerMainThread(TodoSkinSyncChunkPacket::handle)
                .add();

        // ID 35, client to server.
        INSTANCE.messageBuilder(ClearMyTodoSkinPacket.class, id(), NetworkDirection.PLAY_TO_SERVER)
                .decoder(ClearMyTodoSkinPacket::new)
                .encoder(ClearMyTodoSkinPacket::encode)
                .consumerMainThread(ClearMyTodoSkinPacket::handle)
                .add();

        // ID 36, server to client.
        INSTANCE.messageBuilder(TodoSkinClearPacket.class, id(), NetworkDirection.PLAY_TO_CLIENT)
                .decoder(TodoSkinClearPacket::new)
                .encoder(TodoSkinClearPacket::encode)
                .consumerMainThread(TodoSkinClearPacket::handle)
                .add();

        // Party packets
        INSTANCE.messageBuilder(PartyActionPacket.class, id(), NetworkDirection.PLAY_TO_SERVER)
                .decoder(PartyActionPacket::new)
                .encoder(PartyActionPacket::encode)
                .consumerMainThread(PartyActionPacket::handle)
                .add();
        // ID 38; PartyActionPacket above holds 37 and is the only party message that goes to the
        // server.
        INSTANCE.messageBuilder(PartySyncPacket.class, id(), NetworkDirection.PLAY_TO_CLIENT)
                .decoder(PartySyncPacket::new)
                .encoder(PartySyncPacket::encode)
                .consumerMainThread(PartySyncPacket::handle)
                .add();
        // ID 39, server to client.
        INSTANCE.messageBuilder(PartyInviteNotifyPacket.class, id(), NetworkDirection.PLAY_TO_CLIENT)
                .decoder(PartyInviteNotifyPacket::new)
                .encoder(PartyInviteNotifyPacket::encode)
                .consumerMainThread(PartyInviteNotifyPacket::handle)
                .add();
        // ID 40, server to client.
        INSTANCE.messageBuilder(PartyListSyncPacket.class, id(), NetworkDirection.PLAY_TO_CLIENT)
                .decoder(PartyListSyncPacket::new)
                .encoder(PartyListSyncPacket::encode)
                .consumerMainThread(PartyListSyncPacket::handle)
                .add();
        // ID 41, server to client.
        INSTANCE.messageBuilder(PartyConfigSyncPacket.class, id(), NetworkDirection.PLAY_TO_CLIENT)
                .decoder(PartyConfigSyncPacket::new)
                .encoder(PartyConfigSyncPacket::encode)
                .consumerMainThread(PartyConfigSyncPacket::handle)
                .add();

        // Domain music packets
        INSTANCE.messageBuilder(MusicUploadPacket.class, id(), NetworkDirection.PLAY_TO_SERVER)
                .decoder(MusicUploadPacket::new)
                .encoder(MusicUploadPacket::encode)
                .consumerMainThread(MusicUploadPacket::handle)
                .add();
        // ID 43; MusicUploadPacket above holds 42 and is the only music message that goes to the
        // server.
        INSTANCE.messageBuilder(MusicCacheChunkPacket.class, id(), NetworkDirection.PLAY_TO_CLIENT)
                .decoder(MusicCacheChunkPacket::new)
                .encoder(MusicCacheChunkPacket::encode)
                .consumerMainThread(MusicCacheChunkPacket::handle)
                .add();
        // ID 44, server to client.
        INSTANCE.messageBuilder(DomainMusicPlayPacket.class, id(), NetworkDirection.PLAY_TO_CLIENT)
                .decoder(DomainMusicPlayPacket::new)
                .encoder(DomainMusicPlayPacket::encode)
                .consumerMainThread(DomainMusicPlayPacket::handle)
                .add();
        // ID 45, server to client.
        INSTANCE.messageBuilder(DomainMusicStopPacket.class, id(), NetworkDirection.PLAY_TO_CLIENT)
                .decoder(DomainMusicStopPacket::new)
                .encoder(DomainMusicStopPacket::encode)
                .consumerMainThread(DomainMusicStopPacket::handle)
                .add();
        // ID 46, the last ID handed out, so any message added after it would get 47.
        INSTANCE.messageBuilder(MusicConfigSyncPacket.class, id(), NetworkDirection.PLAY_TO_CLIENT)
                .decoder(MusicConfigSyncPacket::new)
                .encoder(MusicConfigSyncPacket::encode)
                .consumerMainThread(MusicConfigSyncPacket::handle)
                .add();
    }

    /**
     * Sends one message from the client to the server it is connected to.
     */
    public static <MSG> void sendToServer(MSG message) {
        INSTANCE.sendToServer(message);
    }

    /**
     * Delivers to a single player; note that the message comes first here but second in
     * sendToTracking.
     */
    public static <MSG> void sendToPlayer(MSG message, ServerPlayer player) {
        INSTANCE.send(PacketDistributor.PLAYER.with(() -> player), message);
    }

    /**
     * ALL.noArg sends to every player connected to the server.
     */
    public static <MSG> void sendToAllClients(MSG message) {
        INSTANCE.send(PacketDistributor.ALL.noArg(), message);
    }

    /**
     * TRACKING_ENTITY_AND_SELF reaches every client tracking trackedPlayer, plus trackedPlayer's
     * own client.
     */
    public static <MSG> void sendToTracking(ServerPlayer trackedPlayer, MSG message) {
        INSTANCE.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> trackedPlayer), message);
    }
}
