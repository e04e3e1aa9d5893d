// Stand-in for GeckoLib's AnimatableInstanceCache, not the real class: an animatable's cache, holding nothing (no
// animation runs here).
package software.bernie.geckolib.core.animatable.instance;

import software.bernie.geckolib.core.animatable.GeoAnimatable;

public class AnimatableInstanceCache {
    public AnimatableInstanceCache(GeoAnimatable animatable) {}
}
