// Stand-in for Minecraft's SoundEvents, not the real class: the vanilla sounds the mod plays (some held in a Holder).
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

/**
 * Holds the sound events as constants, seven of them in holders; each holder here is a bare
 * wrapper that only returns its event and is tied to no registry, unlike the game's registry
 * references.
 */
public class SoundEvents {
    public static final Holder<SoundEvent> f_12215_ = holder("block.note_block.hat");
    public static final Holder<SoundEvent> f_12216_ = holder("block.note_block.pling");
    public static final Holder<SoundEvent> f_12170_ = holder("block.note_block.bit");
    public static final Holder<SoundEvent> f_12208_ = holder("block.note_block.basedrum");
    public static final Holder<SoundEvent> f_12210_ = holder("block.note_block.bell");
    public static final Holder<SoundEvent> f_12490_ = holder("ui.button.click");
    public static final Holder<SoundEvent> f_11689_ = holder("ambient.cave");
    public static final SoundEvent f_11871_ = of("entity.experience_orb.pickup");
    public static final SoundEvent f_11736_ = of("block.beacon.activate");
    public static final SoundEvent f_11739_ = of("block.beacon.power_select");
    public static final SoundEvent f_12275_ = of("entity.player.levelup");
    public static final SoundEvent f_144243_ = of("block.amethyst_block.chime");
    public static final SoundEvent f_144245_ = of("block.amethyst_block.hit");
    public static final SoundEvent f_144242_ = of("block.amethyst_block.break");
    public static final SoundEvent f_144050_ = of("f_144050_");
    public static final SoundEvent f_12496_ = of("ui.toast.challenge_complete");
    public static final SoundEvent f_11913_ = of("entity.generic.explode");
    public static final SoundEvent f_215771_ = of("entity.warden.sonic_boom");
    public static final SoundEvent f_215762_ = of("entity.warden.heartbeat");
    public static final SoundEvent f_12288_ = of("block.portal.trigger");
    public static final SoundEvent f_11983_ = of("block.glass.break");
    public static final SoundEvent f_12513_ = of("f_12513_");

    private static SoundEvent of(String id) { return SoundEvent.of(new ResourceLocation("minecraft", id)); }

    private static Holder<SoundEvent> holder(String id) {
        SoundEvent event = of(id);
        return new Holder<>() {
            @Override
            public SoundEvent m_203334_() { return event; }
        };
    }
}
