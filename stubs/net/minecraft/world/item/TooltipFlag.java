// Stand-in for Minecraft's TooltipFlag, not the real class: the tooltip mode handed to tooltip hooks.
package net.minecraft.world.item;

public interface TooltipFlag {
    TooltipFlag NORMAL = new TooltipFlag() {};
}
