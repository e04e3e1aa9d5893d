package com.braletra.mixin;

import com.braletra.config.PartyConfig;
import com.braletra.party.PartyHelper;

import net.mcreator.jujutsucraft.procedures.EffectCharactorProcedure;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Domain sure-hit effects applied through {@link EffectCharactorProcedure#execute}.
 *
 * <p>When "party members block my domain sure hits" is enabled in {@link PartyConfig},
 * the effect is cancelled for targets that {@link PartyHelper#shouldBlockPartyAction} reports.
 * When sure-hits are NOT blocked, party members receive effects normally.
 */
@Mixin(value = EffectCharactorProcedure.class, remap = false)
public class EffectCharactorPartyMixin {

    /**
     * Runs before the effect is applied. On the client side, with a null argument, or with the
     * config disabled, the original proceeds untouched.
     */
    @Inject(method = "execute", at = @At("HEAD"), cancellable = true)
    private static void braletra$blockPartyDomainEffects(LevelAccessor world, Entity entity, Entity entityiterator,
                                                            CallbackInfo ci) {
        if (world == null || world.m_5776_()) return;
        if (entity == null || entityiterator == null) return;
        if (!PartyConfig.BLOCK_DOMAIN_SURE_HITS_FOR_PARTY_MEMBERS.get()) return;
        // Cancelling skips the whole effect for this target only. The caller's loop continues with
        // other targets.
        if (PartyHelper.shouldBlockPartyAction(entity, entityiterator)) {
            ci.cancel();
        }
    }
}
