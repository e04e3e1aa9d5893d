/*
 * Drives the Alm technique through launcher commands ("key", "tick", "summon", "interact") on one
 * game shared by the whole class, with Dev and Alex both given alm. Before each test, clean()
 * removes every non-player entity, wipes Dev's persistent data, removes the cursed-technique
 * effect and resets the power change, so counts start from zero. kill() fills AlmCurseStorage by
 * killing summoned spirits with selection 0. select() moves the selection, alive() counts tagged
 * living entities, and the assertions then read storage, player variables and persistent data.
 */
package com.braletra.alm;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.braletra.TestGame;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/** Alm (technique 50): selection, the use key, absorbing, summons, Uzumaki, the domain, recall, death. */
class AlmTest {
    static final String SPIRIT = "jujutsucraft:cursed_spirit_grade_1", LOW = "jujutsucraft:cursed_spirit_grade_3";
    static TestGame game;

    @BeforeAll
    static void start() {
        game = new TestGame("Dev", "Alex");
        game.run("/jjalm ct set Dev alm", "/jjalm ct set Alex alm");
        // Alex stands apart at 100,0,100. Only storageSurvivesDeath brings him to the origin, and
        // it moves him back afterwards.
        game.launcher.player("Alex").m_6034_(100, 0, 100);
    }

    @BeforeEach
    void clean() {
        // Clearing summons and spirits from earlier tests keeps alive() and the absorb counts per
        // test.
        for (Entity e : dev().m_9236_().getEntityList()) if (!(e instanceof Player)) e.m_146870_();
        CompoundTag data = dev().getPersistentData();
        // The keys are copied into a list first, so the removals do not run while iterating the
        // tag's own key set.
        for (String key : new ArrayList<>(data.m_128431_())) data.m_128473_(key);
        dev().m_21195_(JujutsucraftModMobEffects.CURSED_TECHNIQUE.get());
        vars().PlayerCursePowerChange = 0;
        game.run("tick 1");
    }

    static ServerPlayer dev() { return game.launcher.player("Dev"); }

    static JujutsucraftModVariables.PlayerVariables vars() {
        return dev().getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(null);
    }

    /** Presses the change-technique key until `index` is selected; returns what was shown. */
    static String select(int index) {
        StringBuilder shown = new StringBuilder(game.run("key change_technique"));
        // At most 30 extra presses. If the index is never reached, the assertion fails with
        // everything that was shown.
        for (int i = 0; i < 30 && vars().PlayerSelectCurseTechnique != index; i++) shown.append(game.run("key change_technique"));
        assertEquals(index, vars().PlayerSelectCurseTechnique, shown.toString());
        return shown.toString();
    }

    /** Summons the spirits beside Dev and kills them with the basic attack (selection 0); returns what was shown. */
    static String kill(String... ids) {
        // Each id is summoned beside Dev, then one use of the basic attack with a tick kills them
        // all. The returned text holds the absorb messages.
        for (String id : ids) game.run("summon " + id);
        select(0);
        return game.run("key use_technique", "tick 1");
    }

    static long alive(String tag) {
        // Counts only living entities whose persistent data has the boolean tag, such as
        // "AlmSummoned" or "AlmLowerGradeSummon".
        return dev().m_9236_().getEntityList().stream().filter(e -> e.m_6084_() && e.getPersistentData().m_128471_(tag)).count();
    }

    @Test
    void changeKeyCyclesAlmAbilitiesWithTheirNamesAndCosts() {
        // with nothing absorbed only the three attacks: the key wraps to the first (JujutsuCraft's would go on to 3)
        select(2);
        game.run("key change_technique");
        assertEquals(0, vars().PlayerSelectCurseTechnique);
        assertEquals("jujutsu.technique.attack1", vars().PlayerSelectCurseTechniqueName);
        // Two grade-1 spirits and one grade-3 spirit are absorbed, so selection 4 shows the stored
        // pair as "x2" and the low-grade pool holds 1.
        kill(SPIRIT, SPIRIT, LOW);
        String shown = select(4);
        assertTrue(shown.contains("Summon entity.jujutsucraft.cursed_spirit_grade_1 x2"), shown);
        assertEquals(100, vars().PlayerSelectCurseTechniqueCost);
        shown = select(22);
        assertTrue(shown.contains("Summon Low Grade Spirits (1)") && shown.contains("Uzumaki"), shown);
        assertEquals(700, vars().PlayerSelectCurseTechniqueCost);
        // With sneak held, one press moves the selection from 22 to 24.
        game.run("sneak on", "key change_technique", "sneak off");
        assertEquals(24, vars().PlayerSelectCurseTechnique);
    }

    @Test
    void useKeySummonsAStoredCurseAndUnsummonAllTakesItBack() {
        kill(SPIRIT);
        select(4);
        // Summoning takes the stored spirit out of storage, so its count drops from 1 to 0, and
        // leaves no cursed-technique effect on Dev.
        game.run("key use_technique", "tick 1");
        assertEquals(1, alive("AlmSummoned"));
        assertEquals(0, AlmCurseStorage.getCurseCount(dev(), SPIRIT));
        assertFalse(dev().m_21023_(JujutsucraftModMobEffects.CURSED_TECHNIQUE.get()));
        select(3);
        assertTrue(game.run("key use_technique", "tick 1").contains("Unsummoned 1 spirits."));
        assertEquals(0, alive("AlmSummoned"));
        assertEquals(1, AlmCurseStorage.getCurseCount(dev(), SPIRIT));
    }

    @Test
    void absorbingStopsAtEachCapAndWhenToggledOff() {
        String shown = kill(SPIRIT, SPIRIT, SPIRIT, SPIRIT, "jujutsucraft:jogo", "jujutsucraft:jogo");
        // Of four grade-1 spirits only 3 are stored, and of two jogo only 1, with a message for
        // each refusal.
        assertTrue(shown.contains("Cannot store more than 3 of this curse.") && shown.contains("Cannot store more than 1 of this special curse."), shown);
        assertEquals(3, AlmCurseStorage.getCurseCount(dev(), SPIRIT));
        assertEquals(1, AlmCurseStorage.getCurseCount(dev(), "jujutsucraft:jogo"));
        // The lower-grade pool is filled directly to its cap of 20, so the next low-grade kill is
        // refused.
        for (int i = 0; i < 20; i++) AlmCurseStorage.addLowerGradeCurse(dev(), LOW, "Low");
        assertTrue(kill(LOW).contains("Lower grade pool is full (max 20)"));
        AlmCurseStorage.clearAllCurses(dev());
        // Ten different ids fill the 10 stored slots without reaching the cap of 3 for any one
        // curse.
        for (int i = 0; i < 10; i++) AlmCurseStorage.addCurse(dev(), "test:curse_" + i, "Curse " + i);
        assertTrue(kill(SPIRIT).contains("Stored summons are full (max 10)"));
        AlmCurseStorage.clearAllCurses(dev());
        assertTrue(game.run("key alm_absorption").contains("Absorption DISABLED"));
        kill(SPIRIT);
        assertEquals(0, AlmCurseStorage.getTotalStoredCount(dev()));
        assertTrue(game.run("key alm_absorption").contains("Absorption ENABLED"));
    }

    @Test
    void atMostTenSummonsAreOutButLowGradeOnesDoNotCount() {
        for (int i = 0; i < 11; i++) AlmCurseStorage.addCurse(dev(), SPIRIT, "Spirit");
        AlmCurseStorage.addLowerGradeCurse(dev(), LOW, "Low");
        select(4);
        String shown = "";
        // Eleven stored spirits and eleven presses. The eleventh is refused, leaving 10 out and 1
        // still stored.
        for (int i = 0; i < 11; i++) shown = game.run("key use_technique", "tick 1");
        assertTrue(shown.contains("Max active summons reached (10)"), shown);
        assertEquals(10, alive("AlmSummoned"));
        assertEquals(1, AlmCurseStorage.getCurseCount(dev(), SPIRIT));
        // A low-grade summon still comes out with 10 regular summons active, and it empties the
        // pool of 1.
        select(24);
        game.run("key use_technique", "tick 1");
        assertEquals(1, alive("AlmLowerGradeSummon"));
        assertEquals(0, AlmCurseStorage.getTotalLowerGradeCount(dev()));
    }

    @Test
    void uzumakiHeldSpendsTheStorageOnAGiantAndAnEarlyReleaseRunsTheMini() {
        kill(SPIRIT, SPIRIT);
        select(22);
        // Holding the key for 25 ticks spends 700 power, empties storage and locks technique
        // changes.
        game.run("key use_technique down", "tick 25");
        assertEquals(-700, vars().PlayerCursePowerChange);
        assertEquals(0, AlmCurseStorage.getTotalStoredCount(dev()));
        assertTrue(vars().noChangeTechnique);
        game.run("tick 80", "key use_technique up");
        LivingEntity uzumaki = (LivingEntity) dev().m_9236_().getEntityList().stream()
                .filter(e -> e.m_6095_().m_20675_().endsWith("uzumaki")).findFirst().orElseThrow();
        // After the release, the giant Uzumaki is asserted to have max health 480.
        assertEquals(480, uzumaki.m_21233_());
        game.run("tick 30");
        assertEquals(0, dev().getPersistentData().m_128459_("skill"));
        kill(SPIRIT);
        select(22);
        // A short press with one stored spirit leaves "skill" at 5016, unlike the held case.
        game.run("key use_technique", "tick 3");
        assertEquals(5016, dev().getPersistentData().m_128459_("skill"));
    }

    @Test
    void domainNeedsTheMasteryAndIsCancelled() {
        // Setting the selection directly, without the mastery item, must not open the domain, and
        // "skill" stays 0.
        vars().PlayerSelectCurseTechnique = 20;
        game.run("key use_technique", "tick 1");
        assertFalse(dev().m_21023_(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get()));
        assertEquals(0, dev().getPersistentData().m_128459_("skill"));
        game.run("use jujutsucraft:item_master_domain_expansion");
        select(20);
        game.run("key use_technique", "tick 1");
        assertTrue(dev().m_21023_(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get()));
        // After the domain opens, Dev's "select" data reads 21. Using selection 21 then removes
        // both the domain and cursed-technique effects.
        assertEquals(21, dev().getPersistentData().m_128459_("select"));
        select(21);
        game.run("key use_technique", "tick 1");
        assertFalse(dev().m_21023_(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get()));
        assertFalse(dev().m_21023_(JujutsucraftModMobEffects.CURSED_TECHNIQUE.get()));
    }

    @Test
    void sneakRightClickRecallsOwnSummon() {
        kill(SPIRIT);
        select(4);
        // A plain interact leaves the summon out. Only the sneaking interact recalls it, and the
        // spirit goes back into storage.
        game.run("key use_technique", "tick 1", "interact " + SPIRIT);
        assertEquals(1, alive("AlmSummoned"));
        assertTrue(game.run("sneak on", "interact " + SPIRIT, "sneak off").contains("Recalled"));
        assertEquals(0, alive("AlmSummoned"));
        assertEquals(1, AlmCurseStorage.getCurseCount(dev(), SPIRIT));
    }

    @Test
    void storageSurvivesDeath() {
        kill(SPIRIT, LOW);
        game.launcher.player("Alex").m_6034_(0, 0, 0);
        // Alex, at the origin, uses his technique twice before the respawn command. Afterwards Dev
        // is alive and both the stored spirit and the low-grade pool are kept.
        game.run("as Alex key use_technique", "tick 1", "as Alex key use_technique", "tick 1", "respawn");
        game.launcher.player("Alex").m_6034_(100, 0, 100);
        assertTrue(dev().m_6084_());
        assertEquals(1, AlmCurseStorage.getCurseCount(dev(), SPIRIT));
        assertEquals(1, AlmCurseStorage.getTotalLowerGradeCount(dev()));
    }
}
