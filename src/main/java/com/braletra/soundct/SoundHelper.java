/*
 * Gives sound abilities their shared static helpers. Three methods look up a sound id in the Forge
 * sound registry and play it in the PLAYERS category at a block position, either at the entity's
 * position or at given coordinates. Each one does nothing when the world is not a Level or the id
 * is not registered. deductCursePower lowers a value in the player's variables capability and
 * syncs the result.
 */
package com.braletra.soundct;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Shared utility methods for sound cursed technique abilities.
 */
public class SoundHelper {

    /**
     * Plays a sound from the entity's location at the given pitch and volume.
     */
    public static void playSound(LevelAccessor world, Entity entity, String soundId, float volume, float pitch) {
        // The accessor must be a Level, since only a Level can play the sound here.
        if (world instanceof Level level) {
            SoundEvent sound = ForgeRegistries.SOUND_EVENTS.getValue(ResourceLocation.m_135820_(soundId));
            if (sound != null) {
                // Passing null as the first argument means no player is left out of hearing it.
                // The entity's coordinates become a block position.
                level.m_5594_(null, BlockPos.m_274561_(entity.m_20185_(), entity.m_20186_(), entity.m_20189_()),
                        sound, SoundSource.PLAYERS, volume, pitch);
            }
        }
    }

    /**
     * Plays a sound at specific coordinates.
     */
    public static void playSound(LevelAccessor world, double x, double y, double z, LevelAccessor unused,
            String soundId, float volume, float pitch) {
        // The fifth parameter is never read; only the first world argument matters.
        if (world instanceof Level level) {
            SoundEvent sound = ForgeRegistries.SOUND_EVENTS.getValue(ResourceLocation.m_135820_(soundId));
            if (sound != null) {
                level.m_5594_(null, BlockPos.m_274561_(x, y, z),
                        sound, SoundSource.PLAYERS, volume, pitch);
            }
        }
    }

    /**
     * Plays a sound at specific coordinates (convenience overload).
     */
    public static void playSoundAt(LevelAccessor world, double x, double y, double z,
            String soundId, float volume, float pitch) {
        if (world instanceof Level level) {
            SoundEvent sound = ForgeRegistries.SOUND_EVENTS.getValue(ResourceLocation.m_135820_(soundId));
            if (sound != null) {
                level.m_5594_(null, BlockPos.m_274561_(x, y, z),
                        sound, SoundSource.PLAYERS, volume, pitch);
            }
        }
    }

    /**
     * Deducts cursed power from the player by the given amount.
     */
    public static void deductCursePower(Entity entity, double amount) {
        // Non-player entities carry no curse power here and are left unchanged.
        if (!(entity instanceof Player))
            return;
        // If the capability is missing, the read falls back to a fresh PlayerVariables default,
        // but the ifPresent below then writes nothing. As an example, a current value of 0 and an
        // amount of 3 give -3.
        double currentPower = entity
                .getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null)
                .orElse(new JujutsucraftModVariables.PlayerVariables()).PlayerCursePowerChange;
        double newPower = currentPower - amount;
        entity.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null)
                .ifPresent(capability -> {
                    capability.PlayerCursePowerChange = newPower;
                    // Syncing right after the write sends the new value on along with the other
                    // player variables.
                    capability.syncPlayerVariables(entity);
                });
    }
}
