// Stand-in for the game's entry point, not the real one: applies the mixins first, then starts the launcher and
// feeds it the lines typed on standard input until `quit`.
package launcher;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;

public final class Main {
    private Main() {}

    public static void main(String[] args) throws IOException {
        Launcher game = start(System.out, args.length == 0 ? new String[] {"Dev"} : args);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) game.run(line);
        game.stop();
        System.exit(0);
    }

    /** Starts the mod and a single-player world with these players; the first is at the keyboard. */
    public static Launcher start(PrintStream out, String... players) {
        MixinLoader.install();
        return new Launcher(out, players);
    }
}
