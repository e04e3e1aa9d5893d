// Stand-in for GeckoLib's RawAnimation, not the real class: a list of named stages, each played once or looped.
package software.bernie.geckolib.core.animation;

import java.util.ArrayList;
import java.util.List;

public class RawAnimation {
    private final List<String> stages = new ArrayList<>();

    public static RawAnimation begin() { return new RawAnimation(); }

    public RawAnimation thenPlay(String name) {
        stages.add(name);
        return this;
    }

    public RawAnimation thenLoop(String name) {
        stages.add(name + " (loop)");
        return this;
    }

    @Override
    public String toString() { return String.join(", ", stages); }
}
