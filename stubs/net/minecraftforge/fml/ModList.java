// Stand-in for Forge's ModList, not the real class: the loaded mod ids (and their file roots) the launcher fills.
package net.minecraftforge.fml;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.minecraftforge.forgespi.language.IModFileInfo;

public class ModList {
    private static final ModList INSTANCE = new ModList();

    /** Ids of the loaded mods. */
    public final Set<String> loaded = new LinkedHashSet<>();
    /** Root folder (or unpacked jar) of a loaded mod's files; the working directory if absent. */
    public final Map<String, Path> roots = new HashMap<>();

    public static ModList get() { return INSTANCE; }

    public boolean isLoaded(String modId) { return loaded.contains(modId); }

    public IModFileInfo getModFileById(String modId) {
        if (!isLoaded(modId)) return null;
        Path root = roots.getOrDefault(modId, Path.of(""));
        return () -> path -> root.resolve(String.join("/", path));
    }
}
