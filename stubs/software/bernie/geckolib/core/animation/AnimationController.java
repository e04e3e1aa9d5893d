// Stand-in for GeckoLib's AnimationController, not the real class: a named handler choosing the animation to play (no timeline).
package software.bernie.geckolib.core.animation;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.object.PlayState;

public class AnimationController<T extends GeoAnimatable> {
    public enum State { RUNNING, TRANSITIONING, PAUSED, STOPPED }

    public interface AnimationStateHandler<A extends GeoAnimatable> {
        PlayState handle(AnimationState<A> state);
    }

    private final T animatable;
    private final String name;
    private final AnimationStateHandler<T> handler;
    private RawAnimation animation;
    private State state = State.STOPPED;

    public AnimationController(T animatable, String name, int transitionTicks, AnimationStateHandler<T> handler) {
        this.animatable = animatable;
        this.name = name;
        this.handler = handler;
    }

    public String getName() { return name; }

    public State getAnimationState() { return state; }

    public RawAnimation getCurrentRawAnimation() { return animation; }

    public void setAnimation(RawAnimation animation) {
        this.animation = animation;
        this.state = State.RUNNING;
    }

    public void forceAnimationReset() { state = State.STOPPED; }

    /** Asks the handler once; STOP stops the controller. */
    public PlayState process(boolean moving, float partialTick) {
        PlayState result = handler.handle(new AnimationState<>(animatable, this, moving, partialTick));
        if (result == PlayState.STOP) state = State.STOPPED;
        return result;
    }
}
