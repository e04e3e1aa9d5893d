/*
 * Runs the Alm curse technique from Forge events. A player whose PlayerCurseTechnique equals
 * ALM_CT_ID absorbs eligible cursed spirits they kill into AlmCurseStorage, within configured
 * limits. Sneak-interacting with one of their own summons returns it to storage. All state lives
 * in entity persistent data: flags such as AlmSummoned, AlmOwnerUUID and AlmProjectile on
 * entities, and the alm_* keys on players. The clone handler copies those player keys to the new
 * player. A per-second check caches the domain advancement, and a per-tick countdown discards
 * expired projectiles.
 */
package com.braletra.event;

import com.braletra.alm.AlmAbilityProvider;
import com.braletra.alm.AlmCurseStorage;
import com.braletra.config.AlmCTConfig;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "braletra")
public class AlmEventHandler {

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        LivingEntity killed = event.getEntity();
        if (killed == null) return;

        // With no source entity there is no killer to credit, so nothing is stored.
        Entity source = event.getSource().m_7639_();
        if (source == null) return;

        if (source instanceof Player player) {
            // A one-element array lets the lambda write the value. It stays 0 when the capability
            // is absent, so the check below fails unless ALM_CT_ID is 0.
            double[] ctHolder = {0};
            player.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null)
                    .ifPresent(capability -> ctHolder[0] = capability.PlayerCurseTechnique);
            if (ctHolder[0] != AlmAbilityProvider.ALM_CT_ID) return;

            // The player's own disable flag, the CursedSpirit flag and the Alm summon and
            // projectile flags are checked in turn. This keeps the player's summons and shots from
            // being absorbed again when they die.
            if (player.getPersistentData().m_128471_("alm_absorption_disabled")) return;

            if (!killed.getPersistentData().m_128471_("CursedSpirit")) return;

            if (killed.getPersistentData().m_128471_("AlmSummoned")) return;

            if (killed.getPersistentData().m_128471_("AlmProjectile")) return;

            ResourceLocation regName = ForgeRegistries.ENTITY_TYPES.getKey(killed.m_6095_());
            if (regName == null) return;

            String registryName = regName.toString();

            if (AlmCTConfig.isBlacklisted(registryName)) return;

            // A blank name, or one still shaped like an untranslated "entity." key, is replaced by
            // the translated description key of the entity type.
            String displayName = killed.m_5446_().getString();
            if (displayName.isEmpty() || displayName.startsWith("entity.")) {
                displayName = Component.m_237115_(killed.m_6095_().m_20675_()).getString();
            }

            // Lower-grade curses use a separate pool limited by their combined total, and they
            // return before the per-type and type-count checks. With a pool max of 20 and 20
            // already stored, the kill is rejected.
            if (AlmCurseStorage.isLowerGradeCurse(registryName)) {
                int poolTotal = AlmCurseStorage.getTotalLowerGradeCount(player);
                if (poolTotal >= AlmCTConfig.getMaxLowerGradePool()) {
                    if (player instanceof ServerPlayer sp) {
                        sp.m_5661_(Component.m_237113_("§c[Alm CT] Lower grade pool is full (max " + AlmCTConfig.getMaxLowerGradePool() + ")"), true);
                    }
                    return;
                }
                AlmCurseStorage.addLowerGradeCurse(player, registryName, displayName);
                int newPoolTotal = AlmCurseStorage.getTotalLowerGradeCount(player);
                if (player instanceof ServerPlayer sp) {
                    sp.m_5661_(Component.m_237113_("§6[Alm CT] §aStored " + displayName + " §7(Lower Grade Pool: " + newPoolTotal + "/" + AlmCTConfig.getMaxLowerGradePool() + ")"), true);
                }
                return;
            }

            // The per-type cap depends on whether the curse is special or normal. With a normal
            // max of 3 and 3 stored, a fourth kill of that type is rejected.
            if (AlmCTConfig.isSpecialCurse(registryName)) {
                int existing = AlmCurseStorage.getCurseCount(player, registryName);
                int maxSpecial = AlmCTConfig.getMaxSpecialCurse();
                if (existing >= maxSpecial) {
                    if (player instanceof ServerPlayer sp) {
                        sp.m_5661_(Component.m_237113_("§c[Alm CT] Cannot store more than " + maxSpecial + " of this special curse."), true);
                    }
                    return;
                }
            } else {
                int existing = AlmCurseStorage.getCurseCount(player, registryName);
                int maxNormal = AlmCTConfig.getMaxNormalCurse();
                if (existing >= maxNormal) {
                    if (player instanceof ServerPlayer sp) {
                        sp.m_5661_(Component.m_237113_("§c[Alm CT] Cannot store more than " + maxNormal + " of this curse."), true);
                    }
                    return;
                }
            }

            // The 10-type limit only stops a new type. A type already held (count above 0) can
            // still grow up to its per-type cap.
            if (AlmCurseStorage.getCurseCount(player, registryName) <= 0) {
                int uniqueTypes = AlmCurseStorage.getStoredCurseTypes(player).size();
                if (uniqueTypes >= 10) {
                    if (player instanceof ServerPlayer sp) {
                        sp.m_5661_(Component.m_237113_("§c[Alm CT] Stored summons are full (max 10)"), true);
                    }
                    return;
                }
            }

            // Counts are read again after adding so the message shows the new totals.
            AlmCurseStorage.addCurse(player, registryName, displayName);

            int newCount = AlmCurseStorage.getCurseCount(player, registryName);
            int totalCount = AlmCurseStorage.getTotalStoredCount(player);
            if (player instanceof ServerPlayer serverPlayer) {
                serverPlayer.m_5661_(Component.m_237113_("§6[Alm CT] §aStored " + displayName + " §7(x" + newCount + ") §8[Total: " + totalCount + "]"), true);
            }
        }
    }

    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        if (event.getOriginal() == null || event.getEntity() == null) return;

        net.minecraft.nbt.CompoundTag oldData = event.getOriginal().getPersistentData();
        net.minecraft.nbt.CompoundTag newData = event.getEntity().getPersistentData();

        // Only these keys move to the new player. The domain cache and the select and skill_domain
        // values are kept along with the Alm storage.
        String[] keys = {
                "alm_stored_curses",
                "alm_stored_curse_names",
                "alm_summoned_entities",
                "alm_lower_grade_pool",
                "alm_lower_grade_names",
                "alm_absorption_disabled",
                "alm_has_domain_advancement",
                "ja_base_ce_max",
                "select",
                "skill_domain"
        };

        for (String key : keys) {
            // Keys absent from the old data are skipped, so the new player's own values for them
            // remain.
            if (oldData.m_128441_(key)) {
                newData.m_128365_(key, oldData.m_128423_(key).m_6426_());
            }
        }

        // This runs after the copy loop, so the copied keys cannot overwrite what the clear does
        // on the new player.
        AlmCurseStorage.clearSummonedEntities(event.getEntity());
    }

    @SubscribeEvent
    public static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        Player player = event.getEntity();
        Entity target = event.getTarget();

        if (player.m_9236_().m_5776_()) return;

        if (target == null || !target.m_6084_()) {
            return;
        }

        // Recall only proceeds when player.m_6144_() is true, so other interactions pass through
        // untouched.
        if (!player.m_6144_()) return;

        if (player.getPersistentData().m_128471_("alm_absorption_disabled")) return;

        double[] ctHolder = {0};
        player.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null)
                .ifPresent(capability -> ctHolder[0] = capability.PlayerCurseTechnique);
        if (ctHolder[0] != AlmAbilityProvider.ALM_CT_ID) return;

        net.minecraft.nbt.CompoundTag targetData = target.getPersistentData();
        if (!targetData.m_128471_("AlmSummoned")) return;
        // The stored owner string must match this player's UUID string, so one player cannot
        // recall another player's summon.
        if (!targetData.m_128461_("AlmOwnerUUID").equals(player.m_20148_().toString())) return;

        ResourceLocation regName = ForgeRegistries.ENTITY_TYPES.getKey(target.m_6095_());
        if (regName == null) return;

        String registryName = regName.toString();
        String displayName = target.m_5446_().getString();
        if (displayName.isEmpty() || displayName.startsWith("entity.")) {
            displayName = Component.m_237115_(target.m_6095_().m_20675_()).getString();
        }

        // Unlike a kill, a recall stores the curse without checking the pool, per-type or
        // type-count limits.
        if (AlmCurseStorage.isLowerGradeCurse(registryName)) {
            AlmCurseStorage.addLowerGradeCurse(player, registryName, displayName);
        } else {
            AlmCurseStorage.addCurse(player, registryName, displayName);
        }

        // The summon is dropped from the owner's tracking before the entity itself is discarded.
        AlmCurseStorage.removeSummonedEntity(player, target.m_20148_());
        target.m_146870_();

        if (player instanceof ServerPlayer sp) {
            sp.m_5661_(Component.m_237113_("§6[Alm CT] §eRecalled " + displayName), true);
        }

        // Canceling stops the interaction from also reaching the target's normal handling.
        event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Player ticks fire in both phases, and filtering to END runs the check once per tick.
        if (event.phase != TickEvent.Phase.END) return;
        Player player = event.player;

        if (player.m_9236_().m_5776_()) return;

        if (player instanceof ServerPlayer sp) {
            // The check only runs when sp.f_19797_ is a multiple of 20. For example, 40 proceeds
            // and 41 returns.
            if (sp.f_19797_ % 20 != 0) return;

            net.minecraft.advancements.Advancement adv = sp.f_8924_.m_129889_().m_136041_(new ResourceLocation("jujutsucraft:mastery_open_barrier_type_domain"));
            // An advancement that cannot be found counts as not done, so the cached flag becomes
            // false.
            boolean hasDomain = adv != null && sp.m_8960_().m_135996_(adv).m_8193_();
            sp.getPersistentData().m_128379_("alm_has_domain_advancement", hasDomain);
        }
    }

    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        LivingEntity entity = event.getEntity();
        if (entity.m_9236_().m_5776_()) return;

        net.minecraft.nbt.CompoundTag data = entity.getPersistentData();
        if (!data.m_128471_("AlmProjectile")) return;

        // The life drops by one each tick and the entity is discarded once it reads 0 or less. A
        // life of 2 goes to 1, then 0, and the entity is removed on the third tick.
        int life = data.m_128451_("AlmProjectileLife");
        if (life <= 0) {
            entity.m_146870_();
        } else {
            data.m_128405_("AlmProjectileLife", life - 1);
        }
    }
}
