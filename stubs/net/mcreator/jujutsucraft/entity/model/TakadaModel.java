// Stand-in for JujutsuCraft's TakadaModel, not the real class: Takada's GeckoLib model; the texture follows the
// entity's texture name.
package net.mcreator.jujutsucraft.entity.model;

import net.mcreator.jujutsucraft.entity.TakadaEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class TakadaModel extends GeoModel<TakadaEntity> {
    @Override
    public ResourceLocation getModelResource(TakadaEntity entity) {
        return new ResourceLocation("jujutsucraft", "geo/human.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(TakadaEntity entity) {
        return new ResourceLocation("jujutsucraft", "textures/entities/" + entity.getTexture() + ".png");
    }

    @Override
    public ResourceLocation getAnimationResource(TakadaEntity entity) {
        return new ResourceLocation("jujutsucraft", "animations/human.animation.json");
    }
}
