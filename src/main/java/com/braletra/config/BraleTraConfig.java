/*
 * Defines a COMMON Forge config spec holding rarity roll percentages, dynamic-rarity switches, a
 * skin-change switch and an internal value, each group in its own section. The static block
 * defines every value between matched push and pop calls and then builds the spec once, so the
 * public value handles and SPEC are ready as soon as the class loads. register attaches the spec
 * to Forge under a fixed file name, and callers read the handles to get the loaded values.
 */
package com.braletra.config;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;

public class BraleTraConfig {
    /**
     * The builder is shared by all definitions in the static block; each push opens a named
     * section and must be closed by pop before build.
     */
    public static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();
    public static final ForgeConfigSpec SPEC;

    // Rarity settings
    public static final ForgeConfigSpec.DoubleValue STRONGEST_CHANCE;
    public static final ForgeConfigSpec.DoubleValue LEGENDARY_CHANCE;
    public static final ForgeConfigSpec.DoubleValue EPIC_CHANCE;
    public static final ForgeConfigSpec.DoubleValue RARE_CHANCE;
    public static final ForgeConfigSpec.DoubleValue COMMON_CHANCE;

    // Dynamic rarity system settings
    public static final ForgeConfigSpec.BooleanValue DYNAMIC_RARITY_ENABLED;
    public static final ForgeConfigSpec.BooleanValue LOSE_CT_ON_DEATH;
    public static final ForgeConfigSpec.BooleanValue TRACK_OFFLINE_PLAYERS;

    // Six Eyes chance when gaining a CT (config: % chance; 0-100)
    public static final ForgeConfigSpec.DoubleValue SIX_EYES_CHANCE;

    // Skin settings
    public static final ForgeConfigSpec.BooleanValue CAN_NORMAL_PLAYERS_CHANGE_SKIN;

    // Fakeout settings (internal)
    public static final ForgeConfigSpec.DoubleValue FAKEOUT_CHANCE;

    static {
        // Rarity chances
        BUILDER.comment("Rarity Chances (in %)").push("rarity");

        // Each chance is a percentage limited to 0 through 100; the five rarity chances are
        // separate values, and nothing here makes them add up to any total.
        STRONGEST_CHANCE = BUILDER
            .comment("Chance to roll a STRONGEST rarity CT")
            .defineInRange("strongest_chance", 2.0, 0.0, 100.0);

        LEGENDARY_CHANCE = BUILDER
            .comment("Chance to roll a LEGENDARY rarity CT")
            .defineInRange("legendary_chance", 5.0, 0.0, 100.0);

        EPIC_CHANCE = BUILDER
            .comment("Chance to roll an EPIC rarity CT")
            .defineInRange("epic_chance", 10.0, 0.0, 100.0);

        RARE_CHANCE = BUILDER
            .comment("Chance to roll a RARE rarity CT")
            .defineInRange("rare_chance", 15.0, 0.0, 100.0);

        // The defaults 2, 5, 10, 15 and 68 add up to exactly 100.
        COMMON_CHANCE = BUILDER
            .comment("Chance to roll a COMMON rarity CT")
            .defineInRange("common_chance", 68.0, 0.0, 100.0);

        // Six Eyes extra roll chance
        SIX_EYES_CHANCE = BUILDER
            .comment("Chance to also receive Six Eyes when spinning a CT (in %)")
            .defineInRange("six_eyes_chance", 1.0, 0.0, 100.0);

        // Because six_eyes_chance is defined before this pop, it sits in the rarity section
        // alongside the rarity chances.
        BUILDER.pop();

        // Dynamic rarity system settings
        BUILDER.comment("Dynamic Rarity System - Adjusts CT chances based on how many players own each CT").push("dynamic_rarity");

        DYNAMIC_RARITY_ENABLED = BUILDER
            .comment(
                "Enable dynamic rarity? When enabled, CTs that more players own become rarer for others.",
                "Each player owning a CT halves its chance (e.g., 2 owners = 25% of base chance)"
            )
            .define("enabled", true);

        LOSE_CT_ON_DEATH = BUILDER
            .comment(
                "Should players lose their CT ownership when they die?",
                "If true, their CT becomes more common again for others to roll.",
                "If false, ownership is permanent until they spin a new CT."
            )
            .define("lose_ct_on_death", false);

        TRACK_OFFLINE_PLAYERS = BUILDER
            .comment(
                "Should offline players still count towards ownership?",
                "If true, even when a player is offline, their CT counts as owned.",
                "If false, only online players affect the dynamic rarity."
            )
            .define("track_offline_players", true);

        BUILDER.pop();

        // Skin settings
        BUILDER.comment("Skin Settings").push("skins");

        CAN_NORMAL_PLAYERS_CHANGE_SKIN = BUILDER
            .comment(
                "Can normal (non-OP) players change their skin?",
                "If false, non-OP players who join with a custom skin will have it reset to their MC skin.",
                "Players on the skin allow list can always change skins regardless.",
                "Players on the skin forbid list can never change skins regardless.",
                "OPs can always change their skin unless they are on the forbid list."
            )
            .define("can_normal_players_change_skin", true);

        BUILDER.pop();

        // Internal values
        BUILDER.comment("Internal").push("internal");

        FAKEOUT_CHANCE = BUILDER
            .comment("Internal value. Do not modify.")
            .defineInRange("fakeout_chance", 0.01, 0.0, 100.0);

        BUILDER.pop();

        // Only values defined before build belong to the spec; a value defined after this line
        // would not be read from or written to the file.
        SPEC = BUILDER.build();
    }

    public static void register() {
        // The file name is relative to the config directory, so the file sits in a BraleTra
        // subfolder; COMMON configs are loaded on both client and server.
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, SPEC, "BraleTra/rarity.toml");
    }
}
