// Stand-in for Minecraft's RepositorySource, not the real class: hands packs to a consumer.
package net.minecraft.server.packs.repository;

import java.util.function.Consumer;

@FunctionalInterface
public interface RepositorySource {
    void m_7686_(Consumer<Pack> consumer);
}
