/*
 * Rechecks a mob's current target each time LogicAttackTargetProcedure runs and drops targets that
 * belong to a party ally. Both sides are resolved to owning player UUIDs. When those owners differ
 * but PartyManager places them in one party, the target is cleared and execute returns false.
 * Unmastered Ten Shadows combat that PartyHelper allows returns true at once, skipping the party
 * check.
 */
package com.braletra.mixin;

import com.braletra.party.PartyHelper;
import com.braletra.party.PartyManager;

import java.util.UUID;

import net.mcreator.jujutsucraft.procedures.LogicAttackTargetProcedure;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = LogicAttackTargetProcedure.class, remap = false)
public class PartyTargetResetMixin {

    @Inject(method = "execute", at = @At("HEAD"), cancellable = true)
    private static void braletra$checkPartyTargetReset(Entity entity, CallbackInfoReturnable<Boolean> cir) {
        if (entity == null || entity.m_9236_().m_5776_()) return;

        // Entities that are not a Mob, and mobs without a target, are left to the original
        // procedure.
        if (entity instanceof Mob mob) {
            LivingEntity target = mob.m_5448_();
            if (target == null) return;

            if (PartyHelper.shouldAllowUnmasteredTenShadowsCombat(entity, target)) {
                cir.setReturnValue(true);
                return;
            }

            MinecraftServer server = entity.m_20194_();
            if (server == null) return;

            UUID entityOwner = PartyHelper.resolvePlayerOwner(entity);
            UUID targetOwner = PartyHelper.resolvePlayerOwner(target);

            // A missing owner on either side skips the party check, and a shared owner is also
            // left to the original logic.
            if (entityOwner != null && targetOwner != null) {
                if (entityOwner.equals(targetOwner)) return;

                PartyManager manager = PartyManager.get(server);
                if (manager.areInSameParty(entityOwner, targetOwner)) {
                    // Clears the mob's target together with the TARGET_UUID and cnt_target
                    // persistent values, so neither source still points at the ally.
                    mob.m_6710_(null);
                    // Also reset the jjk mod's internal UUID tracking
                    entity.getPersistentData().m_128359_("TARGET_UUID", "");
                    entity.getPersistentData().m_128347_("cnt_target", 0);
                    // Returning false here skips the original procedure entirely.
                    cir.setReturnValue(false);
                }
            }
        }
    }
}
