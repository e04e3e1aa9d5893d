/*
 * Draws GojoUnsealedEntity through GeckoLib's GeoEntityRenderer, giving each renderer instance its
 * own new GojoUnsealedModel.
 */
package com.braletra.entity.renderer;

import com.braletra.entity.GojoUnsealedEntity;
import com.braletra.entity.model.GojoUnsealedModel;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class GojoUnsealedRenderer extends GeoEntityRenderer<GojoUnsealedEntity> {

    public GojoUnsealedRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, new GojoUnsealedModel());
    }
}
