/*
 * Maps a SukunaSixEyesEntity to its GeckoLib resources. Animation and geometry are the same
 * jujutsucraft human files for every entity, and the texture path is built from the entity's
 * getTexture() value.
 */
package com.braletra.entity.model;

import com.braletra.entity.SukunaSixEyesEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class SukunaSixEyesModel extends GeoModel<SukunaSixEyesEntity> {

    /**
     * These are static constants, so each render call reuses the same two locations.
     */
    private static final ResourceLocation ANIMATION = new ResourceLocation("jujutsucraft", "animations/human.animation.json");
    private static final ResourceLocation MODEL = new ResourceLocation("jujutsucraft", "geo/human.geo.json");

    @Override
    public ResourceLocation getAnimationResource(SukunaSixEyesEntity animatable) {
        return ANIMATION;
    }

    @Override
    public ResourceLocation getModelResource(SukunaSixEyesEntity entity) {
        return MODEL;
    }

    @Override
    public ResourceLocation getTextureResource(SukunaSixEyesEntity entity) {
        String texture = entity.getTexture();
        // The name is placed as-is between the folder and extension, for example "baz" gives
        // braletra:textures/entities/baz.png.
        return new ResourceLocation("braletra", "textures/entities/" + texture + ".png");
    }
}
