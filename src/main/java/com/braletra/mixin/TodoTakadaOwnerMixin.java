/*
 * After SetRangedAmmoProcedure.execute finishes, tags a Takada target with the braletra_todo_
 * prefix plus entity.m_20148_(). The Takada model mixin later parses that string as a UUID to pick
 * the owner's skin.
 */
package com.braletra.mixin;

import net.mcreator.jujutsucraft.entity.TakadaEntity;
import net.mcreator.jujutsucraft.procedures.SetRangedAmmoProcedure;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = SetRangedAmmoProcedure.class, remap = false)
public abstract class TodoTakadaOwnerMixin {

	private static final String PREFIX = "braletra_todo_";

	@Inject(method = "execute", at = @At("RETURN"))
	private static void braletra$markTodoOwner(Entity entity, Entity entityiterator, CallbackInfo ci) {
		// A null entity leaves the texture unchanged.
		if (entity == null) {
			return;
		}
		if ((Object) entityiterator instanceof TakadaEntity takada) {
			takada.setTexture(PREFIX + entity.m_20148_());
		}
	}
}
