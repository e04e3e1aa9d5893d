// Stand-in for Minecraft's LevelAccessor, not the real class: the world as procedures see it.
package net.minecraft.world.level;

import net.minecraft.world.phys.BlockHitResult;

public interface LevelAccessor {
    /** Whether this is the client's copy of the world. */
    boolean m_5776_();

    /** Ray cast against blocks. */
    BlockHitResult m_45547_(ClipContext context);
}
