package com.braletra.mixin;

import com.braletra.client.ClientMegumiShadowState;

import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// Suppresses sprint particles for entities currently in a Megumi shadow state,
// as tracked by ClientMegumiShadowState per entity UUID.
@Mixin(Entity.class)
public abstract class MegumiShadowSprintParticleMixin {

    /**
     * Injected into every Entity, so this lookup runs on each m_20076_ call. Entities whose
     * m_20148_() is not active run it unchanged.
     */
    @Inject(method = "m_20076_", at = @At("HEAD"), cancellable = true)
    private void braletra$cancelMegumiShadowSprintParticle(CallbackInfo ci) {
        Entity entity = (Entity) (Object) this;
        if (ClientMegumiShadowState.isActive(entity.m_20148_())) {
            ci.cancel();
        }
    }
}
