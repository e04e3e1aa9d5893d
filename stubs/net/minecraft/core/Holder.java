// Stand-in for Minecraft's Holder, not the real class: a value with an optional registry key.
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.resources.ResourceKey;

@SuppressWarnings({"rawtypes", "unchecked"})
public interface Holder<T> {
    T m_203334_();

    /** The registry key, if any. */
    default Optional<ResourceKey> m_203543_() { return Optional.empty(); }

    /** A holder of a value with the given key (null: none). */
    static <T> Holder<T> of(T value, ResourceKey key) {
        return new Holder<T>() {
            public T m_203334_() { return value; }
            public Optional<ResourceKey> m_203543_() { return Optional.ofNullable(key); }
        };
    }
}
