// Stand-in for Minecraft's Vec2, not the real class: a pair of floats (e.g. x and y rotation).
package net.minecraft.world.phys;

public class Vec2 {
    public final float f_82470_;
    public final float f_82471_;

    public Vec2(float x, float y) {
        this.f_82470_ = x;
        this.f_82471_ = y;
    }

    @Override
    public String toString() { return "(" + f_82470_ + ", " + f_82471_ + ")"; }
}
