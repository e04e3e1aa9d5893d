/*
 * Tests the skin flow from screen to texture: PNG fixtures are written into a preset folder beside
 * the test classes and into the game's config folders. SkinSelectionScreen is then driven by
 * clicks, and the images the client ends up holding are read back. An applied skin is uploaded to
 * the server, which sends it to the clients, so tests check the width and pixels of the client
 * texture. Joining and leaving are played by posting Forge events on MinecraftForge.EVENT_BUS, and
 * the preset is deleted in cleanUp because it lives in the test output folder.
 */
package com.braletra.skin;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import com.braletra.TestGame;
import com.braletra.client.ClientSkinCache;
import com.braletra.client.ClientTodoSkinCache;

import net.mcreator.jujutsucraft.entity.TakadaEntity;
import net.mcreator.jujutsucraft.entity.model.TakadaModel;
import net.mcreator.jujutsucraft.procedures.SetRangedAmmoProcedure;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.Event;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Player and Takada skins: the skin screen, uploads relayed by ServerSkinManager, joins, /jjalm skin. */
class SkinTest {
    /**
     * Opaque colour used both to draw the fixtures and to compare pixels read back from textures.
     */
    static final int RED = 0xFFCC2222;
    // Skin screen (GUI coordinates): list entry i, Apply, the reset X, the Takada tab, Reload
    static final String APPLY = "click 430 280", RESET = "click 478 72", TODO_TAB = "click 280 80", RELOAD = "click 320 280";
    static TestGame game;
    static ServerPlayer dev, alex, sam;
    static Path preset, skins, todoSkins;

    @BeforeAll
    static void start() throws Exception {
        game = new TestGame("Dev", "Alex", "Sam");
        dev = game.launcher.player("Dev");
        alex = game.launcher.player("Alex");
        sam = game.launcher.player("Sam");
        // A preset shipped in assets/braletra/skin_presets (256x256 noise: many upload chunks), a local red skin
        byte[] noise = png(256, -1);
        // The location of the code source is the test classes root, so the preset lands where the
        // classpath resource assets/braletra/skin_presets/noise.png is found.
        Path root = Path.of(SkinTest.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        preset = root.resolve("assets/braletra/skin_presets/noise.png");
        Files.createDirectories(preset.getParent());
        Files.write(preset, noise);
        // Player skins and Takada skins are read from separate folders, which become the screen's
        // two tabs.
        skins = Files.createDirectories(game.gameDir.resolve("config/braletra/skins"));
        todoSkins = Files.createDirectories(game.gameDir.resolve("config/braletra/todo_skins"));
        Files.write(skins.resolve("red.png"), png(128, RED));
        Files.write(todoSkins.resolve("takada.png"), png(64, RED));
    }

    @AfterAll
    static void cleanUp() throws Exception {
        Files.deleteIfExists(preset);
    }

    /** A square PNG of one colour, or of random pixels for colour -1. */
    static byte[] png(int size, int color) throws Exception {
        // ARGB keeps the alpha channel; noise pixels get alpha forced to 0xFF, so every pixel is
        // opaque.
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
        // Seed 1 with x outer and y inner makes pixel (0,0) the first nextInt, which is why the
        // upload test can expect new Random(1).nextInt() | 0xFF000000 there.
        Random r = new Random(1);
        for (int x = 0; x < size; x++)
            for (int y = 0; y < size; y++) img.setRGB(x, y, color == -1 ? r.nextInt() | 0xFF000000 : color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /**
     * List rows are 18 pixels apart from y 106: entry 0 at 106, entry 1 at 124.
     */
    static String entry(int i) { return "click 200 " + (106 + 18 * i); }

    static BufferedImage texture(ResourceLocation loc) {
        // The cast assumes the location is registered as a DynamicTexture; any other texture kind
        // throws ClassCastException here.
        return ((DynamicTexture) game.launcher.client.m_91097_().get(loc)).image.image;
    }

    /**
     * Posts straight onto the Forge bus, as the launcher would when players join or leave.
     */
    static void post(Event event) { MinecraftForge.EVENT_BUS.post(event); }

    @Test
    void skinKeyOpensTheScreenWithPresetsAndLocalSkinsAndAPreview() {
        String out = game.run("key skins");
        assertTrue(out.contains("[screen] SkinSelectionScreen"), out);
        // Entry 1 is the local red skin (presets come first): the figure shows its face
        game.run(entry(1));
        BufferedImage shot = GuiGraphics.renderScreen(game.launcher.client.f_91080_, 0, 0);
        assertEquals(RED, shot.getRGB(810, 310));
        assertTrue(game.run(APPLY).contains("Skin applied: red"));
        // Entry 0 is the noise preset, since presets are listed before local skins.
        assertTrue(game.run(entry(0), APPLY).contains("Skin applied: noise"));
    }

    @Test
    void uploadIsRelayedToEveryClientAndClearingClearsIt() {
        UUID id = alex.m_20148_();
        // Alex applies the 256x256 preset: its chunks reach the server, which sends them to the clients
        assertTrue(game.run("as Alex key skins", "as Alex " + entry(0), "as Alex " + APPLY).contains("Skin applied: noise"));
        BufferedImage got = texture(ClientSkinCache.getSkinTexture(id));
        // 256 wide shows the whole image survived being split into chunks and joined again.
        assertEquals(256, got.getWidth());
        assertEquals(new Random(1).nextInt() | 0xFF000000, got.getRGB(0, 0));
        game.run("as Alex " + RESET);
        // Resetting removes Alex's texture from every client's cache, so the lookup gives null.
        assertNull(ClientSkinCache.getSkinTexture(id));
    }

    @Test
    void takadaSkinIsRelayedAndDressesTheOwnersTakada() throws Exception {
        UUID id = dev.m_20148_();
        assertTrue(game.run("key skins", TODO_TAB, entry(0), APPLY).contains("Takada skin applied: takada"));
        Matcher m = Pattern.compile("Summoned \\S+ (\\S+)").matcher(game.run("summon jujutsucraft:takada"));
        assertTrue(m.find());
        TakadaEntity takada = (TakadaEntity) game.launcher.server.m_129783_().m_8791_(UUID.fromString(m.group(1)));
        // After this call TakadaModel resolves this Takada's texture to Dev's Takada skin, as
        // checked below.
        SetRangedAmmoProcedure.execute(dev, takada);
        // The client forgets it; the server sends it again as to a player who joins
        ClientTodoSkinCache.clearForPlayer(id);
        post(new PlayerEvent.PlayerLoggedInEvent(dev));
        assertEquals(64, texture(ClientTodoSkinCache.getSkinTexture(id)).getWidth());
        assertEquals(ClientTodoSkinCache.getSkinTexture(id), new TakadaModel().getTextureResource(takada));
        assertTrue(game.run(RESET).contains("Takada's skin was reset"));
        // Once reset, a login no longer sends a Takada skin and the model falls back to
        // JujutsuCraft's own texture.
        post(new PlayerEvent.PlayerLoggedInEvent(dev));
        assertNull(ClientTodoSkinCache.getSkinTexture(id));
        assertEquals(new ResourceLocation("jujutsucraft", "textures/entities/takada.png"), new TakadaModel().getTextureResource(takada));
        // A Takada skin may be 64x64 but not 100x100
        Files.delete(todoSkins.resolve("takada.png"));
        Files.write(todoSkins.resolve("bad.png"), png(100, RED));
        assertTrue(game.run(RELOAD, entry(0), APPLY).contains("Unsupported skin size 100x100 (use 64x64"));
    }

    @Test
    void skinsReachPlayersWhoJoinAndTheOwnSkinIsUploadedAgainOnJoining() {
        UUID id = dev.m_20148_();
        assertTrue(game.run("key skins", entry(1), APPLY).contains("Skin applied: red"));
        // Dev leaves: the server forgets the skin
        post(new ClientPlayerNetworkEvent.LoggingOut());
        post(new PlayerEvent.PlayerLoggedOutEvent(dev));
        post(new PlayerEvent.PlayerLoggedInEvent(dev));
        assertNull(ClientSkinCache.getSkinTexture(id));
        // Dev's client uploads the saved skin again on its first tick, and the server sends it to joiners
        post(new ClientPlayerNetworkEvent.LoggingIn());
        game.run("tick 1");
        // Clearing Dev's cached skin and logging in again shows the server sends the re-uploaded
        // skin to joiners.
        ClientSkinCache.clearForPlayer(id);
        post(new PlayerEvent.PlayerLoggedInEvent(dev));
        BufferedImage got = texture(ClientSkinCache.getSkinTexture(id));
        // 128 wide and red at (5,5) match red.png, the skin applied at the start.
        assertEquals(128, got.getWidth());
        assertEquals(RED, got.getRGB(5, 5));
    }

    @Test
    void jjalmSkinAllowForbidListDecideWhoMayUpload() {
        assertTrue(game.run("/jjalm skin forbid Dev").contains("Forbid Dev from using the skin changer"));
        assertTrue(game.run("key skins", entry(1), APPLY).contains("[Dev] [BraleTra] Skin changes are disabled on this server."));
        assertTrue(game.run("/jjalm skin list").matches("(?s).*Forbidden: [^\n]*dev.*"));
        assertTrue(game.run("/jjalm skin allow Dev").contains("Allowed Dev to use the skin changer"));
        String out = game.run("/jjalm skin list");
        // Allowing removes Dev from the forbidden line, not only adds Dev to the allowed one.
        assertTrue(out.matches("(?s).*Allowed: [^\n]*dev.*") && !out.matches("(?s).*Forbidden: [^\n]*dev.*"), out);
        assertFalse(game.run("key skins", entry(1), APPLY).contains("disabled"));
        // Alex is not an operator here, so the command is not even known to her.
        assertTrue(game.run("as Alex /jjalm skin list").contains("Unknown command"));
    }
}
