/*
 * Checks the party rules by calling the game logic directly: damage between Dev and Alex,
 * JujutsuCraft procedures run on the server level with Dev as caster, and summons choosing
 * targets. Each test first shows the effect landing or acting without a party or on a stranger,
 * then shows it skipped once partyUp has Dev leading a party that Alex joined. disband runs in
 * finally, and every config flag a test changes is set back to true there, because the server and
 * players are shared by all tests.
 */
package com.braletra.party;

import static org.junit.jupiter.api.Assertions.*;

import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.braletra.TestGame;
import com.braletra.config.PartyConfig;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.procedures.*;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The party rules (PartyEventHandler, PartyHelper and, through the mixins, JujutsuCraft's procedures). */
class PartyTest {
    /**
     * Shared by every test; level is taken from Dev once and used as the world for each procedure
     * call.
     */
    static TestGame game;
    static ServerPlayer dev, alex;
    static Level level;

    @BeforeAll
    static void start() {
        game = new TestGame("Dev", "Alex");
        dev = game.launcher.player("Dev");
        alex = game.launcher.player("Alex");
        level = dev.m_9236_();
    }

    /**
     * Fetched from the launcher's server on each call.
     */
    static PartyManager pm() { return PartyManager.get(game.launcher.server); }

    /** Dev leads a party that Alex joins. */
    static void partyUp() {
        Party party = pm().createParty(dev);
        pm().invitePlayer(dev.m_20148_(), alex.m_20148_(), "Alex", game.launcher.server);
        // Asserted so a test cannot go on without the party actually formed.
        assertTrue(pm().acceptInvite(alex.m_20148_(), party.getPartyId(), game.launcher.server));
    }

    /**
     * Deletes any party led by either player; the call for Alex covers the case where Alex leaves
     * and makes her own party, as in the friendly fire test.
     */
    static void disband() {
        pm().deleteParty(dev.m_20148_(), game.launcher.server);
        pm().deleteParty(alex.m_20148_(), game.launcher.server);
    }

    /** A Takada beside Dev, its owner's (if any) summon. */
    static Mob summon(ServerPlayer owner) {
        // The summon command's output reads "Summoned <name> <uuid>"; group 1 is the second word
        // after Summoned, the new entity's UUID.
        Matcher m = Pattern.compile("Summoned \\S+ (\\S+)").matcher(game.run("summon jujutsucraft:takada"));
        assertTrue(m.find());
        Mob mob = (Mob) game.launcher.server.m_129783_().m_8791_(UUID.fromString(m.group(1)));
        // The OWNER_UUID string in the mob's persistent data marks it as the owner's summon; with
        // a null owner it stays unowned and acts as a stranger to the party.
        if (owner != null) mob.getPersistentData().m_128359_("OWNER_UUID", owner.m_20148_().toString());
        return mob;
    }

    @Test
    void friendlyFireIsBlockedOnlyInsideOneParty() {
        // Two sources of one damage type, one per attacker, so the block can be checked both ways.
        DamageSource byDev = new DamageSource(DamageTypes.f_268515_, dev), byAlex = new DamageSource(DamageTypes.f_268515_, alex);
        // Baseline with no party: Dev's hit on Alex lands.
        assertTrue(alex.m_6469_(byDev, 1));
        partyUp();
        try {
            assertFalse(alex.m_6469_(byDev, 1));
            assertFalse(dev.m_6469_(byAlex, 1));
            // Turning the flag off lets hits land even between members of one party.
            PartyConfig.FRIENDLY_FIRE_DISABLED.set(false);
            assertTrue(alex.m_6469_(byDev, 1));
            PartyConfig.FRIENDLY_FIRE_DISABLED.set(true);
            pm().leaveParty(alex.m_20148_(), game.launcher.server);
            // Alex now leads her own party, so the two are in different parties and the hit lands
            // again.
            pm().createParty(alex);
            assertTrue(alex.m_6469_(byDev, 1)); // two parties
        } finally {
            PartyConfig.FRIENDLY_FIRE_DISABLED.set(true);
            disband();
        }
    }

    @Test
    void harmfulEffectsFromAMemberAreBlockedInSkillsAndComedian() {
        // Spawned before the party forms, as a target that is in no party.
        Mob stranger = summon(null);
        partyUp();
        try {
            SkillWiFiProcedure.execute(level, dev.m_20185_(), dev.m_20186_(), dev.m_20189_(), dev);
            assertFalse(alex.m_21023_(MobEffects.f_19597_));
            assertTrue(stranger.m_21023_(MobEffects.f_19597_));
            ComedianOnEffectActiveTickProcedure.execute(level, dev.m_20185_(), dev.m_20186_(), dev.m_20189_(), dev);
            assertFalse(alex.m_21023_(JujutsucraftModMobEffects.COMEDIAN.get()));
            assertTrue(stranger.m_21023_(JujutsucraftModMobEffects.COMEDIAN.get()));
            // beneficial effects and self-application pass; outside a caster's skill nothing is blocked
            PartyHelper.pushCaster(dev);
            assertTrue(alex.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 20)));
            assertTrue(dev.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 20)));
            PartyHelper.popCaster();
            assertTrue(alex.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 20)));
        } finally {
            disband();
        }
        // After disbanding, the same skill slows Alex, showing the earlier block came from the
        // party alone.
        SkillWiFiProcedure.execute(level, dev.m_20185_(), dev.m_20186_(), dev.m_20189_(), dev);
        assertTrue(alex.m_21023_(MobEffects.f_19597_));
    }

    @Test
    void summonsAndJujutsuCraftAttacksSkipPartyMembers() {
        // Both summons target Alex before the party forms; starting is later checked by the
        // start-of-attack procedure, keeping by the per-tick one.
        Mob starting = summon(dev), keeping = summon(dev);
        starting.m_6710_(alex);
        keeping.m_6710_(alex);
        assertTrue(LogicAttackProcedure.execute(level, dev, alex));
        partyUp();
        try {
            // A summon made after the party forms refuses Alex as a target outright.
            Mob summon = summon(dev);
            summon.m_6710_(alex);
            assertNull(summon.m_5448_());
            assertFalse(LogicAttackProcedure.execute(level, dev, alex));
            assertFalse(LogicAttackTargetStartProcedure.execute(level, starting));
            assertFalse(LogicAttackTargetProcedure.execute(keeping));
            assertNull(starting.m_5448_());
            assertNull(keeping.m_5448_());
            // Besides dropping the target, the keep procedure clears the stored TARGET_UUID to an
            // empty string.
            assertEquals("", keeping.getPersistentData().m_128461_("TARGET_UUID"));
        } finally {
            disband();
        }
        // After disbanding, the same summon takes Alex as its target again.
        starting.m_6710_(alex);
        assertSame(alex, starting.m_5448_());
    }

    @Test
    void pullsSkipPartyMembers() {
        Mob stranger = summon(null);
        partyUp();
        try {
            // Both pulls are centred 4 blocks along x from Dev; both entities' motion is zeroed
            // before each pull, so any motion after it comes from that pull.
            for (Runnable pull : new Runnable[] {
                    () -> AIBlueProcedure.execute(level, dev.m_20185_() + 4, dev.m_20186_(), dev.m_20189_(), dev),
                    () -> AITornadeProcedure.execute(level, dev.m_20185_() + 4, dev.m_20186_(), dev.m_20189_(), dev)}) {
                alex.m_20334_(0, 0, 0);
                stranger.m_20334_(0, 0, 0);
                pull.run();
                assertEquals(0, alex.m_20184_().m_82553_());
                assertTrue(stranger.m_20184_().m_82553_() > 0);
            }
        } finally {
            disband();
        }
    }

    @Test
    void domainsSkipPartyMembersUnlessTheConfigLetsSureHitsLand() {
        Mob stranger = summon(null);
        partyUp();
        try {
            // Health is taken before the domain tick so the check below shows Alex took no damage.
            float health = alex.m_21223_();
            DomainExpansionOnEffectActiveTickProcedure.execute(level, dev.m_20185_(), dev.m_20186_(), dev.m_20189_(), dev);
            assertFalse(alex.m_21023_(MobEffects.f_19613_));
            assertTrue(stranger.m_21023_(MobEffects.f_19613_));
            assertFalse(LogicAttackDomainProcedure.execute(level, dev, alex));
            EffectCharactorProcedure.execute(level, dev, alex);
            assertFalse(alex.m_21023_(MobEffects.f_19613_));
            assertEquals(health, alex.m_21223_());

            // the domain's tick lets its sure hits through friendly fire
            PartyConfig.BLOCK_DOMAIN_SURE_HITS_FOR_PARTY_MEMBERS.set(false);
            DomainExpansionOnEffectActiveTickProcedure.execute(level, dev.m_20185_(), dev.m_20186_(), dev.m_20189_(), dev);
            assertTrue(alex.m_21023_(MobEffects.f_19613_));
            // One domain tick with sure hits allowed takes exactly 1 health from Alex.
            assertEquals(health - 1, alex.m_21223_());
        } finally {
            PartyConfig.BLOCK_DOMAIN_SURE_HITS_FOR_PARTY_MEMBERS.set(true);
            disband();
        }
    }
}
