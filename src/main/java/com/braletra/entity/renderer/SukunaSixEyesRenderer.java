/*
 * Draws SukunaSixEyesEntity through GeckoLib's GeoEntityRenderer, giving each renderer instance
 * its own new SukunaSixEyesModel.
 */
package com.braletra.entity.renderer;

import com.braletra.entity.SukunaSixEyesEntity;
import com.braletra.entity.model.SukunaSixEyesModel;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class SukunaSixEyesRenderer extends GeoEntityRenderer<SukunaSixEyesEntity> {

    public SukunaSixEyesRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, new SukunaSixEyesModel());
    }
}
