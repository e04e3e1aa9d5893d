/*
 * Targets GetDomainBlockProcedure but adds no members or injections, so its behaviour is
 * unchanged.
 */
package com.braletra.mixin;

import net.mcreator.jujutsucraft.procedures.GetDomainBlockProcedure;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(value = GetDomainBlockProcedure.class, remap = false)
public class GetDomainBlockMixin {
}
