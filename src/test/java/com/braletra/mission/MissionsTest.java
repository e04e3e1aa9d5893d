/*
 * Exercises the mission system end to end on a shared server with Dev and Alex. It uses
 * server-side MissionManager and MissionRegistry calls and commands, clicks the quest and edit
 * screens at fixed GUI coordinates, and reads ClientMissionData, the client's synced copy. Tests
 * register extra missions with the mission helper, then move progress through real game events and
 * ticks or by calling updateProgress directly. Several tests end with /jjalm mission reset Dev or
 * call m_7379_ on the open screen so later ones start clean; missions added to the registry stay
 * for the rest of the run.
 */
package com.braletra.mission;

import static org.junit.jupiter.api.Assertions.*;

import com.braletra.TestGame;
import com.braletra.client.ClientMissionData;
import com.braletra.network.MissionAdminActionPacket;

import java.nio.file.Files;
import java.util.List;
import java.util.UUID;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Missions through the launcher: the quest screen (640x360 GUI: list rows at y 100+38n, Accept 460,290,
 * Active tab 300,62, Abandon 345,290, Claim 430,290), progress from game events, resets, admin screens, commands. */
class MissionsTest {
    static TestGame game;
    static ServerPlayer dev, alex;

    @BeforeAll
    static void start() {
        game = new TestGame("Dev", "Alex");
        dev = game.launcher.player("Dev");
        alex = game.launcher.player("Alex");
    }

    /**
     * Fetched from Dev's level on every call rather than cached.
     */
    static MissionManager manager() { return MissionManager.get((ServerLevel) dev.m_9236_()); }

    /**
     * Reads the client's synced copy, so it shows what the server last sent; a mission that is not
     * active makes the get return null and the call fail.
     */
    static int progress(String id) { return ClientMissionData.getActiveMissions().get(id).getProgress(); }

    /**
     * Registers a minimal mission: the id doubles as its name, the description is empty and there
     * are no rewards. Its target string drives the matching that targetMatchingAndClamp checks.
     */
    static Mission mission(String id, MissionType type, MissionObjective objective, String target, int count) {
        Mission m = new Mission(id, id, "", type, objective, target, count, List.of(), 0);
        MissionRegistry.registerMission(m);
        return m;
    }

    /**
     * The summon reply ends with the new entity's UUID; its last space-separated token is parsed
     * and looked up in Dev's level.
     */
    static LivingEntity summon(String type) {
        String out = game.run("summon " + type);
        return (LivingEntity) ((ServerLevel) dev.m_9236_()).m_8791_(UUID.fromString(out.trim().substring(out.trim().lastIndexOf(' ') + 1)));
    }

    /**
     * f_268515_ damage credited to the given attacker, so hit and kill events name that entity.
     */
    static DamageSource by(Entity attacker) { return new DamageSource(DamageTypes.f_268515_, attacker); }

    @Test
    void questKeyShowsTheConfiguredMissionsAndTheDataSyncedAtLogin() throws Exception {
        String json = Files.readString(game.gameDir.resolve("config/BraleTra/missions.json"));
        // Every id in missions.json must be registered, and there must be at least 18 of them.
        java.util.regex.Matcher ids = java.util.regex.Pattern.compile("\"id\": \"(\\w+)\"").matcher(json);
        int n = 0;
        for (; ids.find(); n++) assertNotNull(MissionRegistry.getMission(ids.group(1)), ids.group(1));
        assertTrue(n >= 18);
        // Accepting on the server alone does not reach the client; posting the login event sends
        // the data, after which the client reports the mission.
        manager().getPlayerData(dev.m_20148_()).acceptMission(MissionRegistry.getMission("special_kenjaku"), 0);
        assertFalse(ClientMissionData.hasMission("special_kenjaku"));
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(dev));
        assertTrue(game.run("key quests").contains("[screen] QuestScreen"));
        assertTrue(ClientMissionData.hasMission("special_kenjaku"));
        game.run("/jjalm mission reset Dev");
    }

    @Test
    void acceptAbandonAndClaimFromTheQuestScreen() {
        // Rows at y 100 and 214 are the first and fourth list entries (100 + 38 × 3); each is
        // accepted with the Accept button.
        game.run("/jjalm mission reset Dev", "key quests", "click 150 100", "click 460 290", "click 150 214", "click 460 290");
        assertTrue(ClientMissionData.hasMission("daily_kill_grade1_spirits") && ClientMissionData.hasMission("daily_kill_any"));
        // On the Active tab, claiming before there is any progress is refused.
        assertTrue(game.run("click 300 62", "click 150 100", "click 430 290").contains("[Dev] This mission is not complete yet!"));
        // Five grade 01 spirit kills complete the mission, and the claim then puts a sucuna_finger
        // into Dev's inventory.
        manager().updateProgress(dev, MissionObjective.KILL_CURSED_SPIRITS, "jujutsucraft:cursed_spirit_grade_01", 5);
        assertTrue(game.run("click 150 100", "click 430 290").contains("[Dev] Mission Completed! Rewards collected."));
        assertTrue(dev.m_150109_().f_35974_.stream().anyMatch(s -> !s.m_41619_()
                && ForgeRegistries.ITEMS.getKey(s.m_41720_()).toString().equals("jujutsucraft:sucuna_finger")));
        assertTrue(ClientMissionData.isCompleted("daily_kill_grade1_spirits"));
        // Abandoning the completed entry leaves the active list empty.
        game.run("click 150 100", "click 345 290");
        assertTrue(ClientMissionData.getActiveMissions().isEmpty());
        // a completed mission is not taken again
        game.run("click 150 62", "click 150 100", "click 460 290");
        assertFalse(ClientMissionData.hasMission("daily_kill_grade1_spirits"));
        Minecraft.m_91087_().f_91080_.m_7379_();
    }

    @Test
    void gameEventsMoveTheMatchingMissions() {
        // Three test-only missions join five from the config, and all eight are given to Dev by
        // command.
        mission("t_takada", MissionType.SPECIAL, MissionObjective.KILL_ENTITY, "takada", 1);
        mission("t_boss", MissionType.SPECIAL, MissionObjective.KILL_BOSS, "", 1);
        mission("t_survive", MissionType.SPECIAL, MissionObjective.SURVIVE_MINUTES, "", 1);
        for (String id : List.of("t_takada", "t_boss", "t_survive", "daily_kill_any", "weekly_pvp", "daily_damage", "weekly_domain", "daily_technique"))
            game.run("/jjalm mission give Dev " + id);
        LivingEntity takada = summon("jujutsucraft:takada");
        // Takada is tagged CursedSpirit in persistent data before the lethal 1000 hit.
        takada.getPersistentData().m_128379_("CursedSpirit", true);
        takada.m_6469_(by(dev), 1000);
        assertTrue(takada.m_21224_());
        summon("braletra:john_kaisen").m_6667_(by(dev));
        alex.m_6469_(by(dev), 1000);
        // Domain expansion is applied twice, yet weekly_domain ends at 1.
        dev.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get(), 100));
        dev.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get(), 200));
        dev.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.CURSED_TECHNIQUE.get(), 100));
        // 1200 ticks is one minute at 20 ticks per second, enough for t_survive with its count of
        // 1.
        game.run("tick 1200");
        for (String done : List.of("t_takada", "t_boss", "t_survive", "daily_damage"))
            assertTrue(ClientMissionData.getActiveMissions().get(done).isComplete(), done);
        assertEquals(1, progress("daily_kill_any"));
        assertEquals(1, progress("weekly_pvp"));
        assertEquals(1, progress("weekly_domain"));
        assertEquals(1, progress("daily_technique"));
        game.run("/jjalm mission reset Dev");
    }

    @Test
    void targetMatchingAndClamp() {
        MissionManager m = manager();
        // Five missions trace the target rules through six events. grade_1 matches grade_01, but
        // grade_9 matches neither grade_01 nor grade_11. The bare path sukuna counts
        // jujutsucraft:sukuna and other:sukuna but not sukuna_perfect, giving 2, while the full id
        // counts only itself. An empty target takes every kill, so 1+1+1+5 = 8 is clamped to the
        // count of 3.
        mission("r_grade", MissionType.SPECIAL, MissionObjective.KILL_CURSED_SPIRITS, "grade_1", 3);
        mission("r_badgrade", MissionType.SPECIAL, MissionObjective.KILL_CURSED_SPIRITS, "grade_9", 3);
        mission("r_path", MissionType.SPECIAL, MissionObjective.KILL_ENTITY, "sukuna", 3);
        mission("r_full", MissionType.SPECIAL, MissionObjective.KILL_ENTITY, "jujutsucraft:sukuna", 3);
        mission("r_any", MissionType.SPECIAL, MissionObjective.KILL_ENTITY, "", 3);
        // acceptMission by id writes straight to Alex's server data, with no screen involved.
        for (String id : List.of("r_grade", "r_badgrade", "r_path", "r_full", "r_any")) m.acceptMission(alex, id);
        m.updateProgress(alex, MissionObjective.KILL_CURSED_SPIRITS, "jujutsucraft:cursed_spirit_grade_01", 1);
        m.updateProgress(alex, MissionObjective.KILL_CURSED_SPIRITS, "jujutsucraft:cursed_spirit_grade_11", 1);
        m.updateProgress(alex, MissionObjective.KILL_ENTITY, "jujutsucraft:sukuna", 1);
        m.updateProgress(alex, MissionObjective.KILL_ENTITY, "jujutsucraft:sukuna_perfect", 1);
        m.updateProgress(alex, MissionObjective.KILL_ENTITY, "other:sukuna", 1);
        m.updateProgress(alex, MissionObjective.KILL_ENTITY, "minecraft:zombie", 5);
        PlayerMissionData data = m.getPlayerData(alex.m_20148_());
        assertEquals(1, data.getActiveMission("r_grade").getProgress());
        assertEquals(0, data.getActiveMission("r_badgrade").getProgress());
        assertEquals(2, data.getActiveMission("r_path").getProgress());
        assertEquals(1, data.getActiveMission("r_full").getProgress());
        assertEquals(3, data.getActiveMission("r_any").getProgress());
    }

    @Test
    void dailyAndWeeklyResetsRunFromTheServerTickByTheirDurations() {
        game.run("/jjalm mission reset Dev");
        PlayerMissionData data = manager().getPlayerData(dev.m_20148_());
        // Three completions, checked one at a time below as the resets clear them.
        for (String id : List.of("daily_kill_any", "weekly_pvp", "special_slayer")) data.completeMission(id);
        long now = dev.m_9236_().m_46467_();
        // The daily reset stamp is a full day back, so it is due at once; the weekly stamp is 10
        // ticks short of due. The first tick therefore clears daily_kill_any, the next 10 clear
        // weekly_pvp, and special_slayer stays.
        data.setLastDailyReset(now - MissionType.DAILY.getDurationTicks());
        data.setLastWeeklyReset(now - MissionType.WEEKLY.getDurationTicks() + 10);
        game.run("tick 1");
        // Read from the client set, so the assert also shows that each reset was synced.
        assertEquals(java.util.Set.of("weekly_pvp", "special_slayer"), ClientMissionData.getCompletedIds());
        game.run("tick 10");
        assertEquals(java.util.Set.of("special_slayer"), ClientMissionData.getCompletedIds());
        game.run("/jjalm mission reset Dev");
    }

    @Test
    void adminMenuCreatesEditsDeletesSavesAndReloads() throws Exception {
        // MissionEditScreen: fields at x 240 (ID y58, Name 78, Desc 98, Target 158), objective 300,138, + Add Item 170,236, Save 260,310
        assertTrue(game.run("/jjalm mission menu").contains("[screen] QuestScreen"));
        // QuestScreen admin row: Save 160,290 Reload 210,290 +New 265,290 Edit 315,290 Del 355,290
        assertTrue(ClientMissionData.isAdminMode());
        // what was typed stays when + Add Item rebuilds the widgets
        String out = game.run("click 265 290", "click 240 58", "type gui_made", "click 240 78", "type Made", "click 170 236",
                "click 300 138", "click 300 138", "click 240 158", "type jujutsucraft:takada", "click 260 310");
        // The typed ID and Name survive the + Add Item rebuild. Two objective clicks select
        // KILL_ENTITY, and the new reward item defaults to a diamond.
        assertTrue(out.contains("[Dev] Created mission: Made"), out);
        Mission made = MissionRegistry.getMission("gui_made");
        assertEquals(MissionObjective.KILL_ENTITY, made.getObjective());
        assertEquals("minecraft:diamond", ForgeRegistries.ITEMS
                .getKey(made.getRewards().get(0).getItems().get(0).m_41720_()).toString());
        // Creating a mission also writes it to missions.json.
        assertTrue(Files.readString(game.gameDir.resolve("config/BraleTra/missions.json")).contains("gui_made"));
        // The fourth row is opened in the editor, X is appended to General Patrol's name, and the
        // change is saved.
        assertTrue(game.run("click 150 214", "click 315 290", "click 240 78", "type X", "click 240 310")
                .contains("[Dev] Updated mission: General PatrolX"));
        // The first row on the tab at 200,62 is deleted. Save and Reload then show the deletion
        // written to disk and read back, while gui_made survives.
        assertTrue(game.run("click 200 62", "click 150 100", "click 355 290").contains("[Dev] Deleted mission: Volcanic Threat: Jogo"));
        assertTrue(game.run("click 160 290").contains("[Dev] Saved "));
        assertTrue(game.run("click 210 290").contains("missions from config"));
        assertNull(MissionRegistry.getMission("weekly_kill_jogo"));
        assertNotNull(MissionRegistry.getMission("gui_made"));
        // refused for a player who is not an operator
        game.sendAs(alex, new MissionAdminActionPacket(0, "gui_made"));
        assertTrue(game.run("tick 1").contains("[Alex] You don't have permission to do that."));
        assertNotNull(MissionRegistry.getMission("gui_made"));
        Minecraft.m_91087_().f_91080_.m_7379_();
    }

    @Test
    void missionCommandsAnswerInChat() {
        // Each pair is a command and part of its reply, and they run in order: c_one is created,
        // edited, given, completed, saved, removed and then reloaded.
        String[][] lines = {
                {"/jjalm mission list", "=== All Missions ("},
                {"/jjalm mission list WEEKLY", "=== Weekly Missions ("},
                {"/jjalm mission list NOPE", "Invalid type: NOPE"},
                {"/jjalm mission add c_one Command One", "Created mission 'Command One' (ID: c_one)"},
                {"/jjalm mission add c_one Again", "already exists"},
                {"/jjalm mission edit c_one count 2", "Updated mission c_one field 'count'"},
                {"/jjalm mission edit c_one reward_item jujutsucraft:nail 3", "Updated mission c_one field 'reward_item'"},
                {"/jjalm mission edit c_one reward_item nope:thing", "Invalid item: nope:thing"},
                {"/jjalm mission edit c_one count many", "Error editing mission"},
                {"/jjalm mission info c_one", "Count: 2"},
                {"/jjalm mission info nope", "Mission not found: nope"},
                {"/jjalm mission give Alex c_one", "Gave mission 'Command One' to Alex"},
                {"/jjalm mission complete Alex c_one", "Force-completed mission 'Command One' for Alex"},
                {"/jjalm mission save", "Saved "},
                {"/jjalm mission remove c_one", "Removed mission: Command One (c_one)"},
                {"/jjalm mission reload", "missions from config"},
                {"/jjalm mission reset Alex", "Reset all mission data for Alex"}};
        for (String[] l : lines) {
            String out = game.run(l[0]);
            assertTrue(out.contains(l[1]), out);
        }
        // Dispatched as Alex straight through the command dispatcher; the Unknown command reply
        // shows up after one tick.
        game.launcher.server.m_129892_().m_230957_(game.launcher.commandSource(alex), "/jjalm mission list");
        assertTrue(game.run("tick 1").contains("[Alex] Unknown command"));
        // c_one exists again because it was saved before being removed and the reload read the
        // saved file back.
        assertNotNull(MissionRegistry.getMission("c_one"));
        // The reset cleared Alex's active missions, although c_one had been given to Alex.
        assertTrue(manager().getPlayerData(alex.m_20148_()).getActiveMissions().isEmpty());
    }
}
