// Stand-in for Minecraft's ResourceKey, not the real class: the id of a registry or of a registry entry.
package net.minecraft.resources;

public class ResourceKey {
    private final ResourceLocation location;

    public ResourceKey(ResourceLocation location) { this.location = location; }

    public ResourceLocation m_135782_() { return location; }

    @Override
    public boolean equals(Object o) { return o instanceof ResourceKey k && k.location.equals(location); }

    @Override
    public int hashCode() { return location.hashCode(); }

    @Override
    public String toString() { return "ResourceKey[" + location + "]"; }
}
