/*
 * Holds the vow limits the server sends, defaulting to 2 permanent and 2 temporary until
 * setServerLimits is first called.
 */
package com.braletra.client;

/**
 * Holds server-configured vow limits on the client.
 */
public class ClientVowLimitsConfig {
    private static int maxPermanentVows = 2;
    private static int maxTemporaryVows = 2;

    public static void setServerLimits(int maxPermanent, int maxTemporary) {
        // Negative limits from the server are clamped to 0.
        maxPermanentVows = Math.max(0, maxPermanent);
        maxTemporaryVows = Math.max(0, maxTemporary);
    }

    public static int getMaxPermanentVows() {
        return maxPermanentVows;
    }

    public static int getMaxTemporaryVows() {
        return maxTemporaryVows;
    }
}
