// Stand-in for Minecraft's EntityDataAccessor, not the real class: the id of one synced entity field.
package net.minecraft.network.syncher;

public class EntityDataAccessor<T> {
    private final int id;

    EntityDataAccessor(int id) { this.id = id; }

    @Override
    public String toString() { return "EntityDataAccessor#" + id; }
}
