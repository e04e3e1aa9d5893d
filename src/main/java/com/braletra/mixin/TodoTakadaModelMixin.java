/*
 * Swaps the Takada model texture for a per-owner skin. When the entity's texture string is the
 * braletra_todo_ prefix followed by a UUID, the skin cached in ClientTodoSkinCache for that UUID
 * is returned. A prefixed value with a bad UUID or no cached skin falls back to the stock Takada
 * texture.
 */
package com.braletra.mixin;

import com.braletra.client.ClientTodoSkinCache;

import java.util.UUID;

import net.mcreator.jujutsucraft.entity.TakadaEntity;
import net.mcreator.jujutsucraft.entity.model.TakadaModel;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = TakadaModel.class, remap = false)
public abstract class TodoTakadaModelMixin {

	private static final String PREFIX = "braletra_todo_";
	private static final ResourceLocation DEFAULT_TAKADA = new ResourceLocation("jujutsucraft",
			"textures/entities/takada.png");

	@Inject(method = "getTextureResource", at = @At("HEAD"), cancellable = true)
	private void braletra$useTodoSkin(TakadaEntity entity, CallbackInfoReturnable<ResourceLocation> cir) {
		String texture = entity.getTexture();
		// Textures without the prefix return without touching cir, so the model's own
		// getTextureResource result is kept.
		if (!texture.startsWith(PREFIX)) {
			return;
		}
		try {
			UUID ownerId = UUID.fromString(texture.substring(PREFIX.length()));
			ResourceLocation custom = ClientTodoSkinCache.getSkinTexture(ownerId);
			if (custom != null) {
				cir.setReturnValue(custom);
				return;
			}
		} catch (IllegalArgumentException e) {
			// 非法 UUID，落到默认
		}
		cir.setReturnValue(DEFAULT_TAKADA);
	}
}
