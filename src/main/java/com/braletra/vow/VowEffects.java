/*
 * Server-side Forge handlers that turn a player's vows, checked through VowManager.hasVow, into
 * stat and damage changes. Each server player tick rebuilds max-health, movement-speed and
 * attack-speed modifiers, refreshes a status effect for speedsters, rescales the cursed-energy
 * maximum from a base kept in persistent data, and adds extra reverse cursed technique healing.
 * Each hurt event multiplies outgoing damage by the attacker's vow factors, chosen by combat or
 * curse damage type, then multiplies incoming damage for a glass cannon target. The CE maximum
 * depends on the keys "ja_base_ce_max" and "ja_ce_max_vow_applied" being updated across
 * consecutive ticks.
 */
package com.braletra.vow;

import com.braletra.config.VowConfig;

import java.util.UUID;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "braletra")
public class VowEffects {

    /**
     * Vow ids passed to VowManager.hasVow; changing a value changes which stored vow matches.
     */
    public static final String VOW_LESS_HP_MORE_CE = "less_hp_more_ce";
    public static final String VOW_BLACK_FLASH = "black_flash_chance";
    public static final String VOW_RCT_SACRIFICE = "rct_overdrive";
    public static final String VOW_CT_FOCUS = "ct_focus";
    public static final String VOW_SPEEDSTER = "speedster";
    public static final String VOW_GLASS_CANNON = "glass_cannon";
    public static final String VOW_OVERTIME = "overtime";

    /**
     * Name-based UUIDs are the same on every run, so each tick finds and replaces the same
     * modifier instead of adding a new one.
     */
    private static final UUID MOD_MAX_HEALTH = UUID.nameUUIDFromBytes("braletra_vow_max_health".getBytes());
    private static final UUID MOD_MOVE_SPEED = UUID.nameUUIDFromBytes("braletra_vow_move_speed".getBytes());
    private static final UUID MOD_ATTACK_SPEED = UUID.nameUUIDFromBytes("braletra_vow_attack_speed".getBytes());

    /**
     * Only hurt events whose damage type equals one of these two ids are scaled by the attacker
     * multipliers.
     */
    private static final ResourceLocation DAMAGE_COMBAT = new ResourceLocation("jujutsucraft", "damage_combat");
    private static final ResourceLocation DAMAGE_CURSE = new ResourceLocation("jujutsucraft", "damage_curse");

    // Resolves the damage type id; falls back to the message id if the type holder can't be read.
    private static ResourceLocation getDamageTypeId(DamageSource source) {
        try {
            return source.m_269150_()
                    .m_203543_()
                    .map(ResourceKey::m_135782_)
                    .orElse(null);
        } catch (Throwable ignored) {
            // Fallback path: a message id containing ":" is parsed as a full id, otherwise it goes
            // under the "minecraft" namespace. A message that is not a valid id throws, and the
            // inner catch returns null.
            try {
                var msg = source.m_19385_();
                if (msg == null) return null;
                if (msg.contains(":")) return new ResourceLocation(msg);
                return new ResourceLocation("minecraft", msg);
            } catch (Throwable ignoredInner) {
                return null;
            }
        }
    }

    /**
     * Removing any old modifier first leaves at most one modifier per uuid, holding the latest
     * amount. An amount of zero only clears it, which is how a lost vow reverts its stat on the
     * next tick.
     */
    private static void applyOrClearModifier(LivingEntity entity, AttributeInstance inst, UUID uuid, String name, AttributeModifier.Operation op, double amount) {
        if (inst == null) return;
        var existing = inst.m_22111_(uuid);
        if (existing != null) inst.m_22130_(existing);
        if (amount != 0.0) {
            inst.m_22118_(new AttributeModifier(uuid, name, amount, op));
        }
    }

    /**
     * On first use, stores the fallback so later ticks read this base instead of the
     * already-multiplied capability value.
     */
    private static double getCeMaxBase(Player player, double fallback) {
        if (!player.getPersistentData().m_128441_("ja_base_ce_max")) {
            player.getPersistentData().m_128347_("ja_base_ce_max", fallback);
            return fallback;
        }
        return player.getPersistentData().m_128459_("ja_base_ce_max");
    }

    private static void setCeMaxBase(Player player, double value) {
        player.getPersistentData().m_128347_("ja_base_ce_max", value);
    }

    /**
     * Only the less-HP-more-CE vow counts here. Any other vow that scales CE max must be checked
     * here too, or its base would not be frozen.
     */
    private static boolean hasAnyCeMaxVow(Player player) {
        return VowManager.hasVow(player, VOW_LESS_HP_MORE_CE);
    }

    private static boolean isNight(Level level) {
        // Time of day wrapped to one 24000-tick day; 12000–23999 is night. For example, 30000
        // wraps to 6000 (day) and 37000 wraps to 13000 (night).
        long dayTime = level.m_46468_() % 24000L;
        return dayTime >= 12000L;
    }

    /**
     * Tries, in order, the causing entity, the direct entity, the direct projectile's owner, then
     * the causing projectile's owner. It returns null for non-player damage, so attacker vows are
     * skipped.
     */
    private static Player resolveAttackerPlayer(DamageSource source) {
        Entity attackerEntity = source.m_7639_();
        if (attackerEntity instanceof Player playerSource) {
            return playerSource;
        }

        Entity directEntity = source.m_7640_();
        if (directEntity instanceof Player playerDirect) {
            return playerDirect;
        }
        if (directEntity instanceof Projectile directProjectile
                && directProjectile.m_19749_() instanceof Player projectileOwner) {
            return projectileOwner;
        }

        if (attackerEntity instanceof Projectile sourceProjectile
                && sourceProjectile.m_19749_() instanceof Player sourceProjectileOwner) {
            return sourceProjectileOwner;
        }

        return null;
    }

    // Estimates the per-tick heal granted by the reverse cursed technique effect, reduced by fatigue.
    private static float computeJjcRctHealPerTick(Player player) {
        var eff = player.m_21124_(JujutsucraftModMobEffects.REVERSE_CURSED_TECHNIQUE.get());
        if (eff == null) return 0f;

        // Worked example: amplifier 0 gives amount 12.5, and 20 max health gives 20/160 × 12.5 ×
        // 0.1 = 0.15625 per tick before fatigue.
        double effectLevel = (double) eff.m_19564_();
        double amount = 12.5D + Math.abs(effectLevel) * 1.25D;

        double fatigue = 1.0D;
        if (player.m_21023_(JujutsucraftModMobEffects.FATIGUE.get())) {
            var fatigueEffect = player.m_21124_(JujutsucraftModMobEffects.FATIGUE.get());
            int fatigueTicks = fatigueEffect != null ? fatigueEffect.m_19557_() : 0;
            // Integer division by 600 counts whole 30-second steps of remaining fatigue, capped at
            // 10, each adding 0.4 to the divisor. For example, 1300 ticks gives 2 steps and
            // divides the heal by 1.8.
            fatigue = 1.0D + (double) Math.min(Math.max(fatigueTicks, 0) / 600, 10) * 0.4D;
        }

        double heal = ((double) player.m_21233_() / 160.0D) * amount * 0.1D;
        heal /= fatigue;
        return (float) Math.max(0.0D, heal);
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Runs once per tick at END and only on the server, so attribute and capability changes
        // are not duplicated on the client.
        if (event.phase != TickEvent.Phase.END) return;
        Player player = event.player;
        if (player.m_9236_().f_46443_) return;

        boolean lessHpMoreCe = VowManager.hasVow(player, VOW_LESS_HP_MORE_CE);
        boolean rctSacrifice = VowManager.hasVow(player, VOW_RCT_SACRIFICE);
        boolean speedster = VowManager.hasVow(player, VOW_SPEEDSTER);

        // Reductions add up: two vows at 0.25 each give −0.5 MULTIPLY_TOTAL, halving max health.
        double maxHealthReduction = 0.0;
        if (lessHpMoreCe) maxHealthReduction += (double) VowConfig.LESS_HP_MORE_CE_HP_REDUCTION.get();
        if (rctSacrifice) maxHealthReduction += (double) VowConfig.RCT_OVERDRIVE_HP_REDUCTION.get();

        var maxHealth = player.m_21051_(Attributes.f_22276_);
        applyOrClearModifier(player, maxHealth, MOD_MAX_HEALTH, "Vow Max Health", AttributeModifier.Operation.MULTIPLY_TOTAL, -maxHealthReduction);

        double speedBonus = (double) VowConfig.SPEEDSTER_SPEED_BONUS.get();
        // Both speed modifiers share one config bonus; zero when the vow is absent, which clears
        // the modifiers.
        double moveSpeedBonus = speedster ? speedBonus : 0.0;
        double atkSpeedBonus = speedster ? speedBonus : 0.0;

        var moveSpeed = player.m_21051_(Attributes.f_22279_);
        applyOrClearModifier(player, moveSpeed, MOD_MOVE_SPEED, "Vow Move Speed", AttributeModifier.Operation.MULTIPLY_TOTAL, moveSpeedBonus);
        var atkSpeed = player.m_21051_(Attributes.f_22283_);
        applyOrClearModifier(player, atkSpeed, MOD_ATTACK_SPEED, "Vow Attack Speed", AttributeModifier.Operation.MULTIPLY_TOTAL, atkSpeedBonus);

        if (speedster) {
            // A 40-tick effect re-applied every tick never runs out while the vow holds. Amplifier
            // 1 is level II, with particles hidden and the icon shown.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19598_, 40, 1, false, false, true));
        }

        player.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).ifPresent(cap -> {
            // A zero former value is treated as having no cursed energy. The base and all CE
            // values are forced to zero, and a sync is sent only if something actually changed.
            if (cap.PlayerCursePowerFormer == 0.0D) {
                setCeMaxBase(player, 0.0D);
                if (cap.PlayerCursePowerMAX != 0.0D || cap.PlayerCursePower != 0.0D || cap.PlayerCursePowerChange != 0.0D) {
                    cap.PlayerCursePowerMAX = 0.0D;
                    cap.PlayerCursePower = 0.0D;
                    cap.PlayerCursePowerChange = 0.0D;
                    cap.syncPlayerVariables(player);
                }
                return;
            }
            // While no CE vow is active and none was active last tick, the base follows the live
            // max. The flag written afterwards delays this by one tick after the vow is removed,
            // so that tick restores max to base × 1 instead of capturing the multiplied value.
            boolean ceVowWasApplied = player.getPersistentData().m_128471_("ja_ce_max_vow_applied");
            if (!hasAnyCeMaxVow(player) && !ceVowWasApplied) {
                setCeMaxBase(player, cap.PlayerCursePowerMAX);
            }
            player.getPersistentData().m_128379_("ja_ce_max_vow_applied", hasAnyCeMaxVow(player));

            double baseMax = getCeMaxBase(player, cap.PlayerCursePowerMAX);
            double ceMaxMult = 1.0;
            if (lessHpMoreCe) ceMaxMult *= (double) VowConfig.LESS_HP_MORE_CE_CE_MULTIPLIER.get();

            // A zero base stays zero; otherwise the max is at least 1. For example, base 100 × 1.5
            // gives 150. Current CE is clamped down so it never exceeds the new max.
            double newMax = baseMax == 0.0D ? 0.0D : Math.max(1.0D, baseMax * ceMaxMult);
            if (cap.PlayerCursePowerMAX != newMax) {
                cap.PlayerCursePowerMAX = newMax;
                if (cap.PlayerCursePower > newMax) cap.PlayerCursePower = newMax;
                cap.syncPlayerVariables(player);
            }
        });

        // Extra healing applies only while the RCT effect is active and health is below max. A
        // multiplier of 1.5 adds half the estimated base heal; 1.0 or less adds nothing.
        if (rctSacrifice && player.m_21023_(JujutsucraftModMobEffects.REVERSE_CURSED_TECHNIQUE.get()) && player.m_21223_() < player.m_21233_()) {
            double mult = (double) VowConfig.RCT_OVERDRIVE_HEAL_MULTIPLIER.get();
            if (mult > 1.0D) {
                float baseHeal = computeJjcRctHealPerTick(player);
                float extra = (float) (baseHeal * (mult - 1.0D));
                if (extra > 0f) player.m_5634_(extra);
            }
        }

        // Lowering max health through the modifier can leave current health above it, so it is
        // clamped here.
        if (player.m_21223_() > player.m_21233_()) {
            player.m_21153_(player.m_21233_());
        }
    }

    @SubscribeEvent
    public static void onHurt(LivingHurtEvent event) {
        if (event.getEntity().m_9236_().f_46443_) return;

        LivingEntity target = event.getEntity();
        DamageSource source = event.getSource();

        // Each active attacker vow multiplies into both factors. For example, factors of 1.2 and
        // 1.5 give 1.8.
        Player attacker = resolveAttackerPlayer(source);
        if (attacker != null) {
            double combatMult = 1.0D;
            double curseMult = 1.0D;

            if (VowManager.hasVow(attacker, VOW_LESS_HP_MORE_CE)) {
                combatMult *= (double) VowConfig.LESS_HP_MORE_CE_COMBAT_MULT.get();
                curseMult *= (double) VowConfig.LESS_HP_MORE_CE_CURSE_MULT.get();
            }
            if (VowManager.hasVow(attacker, VOW_CT_FOCUS)) {
                combatMult *= (double) VowConfig.CT_FOCUS_COMBAT_MULT.get();
                curseMult *= (double) VowConfig.CT_FOCUS_CURSE_MULT.get();
            }
            if (VowManager.hasVow(attacker, VOW_SPEEDSTER)) {
                combatMult *= (double) VowConfig.SPEEDSTER_COMBAT_MULT.get();
                curseMult *= (double) VowConfig.SPEEDSTER_CURSE_MULT.get();
            }
            if (VowManager.hasVow(attacker, VOW_GLASS_CANNON)) {
                combatMult *= (double) VowConfig.GLASS_CANNON_COMBAT_MULT.get();
                curseMult *= (double) VowConfig.GLASS_CANNON_CURSE_MULT.get();
            }
            if (VowManager.hasVow(attacker, VOW_OVERTIME)) {
                boolean night = isNight(attacker.m_9236_());
                if (night) {
                    combatMult *= (double) VowConfig.OVERTIME_NIGHT_COMBAT_MULT.get();
                    curseMult *= (double) VowConfig.OVERTIME_NIGHT_CURSE_MULT.get();
                } else {
                    combatMult *= (double) VowConfig.OVERTIME_DAY_COMBAT_MULT.get();
                    curseMult *= (double) VowConfig.OVERTIME_DAY_CURSE_MULT.get();
                }
            }

            // Only the two jujutsucraft damage types are scaled; any other or unresolved type
            // keeps its amount.
            ResourceLocation typeId = getDamageTypeId(source);
            if (typeId != null) {
                if (typeId.equals(DAMAGE_COMBAT)) {
                    event.setAmount((float) (event.getAmount() * combatMult));
                } else if (typeId.equals(DAMAGE_CURSE)) {
                    event.setAmount((float) (event.getAmount() * curseMult));
                }
            }

            // Applied after the combat multiplier and only to combat damage, so it compounds with
            // the factors above.
            if (VowManager.hasVow(attacker, VOW_BLACK_FLASH) && typeId != null && typeId.equals(DAMAGE_COMBAT)) {
                event.setAmount((float) (event.getAmount() * (double) VowConfig.BLACK_FLASH_DAMAGE_REDUCTION.get()));
            }
        }

        // Applies whoever the attacker is, after any attacker scaling. A glass cannon hitting a
        // glass cannon therefore gets both factors.
        if (target instanceof Player player) {
            if (VowManager.hasVow(player, VOW_GLASS_CANNON)) {
                event.setAmount((float) (event.getAmount() * (double) VowConfig.GLASS_CANNON_DAMAGE_TAKEN_MULT.get()));
            }
        }
    }
}
