/*
 * Wraps DomainExpansionCreateBarrierProcedure.execute with PartyHelper tracking. At entry the
 * entity is pushed as domain caster and, when the sure-hit blocking setting is on, also as ability
 * caster. At return the same pushes are undone.
 */
package com.braletra.mixin;

import com.braletra.config.PartyConfig;
import com.braletra.party.PartyHelper;

import net.mcreator.jujutsucraft.procedures.DomainExpansionCreateBarrierProcedure;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Domain barrier creation - party-aware caster tracking.
 * The domain caster is always tracked; when party members block sure hits,
 * the ability caster is tracked as well.
 */
@Mixin(value = DomainExpansionCreateBarrierProcedure.class, remap = false)
public class DomainBarrierPartyMixin {

    @Inject(method = "execute", at = @At("HEAD"))
    private static void braletra$setCaster(LevelAccessor world, double x, double y, double z, Entity entity, CallbackInfo ci) {
        if (!world.m_5776_() && entity != null) {
            PartyHelper.pushDomainCaster(entity); // Always - EffectCharactorPartyMixin gates on BLOCK_DOMAIN_SURE_HITS
            // The ability caster is pushed only under this setting, so party checks on the
            // ordinary caster stack see the domain owner only when blocking is enabled.
            if (PartyConfig.BLOCK_DOMAIN_SURE_HITS_FOR_PARTY_MEMBERS.get()) {
                PartyHelper.pushCaster(entity);
            }
        }
    }

    @Inject(method = "execute", at = @At("RETURN"))
    private static void braletra$clearCaster(LevelAccessor world, double x, double y, double z, Entity entity, CallbackInfo ci) {
        if (!world.m_5776_() && entity != null) {
            // Pops in reverse order of the pushes, ability caster first, so each stack is left as
            // it was before the call.
            if (PartyConfig.BLOCK_DOMAIN_SURE_HITS_FOR_PARTY_MEMBERS.get()) PartyHelper.popCaster();
            PartyHelper.popDomainCaster();
        }
    }
}
