// Stand-in for GeckoLib's AnimatableManager, not the real class: the named controllers of one animatable.
package software.bernie.geckolib.core.animation;

import java.util.ArrayList;
import java.util.List;
import software.bernie.geckolib.core.animatable.GeoAnimatable;

public class AnimatableManager<T extends GeoAnimatable> {
    private final List<AnimationController<?>> controllers = new ArrayList<>();

    public AnimatableManager(T animatable) {}

    public List<AnimationController<?>> getControllers() { return controllers; }

    public record ControllerRegistrar(List<AnimationController<?>> controllers) {
        public ControllerRegistrar add(AnimationController<?>... added) {
            controllers.addAll(List.of(added));
            return this;
        }
    }
}
