/*
 * Tracks a per-player state that the client ages locally. Each entry keeps the age reported with
 * it and the client tick it arrived on, and getState drops it once the computed age passes 245
 * ticks. Expiry is lazy and happens only when a lookup sees it.
 */
package com.braletra.client;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class ClientMegumiShadowState {
    private static final Map<UUID, State> STATES = new ConcurrentHashMap<>();

    public static void set(UUID playerId, boolean active, int age) {
        if (active) {
            // A negative reported age starts at 0.
            STATES.put(playerId, new State(Math.max(0, age), gameTime()));
        } else {
            STATES.remove(playerId);
        }
    }

    public static boolean isActive(UUID playerId) {
        return getState(playerId) != null;
    }

    public static float getAge(UUID playerId, float partialTick) {
        State state = getState(playerId);
        if (state == null) return 0.0F;
        return state.age(gameTime(), partialTick);
    }

    public static void clear() {
        STATES.clear();
    }

    private static State getState(UUID playerId) {
        State state = STATES.get(playerId);
        if (state == null) return null;
        if (state.age(gameTime(), 0.0F) > 245.0F) {
            STATES.remove(playerId);
            return null;
        }
        return state;
    }

    private static long gameTime() {
        Minecraft mc = Minecraft.m_91087_();
        return mc.f_91073_ != null ? mc.f_91073_.m_46467_() : 0L;
    }

    private record State(int serverAge, long clientStartTick) {
        float age(long currentTick, float partialTick) {
            // Example: serverAge 10 received at tick 1000 and read at tick 1100 with partialTick
            // 0.5 gives 110.5. A current tick below the start, such as 0 when there is no world,
            // adds nothing.
            return serverAge + Math.max(0L, currentTick - clientStartTick) + partialTick;
        }
    }
}
