/*
 * Exercises the technique gacha through the TestGame launcher. It covers spin and rarity orbs used
 * from the spin screen, the server's checks on the orb and on the result it rolled, tooltip
 * chances synced from the server config, the spin history screens, the weighting of rollRandom
 * with halving per owner, and an empty registry. The ordered tests share state: the spins recorded
 * in orders 1 and 2 are the two that the history test in order 3 expects. Orders 1 and 4 write
 * techniques.json and reload, then delete it and reload in finally, so later tests see the default
 * registry again.
 */
package com.braletra.ct;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

import com.braletra.TestGame;
import com.braletra.client.ClientTechniqueRegistry;
import com.braletra.client.gui.SpinHistoryScreen;
import com.braletra.config.BraleTraConfig;
import com.braletra.data.CTEntry;
import com.braletra.data.CTOwnershipTracker;
import com.braletra.data.CTRarity;
import com.braletra.data.CTRegistry;
import com.braletra.init.ModItems;
import com.braletra.network.CTApplyPacket;
import com.braletra.network.CTSpinHistory;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** The gacha as a player meets it: spin orbs, rarity orbs, their tooltips, the history screens, and the roll. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class CTSpinTest {
    static TestGame game;
    static ServerPlayer dev;
    static String devId;

    @BeforeAll
    static void start() {
        // This is set before the game is built, so the value is already in place when players log
        // in and the chances are synced.
        BraleTraConfig.STRONGEST_CHANCE.set(4.5); // the client's own default is 2: the tooltip must show the server's
        game = new TestGame("Dev", "Alex");
        dev = game.launcher.player("Dev");
        devId = dev.m_20148_().toString();
    }

    /**
     * Writing this file and running /jjalm ct reload replaces the technique list for the whole
     * game.
     */
    static Path techniques() {
        return game.gameDir.resolve("config/BraleTra/techniques.json");
    }

    /**
     * Counts only Dev's items, matched by Item identity.
     */
    static int count(Item item) {
        return dev.m_150109_().f_35974_.stream().filter(s -> s.m_41720_() == item).mapToInt(ItemStack::m_41613_).sum();
    }

    static int technique(ServerPlayer p) {
        return (int) p.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(null).PlayerCurseTechnique;
    }

    /**
     * Returns the most recent spin record for Dev, taken from the end of the history list.
     */
    static CTSpinHistory.SpinRecord lastSpin() {
        List<CTSpinHistory.SpinRecord> h = CTSpinHistory.getHistory(devId);
        return h.get(h.size() - 1);
    }

    @Test
    @Order(1)
    void spinOrbGivesTheTechniqueTakesOneOrbAndRecordsTheSpinOnce() throws Exception {
        // The registry holds a single common technique with id 61 that grants one common_ct_orb,
        // so any spin must land on it.
        Files.writeString(techniques(), "{\"techniques\":[{\"name\":\"TESTCT\",\"displayName\":\"Test CT\",\"techniqueId\":61,"
                + "\"rarity\":\"COMMON\",\"items\":[{\"id\":\"braletra:common_ct_orb\",\"count\":1}]}]}");
        try {
            assertTrue(game.run("/jjalm ct reload").contains("Reloaded CT registry: 1 techniques."));
            dev.m_150109_().f_35974_.set(3, new ItemStack(ModItems.CT_SPIN_ORB.get()));
            dev.m_150109_().f_35974_.set(4, new ItemStack(ModItems.CT_SPIN_ORB.get()));
            // SPIN does nothing while the one-time disclaimers are up
            String out = game.run("use braletra:ct_spin_orb", "click 320 262", "tick 100", "click 320 274", "tick 200",
                    "click 320 274");
            assertTrue(out.contains("[screen] CTSpinScreen"));
            assertEquals(2, count(ModItems.CT_SPIN_ORB.get()));
            // This SPIN uses one orb, and the 400 ticks let the roll finish before the result is
            // checked.
            out = game.run("click 320 262", "tick 400");
            assertTrue(out.contains("You have awakened: Test CT"), out);
            assertEquals(1, count(ModItems.CT_SPIN_ORB.get()));
            assertEquals(61, technique(dev));
            assertEquals(1, count(ModItems.COMMON_CT_ORB.get())); // the technique's item, given once
            assertEquals("TESTCT", CTOwnershipTracker.getPlayerCT(devId));
            assertEquals(1, CTSpinHistory.getTotalSpins(devId));
            assertEquals(61, lastSpin().techniqueId);
            assertEquals("Regular", lastSpin().spinType);
        } finally {
            // The file is removed and the registry reloaded even if an assertion fails, so the
            // other tests keep the default techniques.
            Files.delete(techniques());
            game.run("/jjalm ct reload");
        }
    }

    @Test
    @Order(2)
    void rarityOrbGivesATechniqueOfItsRarity() {
        String out = game.run("use braletra:rare_ct_orb", "click 320 262", "tick 400");
        assertTrue(out.contains("Rarity: Rare"), out);
        // No rare orb remains after the spin.
        assertEquals(0, count(ModItems.RARE_CT_ORB.get()));
        assertEquals(2, CTSpinHistory.getTotalSpins(devId));
        assertEquals("Guaranteed Rare", lastSpin().spinType);
        assertEquals(technique(dev), lastSpin().techniqueId);
        assertEquals(CTRarity.RARE, CTRegistry.getByTechniqueId(technique(dev)).getCTRarity());
        // the server applies only the result it rolled: one the client makes up changes nothing
        int rolled = technique(dev);
        // The packet names GOJO's id with true. The technique stays the rolled one and no spin is
        // recorded.
        game.sendAs(dev, new CTApplyPacket(CTRegistry.getByName("GOJO").getTechniqueId(), true));
        game.run("tick 1");
        assertEquals(rolled, technique(dev));
        assertEquals(2, CTSpinHistory.getTotalSpins(devId));

        // without the orb in the inventory the server refuses and nothing changes
        game.run("use braletra:epic_ct_orb");
        // The screen is opened with the orb, then the selected slot is emptied before SPIN, so the
        // server's inventory check fails.
        dev.m_150109_().f_35974_.set(dev.m_150109_().selected, ItemStack.f_41583_);
        out = game.run("click 320 262", "tick 400");
        assertTrue(out.contains("You need a Epic CT Orb to use this!"), out);
        assertEquals(2, CTSpinHistory.getTotalSpins(devId));
    }

    @Test
    void tooltipShowsTheChancesSyncedAtLogin() {
        List<Component> tip = new ArrayList<>();
        ModItems.CT_SPIN_ORB.get().m_7373_(new ItemStack(ModItems.CT_SPIN_ORB.get()), game.launcher.client.f_91073_, tip,
                TooltipFlag.NORMAL);
        // The expected 4.5 is the server's value set in start(), not the client default of 2.
        assertTrue(tip.stream().anyMatch(c -> c.getString().equals("§d§lStrongest §8- §d4.5%")), tip.toString());
        assertTrue(tip.stream().anyMatch(c -> c.getString().equals("§7Common §8- §768%")));
        // This runs with the default registry restored, so the client's synced count must match
        // the server's.
        assertEquals(CTRegistry.getAllTechniques().size(), ClientTechniqueRegistry.getTechniqueCount());
    }

    @Test
    @Order(3)
    void historyScreensShowThatPlayersSpins() throws Exception {
        // Reflection reads the screen's private records list to count the rows it shows.
        Field records = SpinHistoryScreen.class.getDeclaredField("records");
        records.setAccessible(true);
        assertTrue(game.run("/showSpinHistory").contains("[screen] SpinHistoryScreen"));
        // The two rows are the spins from orders 1 and 2.
        assertEquals(2, ((List<?>) records.get(game.launcher.client.f_91080_)).size());
        String out = game.run("/jjalm ct history Alex");
        assertTrue(out.contains("Opening spin history GUI for Alex (0 spins)") && out.contains("[screen] SpinHistoryScreen"));
        assertEquals(0, ((List<?>) records.get(game.launcher.client.f_91080_)).size());
        assertTrue(game.run("/jjalm ct history Ghost").contains("Player 'Ghost' not found."));
        // The lower-case command also works, and a player with no spins gets a chat message
        // instead of a screen.
        assertTrue(game.run("as Alex /showspinhistory").contains("[Alex] You have no spin history yet."));
    }

    @Test
    void rollWeighsRaritiesAndHalvesStrongestAndLegendaryPerOwner() {
        Map<CTRarity, Integer> rolled = new EnumMap<>(CTRarity.class);
        // A fixed seed of 7 makes the 20,000 rolls repeatable.
        Random random = new Random(7);
        for (int i = 0; i < 20000; i++) rolled.merge(CTRegistry.rollRandom(random).getCTRarity(), 1, Integer::sum);
        // The total is 102.5, and each share must be within 0.01. For example, common expects 68 /
        // 102.5 ≈ 0.663, so about 13,068 to 13,468 of the 20,000 rolls.
        double total = 4.5 + 5 + 10 + 15 + 68;
        for (CTRarity r : CTRarity.values()) assertEquals(r.getChance() / total, rolled.get(r) / 20000.0, 0.01, r.name());

        CTEntry gojo = CTRegistry.getByName("GOJO"), jogo = CTRegistry.getByName("JOGO");
        // The base chance is the rarity's share split evenly across its techniques.
        double gojoBase = 4.5 / CTRegistry.getByRarity(CTRarity.STRONGEST).size();
        double jogoBase = 10.0 / CTRegistry.getByRarity(CTRarity.EPIC).size();
        assertEquals(gojoBase, CTOwnershipTracker.getEffectiveChance(gojo), 1e-9);
        CTOwnershipTracker.registerOwnership("owner-1", "GOJO");
        assertEquals(gojoBase / 2, CTOwnershipTracker.getEffectiveChance(gojo), 1e-9);
        // The lower-case "gojo" still counts as GOJO, so two owners cut its chance to a quarter.
        CTOwnershipTracker.registerOwnership("owner-2", "gojo");
        CTOwnershipTracker.registerOwnership("owner-3", "JOGO");
        assertEquals(gojoBase / 4, CTOwnershipTracker.getEffectiveChance(gojo), 1e-9);
        assertEquals(jogoBase, CTOwnershipTracker.getEffectiveChance(jogo), 1e-9); // epic: owners do not count
        // The owners are removed so the tracker does not carry them into other tests.
        for (String o : List.of("owner-1", "owner-2", "owner-3")) CTOwnershipTracker.removeOwnership(o);
    }

    @Test
    @Order(4)
    void emptyRegistryRollsNothingAndKeepsTheOrb() throws Exception {
        Files.writeString(techniques(), "{\"techniques\":[]}");
        try {
            assertTrue(game.run("/jjalm ct reload").contains("Reloaded CT registry: 0 techniques."));
            // With no techniques, rollRandom throws rather than returning an entry.
            assertThrows(IllegalArgumentException.class, () -> CTRegistry.rollRandom(new Random(1)));
            String out = game.run("use braletra:common_ct_orb", "click 320 262", "tick 20");
            assertTrue(out.contains("No techniques available for this rarity!"), out);
            // The common orb is not used up when nothing can be rolled.
            assertEquals(1, count(ModItems.COMMON_CT_ORB.get()));
        } finally {
            Files.delete(techniques());
            game.run("/jjalm ct reload");
        }
    }
}
