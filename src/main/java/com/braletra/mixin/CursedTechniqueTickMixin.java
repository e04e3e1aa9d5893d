/*
 * Hooks the start of JujutsuCraft's cursed technique tick procedure. For an entity whose
 * persistent skill value falls in this mod's range, it runs the mod's own procedure and cancels
 * the original. A null entity, or a value outside that range, leaves the original to run
 * unchanged.
 */
package com.braletra.mixin;

import com.braletra.alm.AlmCursedTechniqueProcedure;
import com.braletra.soundct.SoundCursedTechniqueProcedure;

import net.mcreator.jujutsucraft.procedures.CursedTechniqueOnPotionActiveTickProcedure;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Runs the mod's techniques where JujutsuCraft runs the one held in {@code skill}: 5000-5099 Alm, 5100-5199 Sound.
 */
@Mixin(value = CursedTechniqueOnPotionActiveTickProcedure.class, remap = false)
public class CursedTechniqueTickMixin {

    @Inject(method = "execute", at = @At("HEAD"), cancellable = true)
    private static void onExecute(LevelAccessor world, double x, double y, double z, Entity entity, CallbackInfo ci) {
        if (entity == null) return;
        double skill = entity.getPersistentData().m_128459_("skill");
        // The range is half-open. For example, 5099.5 goes to Alm, 5100 goes to Sound, and 5200 or
        // more falls through to JujutsuCraft.
        if (skill < 5000 || skill >= 5200) return;
        if (skill < 5100) AlmCursedTechniqueProcedure.execute(world, x, y, z, entity);
        else SoundCursedTechniqueProcedure.execute(world, x, y, z, entity);
        // Cancelling at HEAD stops the original execute, so JujutsuCraft's own technique code does
        // not run for these values.
        ci.cancel();
    }
}
