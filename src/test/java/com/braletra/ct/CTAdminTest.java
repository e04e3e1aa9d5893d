/*
 * Drives the admin technique commands and the in-game technique editor through one shared TestGame
 * with three players. It then checks the chat output, each player's capability value, the
 * ownership tracker, the server and client registries and the techniques.json file. Every action
 * goes through game.run, which takes commands, clicks, typing and ticks and returns the chat and
 * screen lines they produced. The game, its players and the config file are shared by all tests,
 * so tests that rewrite techniques.json delete it in a finally block and reload; the server then
 * writes its defaults back.
 */
package com.braletra.ct;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

import com.braletra.TestGame;
import com.braletra.client.ClientTechniqueRegistry;
import com.braletra.data.CTOwnershipTracker;
import com.braletra.data.CTRegistry;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The operator's side of the gacha: /jjalm ct and the technique editor, and techniques.json behind them. */
class CTAdminTest {
    /**
     * One game for the whole class, built once in start, so every test runs against the same
     * server and sees the state earlier tests left.
     */
    static TestGame game;
    static ServerPlayer alex;
    /**
     * The string form of Alex's m_20148_ value; CTOwnershipTracker is keyed by it, and the owners
     * listing prints it.
     */
    static String alexId;

    @BeforeAll
    static void start() {
        game = new TestGame("Dev", "Alex", "Sam");
        alex = game.launcher.player("Alex");
        alexId = alex.m_20148_().toString();
    }

    /**
     * The techniques file that /jjalm ct reload reads and that the editor writes when it saves.
     */
    static Path techniques() {
        return game.gameDir.resolve("config/BraleTra/techniques.json");
    }

    /**
     * Reads PlayerCurseTechnique from the player's capability; it is 0 once a technique has been
     * removed.
     */
    static int technique(ServerPlayer p) {
        return (int) p.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(null).PlayerCurseTechnique;
    }

    @Test
    void ctCommandsSetReadAndRemoveATechnique() {
        // The name argument is matched regardless of case: lowercase gojo resolves to Gojo, whose
        // technique id is 2.
        String out = game.run("/jjalm ct set Alex gojo");
        assertTrue(out.contains("[Alex] An admin has set your Cursed Technique to: Gojo"), out);
        assertEquals(2, technique(alex));
        // game.run takes several commands and returns their combined output, so each assert below
        // looks in one string for the line its command printed.
        out = game.run("/jjalm ct setid Alex 15", "/jjalm ct get Alex", "/jjalm ct owners mahito", "/jjalm ct stats", "/jjalm ct list");
        assertEquals(15, technique(alex));
        // one technique per owner: Mahito replaced Gojo in the tracker
        assertEquals("MAHITO", CTOwnershipTracker.getPlayerCT(alexId));
        assertFalse(CTOwnershipTracker.getOwners("GOJO").contains(alexId));
        assertTrue(out.contains("[Dev] CT Name: Mahito (MAHITO)"));
        assertTrue(out.contains("[Dev]   - Alex (" + alexId + ")"));
        // The stats line gives one owner for Mahito and prints its chance to two decimals.
        assertTrue(out.contains("[Dev]   Mahito: 1 (chance: 50.00%)"));
        assertTrue(out.contains("[Dev] Gojo (GOJO, ID: 2)"));
        out = game.run("/jjalm ct remove Alex");
        assertTrue(out.contains("[Alex] Your Cursed Technique has been removed by an admin."));
        assertEquals(0, technique(alex));
        assertNull(CTOwnershipTracker.getPlayerCT(alexId));

        // None of these commands succeeds: an unknown name, an unregistered id inside the allowed
        // range, an id the parser rejects as outside -1 to 100, an unknown player, and Alex, for
        // whom /jjalm is an unknown command. Alex's technique stays 0 throughout.
        out = game.run("/jjalm ct set Alex nobody", "/jjalm ct setid Alex 99", "/jjalm ct setid Alex 500",
                "/jjalm ct owners nobody", "/jjalm ct get Ghost", "as Alex /jjalm ct list");
        assertTrue(out.contains("[Dev] Unknown CT: nobody") && out.contains("[Dev] Unknown technique ID: 99"), out);
        assertTrue(out.contains("[Dev] Integer must be between -1 and 100, found 500"));
        assertTrue(out.contains("[Dev] No player was found") && out.contains("[Alex] Unknown command"));
        assertEquals(0, technique(alex));
    }

    @Test
    void removeReachesAPlayerWhoLeft() {
        game.run("/jjalm ct set Sam gojo");
        ServerPlayer sam = game.launcher.player("Sam");
        // Sam is taken off the server's player list and the logout event is posted by hand, so the
        // remove below must find Sam's technique without a live player.
        game.launcher.server.m_6846_().removePlayer(sam);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(sam));
        // The reply names the technique Sam held before removal, and the tracker entry for Sam's
        // id is gone afterwards.
        assertTrue(game.run("/jjalm ct remove Sam").contains("[Dev] Removed CT from offline player Sam (was: GOJO)"));
        assertNull(CTOwnershipTracker.getPlayerCT(sam.m_20148_().toString()));
    }

    @Test
    void editorAddsChangesAndDeletesTechniques() throws Exception {
        String helmet = "\"id\": \"jujutsucraft:hair_fushiguro_megumi_helmet\",";
        // Adds an nbt field right after the Megumi helmet's item id and reloads, so the later
        // editor save can be checked to keep item NBT it does not show.
        Files.writeString(techniques(), Files.readString(techniques()).replace(helmet, helmet + " \"nbt\": \"{Damage:3}\","));
        game.run("/jjalm ct reload");
        // The clicks that follow address the editor's widgets by their GUI coordinates.
        assertTrue(game.run("/jjalm ct edit").contains("[screen] CTEditScreen"));
        // + New CT, name, display name, id, rarity (Common -> Strongest), Save
        String out = game.run("click 172 312", "click 422 80", "type ZED", "click 422 98", "type Zed Power", "click 347 116",
                "type 61", "click 463 116", "click 284 311");
        assertTrue(out.contains("[Dev] Created CT Zed Power (ZED)"), out);
        assertTrue(Files.readString(techniques()).contains("\"name\": \"ZED\""));
        // Saving from the editor updates the client registry as well as the file, with both the
        // chosen rarity and the typed id.
        assertEquals("STRONGEST", ClientTechniqueRegistry.getByName("ZED").rarity);
        assertEquals(61, ClientTechniqueRegistry.getByName("ZED").techniqueId);

        // the first technique (Megumi) is selected: change its display name, then delete it
        out = game.run("click 422 98", "type X", "click 284 311");
        assertTrue(out.contains("[Dev] Updated CT MegumiX"), out);
        assertTrue(Files.readString(techniques()).contains("\"displayName\": \"MegumiX\""));
        assertEquals("MegumiX", ClientTechniqueRegistry.getByName("MEGUMI").displayName);
        assertEquals("{Damage:3}", CTRegistry.getByName("MEGUMI").getItems().get(0).getNbt()); // the items keep their NBT
        out = game.run("click 348 311");
        assertTrue(out.contains("[Dev] Deleted CT MEGUMI"), out);
        // After the delete, the name is gone from the file, from the client registry and from the
        // server registry.
        assertFalse(Files.readString(techniques()).contains("\"MEGUMI\""));
        assertNull(ClientTechniqueRegistry.getByName("MEGUMI"));
        assertNull(CTRegistry.getByName("MEGUMI"));
        // a second technique of an existing name is refused
        out = game.run("click 172 312", "click 422 80", "type zed", "click 284 311");
        assertTrue(out.contains("[Dev] Failed to create CT. Name may already exist or be invalid."), out);
    }

    @Test
    void techniquesJsonGetsTheDefaultsWhenMissingAndIsReadBack() throws Exception {
        // With no file, reload writes the built-in set of 48 techniques, which include GOJO and
        // SOUNDWAVE.
        Files.delete(techniques());
        assertTrue(game.run("/jjalm ct reload").contains("[Dev] Reloaded CT registry: 48 techniques."));
        String json = Files.readString(techniques());
        assertTrue(json.contains("\"name\": \"GOJO\"") && json.contains("\"name\": \"SOUNDWAVE\""));
        Files.writeString(techniques(), json.replace("\"displayName\": \"Gojo\"", "\"displayName\": \"Satoru\""));
        // The finally block deletes the edited file and reloads, so the default display names come
        // back even when an assert fails.
        try {
            game.run("/jjalm ct reload");
            assertEquals("Satoru", CTRegistry.getByName("GOJO").getDisplayName());
            // Name lookups ignore case: gojo finds the GOJO entry with id 2.
            assertEquals(2, CTRegistry.getByName("gojo").getTechniqueId());
            assertEquals("Satoru", ClientTechniqueRegistry.getByName("GOJO").displayName);
        } finally {
            Files.delete(techniques());
            game.run("/jjalm ct reload");
        }
    }
}
