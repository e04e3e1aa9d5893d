// Stand-in for Minecraft's ClipContext, not the real class: a ray from one point to another.
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class ClipContext {
    public enum Block { COLLIDER }

    public enum Fluid { NONE }

    private final Vec3 to;

    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity entity) {
        // Keeps only the end point; the other arguments are ignored.
        this.to = to;
    }

    public Vec3 getTo() { return to; }
}
