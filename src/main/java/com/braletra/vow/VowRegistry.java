/*
 * Builds and holds the static catalog of binding vows, plus the restrictions and benefits they
 * combine. initialize fills three id-keyed maps in a fixed order. Restrictions and benefits come
 * first, then vows, which look those parts up by id. reload clears the vows and repeats the same
 * steps, so vows switched on or off in config appear or disappear. Each vow's description
 * arguments come from a supplier that reads config whenever the description is built, so the text
 * follows later config changes without re-registering.
 */
package com.braletra.vow;

import com.braletra.config.VowConfig;
import com.braletra.vow.benefits.SimpleBenefit;
import com.braletra.vow.restrictions.SimpleRestriction;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraftforge.common.ForgeConfigSpec;

public class VowRegistry {

    /**
     * Keyed by vow id, so a later vow with the same id replaces the earlier one. It holds only the
     * vows whose enabled flag was true at the last initialize.
     */
    private static final Map<String, BindingVow> VOWS = new HashMap<>();
    private static final Map<String, VowRestriction> RESTRICTIONS = new HashMap<>();
    private static final Map<String, VowBenefit> BENEFITS = new HashMap<>();
    private static boolean initialized = false;

    public static void initialize() {
        if (initialized) return;
        // The flag is set before registering anything, so a nested call during registration
        // returns at once. Later calls do nothing until reload resets the flag.
        initialized = true;
        
        // Order matters here. registerVows fetches its parts with getRestriction and getBenefit,
        // and List.of throws NullPointerException on a null element, so the parts must be
        // registered first.
        registerRestrictions();
        registerBenefits();
        registerVows();
    }
    
    public static void reload() {
        // Only vows are cleared. Restrictions and benefits are registered again under the same
        // ids, which replaces the old objects in their maps.
        VOWS.clear();
        initialized = false;
        initialize();
    }

    // ── Helpers: read config values at runtime ──────────────────────────

    private static String pct(ForgeConfigSpec.DoubleValue val, double fallback) {
        // Shows how far a multiplier is from 1 as a whole percent, ignoring direction: 1.5 gives
        // "50%", 0.9 gives "10%" and 1.15 gives "15%". If the config read throws, the given
        // fallback is used.
        double v;
        try { v = val.get(); } catch (Exception e) { v = fallback; }
        return String.format("%.0f%%", Math.abs(1.0 - v) * 100);
    }

    /**
     * Shows the stored fraction itself as a percent, so 0.30 gives "30%" and 0.06 gives "6%".
     */
    private static String rawPct(ForgeConfigSpec.DoubleValue val, double fallback) {
        double v;
        try { v = val.get(); } catch (Exception e) { v = fallback; }
        return String.format("%.0f%%", v * 100);
    }

    /**
     * Formats with one decimal and an x suffix, so 2.0 gives "2.0x" and 0.25 rounds half-up to
     * "0.3x".
     */
    private static String mult(ForgeConfigSpec.DoubleValue val, double fallback) {
        double v;
        try { v = val.get(); } catch (Exception e) { v = fallback; }
        return String.format("%.1fx", v);
    }

    /**
     * If the config value cannot be read, the decision goes to VowManager.isVowEnabledOnClient for
     * this vow id.
     */
    private static boolean isVowEnabled(String vowId, ForgeConfigSpec.BooleanValue configValue) {
        try {
            return configValue.get();
        } catch (Exception e) {
            return VowManager.isVowEnabledOnClient(vowId);
        }
    }

    /**
     * Falls back to the given default when the config read throws. Its callers use it for
     * temporary vow durations in ticks.
     */
    private static int getConfigInt(ForgeConfigSpec.IntValue configValue, int fallback) {
        try {
            return configValue.get();
        } catch (Exception e) {
            return fallback;
        }
    }

    /**
     * Each restriction gets a fixed power value. These ids must match the ones registerVows
     * requests, or List.of fails on the null lookup.
     */
    private static void registerRestrictions() {
        registerRestriction(new SimpleRestriction("res_less_hp", 15.0));
        registerRestriction(new SimpleRestriction("res_phys_down", 12.0));
        registerRestriction(new SimpleRestriction("res_damage_down", 15.0));
        registerRestriction(new SimpleRestriction("res_bf_damage_down", 10.0));
        registerRestriction(new SimpleRestriction("res_glass_cannon", 20.0));
    }

    /**
     * Each benefit gets a fixed power value, and its ids must likewise match those used in
     * registerVows.
     */
    private static void registerBenefits() {
        registerBenefit(new SimpleBenefit("ben_more_ce", 7.0));
        registerBenefit(new SimpleBenefit("ben_ct_up", 6.0));
        registerBenefit(new SimpleBenefit("ben_black_flash", 6.0));
        registerBenefit(new SimpleBenefit("ben_rct_up", 6.0));
        registerBenefit(new SimpleBenefit("ben_speed", 8.0));
        registerBenefit(new SimpleBenefit("ben_glass_cannon", 12.0));
        registerBenefit(new SimpleBenefit("ben_overtime", 10.0));
    }

    /**
     * Each block registers a vow only when it is enabled. Permanent vows get a duration of -1.
     * Temporary vows get a tick duration read once here, so a changed duration only takes effect
     * after reload, while description arguments are re-read every time.
     */
    private static void registerVows() {
        // ── Permanent vows ──────────────────────────────────────────────

        if (isVowEnabled("less_hp_more_ce", VowConfig.LESS_HP_MORE_CE_ENABLED)) {
            BindingVow vow = new BindingVow(
                    "less_hp_more_ce",
                    VowType.PERMANENT,
                    List.of(getRestriction("res_less_hp")),
                    List.of(getBenefit("ben_more_ce"), getBenefit("ben_ct_up")),
                    -1
            );
            // The array order is the order the description text receives its arguments. With the
            // defaults 0.30, 1.5 and 1.15, it shows "30%", "50%" and "15%".
            vow.setDescriptionArgs(() -> new Object[]{
                    rawPct(VowConfig.LESS_HP_MORE_CE_HP_REDUCTION, 0.30),
                    pct(VowConfig.LESS_HP_MORE_CE_CE_MULTIPLIER, 1.5),
                    pct(VowConfig.LESS_HP_MORE_CE_CURSE_MULT, 1.15)
            });
            registerVow(vow);
        }

        if (isVowEnabled("black_flash_chance", VowConfig.BLACK_FLASH_ENABLED)) {
            BindingVow vow = new BindingVow(
                    "black_flash_chance",
                    VowType.PERMANENT,
                    List.of(getRestriction("res_bf_damage_down")),
                    List.of(getBenefit("ben_black_flash")),
                    -1
            );
            vow.setDescriptionArgs(() -> new Object[]{
                    rawPct(VowConfig.BLACK_FLASH_FORCE_CHANCE, 0.06),
                    pct(VowConfig.BLACK_FLASH_DAMAGE_REDUCTION, 0.9)
            });
            registerVow(vow);
        }

        // Shares the same res_less_hp restriction object that less_hp_more_ce uses.
        if (isVowEnabled("rct_overdrive", VowConfig.RCT_OVERDRIVE_ENABLED)) {
            BindingVow vow = new BindingVow(
                    "rct_overdrive",
                    VowType.PERMANENT,
                    List.of(getRestriction("res_less_hp")),
                    List.of(getBenefit("ben_rct_up")),
                    -1
            );
            vow.setDescriptionArgs(() -> new Object[]{
                    mult(VowConfig.RCT_OVERDRIVE_HEAL_MULTIPLIER, 2.0),
                    rawPct(VowConfig.RCT_OVERDRIVE_HP_REDUCTION, 0.20)
            });
            registerVow(vow);
        }

        if (isVowEnabled("overtime", VowConfig.OVERTIME_ENABLED)) {
            BindingVow vow = new BindingVow(
                    "overtime",
                    VowType.PERMANENT,
                    List.of(getRestriction("res_bf_damage_down")),
                    List.of(getBenefit("ben_overtime")),
                    -1
            );
            vow.setDescriptionArgs(() -> new Object[]{
                    mult(VowConfig.OVERTIME_DAY_COMBAT_MULT, 0.80),
                    mult(VowConfig.OVERTIME_DAY_CURSE_MULT, 0.80),
                    mult(VowConfig.OVERTIME_NIGHT_COMBAT_MULT, 1.25),
                    mult(VowConfig.OVERTIME_NIGHT_CURSE_MULT, 1.40)
            });
            registerVow(vow);
        }

        // ── Temporary vows (durations from config) ──────────────────────

        if (isVowEnabled("ct_focus", VowConfig.CT_FOCUS_ENABLED)) {
            // Registered with 6000 ticks by default if the config cannot be read.
            BindingVow vow = new BindingVow(
                    "ct_focus",
                    VowType.TEMPORARY,
                    List.of(getRestriction("res_phys_down")),
                    List.of(getBenefit("ben_ct_up")),
                    getConfigInt(VowConfig.CT_FOCUS_DURATION, 6000)
            );
            // ticksToTime reads the duration config again, so the shown time can differ from the
            // registered duration until reload.
            vow.setDescriptionArgs(() -> new Object[]{
                    mult(VowConfig.CT_FOCUS_COMBAT_MULT, 1.5),
                    mult(VowConfig.CT_FOCUS_CURSE_MULT, 2.0),
                    ticksToTime(VowConfig.CT_FOCUS_DURATION, 6000)
            });
            registerVow(vow);
        }

        if (isVowEnabled("speedster", VowConfig.SPEEDSTER_ENABLED)) {
            BindingVow vow = new BindingVow(
                    "speedster",
                    VowType.TEMPORARY,
                    List.of(getRestriction("res_damage_down")),
                    List.of(getBenefit("ben_speed")),
                    getConfigInt(VowConfig.SPEEDSTER_DURATION, 12000)
            );
            vow.setDescriptionArgs(() -> new Object[]{
                    rawPct(VowConfig.SPEEDSTER_SPEED_BONUS, 0.35),
                    mult(VowConfig.SPEEDSTER_COMBAT_MULT, 0.25),
                    mult(VowConfig.SPEEDSTER_CURSE_MULT, 0.25),
                    ticksToTime(VowConfig.SPEEDSTER_DURATION, 12000)
            });
            registerVow(vow);
        }

        if (isVowEnabled("glass_cannon", VowConfig.GLASS_CANNON_ENABLED)) {
            BindingVow vow = new BindingVow(
                    "glass_cannon",
                    VowType.TEMPORARY,
                    List.of(getRestriction("res_glass_cannon")),
                    List.of(getBenefit("ben_glass_cannon")),
                    getConfigInt(VowConfig.GLASS_CANNON_DURATION, 1200)
            );
            vow.setDescriptionArgs(() -> new Object[]{
                    mult(VowConfig.GLASS_CANNON_COMBAT_MULT, 2.5),
                    mult(VowConfig.GLASS_CANNON_CURSE_MULT, 3.2),
                    ticksToTime(VowConfig.GLASS_CANNON_DURATION, 1200),
                    mult(VowConfig.GLASS_CANNON_DAMAGE_TAKEN_MULT, 7.0)
            });
            registerVow(vow);
        }
    }

    /**
     * Converts a tick IntValue to a human-readable time string (e.g., "5 min 30 sec").
     */
    private static String ticksToTime(ForgeConfigSpec.IntValue val, int fallback) {
        // Assumes 20 ticks per second and drops leftover ticks. 6600 ticks is 330 s, shown as "5
        // min 30 sec"; 1200 gives "1 min"; fewer than 20 ticks gives "0 sec".
        int ticks;
        try { ticks = val.get(); } catch (Exception e) { ticks = fallback; }
        int totalSec = ticks / 20;
        int min = totalSec / 60;
        int sec = totalSec % 60;
        if (min > 0 && sec > 0) return String.format("%d min %d sec", min, sec);
        if (min > 0) return String.format("%d min", min);
        return String.format("%d sec", sec);
    }

    private static void registerRestriction(VowRestriction restriction) {
        // put replaces any earlier entry with the same id.
        RESTRICTIONS.put(restriction.getId(), restriction);
    }

    private static void registerBenefit(VowBenefit benefit) {
        BENEFITS.put(benefit.getId(), benefit);
    }

    private static void registerVow(BindingVow vow) {
        VOWS.put(vow.getId(), vow);
    }

    /**
     * Returns null for an unknown id or for a vow that was disabled at the last initialize.
     */
    public static BindingVow getVow(String id) { return VOWS.get(id); }
    public static VowRestriction getRestriction(String id) { return RESTRICTIONS.get(id); }
    public static VowBenefit getBenefit(String id) { return BENEFITS.get(id); }
    /**
     * A read-only live view, so it reflects later registrations and the clear in reload.
     */
    public static Collection<BindingVow> getAllVows() { return Collections.unmodifiableCollection(VOWS.values()); }
    public static Collection<BindingVow> getPermanentVows() {
        // Stream.toList returns a new unmodifiable snapshot taken at call time. The filter uses
        // isPermanent, so every type other than PERMANENT counts as temporary.
        return VOWS.values().stream().filter(v -> v.getType().isPermanent()).toList();
    }
    public static Collection<BindingVow> getTemporaryVows() {
        return VOWS.values().stream().filter(v -> !v.getType().isPermanent()).toList();
    }
    public static Collection<VowRestriction> getAllRestrictions() { return Collections.unmodifiableCollection(RESTRICTIONS.values()); }
    public static Collection<VowBenefit> getAllBenefits() { return Collections.unmodifiableCollection(BENEFITS.values()); }
}
