// Stand-in for Forge's FMLPaths, not the real class: game dir from system property braletra.gameDir
// (default "run"), config dir inside it; get() creates the folder.
package net.minecraftforge.fml.loading;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR(""), CONFIGDIR("config");

    private final String sub;

    FMLPaths(String sub) { this.sub = sub; }

    public Path get() {
        Path p = Path.of(System.getProperty("braletra.gameDir", "run")).resolve(sub).toAbsolutePath().normalize();
        try {
            Files.createDirectories(p);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return p;
    }
}
