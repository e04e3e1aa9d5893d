/*
 * Draws JohnKaisenEntity through GeckoLib's GeoEntityRenderer, giving each renderer instance its
 * own new JohnKaisenModel.
 */
package com.braletra.entity.renderer;

import com.braletra.entity.JohnKaisenEntity;
import com.braletra.entity.model.JohnKaisenModel;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class JohnKaisenRenderer extends GeoEntityRenderer<JohnKaisenEntity> {

    public JohnKaisenRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, new JohnKaisenModel());
    }
}
