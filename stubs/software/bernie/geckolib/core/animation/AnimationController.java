// Stand-in for GeckoLib's AnimationController, not the real class: only its state, running once an animation is set
// (its handler is never asked: no timeline).
package software.bernie.geckolib.core.animation;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.object.PlayState;

public class AnimationController<T extends GeoAnimatable> {
    public enum State { RUNNING, TRANSITIONING, PAUSED, STOPPED }

    public interface AnimationStateHandler<A extends GeoAnimatable> {
        PlayState handle(AnimationState<A> state);
    }

    private State state = State.STOPPED;

    public AnimationController(T animatable, String name, int transitionTicks, AnimationStateHandler<T> handler) {}

    public State getAnimationState() { return state; }

    public void setAnimation(RawAnimation animation) {
        this.state = State.RUNNING;
    }

    public void forceAnimationReset() { state = State.STOPPED; }
}
