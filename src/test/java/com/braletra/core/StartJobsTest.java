/*
 * Checks the remaining start-up work on one shared game: the legendarysurvivaloverhaul head-injury
 * link, the built-in icon pack, the servers.dat entry, and the reset of synced client data on
 * leaving. Tests run by their Order annotation. The one marked Integer.MAX_VALUE stops the
 * launcher, so it must come after all tests that use the running game. ensureAtNextStart resets
 * the private "done" flag by reflection so EnsureJujutsuLimitlessServer.ensure() acts again on a
 * prepared server list.
 */
package com.braletra.core;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import com.braletra.TestGame;
import com.braletra.client.ClientCTConfig;
import com.braletra.client.ClientTechniqueRegistry;
import com.braletra.client.EnsureJujutsuLimitlessServer;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.ServerList;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraftforge.fml.ModList;
import sfiomn.legendarysurvivaloverhaul.api.bodydamage.BodyDamageUtil;
import sfiomn.legendarysurvivaloverhaul.api.bodydamage.BodyPartEnum;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** The rest of the start: LSO compat, the built-in icon pack, the servers.dat entry, leaving the world. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class StartJobsTest {
    static TestGame game;

    @BeforeAll
    static void start() {
        game = new TestGame("Dev", "Alex");
    }

    private static Map<BodyPartEnum, Float> body(ServerPlayer p) {
        // A missing per-player map is created, so puts here write straight into BodyDamageUtil's
        // shared health table.
        return BodyDamageUtil.HEALTH.computeIfAbsent(p.m_20148_(), id -> new EnumMap<>(BodyPartEnum.class));
    }

    @Test
    void lsoHeadInjuryUnderTwoThirdsGivesBrainDamageAndRctHealsTheBody() {
        assertTrue(ModList.get().isLoaded("legendarysurvivaloverhaul"));
        ServerPlayer dev = game.launcher.player("Dev");
        MobEffect brain = JujutsucraftModMobEffects.BRAIN_DAMAGE.get();
        // 0.67 is just above two thirds (about 0.6667), so no brain damage follows. At 0.5 the
        // effect appears with 220 ticks and the JJA_LSO_BRAIN marker is set.
        body(dev).put(BodyPartEnum.HEAD, 0.67f);
        game.run("tick 1");
        assertNull(dev.m_21124_(brain));
        body(dev).put(BodyPartEnum.HEAD, 0.5f);
        body(dev).put(BodyPartEnum.LEFT_LEG, 0.2f);
        game.run("tick 1");
        assertEquals(220, dev.m_21124_(brain).m_19557_());
        assertTrue(dev.getPersistentData().m_128471_("JJA_LSO_BRAIN"));
        game.run("tick 185"); // refreshed once under 40 ticks are left (at 181)
        assertTrue(dev.m_21124_(brain).m_19557_() > 200);

        // no healing without PRESS_M, then 0.08*(1+amp) health a tick with it
        dev.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.REVERSE_CURSED_TECHNIQUE.get(), 1000, 1, false, false));
        game.run("tick 10");
        assertEquals(0.2f, BodyDamageUtil.getHealthRatio(dev, BodyPartEnum.LEFT_LEG), 1e-4);
        dev.getPersistentData().m_128379_("PRESS_M", true);
        game.run("tick 10");
        // With amplifier 1 the rate is 0.08*2 = 0.16 health a tick. Over 10 ticks that is 1.6
        // health, added to the leg as a ratio of max health.
        assertEquals(0.2f + 10 * 0.16f / dev.m_21233_(), BodyDamageUtil.getHealthRatio(dev, BodyPartEnum.LEFT_LEG), 1e-4);
        game.run("tick 30");
        // After 40 ticks with PRESS_M, the effect and its marker are gone.
        assertNull(dev.m_21124_(brain));
        assertFalse(dev.getPersistentData().m_128471_("JJA_LSO_BRAIN"));
        dev.getPersistentData().m_128473_("PRESS_M");
        // brain damage from elsewhere stays when the head is whole
        dev.m_7292_(new MobEffectInstance(brain, 100, 0, false, false));
        game.run("tick 1");
        // Brain damage given without the JJA_LSO_BRAIN marker is left in place.
        assertNotNull(dev.m_21124_(brain));
    }

    @Test
    void builtinIconPackIsAddedFromTheModsResources() {
        Pack pack = game.launcher.packs.stream().filter(p -> p.getId().equals("braletra_ct_icons")).findFirst().orElseThrow();
        assertEquals("BraleTra CT Icons", pack.getTitle().getString());
        assertTrue(Files.isRegularFile(ModList.get().getModFileById("braletra").getFile()
                .findResource("resourcepacks/braletra_ct_icons/pack.mcmeta")));
    }

    private static List<String> servers() {
        ServerList list = new ServerList(Minecraft.m_91087_());
        list.m_105431_();
        List<String> out = new ArrayList<>();
        // Each entry is listed in the same "name|address" form as the expected entry.
        for (int i = 0; i < list.m_105445_(); i++) out.add(list.m_105432_(i).f_105362_ + "|" + list.m_105432_(i).f_105363_);
        return out;
    }

    private static void ensureAtNextStart(String... entries) throws Exception {
        ServerList list = new ServerList(Minecraft.m_91087_());
        // Entries are taken as name and address pairs, written out as the saved list, and then the
        // reset flag lets ensure() run as on a fresh start.
        for (int i = 0; i < entries.length; i += 2) list.m_233842_(new ServerData(entries[i], entries[i + 1], false), false);
        list.m_105442_();
        Field done = EnsureJujutsuLimitlessServer.class.getDeclaredField("done");
        done.setAccessible(true);
        done.set(null, false);
        EnsureJujutsuLimitlessServer.ensure();
    }

    @Test
    void serverEntryIsAddedOnceAndRenamedWhenItDiffers() throws Exception {
        String entry = EnsureJujutsuLimitlessServer.SERVER_NAME + "|" + EnsureJujutsuLimitlessServer.SERVER_IP;
        assertTrue(Files.isRegularFile(game.gameDir.resolve("servers.dat")));
        assertEquals(List.of(entry), servers());
        EnsureJujutsuLimitlessServer.ensure(); // once a client start
        ensureAtNextStart(EnsureJujutsuLimitlessServer.SERVER_NAME, EnsureJujutsuLimitlessServer.SERVER_IP);
        assertEquals(List.of(entry), servers());

        ensureAtNextStart("Mine", "mine.example", "Old name", EnsureJujutsuLimitlessServer.SERVER_IP);
        // A user's own entry is kept ahead. An entry with the right address but an old name ends
        // up as the expected entry.
        assertEquals(List.of("Mine|mine.example", entry), servers());
        ensureAtNextStart(EnsureJujutsuLimitlessServer.SERVER_NAME, "old.example");
        // An entry with the expected name but another address leaves only the expected entry.
        assertEquals(List.of(entry), servers());
    }

    @Test
    @Order(Integer.MAX_VALUE)
    void leavingResetsTheClientsSyncedData() {
        assertTrue(ClientCTConfig.isSyncedFromServer());
        assertTrue(ClientTechniqueRegistry.isSyncedFromServer());
        game.launcher.stop();
        assertFalse(ClientCTConfig.isSyncedFromServer());
        assertFalse(ClientTechniqueRegistry.isSyncedFromServer());
    }
}
