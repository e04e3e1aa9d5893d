package com.braletra;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import com.braletra.network.ModNetworking;

import launcher.Launcher;
import launcher.Main;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.simple.SimpleChannel;

/** Starts the mod through the launcher in a fresh game folder, once per test class (each runs in its own JVM). */
public final class TestGame {
    public final Path gameDir;
    public final Launcher launcher;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    public TestGame(String... players) {
        try {
            // A new folder each time, so no earlier run leaves files behind.
            gameDir = Files.createTempDirectory("braletra");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // Set before Main.start so the game started below picks up the fresh folder.
        System.setProperty("braletra.gameDir", gameDir.toString());
        // Output goes into the buffer with autoflush, so run() can read it right after each line.
        launcher = Main.start(new PrintStream(printed, true, StandardCharsets.UTF_8), players);
    }

    /** Runs the lines as typed at the launcher and returns what they printed. */
    public String run(String... lines) {
        // Cleared first so the result holds only what these lines printed.
        printed.reset();
        for (String line : lines) launcher.run(line);
        return printed.toString(StandardCharsets.UTF_8);
    }

    /** Sends the message to the server as that player's client. */
    public void sendAs(ServerPlayer p, Object msg) {
        // The channel takes this player as the client sender; finally puts the launcher's actor
        // back even if sending throws.
        SimpleChannel.clientPlayer = () -> p;
        try {
            ModNetworking.sendToServer(msg);
        } finally {
            SimpleChannel.clientPlayer = launcher::actor;
        }
    }

    /** What was printed since the last run (e.g. at start). */
    public String printed() {
        return printed.toString(StandardCharsets.UTF_8);
    }
}
