// Stand-in for GeckoLib's AnimatableInstanceCache, not the real class: holds an animatable's controllers, built on first use.
package software.bernie.geckolib.core.animatable.instance;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.AnimatableManager;

public class AnimatableInstanceCache {
    private final GeoAnimatable animatable;
    private AnimatableManager<?> manager;

    public AnimatableInstanceCache(GeoAnimatable animatable) { this.animatable = animatable; }

    public AnimatableManager<?> getManager() {
        if (manager == null) {
            manager = new AnimatableManager<>(animatable);
            animatable.registerControllers(new AnimatableManager.ControllerRegistrar(manager.getControllers()));
        }
        return manager;
    }
}
