// Stand-in for Minecraft's DimensionDataStorage, not the real class: named SavedData kept in memory and in
// <dir>/<name>.dat files (NbtIo's own binary form).
package net.minecraft.world.level.storage;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Path dir;
    private final Map<String, SavedData> cache = new HashMap<>();

    public DimensionDataStorage(Path dir) { this.dir = dir; }

    /** The data of that name: cached, else read from its file with the loader, else made new. */
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> loader, Supplier<T> factory, String name) {
        SavedData data = cache.get(name);
        if (data == null) {
            Path file = dir.resolve(name + ".dat");
            if (Files.isRegularFile(file)) {
                try (DataInputStream in = new DataInputStream(Files.newInputStream(file))) {
                    // Uncompressed here; the game's .dat files are gzip-compressed.
                    data = loader.apply(NbtIo.m_128928_(in).m_128469_("data"));
                } catch (IOException e) {
                    // Thrown here; the game logs a read error and makes new data.
                    throw new UncheckedIOException(e);
                }
            } else {
                data = factory.get();
            }
            cache.put(name, data);
        }
        return (T) data;
    }

    /** Writes every dirty entry to its file. */
    public void save() {
        for (Map.Entry<String, SavedData> e : cache.entrySet()) {
            if (!e.getValue().isDirty()) continue;
            CompoundTag root = new CompoundTag();
            root.m_128365_("data", e.getValue().m_7176_(new CompoundTag()));
            try {
                Files.createDirectories(dir);
                try (DataOutputStream out = new DataOutputStream(Files.newOutputStream(dir.resolve(e.getKey() + ".dat")))) {
                    NbtIo.m_128941_(root, out);
                }
            } catch (IOException ex) {
                throw new UncheckedIOException(ex);
            }
            e.getValue().setDirty(false);
        }
    }
}
