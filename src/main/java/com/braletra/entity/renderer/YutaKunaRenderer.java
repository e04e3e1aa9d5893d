/*
 * Draws YutaKunaEntity through GeckoLib's GeoEntityRenderer, giving each renderer instance its own
 * new YutaKunaModel.
 */
package com.braletra.entity.renderer;

import com.braletra.entity.YutaKunaEntity;
import com.braletra.entity.model.YutaKunaModel;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class YutaKunaRenderer extends GeoEntityRenderer<YutaKunaEntity> {

    public YutaKunaRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, new YutaKunaModel());
    }
}
