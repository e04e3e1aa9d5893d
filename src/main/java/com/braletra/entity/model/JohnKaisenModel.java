/*
 * Gives GeckoLib the render resources for a JohnKaisenEntity: fixed human animation and geometry
 * files from jujutsucraft, and a braletra texture picked for each entity by getTexture().
 */
package com.braletra.entity.model;

import com.braletra.entity.JohnKaisenEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class JohnKaisenModel extends GeoModel<JohnKaisenEntity> {

    /**
     * Built once and shared by every call and instance, since these two paths never depend on the
     * entity.
     */
    private static final ResourceLocation ANIMATION = new ResourceLocation("jujutsucraft", "animations/human.animation.json");
    private static final ResourceLocation MODEL = new ResourceLocation("jujutsucraft", "geo/human.geo.json");

    @Override
    public ResourceLocation getAnimationResource(JohnKaisenEntity animatable) {
        return ANIMATION;
    }

    @Override
    public ResourceLocation getModelResource(JohnKaisenEntity entity) {
        return MODEL;
    }

    @Override
    public ResourceLocation getTextureResource(JohnKaisenEntity entity) {
        String texture = entity.getTexture();
        // The texture name "bar" resolves to braletra:textures/entities/bar.png.
        return new ResourceLocation("braletra", "textures/entities/" + texture + ".png");
    }
}
