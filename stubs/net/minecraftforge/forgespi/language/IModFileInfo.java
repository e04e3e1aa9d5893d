// Stand-in for Forge's IModFileInfo, not the real interface: a mod's file entry.
package net.minecraftforge.forgespi.language;

import net.minecraftforge.forgespi.locating.IModFile;

public interface IModFileInfo {
    IModFile getFile();
}
