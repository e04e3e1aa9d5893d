/*
 * Hooks the end of DomainActiveProcedure.execute so that, for a ServerPlayer holding the
 * DOMAIN_EXPANSION effect, DomainMusicManager.onDomainTick runs later as a task on player.f_8924_,
 * after the effect check is repeated there.
 */
package com.braletra.mixin;

import com.braletra.music.DomainMusicManager;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.procedures.DomainActiveProcedure;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * With remap false, the target method name is matched exactly as written.
 */
@Mixin(value = DomainActiveProcedure.class, remap = false)
public class DomainActiveMixin {
    /**
     * TAIL places the hook just before execute returns, after the procedure's own work is done.
     */
    @Inject(method = "execute", at = @At("TAIL"))
    private static void onDomainActive(LevelAccessor world, double x, double y, double z,
            Entity entity, CallbackInfo ci) {
        if (world.m_5776_())
            return;
        if (entity instanceof ServerPlayer player) {
            if (!player.m_21023_(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get()))
                return;
            // 交给服务器主线程稍后执行
            player.f_8924_.execute(() -> {
                if (player.m_213877_())
                    return; // 防止异步操作已断开player的尝试
                // The effect is checked again because it may end between queuing and running the
                // task.
                if (player.m_21023_(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get())) {
                    DomainMusicManager.onDomainTick(player);
                }
            });
        }
    }
}
