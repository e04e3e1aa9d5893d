package com.braletra.mixin;

import com.braletra.config.VowConfig;
import com.braletra.vow.VowManager;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.LevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Forces a Black Flash when the Black Flash Chance vow procs.
 *
 * The RangeAttackProcedure uses {@code Math.random()} for the Black Flash roll.
 * We capture the player's vow state and redirect the {@code Math.random()}
 * calls so that a successful vow roll guarantees the Black Flash condition passes.
 */
@Mixin(targets = "net.mcreator.jujutsucraft.procedures.RangeAttackProcedure", remap = false)
public class RangeAttackProcedureMixin {

    /**
     * Per-thread state, written at HEAD and read by every redirected call in the same execute.
     * Each HEAD overwrites it.
     */
    @Unique
    private static final ThreadLocal<Boolean> braletra$hasBlackFlashVow = ThreadLocal.withInitial(() -> false);

    @Unique
    private static final ThreadLocal<Double> braletra$vowRollResult = ThreadLocal.withInitial(() -> -1.0);

    @Inject(method = "execute", at = @At("HEAD"))
    private static void braletra$captureVowState(LevelAccessor world, double x, double y, double z, Entity entity, CallbackInfo ci) {
        boolean hasVow = false;
        if (entity instanceof Player player) {
            hasVow = VowManager.hasVow(player, "black_flash_chance");
        }
        braletra$hasBlackFlashVow.set(hasVow);
        if (hasVow) {
            // Pre-roll the Black Flash chance before the original code runs
            double vowChance = VowConfig.BLACK_FLASH_FORCE_CHANCE.get();
            // One roll is made per execute, and every Math.random() in the body then returns this
            // value. With a chance of 0.2, about one call in five sees 0.999 everywhere, and the
            // rest see 0.0.
            braletra$vowRollResult.set(Math.random() < vowChance ? 0.999 : 0.0);
        } else {
            braletra$vowRollResult.set(-1.0); // not used
        }
    }

    @Redirect(method = "execute", at = @At(value = "INVOKE", target = "Ljava/lang/Math;random()D"))
    private static double braletra$random() {
        // Without the vow, the redirect passes straight through to Math.random().
        if (braletra$hasBlackFlashVow.get()) {
            return braletra$vowRollResult.get();
        }
        return Math.random();
    }
}
