// Stand-in for Minecraft's HitResult, not the real class: where a ray cast ended and what it hit.
package net.minecraft.world.phys;

public abstract class HitResult {
    public enum Type { MISS, BLOCK, ENTITY }

    protected final Vec3 location;

    protected HitResult(Vec3 location) { this.location = location; }

    public abstract Type m_6662_();

    public Vec3 m_82450_() { return location; }
}
