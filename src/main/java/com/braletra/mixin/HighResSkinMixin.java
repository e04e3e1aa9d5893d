/*
 * Both injections resolve a value for the player's UUID in the same order: first a preview from
 * the open SkinSelectionScreen, then ClientSkinCache. When both give null they set nothing, so the
 * original method's result stands.
 */
package com.braletra.mixin;

import com.braletra.client.ClientSkinCache;
import com.braletra.client.gui.SkinSelectionScreen;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Mixin on AbstractClientPlayer to swap the player's texture with a cached high-res skin.
 * Handles both actual rendering and the skin selection screen preview.
 */
@Mixin(AbstractClientPlayer.class)
public abstract class HighResSkinMixin {

    /**
     * The cast through Object is the usual Mixin way to reach the target class's methods from
     * inside the mixin.
     */
    private UUID braletra$getUUID() {
        return ((AbstractClientPlayer) (Object) this).m_20148_();
    }

    @Inject(method = "m_108560_", at = @At("HEAD"), cancellable = true)
    private void braletra$useHighResTexture(CallbackInfoReturnable<ResourceLocation> cir) {
        UUID id = braletra$getUUID();
        // Preview texture takes priority
        if (Minecraft.m_91087_().f_91080_ instanceof SkinSelectionScreen screen) {
            ResourceLocation preview = screen.getPreviewTextureLocation(id);
            if (preview != null) {
                // Setting a return value on the cancellable callback skips the original method.
                cir.setReturnValue(preview);
                return;
            }
        }
        ResourceLocation loc = ClientSkinCache.getSkinTexture(id);
        if (loc != null) {
            cir.setReturnValue(loc);
        }
    }

    @Inject(method = "m_108564_", at = @At("HEAD"), cancellable = true)
    private void braletra$useHighResModel(CallbackInfoReturnable<String> cir) {
        UUID id = braletra$getUUID();
        // Preview slim state takes priority
        if (Minecraft.m_91087_().f_91080_ instanceof SkinSelectionScreen screen) {
            Boolean previewSlim = screen.getPreviewSlim(id);
            if (previewSlim != null) {
                // A Boolean maps true to "slim" and false to "default"; null means no preview
                // choice and falls through to the cache.
                cir.setReturnValue(previewSlim ? "slim" : "default");
                return;
            }
        }
        // A null from the cache sets no return value, so the original method's result is kept.
        Boolean slim = ClientSkinCache.isSlim(id);
        if (slim != null) {
            cir.setReturnValue(slim ? "slim" : "default");
        }
    }
}
