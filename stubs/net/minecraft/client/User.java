// Stand-in for Minecraft's User, not the real class: the signed-in name and profile id.
package net.minecraft.client;

import java.util.UUID;

public class User {
    private final String name;
    private final UUID id;

    public User(String name, UUID id) {
        this.name = name;
        this.id = id;
    }

    public UUID m_240411_() { return id; }

    @Override
    public String toString() { return name; }
}
