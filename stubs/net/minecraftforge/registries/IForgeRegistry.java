// Stand-in for Forge's IForgeRegistry, not the real interface: ids to values and back.
package net.minecraftforge.registries;

import net.minecraft.resources.ResourceLocation;

public interface IForgeRegistry<V> {
    V getValue(ResourceLocation key);

    ResourceLocation getKey(V value);

    boolean containsKey(ResourceLocation key);

    void register(ResourceLocation key, V value);
}
