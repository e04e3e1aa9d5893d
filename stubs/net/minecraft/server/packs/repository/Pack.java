// Stand-in for Minecraft's Pack, not the real class: a named pack.
package net.minecraft.server.packs.repository;

import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;

public class Pack {
    public enum Position { TOP, BOTTOM }

    @FunctionalInterface
    public interface ResourcesSupplier {
        PackResources m_247679_(String id);
    }

    private final String id;
    private final Component title;

    private Pack(String id, Component title) {
        this.id = id;
        this.title = title;
    }

    /** A pack with that id and title. */
    public static Pack m_245429_(String id, Component title, boolean required, ResourcesSupplier resources,
            PackType type, Position position, PackSource source) {
        return new Pack(id, title);
    }

    public String getId() { return id; }

    public Component getTitle() { return title; }
}
