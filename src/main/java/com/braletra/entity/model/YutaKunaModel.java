/*
 * Provides GeckoLib with what a YutaKunaEntity renders with: the jujutsucraft human animation and
 * geometry, which are shared and fixed, plus a braletra texture chosen for each entity through
 * getTexture().
 */
package com.braletra.entity.model;

import com.braletra.entity.YutaKunaEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class YutaKunaModel extends GeoModel<YutaKunaEntity> {

    /**
     * Neither path depends on the entity, so both are held as shared constants.
     */
    private static final ResourceLocation ANIMATION = new ResourceLocation("jujutsucraft", "animations/human.animation.json");
    private static final ResourceLocation MODEL = new ResourceLocation("jujutsucraft", "geo/human.geo.json");

    @Override
    public ResourceLocation getAnimationResource(YutaKunaEntity animatable) {
        return ANIMATION;
    }

    @Override
    public ResourceLocation getModelResource(YutaKunaEntity entity) {
        return MODEL;
    }

    @Override
    public ResourceLocation getTextureResource(YutaKunaEntity entity) {
        String texture = entity.getTexture();
        // For example, a getTexture() result of "qux" becomes braletra:textures/entities/qux.png.
        return new ResourceLocation("braletra", "textures/entities/" + texture + ".png");
    }
}
