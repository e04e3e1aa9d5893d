// Stand-in for Minecraft's ServerLevelAccessor, not the real class: a server-side world.
package net.minecraft.world.level;

public interface ServerLevelAccessor extends LevelAccessor {
}
