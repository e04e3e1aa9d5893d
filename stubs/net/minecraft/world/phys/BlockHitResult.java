// Stand-in for Minecraft's BlockHitResult, not the real class: a ray cast against blocks (always a miss: no blocks).
package net.minecraft.world.phys;

public class BlockHitResult extends HitResult {
    private final boolean miss;

    public BlockHitResult(Vec3 location, boolean miss) {
        super(location);
        this.miss = miss;
    }

    /** A miss that ends at the given point. */
    public static BlockHitResult miss(Vec3 end) { return new BlockHitResult(end, true); }

    @Override
    public Type m_6662_() { return miss ? Type.MISS : Type.BLOCK; }
}
