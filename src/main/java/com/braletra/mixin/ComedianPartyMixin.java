/*
 * Pushes the entity onto PartyHelper's caster tracking at the start of
 * ComedianOnEffectActiveTickProcedure.execute and pops it at return, so party checks made during
 * that tick can see who caused the effect.
 */
package com.braletra.mixin;

import com.braletra.party.PartyHelper;

import net.mcreator.jujutsucraft.procedures.ComedianOnEffectActiveTickProcedure;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Comedian effect tick - tracks the caster while the tick runs so party checks can see it.
 */
@Mixin(value = ComedianOnEffectActiveTickProcedure.class, remap = false)
public class ComedianPartyMixin {

    @Inject(method = "execute", at = @At("HEAD"))
    private static void braletra$setCaster(LevelAccessor world, double x, double y, double z, Entity entity, CallbackInfo ci) {
        if (!world.m_5776_() && entity != null) PartyHelper.pushCaster(entity);
    }

    @Inject(method = "execute", at = @At("RETURN"))
    private static void braletra$clearCaster(LevelAccessor world, double x, double y, double z, Entity entity, CallbackInfo ci) {
        // Uses the same condition as the push, so a pop only follows a push made for this call.
        if (!world.m_5776_() && entity != null) PartyHelper.popCaster();
    }
}
