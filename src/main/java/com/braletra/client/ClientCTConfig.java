/*
 * Holds rarity chance values and a dynamic-rarity switch on the client. They start from built-in
 * defaults until setServerConfig overwrites them and sets the synced flag, and reset restores the
 * same defaults and clears the flag.
 */
package com.braletra.client;

public class ClientCTConfig {
    /**
     * The five tier defaults add up to 100 (2 + 5 + 10 + 15 + 68); sixEyesChance is not part of
     * that sum.
     */
    private static double strongestChance = 2.0;
    private static double legendaryChance = 5.0;
    private static double epicChance = 10.0;
    private static double rareChance = 15.0;
    private static double commonChance = 68.0;
    private static double sixEyesChance = 1.0;
    private static boolean dynamicRarityEnabled = true;

    // Sync flag: true after receiving server config
    private static boolean syncedFromServer = false;

    // Applies config values synced from the server
    public static void setServerConfig(double strongest, double legendary, double epic, double rare, double common, double sixEyes, boolean dynamicEnabled) {
        // Values are stored as given, with no check that they sum to 100 or are non-negative.
        strongestChance = strongest;
        legendaryChance = legendary;
        epicChance = epic;
        rareChance = rare;
        commonChance = common;
        sixEyesChance = sixEyes;
        dynamicRarityEnabled = dynamicEnabled;
        syncedFromServer = true;
    }

    public static double getStrongestChance() { return strongestChance; }
    public static double getLegendaryChance() { return legendaryChance; }
    public static double getEpicChance() { return epicChance; }
    public static double getRareChance() { return rareChance; }
    public static double getCommonChance() { return commonChance; }
    public static double getSixEyesChance() { return sixEyesChance; }
    public static boolean isDynamicRarityEnabled() { return dynamicRarityEnabled; }
    public static boolean isSyncedFromServer() { return syncedFromServer; }

    // Resets to defaults (called on disconnect)
    public static void reset() {
        // These must match the field initialisers, or the values after a disconnect would differ
        // from those at startup.
        strongestChance = 2.0;
        legendaryChance = 5.0;
        epicChance = 10.0;
        rareChance = 15.0;
        commonChance = 68.0;
        sixEyesChance = 1.0;
        dynamicRarityEnabled = true;
        syncedFromServer = false;
    }
}
