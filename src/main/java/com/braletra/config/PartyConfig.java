/*
 * Defines a COMMON Forge config spec for the maximum party size and two party-protection switches,
 * and keeps a separate set of static copies that syncFromServer overwrites. The spec values come
 * from the local config file, while the synced fields start at the same defaults (3, true, true)
 * and afterwards hold whatever was last passed in. Nothing here copies one set into the other, so
 * callers decide which to read.
 */
package com.braletra.config;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;

public class PartyConfig {
    public static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();
    public static final ForgeConfigSpec SPEC;

    /**
     * The size counts the leader, so the lowest allowed value of 2 means a leader and one other
     * member.
     */
    public static final ForgeConfigSpec.IntValue MAX_PARTY_SIZE;
    public static final ForgeConfigSpec.BooleanValue FRIENDLY_FIRE_DISABLED;
    public static final ForgeConfigSpec.BooleanValue BLOCK_DOMAIN_SURE_HITS_FOR_PARTY_MEMBERS;

    // Server-synced values (set via syncFromServer)
    private static int syncedMaxPartySize = 3;
    private static boolean syncedFriendlyFireDisabled = true;
    private static boolean syncedBlockDomainSureHitsForPartyMembers = true;

    static {
        BUILDER.comment("Party System Configuration").push("party");

        MAX_PARTY_SIZE = BUILDER
            .comment("Maximum number of members in a party (including the leader)")
            .defineInRange("max_party_size", 3, 2, 100);

        FRIENDLY_FIRE_DISABLED = BUILDER
            .comment(
                "If true, party members cannot damage each other directly.",
                "Note: Summons will ALWAYS ignore party members regardless of this setting."
            )
            .define("friendly_fire_disabled", true);

        BLOCK_DOMAIN_SURE_HITS_FOR_PARTY_MEMBERS = BUILDER
            .comment(
                "If true, party members are protected from domain sure-hit attacks and effects."
            )
            .define("block_domain_sure_hits_for_party_members", true);

        BUILDER.pop();
        SPEC = BUILDER.build();
    }

    /**
     * Values are stored exactly as given; the 2 to 100 range of the spec is not applied to maxSize
     * here.
     */
    public static void syncFromServer(int maxSize, boolean ffDisabled, boolean blockDomainSureHits) {
        syncedMaxPartySize = maxSize;
        syncedFriendlyFireDisabled = ffDisabled;
        syncedBlockDomainSureHitsForPartyMembers = blockDomainSureHits;
    }

    public static int getSyncedMaxPartySize() {
        return syncedMaxPartySize;
    }

    public static boolean isSyncedFriendlyFireDisabled() {
        return syncedFriendlyFireDisabled;
    }

    public static boolean isSyncedBlockDomainSureHitsForPartyMembers() {
        return syncedBlockDomainSureHitsForPartyMembers;
    }

    public static void register() {
        // Written to a party.toml file in the same BraleTra subfolder as the rarity config.
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, SPEC, "BraleTra/party.toml");
    }
}
