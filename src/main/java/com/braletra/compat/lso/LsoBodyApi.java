/*
 * Finds an optional body-part damage API at run time through reflection, so the mod can read head
 * health and heal body parts without linking to that API at compile time. init resolves the
 * utility class, its two static methods and the body-part enum constants, and sets available only
 * when all of them were found, including a constant named HEAD. Every other method checks that
 * flag first and returns null or does nothing when it is false. Failures during lookup or during a
 * call are caught and never reach the caller.
 */
package com.braletra.compat.lso;

import java.lang.reflect.Method;

import net.minecraft.world.entity.player.Player;

/**
 * Reflection wrapper for LSO's body-part API.
 *
 * <p>We avoid a hard compile-time dependency on LSO so the mod still runs without it.</p>
 */
final class LsoBodyApi {

    private static boolean available = false;

    private static Object headEnum;          // sfiomn.legendarysurvivaloverhaul.api.bodydamage.BodyPartEnum
    private static Object[] allParts;        // BodyPartEnum.values()

    private static Method getHealthRatio;  // (Player, BodyPartEnum)
    private static Method healBodyPart;    // (Player, BodyPartEnum, float)

    private LsoBodyApi() {
    }

    /**
     * Returns at once after a successful lookup; a failed lookup leaves available false, so a
     * later call tries the whole lookup again.
     */
    static void init() {
        if (available) return;
        try {
            Class<?> bodyUtil = Class.forName("sfiomn.legendarysurvivaloverhaul.api.bodydamage.BodyDamageUtil");
            Class<?> partEnum = Class.forName("sfiomn.legendarysurvivaloverhaul.api.bodydamage.BodyPartEnum");

            getHealthRatio = bodyUtil.getMethod("getHealthRatio", Player.class, partEnum);
            healBodyPart = bodyUtil.getMethod("healBodyPart", Player.class, partEnum, float.class);

            Object[] values = (Object[]) partEnum.getMethod("values").invoke(null);
            allParts = values;
            for (Object o : values) {
                if (o == null) continue;
                // String.valueOf calls toString, which for an enum constant without an override
                // gives its declared name.
                if ("HEAD".equals(String.valueOf(o))) {
                    headEnum = o;
                    break;
                }
            }

            available = headEnum != null && allParts != null && getHealthRatio != null && healBodyPart != null;
        } catch (Throwable t) {
            available = false;
        }
    }

    static boolean isAvailable() {
        return available;
    }

    /** @return head health ratio, or null if unavailable. */
    static Float getHeadHealthRatio(Player player) {
        if (!available) return null;
        try {
            Object r = getHealthRatio.invoke(null, player, headEnum);
            if (r instanceof Float f) return f;
            if (r instanceof Double d) return d.floatValue();
            if (r instanceof Number n) return n.floatValue();
            return null;
        } catch (Throwable t) {
            return null;
        }
    }

    static void healAllParts(Player player, float amount) {
        if (!available) return;
        if (amount <= 0f) return;

        try {
            // One failing call ends the loop, so the parts after it get no healing on that call.
            for (Object part : allParts) {
                if (part == null) continue;
                healBodyPart.invoke(null, player, part, amount);
            }
        } catch (Throwable ignored) {
            // Do not hard-fail if LSO internals change.
        }
    }
}
