/*
 * Declares the server-tunable settings for binding vows as a Forge config spec: caps on vow
 * counts, one section per vow with an enabled switch and its multipliers, fractions or durations,
 * and a switch for breaking vows. A static initializer builds every value in one pass when the
 * class loads, opening and closing a TOML table around each group, then seals the spec. Other code
 * reads the public static handles with get once register has tied the spec to a file.
 */
package com.braletra.config;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;

public class VowConfig {
    /**
     * The static block below depends on this builder already existing, which Java guarantees
     * because static initializers run in textual order and this field comes first.
     */
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();
    /**
     * Assigned once at the end of the static block; the handles below only return file values
     * after register has attached this spec to a loaded config, and Forge throws if get is called
     * before then.
     */
    private static final ForgeConfigSpec SPEC;


    /**
     * Caps for permanent and temporary vows, each 0 to 64 with a default of 2, stored under the
     * limits table.
     */
    public static final ForgeConfigSpec.IntValue MAX_PERMANENT;
    public static final ForgeConfigSpec.IntValue MAX_TEMPORARY;

    public static final ForgeConfigSpec.BooleanValue ALLOW_BREAK_VOW;

    /**
     * Every vow group has the same shape, an enabled flag plus tuning numbers, and each field
     * prefix matches the TOML table pushed for it in the static block.
     */
    public static final ForgeConfigSpec.BooleanValue LESS_HP_MORE_CE_ENABLED;
    public static final ForgeConfigSpec.DoubleValue LESS_HP_MORE_CE_HP_REDUCTION;
    public static final ForgeConfigSpec.DoubleValue LESS_HP_MORE_CE_CE_MULTIPLIER;
    public static final ForgeConfigSpec.DoubleValue LESS_HP_MORE_CE_COMBAT_MULT;
    public static final ForgeConfigSpec.DoubleValue LESS_HP_MORE_CE_CURSE_MULT;

    public static final ForgeConfigSpec.BooleanValue BLACK_FLASH_ENABLED;
    public static final ForgeConfigSpec.DoubleValue BLACK_FLASH_FORCE_CHANCE;
    public static final ForgeConfigSpec.DoubleValue BLACK_FLASH_DAMAGE_REDUCTION;

    public static final ForgeConfigSpec.BooleanValue RCT_OVERDRIVE_ENABLED;
    public static final ForgeConfigSpec.DoubleValue RCT_OVERDRIVE_HP_REDUCTION;
    public static final ForgeConfigSpec.DoubleValue RCT_OVERDRIVE_HEAL_MULTIPLIER;

    public static final ForgeConfigSpec.BooleanValue CT_FOCUS_ENABLED;
    public static final ForgeConfigSpec.DoubleValue CT_FOCUS_COMBAT_MULT;
    public static final ForgeConfigSpec.DoubleValue CT_FOCUS_CURSE_MULT;
    public static final ForgeConfigSpec.IntValue CT_FOCUS_DURATION;

    public static final ForgeConfigSpec.BooleanValue SPEEDSTER_ENABLED;
    public static final ForgeConfigSpec.DoubleValue SPEEDSTER_SPEED_BONUS;
    public static final ForgeConfigSpec.DoubleValue SPEEDSTER_COMBAT_MULT;
    public static final ForgeConfigSpec.DoubleValue SPEEDSTER_CURSE_MULT;
    public static final ForgeConfigSpec.IntValue SPEEDSTER_DURATION;

    public static final ForgeConfigSpec.BooleanValue GLASS_CANNON_ENABLED;
    public static final ForgeConfigSpec.DoubleValue GLASS_CANNON_COMBAT_MULT;
    public static final ForgeConfigSpec.DoubleValue GLASS_CANNON_CURSE_MULT;
    public static final ForgeConfigSpec.DoubleValue GLASS_CANNON_DAMAGE_TAKEN_MULT;
    public static final ForgeConfigSpec.IntValue GLASS_CANNON_DURATION;

    public static final ForgeConfigSpec.BooleanValue OVERTIME_ENABLED;
    public static final ForgeConfigSpec.DoubleValue OVERTIME_NIGHT_COMBAT_MULT;
    public static final ForgeConfigSpec.DoubleValue OVERTIME_NIGHT_CURSE_MULT;
    public static final ForgeConfigSpec.DoubleValue OVERTIME_DAY_COMBAT_MULT;
    public static final ForgeConfigSpec.DoubleValue OVERTIME_DAY_CURSE_MULT;

    static {
        // push opens a nested TOML table and each one is paired with a pop, so later keys do not
        // land inside it; repeated keys such as enabled and combat_multiplier stay distinct
        // because they sit under different tables.
        BUILDER.push("limits");

        // defineInRange takes key, default, min and max; Forge checks values read from the file
        // against the bounds and corrects any that fall outside.
        MAX_PERMANENT = BUILDER
                .defineInRange("max_permanent_vows", 2, 0, 64);

        MAX_TEMPORARY = BUILDER
                .defineInRange("max_temporary_vows", 2, 0, 64);

        BUILDER.pop();

        BUILDER.push("less_hp_more_ce");

        LESS_HP_MORE_CE_ENABLED = BUILDER
                .comment("Set to false to disable this vow entirely")
                .define("enabled", true);

        LESS_HP_MORE_CE_HP_REDUCTION = BUILDER.comment("How much max HP is reduced)")
                .defineInRange("hp_reduction", 0.30, 0.0, 1.0);

        // The lower bound of 1.0 means this multiplier can never shrink cursed energy, whereas the
        // damage multipliers beside it may go down to 0.
        LESS_HP_MORE_CE_CE_MULTIPLIER = BUILDER.comment("Cursed Energy max multiplier")
                .defineInRange("ce_multiplier", 1.5, 1.0, 10.0);

        LESS_HP_MORE_CE_COMBAT_MULT = BUILDER.comment("Physical damage multiplier")
                .defineInRange("combat_multiplier", 1.05, 0.0, 10.0);

        LESS_HP_MORE_CE_CURSE_MULT = BUILDER.comment("Cursed Technique damage multiplier")
                .defineInRange("curse_multiplier", 1.15, 0.0, 10.0);

        BUILDER.pop();

        BUILDER.push("black_flash");

        BLACK_FLASH_ENABLED = BUILDER.comment("Set to false to disable this vow entirely")
                .define("enabled", true);

        BLACK_FLASH_FORCE_CHANCE = BUILDER.comment("Extra Black Flash chance per roll when vow is active (0.06 = 6%)")
                .defineInRange("force_chance", 0.06, 0.0, 1.0);

        BLACK_FLASH_DAMAGE_REDUCTION = BUILDER.comment("Physical damage reduction while vow active (0.90 = 10% less)")
                .defineInRange("damage_reduction", 0.90, 0.0, 1.0);

        BUILDER.pop();

        BUILDER.push("rct_overdrive");

        RCT_OVERDRIVE_ENABLED = BUILDER.comment("Set to false to disable this vow entirely")
                .define("enabled", true);

        RCT_OVERDRIVE_HP_REDUCTION = BUILDER.comment("How much max HP is reduced (0.20 = 20%)")
                .defineInRange("hp_reduction", 0.20, 0.0, 1.0);

        RCT_OVERDRIVE_HEAL_MULTIPLIER = BUILDER.comment("RCT heal multiplier (2.0 = double healing)")
                .defineInRange("heal_multiplier", 2.0, 1.0, 10.0);

        BUILDER.pop();

        BUILDER.push("ct_focus");

        // Defaults to false, unlike every other vow section, so this vow stays off until the
        // config turns it on.
        CT_FOCUS_ENABLED = BUILDER.comment("Set to false to disable this vow entirely")
                .define("enabled", false);

        CT_FOCUS_COMBAT_MULT = BUILDER.comment("Physical damage multiplier")
                .defineInRange("combat_multiplier", 1.5, 0.0, 10.0);

        CT_FOCUS_CURSE_MULT = BUILDER.comment("Cursed Technique damage multiplier")
                .defineInRange("curse_multiplier", 2.0, 0.0, 10.0);

        // At the 1200 ticks per minute stated for glass_cannon, the default 6000 is 5 minutes and
        // the cap 1728000 is 1440 minutes, or 24 hours; all duration keys share this cap.
        CT_FOCUS_DURATION = BUILDER.comment("Duration in ticks")
                .defineInRange("duration_ticks", 6000, 1, 1728000);

        BUILDER.pop();

        BUILDER.push("speedster");

        SPEEDSTER_ENABLED = BUILDER.comment("Set to false to disable this vow entirely")
                .define("enabled", true);

        SPEEDSTER_SPEED_BONUS = BUILDER.comment("Speed bonus")
                .defineInRange("speed_bonus", 0.35, 0.0, 5.0);

        // Both speedster damage multipliers default well below 1, so with the default 0.25 a
        // physical hit of 8 comes out at 8 × 0.25 = 2.
        SPEEDSTER_COMBAT_MULT = BUILDER.comment("Physical damage multiplier")
                .defineInRange("combat_multiplier", 0.25, 0.0, 10.0);

        SPEEDSTER_CURSE_MULT = BUILDER.comment("Cursed Technique damage multiplier")
                .defineInRange("curse_multiplier", 0.25, 0.0, 10.0);

        SPEEDSTER_DURATION = BUILDER.comment("Duration in ticks")
                .defineInRange("duration_ticks", 12000, 1, 1728000);

        BUILDER.pop();

        BUILDER.push("glass_cannon");

        GLASS_CANNON_ENABLED = BUILDER.comment("Set to false to disable this vow entirely")
                .define("enabled", true);

        // Glass cannon bounds reach 100 instead of the usual 10, so its two damage boosts and the
        // damage-taken multiplier (default 7.0) can go far higher than in the other sections.
        GLASS_CANNON_COMBAT_MULT = BUILDER.comment("Physical damage multiplier")
                .defineInRange("combat_multiplier", 2.5, 0.0, 100.0);

        GLASS_CANNON_CURSE_MULT = BUILDER.comment("Cursed Technique damage multiplier")
                .defineInRange("curse_multiplier", 3.2, 0.0, 100.0);

        GLASS_CANNON_DAMAGE_TAKEN_MULT = BUILDER.comment("Damage taken multiplier")
                .defineInRange("damage_taken_multiplier", 7.0, 0.0, 100.0);

        GLASS_CANNON_DURATION = BUILDER.comment("Duration in ticks (1200 = 1 minute)")
                .defineInRange("duration_ticks", 1200, 1, 1728000);

        BUILDER.pop();

        BUILDER.push("overtime");

        OVERTIME_ENABLED = BUILDER.comment("Set to false to disable this vow entirely")
                .define("enabled", true);

        // Overtime keeps separate night and day pairs; the defaults raise damage at night (1.25
        // physical, 1.4 technique) and cut both by day (0.8).
        OVERTIME_NIGHT_COMBAT_MULT = BUILDER.comment("Night physical damage multiplier")
                .defineInRange("night_combat_multiplier", 1.25, 0.0, 10.0);

        OVERTIME_NIGHT_CURSE_MULT = BUILDER.comment("Night cursed technique damage multiplier")
                .defineInRange("night_curse_multiplier", 1.4, 0.0, 10.0);

        OVERTIME_DAY_COMBAT_MULT = BUILDER.comment("Day physical damage multiplier")
                .defineInRange("day_combat_multiplier", 0.8, 0.0, 10.0);

        OVERTIME_DAY_CURSE_MULT = BUILDER.comment("Day cursed technique damage multiplier")
                .defineInRange("day_curse_multiplier", 0.8, 0.0, 10.0);

        BUILDER.pop();


        BUILDER.push("breaking");

        // The concatenation yields one comment string; this key sits in the breaking table,
        // defined last even though its field is declared near the top.
        ALLOW_BREAK_VOW = BUILDER
                .comment("Whether players are allowed to break their binding vows. " +
                        "Set to false to disable the Break Vow button entirely.")
                .define("allow_break_vow", true);

        BUILDER.pop();

        // build must follow the final pop and fixes the layout, so any new key has to be defined
        // above this line.
        SPEC = BUILDER.build();
    }

    /**
     * Registers the spec as a COMMON config at a path relative to Forge's config folder;
     * ModLoadingContext.get ties it to the mod currently loading, so this belongs in mod setup
     * before any value is read.
     */
    public static void register() {
        ModLoadingContext.get().registerConfig(
                ModConfig.Type.COMMON,
                SPEC,
                "BraleTra/vows.toml"
        );
    }
}
