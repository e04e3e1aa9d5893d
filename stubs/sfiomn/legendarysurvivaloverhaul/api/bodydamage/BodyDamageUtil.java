// Stand-in for Legendary Survival Overhaul's BodyDamageUtil, not the real class: each player's body-part health as
// plain state (a ratio of full health per part; LSO's damage model is left out, so whatever hurts a part sets HEALTH).
package sfiomn.legendarysurvivaloverhaul.api.bodydamage;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.entity.player.Player;

public class BodyDamageUtil {
    /** Health ratio (0..1) of each player's body parts; a part not in the map is whole. */
    public static final Map<UUID, Map<BodyPartEnum, Float>> HEALTH = new HashMap<>();

    private static Map<BodyPartEnum, Float> parts(Player player) {
        return HEALTH.computeIfAbsent(player.m_20148_(), id -> new EnumMap<>(BodyPartEnum.class));
    }

    public static float getHealthRatio(Player player, BodyPartEnum part) {
        return parts(player).getOrDefault(part, 1f);
    }

    /** Heals the part by that much health (out of the player's max health). */
    public static void healBodyPart(Player player, BodyPartEnum part, float amount) {
        parts(player).put(part, Math.min(1f, getHealthRatio(player, part) + amount / player.m_21233_()));
    }
}
