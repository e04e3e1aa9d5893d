// Stand-in for Forge's IModFile, not the real interface: resolves paths inside a mod's files.
package net.minecraftforge.forgespi.locating;

import java.nio.file.Path;

public interface IModFile {
    Path findResource(String... path);
}
