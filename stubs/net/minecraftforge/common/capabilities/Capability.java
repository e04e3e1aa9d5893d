// Stand-in for Forge's Capability, not the real class: a kind of data attached to an entity, made by its factory.
package net.minecraftforge.common.capabilities;

import java.util.function.Supplier;

public class Capability<T> {
    private final Supplier<T> factory;

    public Capability(Supplier<T> factory) { this.factory = factory; }

    /** A fresh instance, made when an entity first asks for this capability. */
    public T create() { return factory.get(); }
}
