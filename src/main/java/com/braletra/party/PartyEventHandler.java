/*
 * Hooks Forge events to keep party members and their owned mobs from harming each other. On login
 * it sends the config to the client and notifies the per-server PartyManager; on logout it
 * notifies the manager with the player's UUID. The targeting, effect, attack and hurt handlers
 * resolve the owning player of each side through PartyHelper, then cancel or deny the event when
 * the owners share a party. They also read PartyHelper's thread-local caster and domain-caster
 * contexts, which code elsewhere must push before an ability runs for those exceptions to apply.
 */
package com.braletra.party;

import com.braletra.config.PartyConfig;
import com.braletra.network.ModNetworking;
import com.braletra.network.party.PartyConfigSyncPacket;

import java.util.UUID;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "braletra")
public class PartyEventHandler {

    // При входе игрока синхронизируем server config на клиент.
    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer serverPlayer) {
            // The config packet is queued before the manager learns of the connection, and both
            // steps run only for server-side players.
            ModNetworking.sendToPlayer(new PartyConfigSyncPacket(), serverPlayer);
            PartyManager manager = PartyManager.get(serverPlayer.f_8924_);
            manager.onPlayerConnect(serverPlayer);
        }
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer serverPlayer) {
            PartyManager manager = PartyManager.get(serverPlayer.f_8924_);
            manager.onPlayerDisconnect(serverPlayer.m_20148_());
        }
    }

    // --- Mob targeting prevention ---
    // Мобы, чьи владельцы в одной пати, не выбирают друг друга целью.
    // Исключения: неприручённые Ten Shadows summons и domain-контекст, если конфиг не блокирует sure-hit по союзникам.
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onLivingChangeTarget(LivingChangeTargetEvent event) {
        LivingEntity entity = event.getEntity();
        LivingEntity newTarget = event.getNewTarget();

        // A cleared target is never blocked, and only mobs on a running server are filtered.
        if (newTarget == null) return;
        if (entity.m_9236_().m_5776_()) return;
        if (!(entity instanceof Mob)) return;
        if (entity.m_20194_() == null) return;

        // An unmastered summon on either side keeps normal targeting, even between party members.
        if (PartyHelper.isUnmasteredTenShadowsSummon(entity) || PartyHelper.isUnmasteredTenShadowsSummon(newTarget)) {
            return;
        }

        // When the config allows domain sure-hits on allies, a target that shares a party with the
        // current domain caster and with this mob may still be chosen.
        if (!PartyConfig.BLOCK_DOMAIN_SURE_HITS_FOR_PARTY_MEMBERS.get())
            if (PartyHelper.isDomainContextPartyTarget(newTarget) && PartyHelper.arePartyMembers(entity, newTarget))
                return;

        // An unowned mob or target, or two mobs of the same player, leave the event untouched. For
        // example, two summons of one player resolve to equal UUIDs and return here without
        // cancelling.
        UUID entityOwner = PartyHelper.resolvePlayerOwner(entity);
        if (entityOwner == null)
            return;
        UUID targetOwner = PartyHelper.resolvePlayerOwner(newTarget);
        if (targetOwner == null)
            return;
        if (entityOwner.equals(targetOwner))
            return;

        PartyManager manager = PartyManager.get(entity.m_20194_());
        // Cancelled only when the two owners differ but belong to the same party.
        if (manager.areInSameParty(entityOwner, targetOwner)) {
            event.setCanceled(true);
        }
    }

    // --- Mob effect prevention ---
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onMobEffectApplicable(MobEffectEvent.Applicable event) {
        LivingEntity target = event.getEntity();
        if (target.m_9236_().m_5776_()) return;

        // Inside a domain context, the caster's party members receive effects normally unless the
        // config blocks sure-hits.
        if (!PartyConfig.BLOCK_DOMAIN_SURE_HITS_FOR_PARTY_MEMBERS.get())
            if (PartyHelper.isDomainContextPartyTarget(target)) return;

        // The caster comes from the thread-local set by pushCaster, so effects applied outside a
        // tracked cast are never denied.
        Entity caster = PartyHelper.ABILITY_CASTER.get();
        if (caster == null)
            return;

        if (!PartyConfig.BLOCK_DOMAIN_SURE_HITS_FOR_PARTY_MEMBERS.get()) {
            // A caster that currently has the domain expansion effect applies effects freely when
            // sure-hits on allies are allowed.
            if (caster instanceof LivingEntity casterLiving && casterLiving.m_21023_(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get()))
                return;
        }

        MobEffect effect = event.getEffectInstance().m_19544_();
        // ВАЖНО:
        // only harmful effects and the explicitly tracked control effects are eligible
        if (effect.m_19483_() != MobEffectCategory.HARMFUL) {
            // Any non-harmful effect passes unless it is NEUTRALIZATION or COMEDIAN. If looking
            // either of those up throws, the effect also passes.
            try {
                if (effect != JujutsucraftModMobEffects.NEUTRALIZATION.get() && effect != JujutsucraftModMobEffects.COMEDIAN.get()) return;
            } catch (Exception e) {return;}
        }

        // ВАЖНО:
        // self-application is never blocked
        if (caster == target)
            return;

        // The effect is denied only for party members whose caster is not an untamed Ten Shadows
        // summon.
        if (PartyHelper.shouldBlockPartyAction(caster, target)) {
            event.setResult(Event.Result.DENY);
        }
    }

    // --- Ten Shadows Summons Attack Prevention ---
    // Приручённые summons не атакуют членов пати своего владельца.
    // Для неприручённых summons ранее отменённая атака снова разрешается.
    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public static void onTenShadowsSummonAttack(LivingAttackEvent event) {
        // LOWEST priority together with receiveCanceled lets this handler see cancellations made
        // by other listeners and reverse them.
        LivingEntity target = event.getEntity();
        if (target.m_9236_().m_5776_()) return;

        if (target instanceof Player player) {
            if (player.m_150110_().f_35934_ || player.m_5833_()) return;
        }

        Entity source = event.getSource().m_7639_();
        // Falls back to the second source entity; with neither present, the attack is left as it
        // is.
        if (source == null)
            source = event.getSource().m_7640_();
        if (source == null)
            return;

        boolean unmasteredTenShadowsCombat = PartyHelper.shouldAllowUnmasteredTenShadowsCombat(source, target);
        // Continues only for Ten Shadows sources or for pairs that involve an unmastered summon.
        if (!unmasteredTenShadowsCombat && !PartyHelper.isTenShadowsSummon(source))
            return;

        // A tamed summon never hits a member of its owner's party, or its own owner.
        if (PartyHelper.isTamedTenShadowsSummon(source) && PartyHelper.arePartyMembers(source, target)) {
            event.setCanceled(true);
            return;
        }

        // An attack cancelled earlier is re-allowed only when an unmastered summon is involved.
        // For example, a party member striking a still-wild summon that another hook had blocked
        // is let through.
        if (!event.isCanceled())
            return;

        if (unmasteredTenShadowsCombat)
            event.setCanceled(false);
    }

    // --- Friendly Fire Disabler ---
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onLivingHurt(LivingHurtEvent event) {
        // The whole handler is inactive unless friendly fire is disabled in the config.
        if (!PartyConfig.FRIENDLY_FIRE_DISABLED.get())
            return;

        LivingEntity target = event.getEntity();

        Entity source = event.getSource().m_7639_();
        if (source == null)
            source = event.getSource().m_7640_();

        if (target.m_9236_().m_5776_()) return;

        // Allies inside a domain context still take damage when sure-hits on them are allowed.
        if (!PartyConfig.BLOCK_DOMAIN_SURE_HITS_FOR_PARTY_MEMBERS.get())
            if (PartyHelper.isDomainContextPartyTarget(target)) return;

        if (source == null)
            return;

        // Covers only player-on-player damage. Harm dealt by summons is handled by the targeting
        // and attack hooks above.
        if (target instanceof Player && source instanceof Player) {
            if (target.m_20194_() != null) {
                PartyManager manager = PartyManager.get(target.m_20194_());
                if (manager.areInSameParty(target.m_20148_(), source.m_20148_())) {
                    event.setCanceled(true);
                }
            }
        }
    }

}
