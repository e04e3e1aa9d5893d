package com.braletra.party;

import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Флоу ownership-логики и custom prevention hooks.
 *
 * Области пользы:
 * domain sure-hit, taming и friendly-fire защиты.
 *
 * Если менять этот класс, нужно перепроверить:
 * happy path domain sure-hit и matching bypass logic-attack hook'а.
 * targeting-блок мобов против party members.
 * обычное taming/post-tame поведение summon.
 */
public class PartyHelper {

    // ═══════════════════════════════════════════════════════════
    //  CASTER TRACKING
    // ═══════════════════════════════════════════════════════════

    // --- Caster Tracking ---
    /**
     * Entity, которая сейчас кастует способность в этом потоке.
     * Выставляется через {@link #pushCaster(Entity)} / {@link #popCaster()}.
     */
    public static final ThreadLocal<Entity> ABILITY_CASTER = new ThreadLocal<>();

    /**
     * Текущий domain-caster context.
     * Выставляется через {@link #pushDomainCaster(Entity)} / {@link #popDomainCaster()}.
     */
    private static final ThreadLocal<Entity> DOMAIN_CASTER = new ThreadLocal<>();

    /**
     * Пара caster/target, отмеченная для одного явного domain sure-hit.
     */
    private static final class DomainSureHitContext {
        private final Entity caster;
        private final Entity target;

        private DomainSureHitContext(Entity caster, Entity target) {
            this.caster = caster;
            this.target = target;
        }
    }

    /**
     * Short-lived marker for ONE explicit domain sure-hit target.
     */
    private static final ThreadLocal<DomainSureHitContext> DOMAIN_SURE_HIT = new ThreadLocal<>();

    /**
     * Keeps logic-hook bypass active until {@link #endDomainSureHitLogicAttack()} is called
     * or the outermost domain-caster context closes.
     */
    private static final ThreadLocal<Boolean> DOMAIN_SURE_HIT_ACTIVE = new ThreadLocal<>();

    /**
     * Depth counts nested pushes on this thread. Example: push A gives depth 1, push B gives depth
     * 2 with the caster still A, and two pops clear it.
     */
    private static final ThreadLocal<Integer> CASTER_DEPTH = ThreadLocal.withInitial(() -> 0);
    private static final ThreadLocal<Integer> DOMAIN_CASTER_DEPTH = ThreadLocal.withInitial(() -> 0);

    /**
     * Nested pushes keep the outermost caster and only increase the depth.
     * If the stored caster is gone or removed, the stack is reset first.
     */
    public static void pushCaster(Entity entity) {
        int depth = CASTER_DEPTH.get();
        if (depth > 0) {
            Entity current = ABILITY_CASTER.get();
            // A null or removed caster at depth above 0 means an earlier scope was never popped,
            // so the stale stack is dropped and this entity becomes the caster.
            if (current == null || current.m_213877_()) {
                depth = 0;
                ABILITY_CASTER.remove();
                CASTER_DEPTH.set(0);
            }
        }
        if (depth == 0) {
            ABILITY_CASTER.set(entity);
        }
        CASTER_DEPTH.set(depth + 1);
    }

    /**
     * The caster is removed only when the outermost push is popped.
     */
    public static void popCaster() {
        int depth = CASTER_DEPTH.get();
        // A pop at depth 0 is ignored, so unbalanced pops never make the depth negative.
        if (depth > 0) {
            CASTER_DEPTH.set(depth - 1);
            if (depth == 1) {
                ABILITY_CASTER.remove();
                // Removing both values leaves nothing on the thread; the next get of the depth
                // returns the initial 0.
                CASTER_DEPTH.remove();
            }
        }
    }

    /**
     * То же, что {@link #pushCaster(Entity)}, но для отдельного domain-caster стека.
     */
    public static void pushDomainCaster(Entity entity) {
        int depth = DOMAIN_CASTER_DEPTH.get();
        if (depth > 0) {
            Entity current = DOMAIN_CASTER.get();
            if (current == null || current.m_213877_()) {
                depth = 0;
                DOMAIN_CASTER.remove();
                DOMAIN_CASTER_DEPTH.set(0);
            }
        }
        if (depth == 0) {
            DOMAIN_CASTER.set(entity);
        }
        DOMAIN_CASTER_DEPTH.set(depth + 1);
    }

    public static void popDomainCaster() {
        int depth = DOMAIN_CASTER_DEPTH.get();
        if (depth > 0) {
            DOMAIN_CASTER_DEPTH.set(depth - 1);
            if (depth == 1) {
                // INVARIANT: if the outer domain context closes, discard any leftover explicit sure-hit marker together with the caster context.
                DOMAIN_CASTER.remove();
                DOMAIN_CASTER_DEPTH.remove();
                DOMAIN_SURE_HIT.remove();
                DOMAIN_SURE_HIT_ACTIVE.remove();
            }
        }
    }

    /** True while a domain-caster context is set. */
    public static boolean isDomainContextActive() {
        // Only the caster is checked, not the depth.
        return DOMAIN_CASTER.get() != null;
    }

    /**
     * True if a domain caster is set and the target is in the caster's party.
     */
    public static boolean isDomainContextPartyTarget(Entity target) {
        Entity caster = DOMAIN_CASTER.get();
        return caster != null && target != null && arePartyMembers(caster, target);
    }

    /**
     * Enables the logic-hook bypass only when the target is a party member of the domain caster
     * and the attacking entity is the caster itself or one of its party members.
     */
    public static boolean beginDomainContextLogicAttack(Entity entity, Entity target) {
        if (!isDomainContextPartyTarget(target))
            return false;

        Entity caster = DOMAIN_CASTER.get();
        // The attacker must be the caster itself, compared by identity, or a party member of the
        // caster.
        if (entity != caster && !arePartyMembers(caster, entity))
            return false;

        // No mark is consumed here. The bypass lasts until endDomainSureHitLogicAttack is called
        // or the outermost domain context pops.
        DOMAIN_SURE_HIT_ACTIVE.set(Boolean.TRUE);
        return true;
    }

    /**
     * Marks ONE explicit sure-hit path so matching protection hooks can carve out
     * a safe domain-only exception.
     */
    public static void markDomainSureHit(Entity caster, Entity target) {
        DOMAIN_SURE_HIT.set(new DomainSureHitContext(caster, target));
    }

    /** Checks whether the current mark matches exactly this caster/target pair. */
    public static boolean isMarkedDomainSureHit(Entity caster, Entity target) {
        DomainSureHitContext context = DOMAIN_SURE_HIT.get();
        // Entities are compared by identity, so a different object with the same UUID does not
        // match.
        return context != null && context.caster == caster && context.target == target;
    }

    public static boolean hasMarkedDomainSureHit() {
        return DOMAIN_SURE_HIT.get() != null;
    }

    /**
     * Consumes the earlier sure-hit mark and, if it matched, keeps the bypass active
     * until {@link #endDomainSureHitLogicAttack()}.
     */
    public static boolean beginDomainSureHitLogicAttack(Entity caster, Entity target) {
        // A mismatch still clears the mark, so each mark serves at most one begin call.
        if (!isMarkedDomainSureHit(caster, target)) {
            DOMAIN_SURE_HIT.remove();
            return false;
        }

        DOMAIN_SURE_HIT.remove();
        DOMAIN_SURE_HIT_ACTIVE.set(Boolean.TRUE);
        return true;
    }

    public static boolean isDomainSureHitLogicAttackActive() {
        return Boolean.TRUE.equals(DOMAIN_SURE_HIT_ACTIVE.get());
    }

    public static void endDomainSureHitLogicAttack() {
        DOMAIN_SURE_HIT_ACTIVE.remove();
    }

    /** Clears only the matching sure-hit mark so other domain callers cannot accidentally remove it. */
    public static void clearDomainSureHit(Entity caster, Entity target) {
        if (isMarkedDomainSureHit(caster, target))
            DOMAIN_SURE_HIT.remove();
    }

    // ═══════════════════════════════════════════════════════════
    //  OWNER RESOLUTION
    // ═══════════════════════════════════════════════════════════

    // --- Owner Resolution ---
    /**
     * Follows the stored OWNER_UUID chain (up to 5 steps) until it reaches an online player,
     * an owner that cannot be found as an entity, or the chain ends.
     */
    @Nullable
    public static UUID resolvePlayerOwner(Entity entity) {
        if (entity instanceof Player)
            return entity.m_20148_();

        Entity current = entity;
        // The five-step cap ends cycles and long chains in OWNER_UUID data; they resolve to null.
        // Example: summon to summon to player resolves in two steps.
        for (int i = 0; i < 5; i++) {
            UUID ownerUUID = resolveStoredOwner(current);
            if (ownerUUID == null)
                break;
            if (current.m_20194_() == null)
                break;

            // An online player ends the chain even if the chain could continue.
            ServerPlayer player = current.m_20194_().m_6846_().m_11259_(ownerUUID);
            if (player != null)
                return ownerUUID;

            Entity found = null;
            for (ServerLevel level : current.m_20194_().m_129785_()) {
                found = level.m_8791_(ownerUUID);
                if (found != null)
                    break;
            }
            // An owner not found in any level is returned as is, so an owner who is not online
            // still resolves.
            if (found == null)
                return ownerUUID;

            current = found;
        }
        return null;
    }

    @Nullable
    public static UUID resolveStoredOwner(Entity entity) {
        String ownerStr = entity.getPersistentData().m_128461_("OWNER_UUID");
        // An empty stored value means no owner, and a malformed one also gives null instead of
        // throwing.
        if (ownerStr.isEmpty())
            return null;
        try {
            return UUID.fromString(ownerStr);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    // ═══════════════════════════════════════════════════════════
    //  TEN SHADOWS SUMMON TYPES
    // ═══════════════════════════════════════════════════════════

    // --- Ten Shadows Summon Types ---
    // Registry paths of jujutsucraft Ten Shadows summons.
    private static final Set<String> TEN_SHADOWS_SUMMONS = Set.of(
            "divine_dog_white", "divine_dog_black", "divine_dog_totality",
            "nue",
            "great_serpent",
            "toad",
            "max_elephant",
            "rabbit_escape",
            "round_deer",
            "piercing_ox",
            "tiger_funeral",
            "merged_beast_agito",
            "eight_handled_sword_divergent_sila_divine_general_mahoraga",
            "mahoraga_dog", "mahoraga_frog");

    public static boolean isTenShadowsSummon(Entity entity) {
        ResourceLocation key = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_());
        // Both namespace and path must match, so entities from other namespaces with these names
        // never count.
        return key != null && "jujutsucraft".equals(key.m_135827_())
                && TEN_SHADOWS_SUMMONS.contains(key.m_135815_());
    }

    /**
     * Unmastered summons are owned but not formally tamed yet (no "Ambush" flag).
     */
    public static boolean isUnmasteredTenShadowsSummon(Entity entity) {
        // Without a stored owner a summon is neither unmastered nor tamed, and the two states
        // never overlap.
        return isTenShadowsSummon(entity)
                && resolveStoredOwner(entity) != null
                && !entity.getPersistentData().m_128471_("Ambush");
    }

    /**
     * Tamed summons are owned AND carry the "Ambush" flag.
     */
    public static boolean isTamedTenShadowsSummon(Entity entity) {
        return isTenShadowsSummon(entity)
                && resolveStoredOwner(entity) != null
                && entity.getPersistentData().m_128471_("Ambush");
    }

    public static boolean shouldBlockPartyAction(Entity source, Entity target) {
        // A party-member source is blocked unless it is a Ten Shadows summon that is not tamed.
        return arePartyMembers(source, target)
                && (!isTenShadowsSummon(source) || isTamedTenShadowsSummon(source));
    }

    /**
     * ВАЖНО:
     * INVARIANT: only opt OUT of owner-level/mob-level protection when this specific pair involves a still-unmastered 10 Shadows pet.
     */
    public static boolean shouldAllowUnmasteredTenShadowsCombat(Entity source, Entity target) {
        return isUnmasteredTenShadowsSummon(source) || isUnmasteredTenShadowsSummon(target);
    }

    /** True if the entity's stored owner equals the resolved player owner of the target. */
    public static boolean isStoredOwner(Entity entity, Entity target) {
        UUID owner = resolveStoredOwner(entity);
        return owner != null && target != null && owner.equals(resolvePlayerOwner(target));
    }

    // ═══════════════════════════════════════════════════════════
    //  PARTY ADAPTER
    // ═══════════════════════════════════════════════════════════

    /**
     * Возвращает true только если обе entity принадлежат одному игроку
     * или игрокам, находящимся в одной пати.
     *
     * Поддерживает summon-owner resolution через persistentData.
     * Неприручённые Ten Shadows summons никогда не считаются членами пати.
     */
    public static boolean arePartyMembers(Entity entity1, Entity entity2) {
        if (entity1 == null || entity2 == null)
            return false;
        // This check comes before owner lookup, so unmastered summons never count as members, not
        // even of their own owner's party.
        if (isUnmasteredTenShadowsSummon(entity1) || isUnmasteredTenShadowsSummon(entity2))
            return false;

        MinecraftServer server = entity1.m_20194_();
        if (server == null)
            server = entity2.m_20194_();
        if (server == null)
            return false;

        UUID owner1 = resolvePlayerOwner(entity1);
        UUID owner2 = resolvePlayerOwner(entity2);
        if (owner1 == null || owner2 == null)
            return false;
        // One shared owner counts without PartyManager, so a player and that player's own pets
        // match even when they are in no party.
        if (owner1.equals(owner2))
            return true;

        return PartyManager.get(server).areInSameParty(owner1, owner2);
    }
}
