/*
 * Checks the Sound technique's five abilities, its domain and its periodic pulse for Dev, and
 * Megumi's shadow toggle for Alex. Each test feeds text commands to one shared TestGame and reads
 * back persistent data, player variables, entities and effects. The game starts once for the whole
 * class, so clean() undoes what each test leaves behind before the next one runs: stray entities,
 * positions, energy counters and shadow state. select() reaches an ability by repeated
 * change_technique presses, spirit() and count() inspect the level, and has() checks an effect's
 * amplifier.
 */
package com.braletra.soundct;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.braletra.TestGame;
import com.braletra.client.ClientMegumiShadowState;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/** Sound (technique 51) as Dev, Megumi's shadow mode as Alex. */
class SoundAndShadowTest {
    /**
     * SPIRIT is the target summoned by spirit(); SHADOW is the persistent-data flag that marks
     * shadow mode as on.
     */
    static final String SPIRIT = "jujutsucraft:cursed_spirit_grade_1", SHADOW = "braletra_megumi_shadow_active";
    static TestGame game;

    @BeforeAll
    static void start() {
        game = new TestGame("Dev", "Alex");
        game.run("/jjalm ct set Dev soundwave", "/jjalm ct set Alex megumi");
    }

    @BeforeEach
    void clean() {
        // Spirits and projectiles left by an earlier test would be found by spirit() and counted
        // by count(), so m_146870_ is called on each non-player entity.
        for (Entity e : player("Dev").m_9236_().getEntityList()) if (!(e instanceof Player)) e.m_146870_();
        player("Dev").m_6034_(0, 0, 0);
        vars("Dev").PlayerCursePowerChange = 0;
        player("Alex").m_6034_(100, 0, 100);
        player("Alex").getPersistentData().m_128473_("braletra_megumi_shadow_cooldown_until");
        player("Alex").getPersistentData().m_128473_(SHADOW);
        // The shadow tests depend on 400: at 6 CE per tick, 66 ticks spend 396, and the mode ends
        // before a 67th tick could overdraw the pool.
        vars("Alex").PlayerCursePower = 400;
        vars("Alex").PlayerCursePowerChange = 0;
        game.run("tick 1");
    }

    static ServerPlayer player(String name) { return game.launcher.player(name); }

    static CompoundTag data() { return player("Dev").getPersistentData(); }

    /**
     * Tests write these fields directly; orElse(null) gives null if the player lacks the
     * capability, and the first field access would then throw.
     */
    static JujutsucraftModVariables.PlayerVariables vars(String name) {
        return player(name).getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(null);
    }

    /**
     * Presses change_technique at least once, then up to 30 more times until the index is
     * selected. The joined output lets callers check the ability name, and it becomes the failure
     * message if the index is never reached.
     */
    static String select(int index) {
        StringBuilder shown = new StringBuilder(game.run("key change_technique"));
        for (int i = 0; i < 30 && vars("Dev").PlayerSelectCurseTechnique != index; i++) shown.append(game.run("key change_technique"));
        assertEquals(index, vars("Dev").PlayerSelectCurseTechnique, shown.toString());
        return shown.toString();
    }

    static LivingEntity spirit() {
        game.run("summon " + SPIRIT);
        // After clean() the new spirit is the only entity flagged CursedSpirit, so the first
        // living match is that spirit; orElseThrow fails the test if the summon made none.
        return (LivingEntity) player("Dev").m_9236_().getEntityList().stream().filter(e -> e.getPersistentData().m_128471_("CursedSpirit") && e.m_6084_()).findFirst().orElseThrow();
    }

    static long count(String type) {
        // Matches on the part after a dot, so count("entity_slash") counts every entity whose
        // m_20675_ string ends in .entity_slash, whatever comes before it.
        return player("Dev").m_9236_().getEntityList().stream().filter(e -> e.m_6095_().m_20675_().endsWith("." + type)).count();
    }

    static boolean has(LivingEntity e, MobEffect effect, int amplifier) {
        // Needs both the effect and an exact amplifier; amplifier 0 is the first level, so has(e,
        // x, 2) means level three.
        return e.m_21023_(effect) && e.m_21124_(effect).m_19564_() == amplifier;
    }

    @Test
    void changeKeyCyclesSoundAbilitiesWithTheirCosts() {
        String[] names = {"Sonic Burst", "Echo Step", "Frequency Blade", "Reverb Shot", "CE Air Amplification"};
        double[] costs = {75, 50, 150, 100, 200};
        for (int i = 0; i < names.length; i++) {
            // The five sound abilities sit at indices 4 to 8 in this order, each paired with
            // costs[i].
            assertTrue(select(4 + i).contains(names[i]));
            assertEquals(costs[i], vars("Dev").PlayerSelectCurseTechniqueCost);
        }
    }

    @Test
    void sonicBurstChargesWhileHeldAndHitsOnRelease() {
        LivingEntity target = spirit();
        select(4);
        game.run("key use_technique down", "tick 23"); // two levels of 11 ticks at 25 CE each, then level 5
        assertEquals(5, data().m_128459_("cnt6"));
        // Only the two completed levels are charged at 25 each, so the change is -50 even at level
        // 5.
        assertEquals(-2 * 25, vars("Dev").PlayerCursePowerChange);
        long sweeps = count("entity_attack_sweep"); // perception pulses too, every 200 ticks
        game.run("key use_technique up", "tick 8");
        assertEquals(42, data().m_128459_("Damage"), 1e-9);
        assertEquals(10, data().m_128459_("Range"), 1e-9);
        assertEquals(sweeps + 1, count("entity_attack_sweep"));
        assertFalse(target.m_6084_());
        assertFalse(player("Dev").m_21023_(JujutsucraftModMobEffects.CURSED_TECHNIQUE.get()));
    }

    @Test
    void chargeLevelsCostTheirEnergyAndJumpToFiveAfterTheCap() {
        double[][] table = {{6, 20, 3, 30}, {7, 15, 2, 25}, {8, 20, 3, 40}}; // select, ticks, cap, CE
        for (double[] row : table) {
            vars("Dev").PlayerCursePowerChange = 0;
            select((int) row[0]);
            // Holds for cap × (ticks + 1) − 1 ticks, one short of the cap. For select 6 that is 3
            // × 21 − 1 = 62 ticks, which ends at level 2; tick 63 reaches level 3 and tick 64
            // jumps to 5.
            game.run("key use_technique down", "tick " + (int) (row[2] * (row[1] + 1) - 1));
            assertEquals(row[2] - 1, data().m_128459_("cnt6"));
            game.run("tick 1");
            assertEquals(row[2], data().m_128459_("cnt6"));
            // Each level up to the cap costs its CE: 3 × 30 = 90 for select 6 and 2 × 25 = 50 for
            // select 7.
            assertEquals(-row[2] * row[3], vars("Dev").PlayerCursePowerChange);
            game.run("tick 1");
            assertEquals(5, data().m_128459_("cnt6"));
            game.run("key use_technique up", "tick 60");
            assertFalse(player("Dev").m_21023_(JujutsucraftModMobEffects.CURSED_TECHNIQUE.get()), "select " + row[0]);
        }
    }

    @Test
    void echoStepMovesThirtyBlocksAhead() {
        select(5);
        game.run("key use_technique", "tick 1");
        assertEquals(30, player("Dev").m_20182_().m_82554_(new net.minecraft.world.phys.Vec3(0, 0, 0)), 1e-6);
        assertEquals(2, count("entity_attack_sweep"));
    }

    @Test
    void frequencyBladeAndReverbShotSendTheirProjectiles() {
        select(6);
        game.run("key use_technique", "tick 10");
        assertEquals(1, count("entity_slash"));
        LivingEntity target = spirit();
        select(7);
        game.run("key use_technique", "tick 3");
        assertEquals(32, data().m_128459_("Damage"), 1e-9);
        assertFalse(target.m_6084_());
    }

    @Test
    void airAmplificationWeakensThoseAround() {
        LivingEntity target = spirit();
        select(8);
        // Held for 5 ticks and released for 2. After that the spirit must carry two effects, at
        // amplifiers 4 and 2, and a third effect at any level.
        game.run("key use_technique down", "tick 5", "key use_technique up", "tick 2");
        assertTrue(has(target, MobEffects.f_19597_, 4) && has(target, MobEffects.f_19613_, 2) && target.m_21023_(MobEffects.f_19610_));
    }

    @Test
    void concertHallWeakensEnemiesStrengthensTheCasterAndIsCancelled() {
        LivingEntity target = spirit();
        game.run("use jujutsucraft:item_master_domain_expansion", "tick 20");
        select(20);
        game.run("key use_technique", "tick 2");
        assertTrue(player("Dev").m_21023_(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get()));
        assertEquals(51, data().m_128459_("select"));
        assertTrue(has(player("Dev"), MobEffects.f_19600_, 2));
        assertTrue(has(target, MobEffects.f_19613_, 1) && has(target, MobEffects.f_19597_, 0));
        select(21);
        game.run("key use_technique", "tick 1");
        assertFalse(player("Dev").m_21023_(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get()));
    }

    @Test
    void perceptionMakesHostilesGlowEvery200Ticks() {
        LivingEntity target = spirit();
        game.run("tick 200");
        assertTrue(target.m_21023_(MobEffects.f_19619_));
    }

    @Test
    void shadowModeBlocksDamageDrainsAndSyncsUntilToggledOff() {
        ServerPlayer alex = player("Alex");
        game.run("as Alex key megumi_shadow", "tick 10");
        assertTrue(alex.getPersistentData().m_128471_(SHADOW));
        assertTrue(ClientMegumiShadowState.isActive(alex.m_20148_()));
        // Ten ticks cost 60, a drain of 6 CE per tick.
        assertEquals(-60, vars("Alex").PlayerCursePowerChange);
        alex.m_6469_(new DamageSource(DamageTypes.f_268515_, player("Dev")), 5);
        alex.m_6469_(new DamageSource(DamageTypes.f_268515_), 5);
        // Both hits of 5, one from Dev and one with no attacker, leave Alex at 20.
        assertEquals(20, alex.m_21223_());
        game.run("as Alex key megumi_shadow");
        assertFalse(alex.getPersistentData().m_128471_(SHADOW));
        assertFalse(ClientMegumiShadowState.isActive(alex.m_20148_()));
        assertTrue(game.run("as Alex key megumi_shadow").contains("Shadow is on cooldown: 60s"));
    }

    @Test
    void shadowModeIsRefusedInOrderNotMegumiThenCooldownThenEnergy() {
        // Dev is not Megumi, so the press is refused with no bracketed chat line and no flag set.
        assertFalse(game.run("key megumi_shadow").contains("["));
        assertFalse(data().m_128471_(SHADOW));
        ServerPlayer alex = player("Alex");
        vars("Alex").PlayerCursePowerChange = -vars("Alex").PlayerCursePower;
        alex.getPersistentData().m_128356_("braletra_megumi_shadow_cooldown_until", alex.m_284548_().m_46467_() + 21);
        // With no energy and a cooldown 21 ticks ahead, the cooldown message wins, so cooldown is
        // checked before energy; 21 ticks shows as 2s, so a part second counts as a whole one.
        assertTrue(game.run("as Alex key megumi_shadow").contains("Shadow is on cooldown: 2s"));
        alex.getPersistentData().m_128473_("braletra_megumi_shadow_cooldown_until");
        assertTrue(game.run("as Alex key megumi_shadow").contains("Not enough CE"));
        assertFalse(alex.getPersistentData().m_128471_(SHADOW));
    }

    @Test
    void shadowModeEndsWhenEnergyRunsOutOrAfter200Ticks() {
        ServerPlayer alex = player("Alex");
        game.run("as Alex key megumi_shadow", "tick 70");
        assertFalse(alex.getPersistentData().m_128471_(SHADOW));
        // Running dry: 66 ticks at 6 CE spend 396 of the 400, and the mode's end also sets a
        // cooldown time in the future.
        assertEquals(-396, vars("Alex").PlayerCursePowerChange);
        assertTrue(alex.getPersistentData().m_128454_("braletra_megumi_shadow_cooldown_until") > alex.m_284548_().m_46467_());
        alex.getPersistentData().m_128473_("braletra_megumi_shadow_cooldown_until");
        vars("Alex").PlayerCursePower = 5000;
        vars("Alex").PlayerCursePowerChange = 0;
        game.run("as Alex key megumi_shadow", "tick 199");
        assertTrue(alex.getPersistentData().m_128471_(SHADOW));
        game.run("tick 2");
        // The 200-tick limit ends the mode between ticks 199 and 201, after exactly 200 charged
        // ticks: 200 × 6 = 1200.
        assertFalse(alex.getPersistentData().m_128471_(SHADOW));
        assertEquals(-1200, vars("Alex").PlayerCursePowerChange);
    }
}
