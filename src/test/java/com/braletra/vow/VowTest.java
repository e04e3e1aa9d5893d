/*
 * Exercises binding vows for Dev and Alex through one shared TestGame. It covers activation and
 * breaking by client packets or by clicks on the vow screen, operator commands, timed expiry,
 * health, speed, energy and damage effects, and saving across a restart. reset() clears both
 * players' vows and restores 20 health before every test. Tests that change a VowConfig value set
 * it back so later tests see 2, 1200 or 0.06 again. The restart test stops the launcher, so method
 * ordering keeps it last.
 */
package com.braletra.vow;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.util.List;

import com.braletra.TestGame;
import com.braletra.config.VowConfig;
import com.braletra.network.ModNetworking;
import com.braletra.network.VowActivatePacket;
import com.braletra.network.VowDeactivatePacket;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.mcreator.jujutsucraft.procedures.RangeAttackProcedure;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartedEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class VowTest {
    static TestGame game;
    static ServerPlayer dev, alex;
    /**
     * Chat lines come back tagged with the player who sees them, hence the [Dev] prefix.
     */
    static final String DENIED = "[Dev] [DENIED] You cannot make this binding vow right now.";

    @BeforeAll
    static void start() {
        game = new TestGame("Dev", "Alex");
        dev = game.launcher.player("Dev");
        alex = game.launcher.player("Alex");
    }

    @BeforeEach
    void reset() {
        // The break test leaves Dev at one health, so health is reset here as well as vows.
        game.run("/vow clear Dev", "/vow clear Alex", "tick 1");
        dev.m_21153_(20);
        alex.m_21153_(20);
    }

    /** The colour of the left edge of row ROW of the open vow screen (green: active, orange: on cooldown). */
    static int edge(int row) {
        // Reads the pixel at x 321 and y 2 × (135 + 35 × row), which is the row's click height
        // doubled; row 0 gives 270. The mask drops alpha so the result compares with plain RGB
        // values.
        return GuiGraphics.renderScreen(game.launcher.client.f_91080_, 0, 0).getRGB(321, 2 * (125 + 35 * row) + 20) & 0xFFFFFF;
    }

    static String activate(String id) {
        // The packet is sent from the client; one tick lets the server handle it, and the returned
        // text holds its reply.
        ModNetworking.sendToServer(new VowActivatePacket(id));
        return game.run("tick 1");
    }

    @Test
    void theVowKeyOpensTheScreenWhereAVowIsMade() {
        // on Alex's own client: his vow sync leaves Dev's vows as they are
        assertTrue(game.run("/vow give Dev glass_cannon").contains("[Dev] Gave vow Glass Cannon to Dev"));
        assertTrue(game.run("as Alex key vows").contains("[screen] VowScreen"));
        // List.copyOf fixes an order, so index 0 is the row the clicks at y 135 select.
        String first = List.copyOf(VowRegistry.getPermanentVows()).get(0).getId();
        assertNotEquals(0x55FF55, edge(0)); // a frame with no vow selected hides Activate
        String made = game.run("as Alex click 200 135", "as Alex click 420 270"); // the next frame shows it
        assertTrue(made.contains("[Alex] Binding vow made: " + VowRegistry.getVow(first).getDisplayName().getString()), made);
        assertTrue(VowManager.hasVow(alex, first));
        assertTrue(VowManager.hasVow(dev, "glass_cannon") && !VowManager.hasVow(dev, first));
        // Making the vow writes the save file under the world folder.
        assertTrue(Files.exists(game.gameDir.resolve("saves/world/braletra_vows.dat")));
    }

    @Test
    void activationIsRefusedOverTheLimitsForADuplicateAndOnCooldown() {
        assertTrue(activate("black_flash_chance").contains("Binding vow made: Black Flash Chance"));
        assertTrue(activate("black_flash_chance").contains(DENIED));
        assertTrue(activate("less_hp_more_ce").contains("Binding vow made"));
        // A third vow after black_flash_chance and less_hp_more_ce is denied and not recorded.
        assertTrue(activate("rct_overdrive").contains(DENIED));
        assertFalse(VowManager.hasVow(dev, "rct_overdrive"));
        // With the temporary limit at 1, speedster fills it and glass_cannon is refused; finally
        // puts back 2 even when an assert fails.
        VowConfig.MAX_TEMPORARY.set(1);
        try {
            assertTrue(activate("speedster").contains("Binding vow made"));
            assertTrue(activate("glass_cannon").contains(DENIED));
        } finally {
            VowConfig.MAX_TEMPORARY.set(2);
        }
        // Breaking speedster on purpose frees its slot, so glass_cannon now fits. The break also
        // starts a cooldown that refuses speedster.
        ModNetworking.sendToServer(new VowDeactivatePacket("speedster", true));
        assertTrue(activate("glass_cannon").contains("Binding vow made"));
        assertTrue(activate("speedster").contains(DENIED));
        // Remaining time above the full cooldown less one minute shows that the cooldown began
        // just now.
        assertTrue(VowManager.getRemainingCooldownMs(dev.m_20148_(), "speedster") > VowManager.BREAK_COOLDOWN_MS - 60_000);
    }

    @Test
    void breakingOnPurposeCostsHealthStartsACooldownAndCanBeForbidden() {
        game.run("/vow give Dev overtime");
        VowConfig.ALLOW_BREAK_VOW.set(false);
        ModNetworking.sendToServer(new VowDeactivatePacket("overtime", true));
        // With breaking disabled, the request is denied and the vow stays.
        assertTrue(game.run("tick 1").contains("[Dev] [DENIED] Breaking vows is disabled on this server."));
        assertTrue(VowManager.hasVow(dev, "overtime"));
        VowConfig.ALLOW_BREAK_VOW.set(true);
        // Overtime's index in the permanent list gives both the click height and the row whose
        // edge is checked.
        int row = List.copyOf(VowRegistry.getPermanentVows()).indexOf(VowRegistry.getVow("overtime"));
        String broke = game.run("key vows", "click 200 " + (135 + 35 * row), "click 420 245");
        assertTrue(broke.contains("[Dev] You broke your binding vow: Overtime"), broke);
        assertTrue(broke.contains("[VOW BROKEN]"));
        assertFalse(VowManager.hasVow(dev, "overtime"));
        assertEquals(1f, dev.m_21223_()); // the penalty, max health x 2 x balance ratio, leaves one health
        assertTrue(VowManager.isOnBreakCooldown(dev.m_20148_(), "overtime"));
        game.run("key vows");
        assertEquals(0xFF8800, edge(row));
    }

    @Test
    void activeVowsChangeHealthSpeedEnergyAndDamage() {
        var cap = dev.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(null);
        // Fixes the energy maximum at 100 so the vows' change shows as 150.
        cap.PlayerCursePowerFormer = 1;
        cap.PlayerCursePowerMAX = 100;
        // With three vows, max health drops from 20 to 14, speed rises from 0.1 to 0.135 and the
        // energy maximum rises from 100 to 150.
        game.run("tick 1", "/vow give Dev less_hp_more_ce", "/vow give Dev speedster", "/vow give Dev glass_cannon", "tick 1");
        assertEquals(14f, dev.m_21233_(), 1e-4);
        assertEquals(0.135, dev.m_21051_(Attributes.f_22279_).m_22135_(), 1e-6);
        assertEquals(150, cap.PlayerCursePowerMAX, 1e-6);
        DamageType combat = new DamageType(new ResourceLocation("jujutsucraft", "damage_combat"), "damage_combat");
        alex.m_6469_(new DamageSource(combat, dev), 10f);
        // Dev's hit of 10 is scaled by 1.05 × 0.25 × 2.5 = 0.65625, so Alex loses 6.5625 and keeps
        // 13.4375.
        assertEquals(20 - 10 * 1.05 * 0.25 * 2.5, alex.m_21223_(), 1e-4);
        dev.m_21153_(14);
        dev.m_6469_(new DamageSource(combat, alex), 1f);
        // From 14 health, a 1-point hit leaves Dev at 7, so with these vows Dev takes sevenfold
        // damage.
        assertEquals(7f, dev.m_21223_(), 1e-4);
        game.run("/vow clear Dev", "tick 1");
        // Clearing restores all three values, so the vows' changes are undone.
        assertEquals(20f, dev.m_21233_());
        assertEquals(100, cap.PlayerCursePowerMAX, 1e-6);
        assertEquals(0.1, dev.m_21051_(Attributes.f_22279_).m_22135_(), 1e-6);
    }

    @Test
    void theBlackFlashVowDecidesTheRoll() {
        game.run("/vow give Dev black_flash_chance");
        VowConfig.BLACK_FLASH_FORCE_CHANCE.set(1.0);
        // A force chance of 1.0 sets BlackFlash and 0.0 leaves it false; 0.06 is set back
        // afterwards.
        RangeAttackProcedure.execute(dev.m_9236_(), 0, 0, 0, dev);
        assertTrue(dev.getPersistentData().m_128471_("BlackFlash"));
        VowConfig.BLACK_FLASH_FORCE_CHANCE.set(0.0);
        RangeAttackProcedure.execute(dev.m_9236_(), 0, 0, 0, dev);
        assertFalse(dev.getPersistentData().m_128471_("BlackFlash"));
        VowConfig.BLACK_FLASH_FORCE_CHANCE.set(0.06);
    }

    @Test
    void aTemporaryVowEndsWhenItsTimeRunsOut() {
        VowConfig.GLASS_CANNON_DURATION.set(40);
        // The registry is reloaded so the 40-tick duration takes effect; finally returns the
        // duration to 1200 and reloads again.
        VowRegistry.reload();
        try {
            game.run("/vow give Dev glass_cannon", "tick 39");
            // After 39 of the 40 ticks, the one tick left shows as 0:00, and the 40th tick ends
            // the vow.
            assertTrue(game.run("/vow active").contains("Glass Cannon [0:00 remaining]"));
            String ended = game.run("tick 1");
            assertTrue(ended.contains("[Dev] Your binding vow has ended: Glass Cannon"), ended);
            assertTrue(VowManager.getPlayerVows(dev).stream().noneMatch(v -> v.getId().equals("glass_cannon")));
        } finally {
            VowConfig.GLASS_CANNON_DURATION.set(1200);
            VowRegistry.reload();
        }
    }

    @Test
    void operatorCommandsAnswerInChatAndTheScreenShowsTheChange() {
        String list = game.run("/vow list");
        assertTrue(list.contains("[Dev]   - Speedster (speedster) [600s]") && !list.contains("ct_focus"), list); // disabled in vows.toml
        String info = game.run("/vow info glass_cannon");
        assertTrue(info.contains("[Dev]   - Fragile body (value: 20.0)") && info.contains("Balance Ratio: 1.67x"), info);
        assertTrue(game.run("/vow info nothing").contains("[Dev] Unknown vow: nothing"));
        assertTrue(game.run("/vow give Alex speedster").contains("[Dev] Gave vow Speedster to Alex"));
        // Speedster's 600 seconds, shown by /vow list, read here as 10:00.
        assertTrue(game.run("/vow active Alex").contains("[Dev]   - Speedster [10:00 remaining]"));
        assertTrue(game.run("/vow remove Alex speedster").contains("[Dev] Removed vow Speedster from Alex"));
        assertFalse(VowManager.hasVow(alex, "speedster"));
        // Alex cannot use /vow, and it answers as an unknown command.
        assertTrue(game.run("as Alex /vow list").contains("[Alex] Unknown command"));
        int row = List.copyOf(VowRegistry.getPermanentVows()).indexOf(VowRegistry.getVow("rct_overdrive"));
        game.run("/vow give Dev rct_overdrive", "key vows");
        // Green marks an active vow; after the clear, the row is no longer green.
        assertEquals(0x55FF55, edge(row));
        assertTrue(game.run("/vow clear Dev").contains("[Dev] Cleared all vows of Dev"));
        assertNotEquals(0x55FF55, edge(row));
    }

    @Test
    @Order(Integer.MAX_VALUE)
    void vowsLastAcrossARestartAndApplyAtLogin() {
        // Ten ticks run down glass_cannon before less_hp_more_ce is broken and rct_overdrive is
        // given.
        game.run("/vow give Dev less_hp_more_ce", "/vow give Dev glass_cannon", "tick 10");
        ModNetworking.sendToServer(new VowDeactivatePacket("less_hp_more_ce", true));
        game.run("/vow give Dev rct_overdrive");
        // Stops the server, then empties Dev's vows in memory. Only what was saved can bring them
        // back when the start and login events are posted.
        game.launcher.stop();
        VowManager.getPlayerVows(dev).clear();
        MinecraftForge.EVENT_BUS.post(new ServerStartedEvent(game.launcher.server));
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(dev));
        assertTrue(VowManager.hasVow(dev, "rct_overdrive"));
        assertFalse(VowManager.hasVow(dev, "less_hp_more_ce"));
        // Glass Cannon returns with 1200 − 10 = 1190 ticks, so the ten ticks that ran before the
        // restart stay spent.
        assertEquals(1200 - 10, VowManager.getPlayerVows(dev).stream()
                .filter(v -> v.getId().equals("glass_cannon")).findFirst().orElseThrow().getRemainingTicks());
        game.run("tick 1");
        // One tick applies the loaded vows, leaving Dev at a max health of 16.
        assertEquals(16f, dev.m_21233_(), 1e-4);
    }
}
