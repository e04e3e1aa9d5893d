package com.braletra.compat.lso;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Optional integration with Legendary Survival Overhaul (LSO).
 *
 * <p>If LSO is present, this compat:
 * <ul>
 *   <li>Applies/removes {@code jujutsucraft:brain_damage} based on head health.</li>
 *   <li>Uses Reverse Cursed Technique to heal all body parts.</li>
 * </ul>
 *
 * <p>All LSO interaction is reflection-based so the mod remains safe when LSO is absent.</p>
 */
public final class LegendarySurvivalOverhaulCompat {

    private static final ResourceLocation BRAIN_DAMAGE_ID = new ResourceLocation("jujutsucraft", "brain_damage");
    private static final ResourceLocation RCT_ID = new ResourceLocation("jujutsucraft", "reverse_cursed_technique");

    /** Marks brain damage applied by this compat, so only that one gets removed. */
    private static final String TAG_BRAIN = "JJA_LSO_BRAIN";

    private LegendarySurvivalOverhaulCompat() {
    }

    public static void init() {
        // An instance is registered because onPlayerTick is not static. LsoBodyApi.init runs right
        // after, so the availability check in the handler reflects that lookup.
        MinecraftForge.EVENT_BUS.register(new LegendarySurvivalOverhaulCompat());
        LsoBodyApi.init();
    }

    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Player ticks fire in both START and END phases. Acting only on END runs the work once
        // per tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        Player player = event.player;
        if (player == null) {
            return;
        }
        if (player.m_9236_() == null || player.m_9236_().m_5776_()) {
            return;
        }
        // Without LSO's body API, neither brain damage nor limb healing runs.
        if (!LsoBodyApi.isAvailable()) {
            return;
        }

        applyOrClearBrainDamage(player);
        healLimbsWithRCT(player);
    }

    private static void applyOrClearBrainDamage(Player player) {
        Float headRatio = LsoBodyApi.getHeadHealthRatio(player);
        if (headRatio == null) {
            return;
        }

        // Head counts as injured at or below 2/3 of its health.
        boolean headInjured = headRatio <= (2.0f / 3.0f);

        MobEffect brain = ForgeRegistries.MOB_EFFECTS.getValue(BRAIN_DAMAGE_ID);
        if (brain == null) {
            return;
        }

        if (headInjured) {
            MobEffectInstance cur = player.m_21124_(brain);
            // Adds a new 220-tick instance only when none is present or the current m_19557_ value
            // is under 40, not on every tick.
            if (cur == null || cur.m_19557_() < 40) {
                // Amplifier=0 -> Brain Damage I
                player.m_7292_(new MobEffectInstance(brain, 220, 0, false, false));
            }
            // The tag is set even when the effect was not re-added, so the cure branch removes it
            // once the ratio rises above 2/3.
            player.getPersistentData().m_128379_(TAG_BRAIN, true);
        } else {
            // Clear only previously applied effect on cure.
            if (player.getPersistentData().m_128471_(TAG_BRAIN)) {
                player.m_21195_(brain);
                player.getPersistentData().m_128473_(TAG_BRAIN);
            }
        }
    }

    private static void healLimbsWithRCT(Player player) {
        MobEffect rct = ForgeRegistries.MOB_EFFECTS.getValue(RCT_ID);
        if (rct == null) {
            return;
        }

        // Healing needs both the RCT effect and the PRESS_M flag. Either one missing skips it.
        MobEffectInstance inst = player.m_21124_(rct);
        if (inst == null) {
            return;
        }

        // Only while the PRESS_M flag is set.
        if (!player.getPersistentData().m_128471_("PRESS_M")) {
            return;
        }

        // Scale healing by RCT amplifier.
        float amp = inst.m_19564_();
        // Base: slow healing, more with higher amplifier.
        float healPerTick = 0.08f * (1.0f + Math.max(0.0f, amp));

        // Example: amp 0 gives 0.08 per tick and amp 2 gives 0.24, applied to every part. A
        // negative amp is clamped to the 0.08 base.
        LsoBodyApi.healAllParts(player, healPerTick);
    }
}
