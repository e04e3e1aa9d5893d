// Stand-in for GeckoLib's AnimationState, not the real class: what a controller's handler is told each frame.
package software.bernie.geckolib.core.animation;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.object.PlayState;

public class AnimationState<T extends GeoAnimatable> {
    private final AnimationController<T> controller;
    private final boolean moving;
    private final float partialTick;

    /**
     * The animatable is not kept, unlike GeckoLib, whose AnimationState returns it from
     * getAnimatable.
     */
    public AnimationState(T animatable, AnimationController<T> controller, boolean moving, float partialTick) {
        this.controller = controller;
        this.moving = moving;
        this.partialTick = partialTick;
    }

    public boolean isMoving() { return moving; }

    public float getPartialTick() { return partialTick; }

    public AnimationController<T> getController() { return controller; }

    public PlayState setAndContinue(RawAnimation animation) {
        controller.setAnimation(animation);
        return PlayState.CONTINUE;
    }
}
