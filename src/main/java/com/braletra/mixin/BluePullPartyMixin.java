/*
 * Brackets each AIBlueProcedure.execute call with a push of the caster at entry and a pop at
 * return. Both happen only when world.m_5776_() is false and the entity is non-null, so the pair
 * stays matched. Inside the call, every pull goes through a redirect that reads the current caster
 * from PartyHelper.ABILITY_CASTER.
 */
package com.braletra.mixin;

import com.braletra.party.PartyHelper;

import net.mcreator.jujutsucraft.procedures.AIBlueProcedure;
import net.mcreator.jujutsucraft.procedures.EntityVectorProcedure;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Blue technique pull - prevents pulling party members.
 * Redirects the EntityVectorProcedure call inside AIBlueProcedure and skips it
 * when the target is in the caster's party.
 */
@Mixin(value = AIBlueProcedure.class, remap = false)
public class BluePullPartyMixin {

    @Inject(method = "execute", at = @At("HEAD"))
    private static void braletra$setCaster(LevelAccessor world, double x, double y, double z, Entity entity, CallbackInfo ci) {
        if (!world.m_5776_() && entity != null) PartyHelper.pushCaster(entity);
    }

    @Inject(method = "execute", at = @At("RETURN"))
    private static void braletra$clearCaster(LevelAccessor world, double x, double y, double z, Entity entity, CallbackInfo ci) {
        if (!world.m_5776_() && entity != null) PartyHelper.popCaster();
    }

    @Redirect(method = "execute", at = @At(value = "INVOKE",
            target = "Lnet/mcreator/jujutsucraft/procedures/EntityVectorProcedure;execute(Lnet/minecraft/world/entity/Entity;DDD)V"))
    private static void braletra$blockPartyPull(Entity entity_a, double vx, double vy, double vz) {
        Entity caster = PartyHelper.ABILITY_CASTER.get();
        // With no caster recorded, as when the push was skipped, the pull is applied unchanged.
        if (caster != null && PartyHelper.arePartyMembers(caster, entity_a)) return;
        // Targets outside the caster's party get the same call with the same arguments the
        // original made.
        EntityVectorProcedure.execute(entity_a, vx, vy, vz);
    }
}
