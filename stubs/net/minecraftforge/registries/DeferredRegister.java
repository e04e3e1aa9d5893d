// Stand-in for Forge's DeferredRegister, not the real class: collects entries and fills the registry when the
// bus it is attached to receives a RegisterEvent. A registry named by a ResourceKey gets a plain ForgeRegistry
// of its own (see registryFor).
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;

public class DeferredRegister<T> {
    private static final Map<ResourceKey, IForgeRegistry<?>> KEYED = new HashMap<>();

    private final IForgeRegistry<T> registry;
    private final String modid;
    private final List<RegistryObject<T>> entries = new ArrayList<>();

    private DeferredRegister(IForgeRegistry<T> registry, String modid) {
        this.registry = registry;
        this.modid = modid;
    }

    public static <B> DeferredRegister<B> create(IForgeRegistry<B> registry, String modid) {
        return new DeferredRegister<>(registry, modid);
    }

    public static <B> DeferredRegister<B> create(ResourceKey registryKey, String modid) {
        return new DeferredRegister<>(registryFor(registryKey), modid);
    }

    /** The registry kept for a registry key (not one of ForgeRegistries). */
    @SuppressWarnings("unchecked")
    public static synchronized <B> IForgeRegistry<B> registryFor(ResourceKey registryKey) {
        return (IForgeRegistry<B>) KEYED.computeIfAbsent(registryKey, k -> new ForgeRegistry<B>());
    }

    @SuppressWarnings("unchecked")
    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> factory) {
        RegistryObject<I> entry = new RegistryObject<>(new ResourceLocation(modid, name), factory);
        entries.add((RegistryObject<T>) entry);
        return entry;
    }

    public void register(IEventBus bus) {
        bus.addListener(EventPriority.NORMAL, false, RegisterEvent.class, e -> {
            for (RegistryObject<T> entry : entries) {
                if (!registry.containsKey(entry.getId())) registry.register(entry.getId(), entry.get());
            }
        });
    }
}
