/*
 * Lets a config switch decide whether a domain's sure-hit check may pick party members. With
 * blocking on, the HEAD hook makes execute return false for any pair that PartyHelper says to
 * block. With blocking off, the redirect hides the friend_num and NameRanged values the procedure
 * reads, so allies are not filtered out there. The RETURN hook then records each accepted hit
 * between party members through PartyHelper.markDomainSureHit.
 */
package com.braletra.mixin;

import com.braletra.config.PartyConfig;
import com.braletra.party.PartyHelper;

import net.mcreator.jujutsucraft.procedures.LogicAttackDomainProcedure;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.Slice;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

// Decides whether domain sure-hits may land on party members
@Mixin(value = LogicAttackDomainProcedure.class, remap = false)
public class LogicAttackDomainPartyMixin {

    /**
     * Runs before the original body. Setting a return value ends execute here, so a blocked pair
     * never reaches the domain logic.
     */
    @Inject(method = "execute", at = @At("HEAD"), cancellable = true)
    private static void braletra$blockPartyDomainAttack(LevelAccessor world, Entity entity, Entity entityiterator, CallbackInfoReturnable<Boolean> cir) {
        // Nothing changes when world.m_5776_() is true, when either entity is null, or when
        // blocking is turned off.
        if (world.m_5776_()) return;
        if (entity == null || entityiterator == null) return;
        if (!PartyConfig.BLOCK_DOMAIN_SURE_HITS_FOR_PARTY_MEMBERS.get()) return;

        if (PartyHelper.shouldBlockPartyAction(entity, entityiterator)) {
            cir.setReturnValue(false);
        }
    }

    /**
     * The slice limits this to m_128459_ reads between the "NameRanged_ranged" and "skill_domain"
     * string constants. Reads outside that range, and other keys inside it, go to the tag
     * unchanged.
     */
    @Redirect(
            method = "execute",
            slice = @Slice(
                    from = @At(value = "CONSTANT", args = "stringValue=NameRanged_ranged"),
                    to = @At(value = "CONSTANT", args = "stringValue=skill_domain")
            ),
            at = @At(value = "INVOKE", target = "Lnet/minecraft/nbt/CompoundTag;m_128459_(Ljava/lang/String;)D")
    )
    private static double braletra$ignoreDomainFriendNumWhenConfigured(CompoundTag tag, String key) {
        if (!PartyConfig.BLOCK_DOMAIN_SURE_HITS_FOR_PARTY_MEMBERS.get()
                && ("friend_num".equals(key) || "NameRanged".equals(key) || "NameRanged_ranged".equals(key))) {
            return 0.0;
        }
        return tag.m_128459_(key);
    }

    /**
     * Only a true result with blocking off is marked. A false result, or blocking turned on,
     * leaves nothing recorded.
     */
    @Inject(method = "execute", at = @At("RETURN"))
    private static void braletra$markAllowedDomainSureHit(LevelAccessor world, Entity entity, Entity entityiterator, CallbackInfoReturnable<Boolean> cir) {
        if (world.m_5776_()) return;
        if (entity == null || entityiterator == null) return;
        if (PartyConfig.BLOCK_DOMAIN_SURE_HITS_FOR_PARTY_MEMBERS.get()) return;
        if (!cir.getReturnValue()) return;

        if (PartyHelper.arePartyMembers(entity, entityiterator)) {
            PartyHelper.markDomainSureHit(entity, entityiterator);
        }
    }
}
