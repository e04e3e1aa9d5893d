// Stand-in for JujutsuCraft's GojoSatoruEntity, not the real class: a plain GeckoLib-animated monster with a
// texture name and attributes; the Unsealed Gojo extends it.
package net.mcreator.jujutsucraft.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

public class GojoSatoruEntity extends Monster implements GeoEntity {
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    private String texture = "gojo_satoru";

    public GojoSatoruEntity(EntityType<? extends GojoSatoruEntity> type, Level world) {
        super(type, world);
    }

    public String getTexture() {
        return texture;
    }

    public void setTexture(String texture) {
        this.texture = texture;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22279_, 0.3)
                .m_22268_(Attributes.f_22276_, 500)
                .m_22268_(Attributes.f_22284_, 10)
                .m_22268_(Attributes.f_22281_, 20)
                .m_22268_(Attributes.f_22277_, 64);
    }

    /**
     * Empty body: no animation controller is added, so GeckoLib plays no animation on this entity.
     */
    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar data) {
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }
}
