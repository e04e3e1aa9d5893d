/*
 * Tells GeckoLib how to draw a GojoUnsealedEntity: it uses the shared human animation and geometry
 * files from the jujutsucraft namespace. The texture comes from braletra and is picked for each
 * entity through getTexture().
 */
package com.braletra.entity.model;

import com.braletra.entity.GojoUnsealedEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class GojoUnsealedModel extends GeoModel<GojoUnsealedEntity> {

    @Override
    public ResourceLocation getAnimationResource(GojoUnsealedEntity animatable) {
        return new ResourceLocation("jujutsucraft", "animations/human.animation.json");
    }

    @Override
    public ResourceLocation getModelResource(GojoUnsealedEntity entity) {
        return new ResourceLocation("jujutsucraft", "geo/human.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(GojoUnsealedEntity entity) {
        // The texture name is used unchanged, so a getTexture() value of "foo" resolves to
        // braletra:textures/entities/foo.png.
        return new ResourceLocation("braletra", "textures/entities/" + entity.getTexture() + ".png");
    }
}
