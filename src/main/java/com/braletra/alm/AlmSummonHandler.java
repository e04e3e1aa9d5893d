package com.braletra.alm;

import com.braletra.config.AlmCTConfig;

import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

// Handles summoning curses from the AlmCurseStorage into the world
// Uses direct entity spawning via EntityType registry lookup by stored ID
// Enforces max active summon limit (configurable)
// Supports batch recall via unsummonAll()

public class AlmSummonHandler {

    /**
     * Summon a stored curse of the given type.
     * Enforces the active summon limit (unless bypassed for lower grade).
     *
     * @param world        Level accessor
     * @param player       The casting player
     * @param registryName The registry name of the stored curse type
     * @return true if summon was successful
     */
    public static boolean summonCurse(LevelAccessor world, Entity player, String registryName) {
        // Calls without the flag are treated as normal summons and are subject to the active
        // limit.
        return summonCurse(world, player, registryName, false);
    }

    public static boolean summonCurse(LevelAccessor world, Entity player, String registryName, boolean isLowerGrade) {
        // Off the server nothing is decremented or spawned.
        if (!(world instanceof ServerLevel serverLevel)) {
            return false;
        }

        // Check active summon limit (bypass for lower grade)
        if (!isLowerGrade) {
            // Only non-lower-grade live summons are counted, so lower grade summons never fill the
            // limit.
            int activeCount = countActiveSummons(world, player);
            if (activeCount >= AlmCTConfig.getMaxActiveSummons()) {
                if (player instanceof Player p && !p.m_9236_().m_5776_()) {
                    p.m_5661_(Component.m_237113_("§c[Alm CT] Max active summons reached (" + AlmCTConfig.getMaxActiveSummons() + ")"), true);
                }
                return false;
            }
        }

        // Decrement the stored curse count
        if (isLowerGrade) {
            // Storage is decremented before spawning, so a summon always consumes one stored curse
            // or fails here.
            if (!AlmCurseStorage.decrementLowerGradeCurse(player, registryName)) {
                return false;
            }
        } else {
            if (!AlmCurseStorage.decrementCurse(player, registryName)) {
                return false;
            }
        }

        // Resolve entity type from registry and spawn directly
        ResourceLocation resLoc = ResourceLocation.m_135820_(registryName);
        // If the type does not resolve, or the entity cannot be created, the decremented curse is
        // added back. The count then ends where it started.
        EntityType<?> entityType = ForgeRegistries.ENTITY_TYPES.getValue(resLoc);
        if (entityType == null) {
            if (isLowerGrade) {
                String displayName = AlmCurseStorage.getLowerGradeDisplayName(player, registryName);
                AlmCurseStorage.addLowerGradeCurse(player, registryName, displayName);
            } else {
                String displayName = AlmCurseStorage.getCurseDisplayName(player, registryName);
                AlmCurseStorage.addCurse(player, registryName, displayName);
            }
            return false;
        }

        // Spawn position: 2 blocks in front of the player
        Vec3 lookVec = player.m_20154_();
        // The offset uses only the horizontal look components. Looking along +X puts the spawn at
        // x + 2 with y at the feet, and looking straight up puts it about at the player.
        double spawnX = player.m_20185_() + (lookVec.f_82479_ * 2.0);
        double spawnY = player.m_20186_();
        double spawnZ = player.m_20189_() + (lookVec.f_82481_ * 2.0);

        Entity spawned = entityType.m_20615_(serverLevel);
        if (spawned == null) {
            if (isLowerGrade) {
                String displayName = AlmCurseStorage.getLowerGradeDisplayName(player, registryName);
                AlmCurseStorage.addLowerGradeCurse(player, registryName, displayName);
            } else {
                String displayName = AlmCurseStorage.getCurseDisplayName(player, registryName);
                AlmCurseStorage.addCurse(player, registryName, displayName);
            }
            return false;
        }

        spawned.m_7678_(spawnX, spawnY, spawnZ, player.m_146908_(), 0.0f);

        // Set ownership tags
        CompoundTag spawnedData = spawned.getPersistentData();
        // The owner is written under both OWNER_UUID and AlmOwnerUUID. unsummonNearby matches on
        // AlmOwnerUUID together with AlmSummoned.
        spawnedData.m_128359_("OWNER_UUID", player.m_20148_().toString());

        // Mirror owner friend_num so the curse's internal follow AI will engage
        double friendNum = player.getPersistentData().m_128459_("friend_num");
        spawnedData.m_128347_("friend_num", friendNum);
        spawnedData.m_128347_("friend_num_worker", friendNum);
        spawnedData.m_128379_("Player", true);
        spawnedData.m_128379_("JujutsuSorcerer", player.getPersistentData().m_128471_("JujutsuSorcerer"));
        spawnedData.m_128379_("CursedSpirit", true);
        spawnedData.m_128379_("AlmSummoned", true);
        spawnedData.m_128359_("AlmOwnerUUID", player.m_20148_().toString());

        if (isLowerGrade) {
            spawnedData.m_128379_("AlmLowerGradeSummon", true);
        }

        // Spawn the entity into the world
        serverLevel.m_7967_(spawned);

        // Track the summoned UUID for batch recall
        AlmCurseStorage.addSummonedEntity(player, spawned.m_20148_());

        // The UUID is tracked only after the entity is added, so a failed summon leaves no stale
        // entry.
        return true;
    }


    //  Count active summons that this player currently owns


    public static int countActiveSummons(LevelAccessor world, Entity player) {
        if (!(world instanceof ServerLevel serverLevel)) return 0;

        // Clean up dead entities first
        cleanupDeadSummons(world, player);

        // Count live entities from tracked UUIDs
        List<UUID> summonedUUIDs = AlmCurseStorage.getSummonedEntityUUIDs(player);
        // Entities that are dead or not found are skipped, and lower grade summons are never
        // counted.
        int count = 0;
        for (UUID uuid : summonedUUIDs) {
            Entity e = serverLevel.m_8791_(uuid);
            if (e != null && e.m_6084_() && !e.getPersistentData().m_128471_("AlmLowerGradeSummon")) {
                count++;
            }
        }
        return count;
    }


    //  Unsummon ALL: remove every tracked alive summon back to storage


    public static int unsummonAll(LevelAccessor world, Entity player) {
        if (!(world instanceof ServerLevel serverLevel)) return 0;

        int recalled = 0;
        List<UUID> summonedUUIDs = AlmCurseStorage.getSummonedEntityUUIDs(player);

        for (UUID uuid : summonedUUIDs) {
            Entity entity = serverLevel.m_8791_(uuid);
            if (entity == null || !entity.m_6084_()) {
                continue;
            }

            // Determine entity's registry name and return it to storage
            ResourceLocation regName = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_());
            // Types with no registry key are not removed, counted or returned to storage.
            if (regName != null) {
                String displayName = entity.m_5446_().getString();
                String registryName = regName.toString();

                // Check if this was a Lower Grade summon
                if (entity.getPersistentData().m_128471_("AlmLowerGradeSummon")
                        || AlmCurseStorage.isLowerGradeCurse(registryName)) {
                    // A summon goes back to the lower grade pool if it carries the tag or its type
                    // is a lower grade type. This holds even if it was summoned normally.
                    AlmCurseStorage.addLowerGradeCurse(player, regName.toString(), displayName);
                } else {
                    AlmCurseStorage.addCurse(player, regName.toString(), displayName);
                }

                // The entity is removed only after its curse is back in storage.
                entity.m_146870_(); // Remove from world
                recalled++;
            }
        }

        // Clear the tracked list
        AlmCurseStorage.clearSummonedEntities(player);

        // The whole tracked list was cleared above. Entities skipped as missing or dead are no
        // longer tracked, and their curses are not returned here.
        return recalled;
    }


    // Unsummon nearby entities that have our AlmSummoned tag
    //  fallback for entities that aren't properly tracked.

    public static int unsummonNearby(LevelAccessor world, Entity player, double range) {
        if (!(world instanceof ServerLevel serverLevel)) return 0;

        int recalled = 0;
        String playerUUID = player.m_20148_().toString();
        Vec3 center = player.m_20182_();
        // The box extends range in every direction, so 64.0 gives a cube 128 blocks wide centred
        // on the player.
        AABB searchBox = new AABB(center, center).m_82400_(range);

        // The caster is passed as the excluded entity, so it never matches itself.
        List<Entity> nearbyEntities = serverLevel.m_6249_(player, searchBox,
            e -> {
                if (!e.m_6084_()) return false;
                CompoundTag data = e.getPersistentData();
                return data.m_128471_("AlmSummoned")
                    && data.m_128461_("AlmOwnerUUID").equals(playerUUID);
            }
        );

        for (Entity entity : nearbyEntities) {
            ResourceLocation regName = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_());
            if (regName != null) {
                String displayName = entity.m_5446_().getString();
                String registryName = regName.toString();

                if (entity.getPersistentData().m_128471_("AlmLowerGradeSummon")
                        || AlmCurseStorage.isLowerGradeCurse(registryName)) {
                    AlmCurseStorage.addLowerGradeCurse(player, regName.toString(), displayName);
                } else {
                    AlmCurseStorage.addCurse(player, regName.toString(), displayName);
                }

                entity.m_146870_();
                recalled++;

                // An entity recalled here is also dropped from tracking in case it was listed.
                AlmCurseStorage.removeSummonedEntity(player, entity.m_20148_());
            }
        }

        return recalled;
    }


    // Clean up summoned entity UUIDs that no longer exist in the world

    public static void cleanupDeadSummons(LevelAccessor world, Entity player) {
        if (!(world instanceof ServerLevel serverLevel)) return;

        List<UUID> summonedUUIDs = AlmCurseStorage.getSummonedEntityUUIDs(player);
        // Entries are removed while the list returned by storage is being walked.
        for (UUID uuid : summonedUUIDs) {
            Entity entity = serverLevel.m_8791_(uuid);
            if (entity == null || !entity.m_6084_()) {
                AlmCurseStorage.removeSummonedEntity(player, uuid);
            }
        }
    }
}
