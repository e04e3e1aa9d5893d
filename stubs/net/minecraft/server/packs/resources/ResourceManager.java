// Stand-in for Minecraft's ResourceManager, not the real class: resources by id; CLASSPATH reads
// assets/<namespace>/<path> from the class path (folders and jars).
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;

/**
 * Finds resources by id; CLASSPATH serves assets/<namespace>/<path> directly from the class
 * loader's folders and jars, whereas the game's manager reads them from its loaded resource packs.
 */
public interface ResourceManager {
    Optional<Resource> m_213713_(ResourceLocation id);

    /** The resources under <folder>/ of every namespace whose id passes the filter. */
    Map<ResourceLocation, Resource> m_214159_(String folder, Predicate<ResourceLocation> filter);

    ResourceManager CLASSPATH = new ResourceManager() {
        private final ClassLoader loader = ResourceManager.class.getClassLoader();

        @Override
        public Optional<Resource> m_213713_(ResourceLocation id) {
            URL url = loader.getResource("assets/" + id.m_135827_() + "/" + id.m_135815_());
            return url == null ? Optional.empty() : Optional.of(new Resource(url::openStream));
        }

        @Override
        public Map<ResourceLocation, Resource> m_214159_(String folder, Predicate<ResourceLocation> filter) {
            Map<ResourceLocation, Resource> found = new TreeMap<>();
            try {
                for (URL root : Collections.list(loader.getResources("assets"))) {
                    Path assets = toPath(root);
                    try (Stream<Path> namespaces = Files.list(assets)) {
                        for (Path ns : (Iterable<Path>) namespaces::iterator) {
                            Path dir = ns.resolve(folder);
                            if (!Files.isDirectory(dir)) continue;
                            try (Stream<Path> files = Files.walk(dir)) {
                                files.filter(Files::isRegularFile).forEach(f -> {
                                    ResourceLocation id = new ResourceLocation(ns.getFileName().toString().replace("/", ""),
                                            ns.relativize(f).toString().replace('\\', '/'));
                                    if (filter.test(id)) found.put(id, new Resource(() -> Files.newInputStream(f)));
                                });
                            }
                        }
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return found;
        }

        private Path toPath(URL url) throws IOException {
            try {
                if (!"jar".equals(url.getProtocol())) return Path.of(url.toURI());
                String s = url.toString();
                java.net.URI jar = java.net.URI.create(s.substring(0, s.indexOf("!/")));
                try {
                    FileSystems.newFileSystem(jar, Map.of());
                } catch (FileSystemAlreadyExistsException ignored) {
                    // already open
                }
                return FileSystems.getFileSystem(jar).getPath(s.substring(s.indexOf("!/") + 1));
            } catch (java.net.URISyntaxException e) {
                throw new IOException(e);
            }
        }
    };
}
