// Stand-in for Forge's RegistryObject, not the real class: a registered value, made once from its supplier.
// The register phase (RegisterEvent) makes it and puts it in the registry; get() before then makes it early
// (the same single instance is registered later).
package net.minecraftforge.registries;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

public class RegistryObject<T> implements Supplier<T> {
    private final ResourceLocation id;
    private final Supplier<? extends T> factory;
    private T value;

    RegistryObject(ResourceLocation id, Supplier<? extends T> factory) {
        this.id = id;
        this.factory = factory;
    }

    @Override
    public synchronized T get() {
        // Forge throws before registration; this stub makes it instead.
        if (value == null) {
            value = factory.get();
            if (value == null) throw new IllegalStateException("Registry object " + id + " made null");
        }
        return value;
    }

    public ResourceLocation getId() { return id; }
}
