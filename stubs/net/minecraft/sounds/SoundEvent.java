// Stand-in for Minecraft's SoundEvent, not the real class: a named sound, never played aloud.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvent {
    private final ResourceLocation location;

    protected SoundEvent(ResourceLocation location) { this.location = location; }

    public static SoundEvent of(ResourceLocation location) { return new SoundEvent(location); }

    @Override
    public String toString() { return location.toString(); }
}
