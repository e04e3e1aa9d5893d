/*
 * Keeps party members out of the tornado's pull. The HEAD and RETURN hooks bracket
 * AITornadeProcedure.execute with PartyHelper.pushCaster and popCaster. The redirect on each
 * EntityVectorProcedure call inside it drops the push or pull when the caster and the target share
 * a party.
 */
package com.braletra.mixin;

import com.braletra.party.PartyHelper;

import net.mcreator.jujutsucraft.procedures.AITornadeProcedure;
import net.mcreator.jujutsucraft.procedures.EntityVectorProcedure;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = AITornadeProcedure.class, remap = false)
public class TornadoPullPartyMixin {

	@Inject(method = "execute", at = @At("HEAD"))
	private static void braletra$setCaster(LevelAccessor world, double x, double y, double z, Entity entity,
			CallbackInfo ci) {
		// Push and pop test the same condition, so every pushCaster from this method is matched by
		// one popCaster on a normal return.
		if (!world.m_5776_() && entity != null) {
			PartyHelper.pushCaster(entity);
		}
	}

	@Inject(method = "execute", at = @At("RETURN"))
	private static void braletra$clearCaster(LevelAccessor world, double x, double y, double z, Entity entity,
			CallbackInfo ci) {
		if (!world.m_5776_() && entity != null) {
			PartyHelper.popCaster();
		}
	}

	/**
	 * 拦截龙卷风牵引效果，同队成员跳过 EntityVector 推拉
	 */
	@Redirect(method = "execute", at = @At(value = "INVOKE", target = "Lnet/mcreator/jujutsucraft/procedures/EntityVectorProcedure;execute(Lnet/minecraft/world/entity/Entity;DDD)V"))
	private static void braletra$blockPartyPull(Entity entity_a, double x, double y, double z) {
		// With no caster found, the original vector call runs unchanged with the same arguments.
		Entity caster = PartyHelper.ABILITY_CASTER.get();
		if (caster != null && PartyHelper.arePartyMembers(caster, entity_a)) {
			return; // 同队成员，跳过推拉
		}
		EntityVectorProcedure.execute(entity_a, x, y, z);
	}
}
