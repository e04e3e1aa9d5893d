// Stand-in for Forge's ForgeRegistry, not the real class: a map from ids to values, in order of registration.
package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final Map<ResourceLocation, V> byKey = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> keys = new LinkedHashMap<>();

    @Override
    public V getValue(ResourceLocation key) { return byKey.get(key); }

    @Override
    public ResourceLocation getKey(V value) { return keys.get(value); }

    @Override
    public boolean containsKey(ResourceLocation key) { return byKey.containsKey(key); }

    @Override
    public void register(ResourceLocation key, V value) {
        byKey.put(key, value);
        keys.put(value, key);
    }
}
