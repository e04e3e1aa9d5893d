/*
 * Keeps mobs from starting an attack on a target owned by a party ally of their own owner when
 * LogicAttackTargetStartProcedure begins targeting. The HEAD hook resolves the player owners of
 * mob and target. For distinct owners in one party, it clears the target, resets TARGET_UUID and
 * cnt_target, and returns false. Unmastered Ten Shadows summons on either side bypass that check.
 * The RETURN hook turns a false result into true when PartyHelper allows their combat.
 */
package com.braletra.mixin;

import com.braletra.party.PartyHelper;
import com.braletra.party.PartyManager;

import java.util.UUID;

import net.mcreator.jujutsucraft.procedures.LogicAttackTargetStartProcedure;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.LevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = LogicAttackTargetStartProcedure.class, remap = false)
public class PartyTargetingMixin {

    @Inject(method = "execute", at = @At("HEAD"), cancellable = true)
    private static void braletra$checkPartyTargeting(LevelAccessor world, Entity entity, CallbackInfoReturnable<Boolean> cir) {
        // Nothing happens when world.m_5776_() is true. Entities that are not a Mob, and mobs
        // without a target, also pass through to the original.
        if (world.m_5776_()) return;

        if (entity instanceof Mob mob) {
            LivingEntity target = mob.m_5448_();
            if (target == null) return;

            // Unmastered Ten Shadows summons skip the party check here;
            // the RETURN hook decides whether their targeting is allowed.
            if (PartyHelper.isUnmasteredTenShadowsSummon(entity)
                    || PartyHelper.isUnmasteredTenShadowsSummon(target)) {
                return;
            }

            MinecraftServer server = entity.m_20194_();
            if (server == null) return;

            UUID entityOwner = PartyHelper.resolvePlayerOwner(entity);
            UUID targetOwner = PartyHelper.resolvePlayerOwner(target);

            // A missing owner on either side, or a shared owner, leaves the original logic in
            // charge.
            if (entityOwner != null && targetOwner != null) {
                if (entityOwner.equals(targetOwner)) return;

                PartyManager manager = PartyManager.get(server);
                if (manager.areInSameParty(entityOwner, targetOwner)) {
                    mob.m_6710_(null);
                    // Also reset the jjk mod's internal UUID tracking
                    entity.getPersistentData().m_128359_("TARGET_UUID", "");
                    entity.getPersistentData().m_128347_("cnt_target", 0);
                    // Cancels with false, skipping the original procedure.
                    cir.setReturnValue(false);
                }
            }
        }
    }

    @Inject(method = "execute", at = @At("RETURN"), cancellable = true)
    private static void braletra$allowUnmasteredTenShadowsTargeting(LevelAccessor world, Entity entity, CallbackInfoReturnable<Boolean> cir) {
        if (world.m_5776_()) return;
        if (!(entity instanceof Mob mob)) return;

        LivingEntity target = mob.m_5448_();
        if (target == null) return;
        // A true result is kept. Only a false result for a Mob with a target can be overridden.
        if (cir.getReturnValue()) return;

        if (PartyHelper.shouldAllowUnmasteredTenShadowsCombat(entity, target)) {
            cir.setReturnValue(true);
        }
    }
}
