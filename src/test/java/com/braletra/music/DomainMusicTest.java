package com.braletra.music;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import com.braletra.TestGame;
import com.braletra.music.client.ClientMusicCache;
import com.braletra.music.client.ClientMusicConfig;
import com.braletra.music.client.DomainMusicPlayer;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Domain music: the music screen, uploads checked and kept by DomainMusicManager, playing in a domain, /jjalm music. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class DomainMusicTest {
    // Music screen (GUI coordinates): list entry i (broken.ogg, tone.ogg), Select, Loop
    static final String BROKEN = "click 200 115", TONE = "click 200 135", SELECT = "click 200 262", LOOP = "click 420 262";
    static TestGame game;
    static ServerPlayer dev, alex, sam;
    static byte[] song;

    @BeforeAll
    static void start() throws Exception {
        game = new TestGame("Dev", "Alex", "Sam");
        dev = game.launcher.player("Dev");
        alex = game.launcher.player("Alex");
        sam = game.launcher.player("Sam");
        // A half-second OGG Vorbis tone, and a file that only has the name of one
        song = DomainMusicTest.class.getResourceAsStream("tone.ogg").readAllBytes();
        Path music = Files.createDirectories(game.gameDir.resolve("config/BraleTra/music"));
        Files.write(music.resolve("tone.ogg"), song);
        Files.writeString(music.resolve("broken.ogg"), "not a song, only text long enough to be looked at");
    }

    /** Dev picks tone.ogg, looping, in the music screen; the upload is read on the next client tick and sent on the one after. */
    static String selectTone() {
        // Loop is pressed only when looping is off, so every call ends with looping on.
        if (!ClientMusicConfig.isLoop()) game.run("key domain_music", LOOP);
        // Two ticks: the file is read on the first and the upload is sent on the second.
        return game.run("key domain_music", TONE, SELECT, "tick 2");
    }

    @Test
    @Order(1)
    void musicKeyOpensTheScreenAndASelectedSongIsUploadedToEveryone() {
        // Nothing was uploaded yet (the first test); the broken file is refused before it is sent
        String out = game.run("key domain_music", BROKEN, SELECT, "tick 1");
        assertTrue(out.contains("[screen] DomainMusicScreen"), out);
        assertTrue(out.contains("[client] [Domain Music] Invalid OGG Vorbis file."), out);
        assertFalse(DomainMusicManager.hasAudio(dev.m_20148_()));
        selectTone();
        assertTrue(DomainMusicManager.hasAudio(dev.m_20148_()));
        // The client cache must hold the server's copy byte for byte.
        assertArrayEquals(song, ClientMusicCache.getAudio(dev.m_20148_()));
        assertEquals("tone.ogg", ClientMusicConfig.getSelectedFile());
    }

    @Test
    void domainPlaysTheCastersSongForAllowedCastersAndStopsAfterItEnds() throws Exception {
        selectTone();
        assertTrue(game.run("/jjalm music forbid Dev").contains("Forbid Dev from playing domain music"));
        assertTrue(game.run("/jjalm music list").matches("(?s).*Forbidden: [^\n]*dev.*"));
        // The domain effect lasts 40 ticks; the next 3 ticks show that a forbidden caster gets no
        // music.
        dev.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get(), 40));
        game.run("tick 3");
        assertFalse(DomainMusicPlayer.isPlaying(dev.m_20148_()));
        // Allowed while the effect still runs, so the music starts within the next 3 ticks.
        assertTrue(game.run("/jjalm music allow Dev").contains("Allowed Dev to play domain music"));
        // Listed names appear in lower case; [^\n]* keeps the match on the Allowed line.
        assertTrue(game.run("/jjalm music list").matches("(?s).*Allowed: [^\n]*dev.*"));
        game.run("tick 3");
        assertTrue(DomainMusicPlayer.isPlaying(dev.m_20148_()));
        // The domain ends at tick 40; the music stops once a grace of 3 seconds has passed
        game.run("tick 60");
        // Still playing after tick 60, so the grace is counted in real time rather than in ticks.
        assertTrue(DomainMusicPlayer.isPlaying(dev.m_20148_()));
        // Waits up to 8 seconds of real time, ticking every 100 ms so the player can notice the
        // end.
        long end = System.currentTimeMillis() + 8000;
        while (DomainMusicPlayer.isPlaying(dev.m_20148_()) && System.currentTimeMillis() < end) {
            Thread.sleep(100);
            game.run("tick 5");
        }
        assertFalse(DomainMusicPlayer.isPlaying(dev.m_20148_()));
        // Alex has no op level, so /jjalm is not offered at all.
        assertTrue(game.run("as Alex /jjalm music list").contains("Unknown command"));
    }

    @Test
    void permissionOrderForbidThenAllowThenOpOnly() {
        try {
            // Precedence shown here: the forbid list beats the allow list, which beats OP_ONLY.
            assertTrue(DomainMusicManager.isAllowed(alex));
            DomainMusicConfig.OP_ONLY.set(true);
            assertFalse(DomainMusicManager.isAllowed(alex));
            alex.opLevel = 2;
            assertTrue(DomainMusicManager.isAllowed(alex));
            alex.opLevel = 0;
            DomainMusicManager.addToAllowList("Alex");
            assertTrue(DomainMusicManager.isAllowed(alex));
            // Upper-case ALEX still matches Alex, so names are compared without case.
            DomainMusicManager.addToForbidList("ALEX");
            alex.opLevel = 2;
            DomainMusicConfig.OP_ONLY.set(false);
            // Forbidden even as an op with OP_ONLY off.
            assertFalse(DomainMusicManager.isAllowed(alex));
        } finally {
            // Resets the op level and OP_ONLY even if an assertion fails, so later tests are
            // unaffected.
            alex.opLevel = 0;
            DomainMusicConfig.OP_ONLY.set(false);
        }
    }

    /** Sends parts of the data (split in three) as the player's upload, in the given order. */
    static void upload(ServerPlayer p, byte[] data, int... order) {
        // Rounds up so three parts cover the data; for 10 bytes, part = 4 and the ranges are 0–4,
        // 4–8 and 8–10.
        int part = (data.length + 2) / 3;
        for (int i : order)
            DomainMusicManager.handleUploadChunk(p, i, 3, true, Arrays.copyOfRange(data, i * part, Math.min(data.length, (i + 1) * part)));
    }

    @Test
    void serverReassemblesSongChunksFromTheFirstOnAndChecksOggVorbisAndSize() {
        // Chunk 0 opens the upload, the others may come in any order; a missing one leaves it unfinished
        upload(sam, song, 1, 0, 2);
        assertFalse(DomainMusicManager.hasAudio(sam.m_20148_()));
        // Chunk 1 sent before chunk 0 opened the upload was not kept, so 0 and 2 leave it one
        // short.
        upload(sam, song, 0, 2);
        assertFalse(DomainMusicManager.hasAudio(sam.m_20148_()));
        // Chunk 1 arrives last and still completes the upload.
        upload(sam, song, 1);
        assertTrue(DomainMusicManager.hasAudio(sam.m_20148_()));
        assertArrayEquals(song, ClientMusicCache.getAudio(sam.m_20148_()));
        // Not OGG Vorbis: refused with a message; too large: dropped
        alex.messages.clear();
        upload(alex, "plain text that is not any kind of OGG file".getBytes(), 0, 1, 2);
        // 60 bytes led by OggS; OpusHead at byte 28 is where the first packet starts in an Ogg
        // page with a one-entry segment table.
        byte[] opus = Arrays.copyOf("OggS".getBytes(), 60);
        System.arraycopy("OpusHead".getBytes(), 0, opus, 28, 8);
        upload(alex, opus, 0, 1, 2);
        assertEquals("§c[Domain Music] Your music file is not a valid OGG Vorbis file.", alex.messages.get(0).getString());
        assertTrue(alex.messages.get(1).getString().contains("OGG Opus. Only OGG Vorbis is supported."));
        try {
            DomainMusicConfig.MAX_FILE_SIZE_KB.set(128);
            // 200 KB is 204800 bytes, above the 131072 allowed by a 128 KB limit.
            upload(alex, Arrays.copyOf(song, 200 * 1024), 0, 1, 2);
        } finally {
            // Puts the limit back to 5120 KB so later uploads are not bound by 128.
            DomainMusicConfig.MAX_FILE_SIZE_KB.set(5120);
        }
        // None of Alex's three uploads was stored.
        assertFalse(DomainMusicManager.hasAudio(alex.m_20148_()));
    }
}
