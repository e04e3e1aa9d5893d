// Stand-in for Minecraft's Resource, not the real class: one file of a pack, opened on demand.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.InputStream;

public class Resource {
    @FunctionalInterface
    public interface Opener {
        InputStream open() throws IOException;
    }

    private final Opener opener;

    public Resource(Opener opener) { this.opener = opener; }

    public InputStream m_215507_() throws IOException { return opener.open(); }
}
