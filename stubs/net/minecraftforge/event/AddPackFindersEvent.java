// Stand-in for Forge's AddPackFindersEvent, not the real class: collects pack sources for one pack type.
// A source is given a consumer of Packs (the game's RepositorySource, as a plain Consumer).
package net.minecraftforge.event;

import java.util.function.Consumer;

import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.minecraftforge.eventbus.api.Event;

public class AddPackFindersEvent extends Event {
    private final PackType packType;
    private final Consumer<Consumer<Consumer<Pack>>> sources;

    public AddPackFindersEvent(PackType packType, Consumer<Consumer<Consumer<Pack>>> sources) {
        this.packType = packType;
        this.sources = sources;
    }

    public PackType getPackType() { return packType; }

    public void addRepositorySource(Consumer<Consumer<Pack>> source) { sources.accept(source); }
}
