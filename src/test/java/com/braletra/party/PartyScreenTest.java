/*
 * Drives the party screen from TestGame's launcher by clicking fixed GUI coordinates as Dev, or as
 * Alex with the "as Alex" prefix, then checks the chat text returned by game.run, the server's
 * PartyManager and the client's ClientPartyData. ClientPartyData is one store that both players'
 * clients fill in turn, so a test runs "tick 1" for the right player before reading it. That tick
 * lets the packets held for that player arrive. The server, game and players are static and
 * shared, so each test ends by disbanding and resets MAX_PARTY_SIZE to 3 in a finally block.
 */
package com.braletra.party;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.UUID;

import com.braletra.TestGame;
import com.braletra.client.party.ClientPartyData;
import com.braletra.config.PartyConfig;
import com.braletra.network.ModNetworking;
import com.braletra.network.party.PartyActionPacket;
import com.mojang.authlib.GameProfile;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The party screen's jobs, played from the launcher by Dev (the client's player) and Alex. Each test ends with no party. */
class PartyScreenTest {
    // PartyScreen's buttons (its panel is 260x200, centred on the 640x360 screen)
    static final String CREATE = "click 320 178", NAME = "click 250 240", INVITE = "click 410 240", KICK_2ND = "click 428 165",
            TOGGLE = "click 228 261", DISBAND = "click 412 261",
            INVITES = "click 320 105", BROWSE = "click 404 105", ACCEPT = "click 374 133", DENY = "click 418 133", JOIN = "click 418 131";
    /**
     * Built once in start and shared by every test, so party state left by one test would leak
     * into the next.
     */
    static TestGame game;
    static ServerPlayer dev, alex;

    @BeforeAll
    static void start() {
        game = new TestGame("Dev", "Alex");
        dev = game.launcher.player("Dev");
        alex = game.launcher.player("Alex");
    }

    /**
     * Looked up on each call from the launcher's server rather than kept in a field.
     */
    static PartyManager pm() { return PartyManager.get(game.launcher.server); }

    @Test
    void inviteDeclineAcceptKickAndDisbandReachBothClients() {
        // One run chains a key press, clicks and typing; its output holds chat lines prefixed with
        // the receiving player's name, so Alex's invite message can be checked from Dev's run.
        String out = game.run("key party", CREATE, NAME, "type Alex", INVITE);
        assertTrue(out.contains("[Dev] [Party] Party created!"));
        assertTrue(out.contains("[Dev] [Party] Invite sent to Alex."));
        assertTrue(out.contains("[Alex] [Party] Dev invited you to their party! Press Y to open Party Menu."));
        // The id comes from the server so it can be used as the key into the client's
        // pending-invite map.
        UUID partyId = pm().getPlayerParty(dev.m_20148_()).getPartyId();
        game.run("as Alex tick 1"); // Alex's client gets the PartyInviteNotifyPacket held for it
        assertEquals("Dev", ClientPartyData.getPendingInvites().get(partyId).leaderName);

        // Denying removes the server-side invite, so the invite sent next is a new one rather than
        // the old one still pending.
        game.run("as Alex key party", "as Alex " + INVITES, "as Alex " + DENY);
        assertTrue(pm().getPendingInvites(alex.m_20148_()).isEmpty());
        game.run("key party", NAME, "type Alex", INVITE);
        out = game.run("as Alex key party", "as Alex " + INVITES, "as Alex " + ACCEPT);
        assertTrue(out.contains("[Dev] [Party] Alex has joined the party!"));
        assertTrue(pm().areInSameParty(dev.m_20148_(), alex.m_20148_()));
        assertEquals(List.of("Dev", "Alex"), ClientPartyData.getMemberNames()); // Alex's client
        // Clearing the shared client data and then ticking Dev's client shows Dev's member list
        // comes from packets sent to Dev, not from what Alex's client left behind.
        ClientPartyData.clearParty();
        game.run("tick 1");
        assertEquals(List.of("Dev", "Alex"), ClientPartyData.getMemberNames()); // Dev's client

        // KICK_2ND hits the kick button on the second member row; Dev's list updates in this run,
        // while Alex's client only learns of it on its own tick.
        out = game.run("key party", KICK_2ND);
        assertTrue(out.contains("[Alex] [Party] You have been kicked from the party."));
        assertEquals(List.of("Dev"), ClientPartyData.getMemberNames());
        game.run("as Alex tick 1");
        assertFalse(ClientPartyData.isInParty());
        game.run("tick 1");
        // Only Dev is left, so the disband message goes to Dev alone.
        assertTrue(game.run("key party", DISBAND).contains("[Dev] [Party] The party has been disbanded."));
        assertFalse(ClientPartyData.isInParty());
        assertFalse(pm().isInParty(dev.m_20148_()));
    }

    @Test
    void publicPartyIsListedAndJoinedAndTheLeaderHandsOverOnLeaving() {
        // A new party starts private, so one TOGGLE click makes it public.
        assertTrue(game.run("key party", CREATE, TOGGLE).contains("[Dev] [Party] Party is now Public"));
        UUID partyId = pm().getPlayerParty(dev.m_20148_()).getPartyId();
        game.run("as Alex key party", "as Alex " + BROWSE);
        // Index 0 is Dev's party because it is the only public one at this point.
        assertEquals(partyId, ClientPartyData.getPublicParties().get(0).partyId);
        assertTrue(game.run("as Alex " + JOIN).contains("[Alex] [Party] Alex has joined the party!"));

        // the screen gives a leader no Leave button: the packet goes as the screen's others do
        ModNetworking.sendToServer(new PartyActionPacket(PartyActionPacket.Action.LEAVE));
        // With Alex still a member, Dev leaving hands the leadership to Alex instead of ending the
        // party.
        assertTrue(game.run("tick 1").contains("[Alex] [Party] Dev has left the party."));
        assertFalse(ClientPartyData.isInParty());
        assertTrue(pm().getParty(partyId).isLeader(alex.m_20148_()));
        game.run("as Alex tick 1");
        assertEquals("Alex", ClientPartyData.getLeaderName());

        // the leader leaving as the last member ends the party
        game.sendAs(alex, new PartyActionPacket(PartyActionPacket.Action.LEAVE));
        assertTrue(game.run("tick 1").contains("[Alex] [Party] The party has been disbanded."));
        assertNull(pm().getParty(partyId));
        assertTrue(pm().getPublicParties().isEmpty());
    }

    @Test
    void refusedActionsGetTheCodesMessages() {
        // Sam is known to the client's player list, so the name can be typed, but the server has
        // no such player online and refuses the invite.
        game.launcher.client.connection.addPlayer(new GameProfile(UUID.randomUUID(), "Sam")); // in the tab list, not online
        String out = game.run("key party", CREATE, NAME, "type Sam", INVITE);
        assertTrue(out.contains("[Dev] [Party] Player not found."));
        // A second CREATE sent straight from the client while Dev already leads a party.
        ModNetworking.sendToServer(new PartyActionPacket(PartyActionPacket.Action.CREATE));
        assertTrue(game.run("tick 1").contains("[Dev] [Party] You are already in a party."));
        game.run("key party", NAME, "type Alex", INVITE, "as Alex key party", "as Alex " + INVITES, "as Alex " + ACCEPT);
        // a member's screen has no Disband button; the server refuses a member's disband all the same
        game.sendAs(alex, new PartyActionPacket(PartyActionPacket.Action.DELETE));
        assertTrue(game.run("tick 1").contains("[Alex] [Party] Only the leader can disband the party."));
        assertTrue(pm().isInParty(alex.m_20148_()));
        // Clean-up so the next test starts with no party.
        game.run("key party", DISBAND);
    }

    @Test
    void partySizeLimitFromTheConfig() {
        // Set before the party is made; the finally block puts back 3 even if an assertion fails.
        PartyConfig.MAX_PARTY_SIZE.set(2);
        try {
            game.run("key party", CREATE, NAME, "type Alex", INVITE, TOGGLE);
            Party party = pm().getPlayerParty(dev.m_20148_());
            // A random UUID joins through PartyManager directly, filling the second seat without a
            // second online player.
            UUID ghost = UUID.randomUUID(); // an offline player fills the party
            assertTrue(pm().invitePlayer(dev.m_20148_(), ghost, "Ghost", game.launcher.server));
            assertTrue(pm().acceptInvite(ghost, party.getPartyId(), game.launcher.server));
            assertEquals(2, party.getSize());

            // Alex's invite is still pending, but accepting fails because the party is already at
            // the size limit of 2.
            assertTrue(game.run("as Alex key party", "as Alex " + INVITES, "as Alex " + ACCEPT)
                    .contains("[Alex] [Party] Could not accept invite. It may have expired."));
            // The party was toggled public, yet a full party is no longer listed.
            assertTrue(pm().getPublicParties().isEmpty());
            assertFalse(pm().joinPublicParty(alex.m_20148_(), party.getPartyId(), game.launcher.server));
            assertTrue(game.run("key party", NAME, "type Alex", INVITE)
                    .contains("[Dev] [Party] Could not invite player. Party may be full or you're not the leader."));
            assertEquals(2, party.getSize());
        } finally {
            PartyConfig.MAX_PARTY_SIZE.set(3);
            game.run("key party", DISBAND);
        }
    }

    @Test
    void atLoginThePlayerGetsTheSettingsTheirPartyAndTheirInvites() {
        // Alex leads a party and invites Dev, then Dev creates a separate party, so the login must
        // send both Dev's own party and Alex's invite.
        Party alexParty = pm().createParty(alex);
        pm().invitePlayer(alex.m_20148_(), dev.m_20148_(), "Dev", game.launcher.server);
        pm().createParty(dev);
        PartyConfig.MAX_PARTY_SIZE.set(5);
        // Lets the packets from these calls arrive; the next two lines then wipe the client so
        // only the login can refill it.
        game.run("tick 1");
        ClientPartyData.clearParty();
        ClientPartyData.removeInvite(alexParty.getPartyId());
        try {
            // Posting the login event on the Forge bus stands in for a real log-in of Dev.
            MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(dev)); // as the launcher logs a player in
            assertEquals(5, PartyConfig.getSyncedMaxPartySize());
            assertEquals(List.of("Dev"), ClientPartyData.getMemberNames());
            assertEquals("Alex", ClientPartyData.getPendingInvites().get(alexParty.getPartyId()).leaderName);
        } finally {
            PartyConfig.MAX_PARTY_SIZE.set(3);
            ClientPartyData.removeInvite(alexParty.getPartyId()); // a disbanded party's invite stays on the client
            pm().deleteParty(dev.m_20148_(), game.launcher.server);
            pm().deleteParty(alex.m_20148_(), game.launcher.server);
        }
    }
}
