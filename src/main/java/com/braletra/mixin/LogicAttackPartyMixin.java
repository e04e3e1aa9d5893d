/*
 * Filters which targets a regular attack may hit, based on party membership and Ten Shadows summon
 * state. The HEAD hook first stops tamed Ten Shadows summons from hitting their party. With domain
 * blocking off, it then lets domain-related attacks through via PartyHelper's begin calls, and
 * otherwise blocks party pairs when friendly fire is disabled. While a domain sure-hit attack is
 * active, the redirect hides friend_num and the NameRanged keys. On return, hooks can turn a false
 * result into true for unmastered Ten Shadows combat, and they end the sure-hit state.
 */
package com.braletra.mixin;

import com.braletra.config.PartyConfig;
import com.braletra.party.PartyHelper;

import net.mcreator.jujutsucraft.procedures.LogicAttackProcedure;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.LevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.Slice;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = LogicAttackProcedure.class, remap = false)
public class LogicAttackPartyMixin {

    @Inject(method = "execute", at = @At("HEAD"), cancellable = true)
    private static void braletra$blockPartyAttack(LevelAccessor world, Entity entity, Entity entityiterator, CallbackInfoReturnable<Boolean> cir) {
        if (world.m_5776_()) return;
        if (entity == null || entityiterator == null) return;

        // Tamed Ten Shadows summons never attack their own party, regardless of the friendly-fire setting.
        if (PartyHelper.isTamedTenShadowsSummon(entity)
                && PartyHelper.shouldBlockPartyAction(entity, entityiterator)) {
            cir.setReturnValue(false);
            return;
        }

        // If either begin call returns true, the hook exits before the friendly-fire check, so the
        // pair is not blocked here. Because of the short-circuit, the context check runs first and
        // the sure-hit check runs only if it returns false.
        if (!PartyConfig.BLOCK_DOMAIN_SURE_HITS_FOR_PARTY_MEMBERS.get()) {
            if (PartyHelper.beginDomainContextLogicAttack(entity, entityiterator)
                    || PartyHelper.beginDomainSureHitLogicAttack(entity, entityiterator)) {
                return;
            }
        }

        // With friendly fire enabled, ordinary party attacks are left to the original procedure.
        if (!PartyConfig.FRIENDLY_FIRE_DISABLED.get()) {
            return;
        }

        if (PartyHelper.shouldBlockPartyAction(entity, entityiterator)) {
            cir.setReturnValue(false);
        }
    }

    @Inject(method = "execute", at = @At("RETURN"), cancellable = true)
    private static void braletra$allowSummonPartyDamage(LevelAccessor world, Entity entity, Entity entityiterator, CallbackInfoReturnable<Boolean> cir) {
        if (world.m_5776_()) return;
        if (entity == null || entityiterator == null) return;
        // Non-living targets, and players with f_35934_ set or m_5833_() true, keep whatever
        // result the original gave.
        if (!(entityiterator instanceof LivingEntity)) return;
        if (entityiterator instanceof Player player && (player.m_150110_().f_35934_ || player.m_5833_())) return;
        // Only a false result can be overridden here.
        if (cir.getReturnValue()) return;

        // Ends the domain sure-hit state before forcing true, in addition to the separate clearing
        // hook.
        if (PartyHelper.shouldAllowUnmasteredTenShadowsCombat(entity, entityiterator)) {
            PartyHelper.endDomainSureHitLogicAttack();
            cir.setReturnValue(true);
        }
    }

    /**
     * The slice covers only m_128459_ reads between the "NameRanged" and "skill" constants. While
     * isDomainSureHitLogicAttackActive() is true, those three keys read as 0.0. Otherwise the
     * stored tag value is returned.
     */
    @Redirect(
            method = "execute",
            slice = @Slice(
                    from = @At(value = "CONSTANT", args = "stringValue=NameRanged"),
                    to = @At(value = "CONSTANT", args = "stringValue=skill")
            ),
            at = @At(value = "INVOKE", target = "Lnet/minecraft/nbt/CompoundTag;m_128459_(Ljava/lang/String;)D")
    )
    private static double braletra$ignoreFriendNumForAllowedDomainSureHit(CompoundTag tag, String key) {
        if (PartyHelper.isDomainSureHitLogicAttackActive()
                && ("friend_num".equals(key) || "NameRanged".equals(key) || "NameRanged_ranged".equals(key))) {
            return 0.0;
        }
        return tag.m_128459_(key);
    }

    /**
     * Runs on each normal return regardless of side or arguments, closing the state opened by
     * beginDomainSureHitLogicAttack at HEAD.
     */
    @Inject(method = "execute", at = @At("RETURN"))
    private static void braletra$clearAllowedDomainSureHit(LevelAccessor world, Entity entity, Entity entityiterator, CallbackInfoReturnable<Boolean> cir) {
        PartyHelper.endDomainSureHitLogicAttack();
    }
}
