/*
 * Runs a slot-style roll screen. The spin button sends a request to the server, and
 * receiveServerSpinResult stores the returned sequence and starts the animation. m_86600_ then
 * steps an enum state machine on each call: SPINNING, SLOWING, REVEALING, DONE, with an optional
 * fakeout chain before DONE and an optional special-animation chain after it. m_88315_ only reads
 * the shared fields (scroll, phase counters, intensities, effect lists) and picks a scene for the
 * current state. Unseen notices queued at setup block input until they are confirmed, and each
 * acknowledgement is stored per player id in a properties file.
 */
package com.braletra.client.gui;
import com.braletra.client.ClientCTConfig;
import com.braletra.data.CTRarity;
import com.braletra.data.CursedTechnique;
import com.braletra.network.CTApplyPacket;
import com.braletra.network.CTSpinRequestPacket;
import com.braletra.network.GuaranteedCTSpinRequestPacket;
import com.braletra.network.ModNetworking;
import com.mojang.blaze3d.systems.RenderSystem;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Random;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;

/*
 * Gacha-style screen that spins a strip of cursed techniques and reveals the one the server
 * rolled. Unseen disclaimers are shown before the first spin.
 */
public class CTSpinScreen extends Screen {

    /**
     * Falling dot used for result and special-animation sparkles. Each update adds the velocity to
     * the position, then adds 0.1 to vy, so the path curves downward. life counts down to the
     * removal check in m_86600_, and maxLife keeps the starting value so renderParticles can scale
     * alpha and size by life / maxLife.
     */
    private static class Particle {
        float x, y, vx, vy;
        int color, life, maxLife;

        Particle(float x, float y, float vx, float vy, int color, int life) {
            this.x = x;
            this.y = y;
            this.vx = vx;
            this.vy = vy;
            this.color = color;
            this.life = life;
            this.maxLife = life;
        }

        void tick() {
            x += vx;
            y += vy;
            // Gravity is added after the move, so the first step uses the spawn velocity
            // unchanged. Example: vy -2 moves up 2 px, then 1.9, then 1.8.
            vy += 0.1f;
            life--;
        }
    }

    /**
     * Spark spawned at the strip edges while the strip moves. Unlike Particle, vx loses 6% per
     * update and the downward pull is only 0.05, so sparks shoot inward, slow down and droop.
     * renderSpinSparks sizes the trail from vx and vy, so the damping also shortens the trail over
     * the spark's life.
     */
    private static class SpinSpark {
        float x, y, vx, vy;
        int color, life, maxLife;

        SpinSpark(float x, float y, float vx, float vy, int color, int life) {
            this.x = x;
            this.y = y;
            this.vx = vx;
            this.vy = vy;
            this.color = color;
            this.life = life;
            this.maxLife = life;
        }

        void tick() {
            x += vx;
            y += vy;
            // Example: vx 7 becomes 6.58, then about 6.19; after 14 updates about 2.9 remains
            // (0.94^14 ≈ 0.42).
            vx *= 0.94f;
            vy += 0.05f;
            life--;
        }
    }

    /**
     * Horizontal streak that moves only along x, by speed per update. y never changes.
     * renderEnergyStreaks draws it from x to x + length, with an alpha taken from the colour's top
     * byte times life / maxLife.
     */
    private static class EnergyStreak {
        float x, y, speed, length;
        int color, life, maxLife;

        EnergyStreak(float x, float y, float speed, float length, int color, int life) {
            this.x = x;
            this.y = y;
            this.speed = speed;
            this.length = length;
            this.color = color;
            this.life = life;
            this.maxLife = life;
        }

        void tick() {
            x += speed;
            life--;
        }
    }

    /**
     * Spinning confetto for reveal bursts. Position follows the velocity, vx decays by 3% per
     * update, and vy gains 0.18, a stronger pull than Particle's 0.1. The starting rotation comes
     * from Math.random, not the screen's Random, so confetti spawns do not advance that generator
     * for rotation.
     */
    private static class Confetti {
        float x, y, vx, vy, rotation, rotationSpeed;
        int color, size, life, maxLife;

        Confetti(float x, float y, float vx, float vy, int color, int size, float rotationSpeed, int life) {
            this.x = x;
            this.y = y;
            this.vx = vx;
            this.vy = vy;
            this.color = color;
            this.size = size;
            this.rotation = (float) (Math.random() * Math.PI * 2);
            this.rotationSpeed = rotationSpeed;
            this.life = life;
            this.maxLife = life;
        }

        void tick() {
            x += vx;
            y += vy;
            vx *= 0.97f;
            // With vy gaining 0.18 per update, a piece launched upward at 8 px per update stops
            // rising after about 44 updates (8 / 0.18).
            vy += 0.18f;
            rotation += rotationSpeed;
            life--;
        }
    }

    /**
     * Ray anchored at (cx, cy). Its angle drifts by 0.005 rad per update, so a 30-update ray turns
     * about 0.15 rad in total. renderLightRays grows the drawn length from life / maxLife, so the
     * ray lengthens early and fades out as life runs down.
     */
    private static class LightRay {
        int cx, cy;
        double angle;
        float length;
        int color, life, maxLife;

        LightRay(int cx, int cy, double angle, float length, int color, int life) {
            this.cx = cx;
            this.cy = cy;
            this.angle = angle;
            this.length = length;
            this.color = color;
            this.life = life;
            this.maxLife = life;
        }

        void tick() {
            angle += 0.005;
            life--;
        }
    }

    private static final ResourceLocation BACKGROUND =
            new ResourceLocation("braletra", "textures/gui/gacha_bg.png");
    private static final ResourceLocation FRAME =
            new ResourceLocation("braletra", "textures/gui/gacha_frame.png");

    private static final int  STRIP_WIDTH = 100;
    private static final int  STRIP_HEIGHT = 60;
    private static final int  VISIBLE_ITEMS = 5;
    private static final int  TOTAL_SPIN_ITEMS = 50;
    private static final int  SELECTOR_OFFSET = 2;
    /**
     * Slot that ends under the selector. beginSpinAnimation targets a scroll of 4000, so
     * drawSpinStrip takes startIndex 4000 / 100 = 40. Slot 42 then sits at startX + 200; with a
     * 500 px strip centred on cx, that spans cx - 50 to cx + 46, the same span drawSelector
     * frames. generateSpinSequence also reads this slot as the fallback result.
     */
    private static final int  RESULT_INDEX = 42;

    /**
     * States stepped by m_86600_. The normal path is IDLE, SPINNING, SLOWING, REVEALING, DONE. A
     * fakeout inserts the six FAKEOUT states between REVEALING and DONE, and the SPECIAL_ANIM
     * states follow DONE. m_88315_ compares ordinals from SPECIAL_ANIM_DARKNESS to
     * SPECIAL_ANIM_DONE, so those constants must stay contiguous and last, in this order.
     */
    private enum SpinState {
        IDLE, SPINNING, SLOWING, REVEALING, DONE,
        FAKEOUT_HOLD,
        FAKEOUT_GLITCH_INTRO,
        FAKEOUT_GLITCH_BUILD,
        FAKEOUT_FREEZE,
        FAKEOUT_SHATTER,
        FAKEOUT_REVEAL,
        SPECIAL_ANIM_START,
        SPECIAL_ANIM_GLASS_SHATTER,
        SPECIAL_ANIM_DARKNESS,
        SPECIAL_ANIM_EYE_REVEAL,
        SPECIAL_ANIM_GLOW,
        SPECIAL_ANIM_TEXT,
        SPECIAL_ANIM_DONE
    }

    /**
     * Only m_86600_ and beginSpinAnimation write this. The setup method, startSpin and
     * advanceToNextDisclaimer read it to decide whether the buttons may show or a spin may start,
     * and every render helper branches on it.
     */
    private SpinState state = SpinState.IDLE;

    /**
     * Techniques shown on the strip, in scroll order. generateSpinSequence fills it from server
     * ids, or from local display rolls before any answer. At the end of the fakeout shatter, slot
     * RESULT_INDEX is overwritten with finalResult.
     */
    private List<CursedTechnique> spinSequence = new ArrayList<>();
    /**
     * Technique that gets applied: the server's id when it resolved, otherwise the entry at
     * RESULT_INDEX. Spawn and render paths read its rarity directly once a spin has started, so
     * they depend on it being set by then.
     */
    private CursedTechnique finalResult;
    /**
     * Strip offset in pixels, at 100 per slot. beginSpinAnimation resets it to 0, SPINNING adds
     * spinSpeed each update, and SLOWING eases it onto targetPosition before snapping to it
     * exactly.
     */
    private float scrollPosition  = 0;
    private float targetPosition  = 0;
    private float spinSpeed       = 0;
    /**
     * Counts every update call, including calls while a notice is open. beginSpinAnimation resets
     * it to 0, and the SPINNING and SLOWING timing and sound pitch read it from that point. The
     * pulses, hue cycles and scrolling decorations use it as a running clock.
     */
    private int   tickCounter     = 0;
    /**
     * Number of REVEALING updates so far. Sound cues fire at 8, 16, 24 and 30, and the state is
     * left once the count passes 60.
     */
    private int   revealTicks     = 0;
    /**
     * Set only during REVEALING, as sin(revealTicks × 0.3) / 2 + 0.5, which swings between 0 and 1
     * about every 21 updates (2π / 0.3). drawResultReveal draws a full-screen rarity flash
     * whenever it is above 0.1. Later states do not change it, so it keeps the last REVEALING
     * value.
     */
    private float flashAlpha      = 0;
    /**
     * Makes applyResult send the apply packet once per spin. beginSpinAnimation clears it, and
     * both the REVEALING exit and the FAKEOUT_REVEAL exit call applyResult.
     */
    private boolean resultApplied = false;
    /**
     * Counts DONE updates. Past 30, the special chain starts when there is one; past 60, a plain
     * result closes the screen.
     */
    private int closeDelayTicks = 0;
    /**
     * Copied from the server flag in generateSpinSequence; local rolls set it false. It wins over
     * hasSpecialCTAnimation in every branch, picks the eye reveal instead of the glow-only path,
     * and is sent in the apply packet.
     */
    private boolean hasSixEyes = false;
    /**
     * Per-phase counter for the SPECIAL_ANIM states. Every transition sets it back to 0, so each
     * case compares against its own phase length.
     */
    private int specialAnimTicks = 0;
    /**
     * Filled at the shatter moments by createGlassShards and createGlassCracks. Shards age and
     * fall in the update; cracks only grow through their progress field.
     */
    private List<GlassShard> glassShards = new ArrayList<>();
    private List<Crack> cracks = new ArrayList<>();
    /**
     * Drivers from 0 to 1 for the eye opening, the coloured glow overlay and the final text fade.
     * Each is set by its own SPECIAL_ANIM state and read by renderSpecialAnimation and its
     * helpers.
     */
    private float eyeOpenProgress = 0f;
    private float glowIntensity = 0f;
    private float textAlpha = 0f;
    /**
     * Maximum shake in pixels. The update lowers it by 0.6 per call, and m_88315_ shifts the scene
     * by a random amount in ±screenShake / 2 on each axis every frame.
     */
    private float screenShake = 0f;
    /**
     * True when the server's result is Mahoraga or Yuki. In DONE it starts the special chain
     * without a sound cue, while six eyes starts it with one.
     */
    private boolean hasSpecialCTAnimation = false;
    /**
     * Wheel angle in degrees. It grows by 5 per GLOW update, so the wheel turns 355 degrees over
     * that 71-update phase.
     */
    private float mahoragaWheelRotation = 0f;
    /**
     * Set when a request goes out and cleared only when receiveServerSpinResult runs. Until then
     * startSpin refuses further presses.
     */
    private boolean waitingForServer = false;
    /**
     * Last data passed to receiveServerSpinResult; -1 and null mean nothing received. startSpin
     * clears these before each request, so a rebuild before the answer falls back to local rolls.
     */
    private int serverFinalTechniqueId = -1;
    private String serverFinalRarity = null;
    private boolean serverHasSixEyes = false;
    private int[] serverSequenceIds = null;
    private String[] serverSequenceRarities = null;
    /**
     * Server-chosen fakeout. When it is set and fakeoutResult resolves, REVEALING hands over to
     * the FAKEOUT chain instead of DONE.
     */
    private boolean isFakeout = false;
    private int serverFakeoutTechniqueId = -1;
    private String serverFakeoutRarity = null;
    private CursedTechnique fakeoutResult = null;
    /**
     * Per-phase counter shared by all FAKEOUT states. Each transition resets it to 0.
     */
    private int fakeoutPhaseTicks = 0;
    /**
     * Strength of the fakeout glitch, from 0 to 1. It ramps to 0.18 in HOLD, to 0.55 in
     * GLITCH_INTRO and to 1.0 in GLITCH_BUILD, then eases down in FREEZE and SHATTER. It scales
     * spawn chances, shake, chroma offset and the text-corruption thresholds in drawCTItem and
     * drawResultReveal.
     */
    private float fakeoutGlitchIntensity = 0f;
    private float fakeoutFreezeFlash = 0f;
    private float fakeoutShatterFlash = 0f;
    private float fakeoutRevealProgress = 0f;
    /**
     * Each entry holds y, height, horizontal offset, colour selector, remaining life and starting
     * life, in that order. drawFakeoutTearLines ages and removes the entries, so their life counts
     * drawn frames.
     */
    private final List<float[]> fakeoutTearLines = new ArrayList<>();
    /**
     * Each entry holds x, y, width, height, colour pick, remaining life and starting life.
     * drawFakeoutStatic decrements the life per drawn frame and removes spent blocks.
     */
    private final List<int[]> fakeoutStaticBlocks = new ArrayList<>();
    /**
     * Re-rolled every glitch update with a chance tied to intensity. While it is true, the whole
     * screen is washed near-white for that frame.
     */
    private boolean fakeoutInvertFrame = false;
    private float fakeoutTextRevealProgress = 0f;
    /**
     * Burst shown in FAKEOUT_SHATTER. There are ten beams, each with its own angle, length and
     * thickness, rolled once on entry to that state. fakeoutBurstProgress runs 0 to 1 over 28
     * updates and sequences the parts in drawFakeoutCursedBurst.
     */
    private float fakeoutBurstProgress = 0f;
    private float fakeoutBurstRotation = 0f;
    private final float[] fakeoutBurstAngles = new float[10];
    private final float[] fakeoutBurstLengths = new float[10];
    private final float[] fakeoutBurstThickness = new float[10];
    /**
     * Yuki black-hole drivers, advanced only in SPECIAL_ANIM_GLOW. The scale grows by 0.02 per
     * update, reaching full size after 50 updates, and the disk rotation grows by 2 degrees per
     * update.
     */
    private float blackHoleScale = 0f;
    private float blackHoleRotation = 0f;
    private float accretionDiskRotation = 0f;
    private float eventHorizonPulse = 0f;
    private List<AccretionParticle> accretionParticles = new ArrayList<>();
    /**
     * Spin emphasis from 0 to 1. It rises by 0.04 per SPINNING update (full after 25) and falls by
     * 0.01 per SLOWING update, but not below 0.4. It scales the background glow, strip glow, title
     * banner and focus overlay.
     */
    private float spinIntensity = 0f;
    private float vignetteAlpha = 0f;
    /**
     * Landing rings. On the first REVEALING update the primary ring grows by 14 px per update
     * while its alpha drops 0.025, so it lasts 40 updates. The secondary ring starts after 6
     * updates and grows by 10 px while its alpha drops 0.02 from 0.7, so it lasts 35 updates.
     */
    private float shockwaveRadius = 0f;
    private float shockwaveAlpha = 0f;
    private float secondaryShockwaveRadius = 0f;
    private float secondaryShockwaveAlpha = 0f;
    /**
     * Result box zoom from 0 to 1. It rises by 0.06 per REVEALING update and 0.05 per
     * FAKEOUT_REVEAL update; drawResultReveal forces it to 1 in DONE and in the glitch phases.
     */
    private float resultZoom = 0f;
    /**
     * Degrees added to the background dot rings. It grows by 0.4 per update and is never reset, so
     * the rings keep turning between spins.
     */
    private float bgRotation = 0f;
    /**
     * Pixel offset for the red and cyan overlay. It decays by 0.4 per update; the 6.0 set on
     * landing lasts 15 updates.
     */
    private float chromaShiftAmount = 0f;
    private int   lastTickPitchStep = 0;

    /**
     * Short-lived effects. Each update ticks every entry and then drops those whose life reached
     * 0; the render helpers only read them.
     */
    private final List<SpinSpark> spinSparks = new ArrayList<>();
    private final List<EnergyStreak> energyStreaks = new ArrayList<>();
    private final List<Confetti> confettiPieces = new ArrayList<>();
    private final List<LightRay> lightRays = new ArrayList<>();

    private Button spinButton;
    private Button closeButton;
    private boolean showingDisclaimer = false;
    /**
     * Starting length of the current notice's countdown, kept so the progress bar can divide the
     * remaining ticks by it.
     */
    private int currentDisclaimerDuration = 100;
    private int disclaimerTicks = 0;
    /**
     * Opening animation of the notice box. It rises by 0.12 per update up to 1; the box scales
     * from 0.7 to full size, and the contents appear once it reaches 0.7.
     */
    private float disclaimerOpenProgress = 0f;

    /**
     * Each notice carries a storage key, a title, body lines, an accent colour, the close button's
     * hover and normal backgrounds, and a countdown length in update calls. The countdown treats
     * 20 calls as a second, so 100 and 200 give 5 and 10 seconds. Setup queues unseen notices in
     * declaration order.
     */
    private enum DisclaimerType {
        SPIN_SALE("spinSale", "IMPORTANT NOTICE", new String[]{
            "These spins are NOT for sale.",
            "Do not sell, trade, or buy them",
            "on servers or anywhere else.",
            "",
            "If you see someone doing so,",
            "contact \u00a7bKestrelwing\u00a7r on Discord."
        }, 0xFF3333, 0xFFAA1010, 0xFF601010, 100),

        EPILEPSY("epilepsy", "PHOTOSENSITIVITY WARNING", new String[]{
            "This mod contains flashing lights,",
            "rapid color changes, and intense",
            "visual effects.",
            "",
            "A small percentage of people may",
            "experience seizures from such content,",
            "even with no prior history.",
            "",
            "If you feel dizziness, altered vision,",
            "muscle twitches or disorientation,",
            "stop playing and consult a doctor."
        }, 0xFFCC00, 0xFFAA8800, 0xFF614C00, 200);

        /**
         * Prefix of the stored property name. DisclaimerStorage joins it with a dot and the player
         * UUID.
         */
        final String key;
        final String title;
        final String[] lines;
        final int accentColor;
        final int btnHoverBg;
        final int btnNormalBg;
        final int durationTicks;

        DisclaimerType(String key, String title, String[] lines, int accent, int btnHover, int btnNormal, int durationTicks) {
            this.key = key;
            this.title = title;
            this.lines = lines;
            this.accentColor = accent;
            this.btnHoverBg = btnHover;
            this.btnNormalBg = btnNormal;
            this.durationTicks = durationTicks;
        }
    }

    /**
     * Process-wide cache of acknowledgements in one Properties object, read lazily from
     * config/braletra_disclaimers.properties under the directory found by file(). Every method is
     * static synchronized, so load, lookup and write do not interleave. A key looks like the
     * notice key, a dot and the UUID, with the value true.
     */
    private static final class DisclaimerStorage {
        private static final Properties PROPS = new Properties();
        private static boolean loaded = false;

        /**
         * Resolves the directory through Minecraft.m_91087_().f_91069_. If that chain throws
         * anything, the current working directory is used, and the file then lands at
         * ./config/braletra_disclaimers.properties.
         */
        private static Path file() {
            Path gameDir;
            try {
                gameDir = Minecraft.m_91087_().f_91069_.toPath();
            } catch (Throwable t) {
                gameDir = Paths.get(".");
            }
            return gameDir.resolve("config").resolve("braletra_disclaimers.properties");
        }

        /**
         * Runs at most once per process because loaded is set before reading. A missing file or an
         * IOException leaves PROPS empty and is not retried, so every notice counts as unseen
         * until markSeen writes.
         */
        static synchronized void load() {
            if (loaded) return;
            loaded = true;
            Path f = file();
            try {
                if (Files.exists(f)) {
                    try (InputStream in = Files.newInputStream(f)) {
                        PROPS.load(in);
                    }
                }
            } catch (IOException ignored) {}
        }

        /**
         * Only the exact string true counts as seen. A null player id always reads as unseen, so a
         * notice keeps reappearing whenever no id can be read.
         */
        static synchronized boolean hasSeen(UUID playerId, String key) {
            load();
            if (playerId == null) return false;
            return "true".equals(PROPS.getProperty(key + "." + playerId));
        }

        /**
         * Sets the flag in memory, then rewrites the whole file from PROPS, creating the config
         * directory first. A null id stores nothing. Write failures are swallowed, so in that case
         * the flag lasts only until the process ends.
         */
        static synchronized void markSeen(UUID playerId, String key) {
            load();
            if (playerId == null) return;
            PROPS.setProperty(key + "." + playerId, "true");
            Path f = file();
            try {
                Files.createDirectories(f.getParent());
                try (OutputStream out = Files.newOutputStream(f)) {
                    PROPS.store(out, "BraleTra disclaimer acknowledgements (per Mojang UUID)");
                }
            } catch (IOException ignored) {}
        }
    }

    /**
     * Reads the id through a chain of calls on Minecraft.m_91087_(). Any Throwable along the chain
     * yields null, which DisclaimerStorage treats as never acknowledged.
     */
    private UUID currentPlayerId() {
        try {
            return Minecraft.m_91087_().m_91094_().m_240411_();
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Notices still to show on this screen, filled in DisclaimerType order during setup and
     * drained one at a time by advanceToNextDisclaimer.
     */
    private final Deque<DisclaimerType> pendingDisclaimers = new ArrayDeque<>();

    /**
     * Notice now on screen; null when none is open. The mouse handler passes its key to markSeen
     * when the player confirms.
     */
    private DisclaimerType currentDisclaimer = null;

    /**
     * One generator serves local rolls, effect spawns and the per-frame jitter in render helpers.
     * Render code draws from it on every frame, so the number of frames drawn changes the sequence
     * later spawns see.
     */
    private final Random random = new Random();
    private final List<Particle> particles = new ArrayList<>();
    private static final int LEGEND_X = 10;
    /**
     * Set during setup to 100 above the bottom, so the legend sits in the lower-left corner at
     * LEGEND_X.
     */
    private int legendY;
    private static final int LEGEND_WIDTH = 100;
    private static final int LEGEND_ENTRY_HEIGHT = 12;

    /**
     * When non-null, the title, the local display rolls, the request packet, the apply packet and
     * the info box all use this rarity. Null means a normal roll.
     */
    @Nullable
    private final CTRarity guaranteedRarity;

    private static final int DISCLAIMER_BOX_W = 360;
    private static final int DISCLAIMER_BOX_H = 240;
    private static final int DISCLAIMER_BTN_W = 120;
    private static final int DISCLAIMER_BTN_H = 22;

    public CTSpinScreen() {
        this(null);
    }

    /**
     * The title becomes the rarity's display name followed by " CT Spin", or plain "CT Spin" when
     * no rarity is given. It is built before the field is stored.
     */
    public CTSpinScreen(@Nullable CTRarity guaranteedRarity) {
        super(Component.m_237113_
                (guaranteedRarity != null
                        ? guaranteedRarity.getDisplayName() + " CT Spin" : "CT Spin"));
        this.guaranteedRarity = guaranteedRarity;
    }

    /**
     * Lays out the buttons relative to half of f_96543_ and f_96544_: spin 70 below the centre,
     * close 100 below. It registers them, then rebuilds the notice queue from storage and opens
     * the first notice. The placeholder sequence is generated only when the list is empty, so a
     * sequence that already came from the server survives a repeat call.
     */
    @Override
    protected void m_7856_() {
        super.m_7856_();
        legendY = this.f_96544_ - 100;
        int centerX = this.f_96543_ / 2;
        int centerY = this.f_96544_ / 2;

        spinButton = Button.m_253074_(
                Component.m_237113_("§lSPIN"),
                btn -> startSpin()
        ).m_252987_(centerX - 60, centerY + 70, 120, 25).m_253136_();

        closeButton = Button.m_253074_(
                Component.m_237113_("Close"),
                btn -> m_7379_()
        ).m_252987_(centerX - 40, centerY + 100, 80, 20).m_253136_();

        this.m_142416_(spinButton);
        this.m_142416_(closeButton);

        // The button objects are rebuilt on every call, so a call in the middle of an animation
        // must hide them again. Only IDLE, DONE and SPECIAL_ANIM_DONE let them show.
        if (state != SpinState.IDLE && state != SpinState.DONE
                && state != SpinState.SPECIAL_ANIM_DONE) {
            spinButton.f_93624_ = false;
            closeButton.f_93624_ = false;
        }

        UUID playerId = currentPlayerId();
        // Clearing first stops a repeat call from queueing the same notice twice.
        pendingDisclaimers.clear();
        for (DisclaimerType d : DisclaimerType.values()) {
            if (!DisclaimerStorage.hasSeen(playerId, d.key)) {
                pendingDisclaimers.add(d);
            }
        }
        // advanceToNextDisclaimer hides both buttons while a notice is open, overriding the
        // visibility set above.
        if (!pendingDisclaimers.isEmpty()) {
            advanceToNextDisclaimer();
        }
        if (spinSequence.isEmpty()) {
            generateSpinSequence();
        }
    }

    /**
     * Builds the strip from one of two sources. With server ids it maps each id to a technique and
     * takes the result, the fakeout and the six-eyes flag from the server. Otherwise it rolls
     * TOTAL_SPIN_ITEMS placeholder entries locally and treats the one at RESULT_INDEX as the
     * result.
     */
    private void generateSpinSequence() {
        spinSequence.clear();

        if (serverSequenceIds != null && serverSequenceIds.length > 0) {
            for (int i = 0; i < serverSequenceIds.length; i++) {
                CursedTechnique ct = CursedTechnique.getByTechniqueId(serverSequenceIds[i]);
                // An unknown id is replaced by the technique with id 0. If that id is unknown too,
                // the slot is dropped, so later entries shift left by one and the list becomes
                // shorter than the server's.
                if (ct != null) {
                    spinSequence.add(ct);
                } else {
                    CursedTechnique fallback = CursedTechnique.getByTechniqueId(0);
                    if (fallback != null) spinSequence.add(fallback);
                }
            }

            finalResult = CursedTechnique.getByTechniqueId(serverFinalTechniqueId);
            // A server result id that resolves to nothing falls back to whatever sits under the
            // selector.
            if (finalResult == null) {
                finalResult = spinSequence.get(RESULT_INDEX);
            }

            // fakeoutResult is the technique the strip pretends to land on. The glitch and shatter
            // phases show it, and the reveal replaces it with finalResult. A negative fakeout id
            // leaves it null, which skips the fakeout chain even when isFakeout is set.
            if (isFakeout && serverFakeoutTechniqueId >= 0) {
                fakeoutResult = CursedTechnique.getByTechniqueId(serverFakeoutTechniqueId);
                if (fakeoutResult == null) {
                    fakeoutResult = spinSequence.get(RESULT_INDEX);
                }
            } else {
                fakeoutResult = null;
            }

            this.hasSixEyes = serverHasSixEyes;

            // Only Mahoraga and Yuki get the special chain from this flag. Six eyes is carried
            // separately by hasSixEyes, which takes priority in DONE and in every
            // special-animation branch.
            hasSpecialCTAnimation = finalResult != null && (finalResult.isMahoraga() || finalResult.isYuki());
        } else {
            // Placeholder strip shown before the server answers. A null roll, which happens when
            // no techniques are registered, is skipped, so the list can end up shorter than
            // TOTAL_SPIN_ITEMS.
            for (int i = 0; i < TOTAL_SPIN_ITEMS; i++) {
                CursedTechnique randomCT = rollRandomForDisplay();
                if (randomCT != null) spinSequence.add(randomCT);
            }
            // When nothing could be rolled, finalResult keeps whatever value it had before.
            if (!spinSequence.isEmpty()) {
                finalResult = spinSequence.get(RESULT_INDEX);
            }
            this.hasSixEyes = false;
            hasSpecialCTAnimation = false;
        }
    }

    /**
     * Takes the server's roll. It stores every value, clears waitingForServer, rebuilds
     * spinSequence from the ids and starts the animation in the same call. No state check is made
     * here; beginSpinAnimation resets every animation field itself.
     */
    public void receiveServerSpinResult(int techniqueId, String rarity, boolean sixEyes,
                                        int[] sequenceIds, String[] sequenceRarities,
                                        boolean isFakeout, int fakeoutTechniqueId, String fakeoutRarity) {
        this.serverFinalTechniqueId = techniqueId;
        this.serverFinalRarity = rarity;
        this.serverHasSixEyes = sixEyes;
        this.serverSequenceIds = sequenceIds;
        this.serverSequenceRarities = sequenceRarities;
        this.isFakeout = isFakeout;
        this.serverFakeoutTechniqueId = fakeoutTechniqueId;
        this.serverFakeoutRarity = fakeoutRarity;
        this.waitingForServer = false;

        generateSpinSequence();
        beginSpinAnimation();
    }

    /**
     * Runs from the spin button. It goes ahead only when no notice is open, the screen is resting,
     * and no request is pending. It then clears earlier server data, hides both buttons for the
     * whole animation, and sends either the guaranteed request carrying guaranteedRarity.name() or
     * the plain one. The animation waits for receiveServerSpinResult.
     */
    private void startSpin() {
        if (showingDisclaimer) return;
        if (state != SpinState.IDLE && state != SpinState.DONE
                && state != SpinState.SPECIAL_ANIM_DONE) return;
        if (waitingForServer) return;

        waitingForServer = true;
        serverFinalTechniqueId = -1;
        serverFinalRarity = null;
        serverHasSixEyes = false;
        serverSequenceIds = null;
        serverSequenceRarities = null;
        // The buttons stay hidden from here on. The screen later closes itself from DONE or
        // SPECIAL_ANIM_DONE, and only advanceToNextDisclaimer turns them back on.
        spinButton.f_93624_ = false;
        closeButton.f_93624_ = false;

        if (guaranteedRarity != null) {
            ModNetworking.sendToServer(
                    new GuaranteedCTSpinRequestPacket(guaranteedRarity.name()));
        } else {
            ModNetworking.sendToServer(new CTSpinRequestPacket());
        }

        Minecraft.m_91087_().m_91106_()
                .m_120367_(SimpleSoundInstance.m_119752_(SoundEvents.f_11871_, 1.5F));
    }

    /**
     * Enters SPINNING with scroll 0, target 4000 and speed 50. It then zeroes every counter,
     * intensity and effect list that later phases read, so a second spin inherits nothing from the
     * first. A new animation field needs a reset here too.
     */
    private void beginSpinAnimation() {
        state = SpinState.SPINNING;
        scrollPosition = 0;
        // 4000 / 100 puts slot 40 at the strip's left edge, which places slot 42 under the
        // selector; see RESULT_INDEX.
        targetPosition = 4000;
        spinSpeed = 50;
        // tickCounter restarts from 0, so the SPINNING length (41 updates) and the pitch ramps
        // count from the moment the animation begins.
        tickCounter = 0;
        revealTicks = 0;
        flashAlpha = 0;
        resultApplied = false;
        closeDelayTicks = 0;
        specialAnimTicks = 0;
        glassShards.clear();
        cracks.clear();
        eyeOpenProgress = 0f;
        glowIntensity = 0f;
        textAlpha = 0f;
        screenShake = 0f;
        mahoragaWheelRotation = 0f;
        blackHoleScale = 0f;
        blackHoleRotation = 0f;
        accretionDiskRotation = 0f;
        eventHorizonPulse = 0f;
        accretionParticles.clear();
        particles.clear();
        spinIntensity = 0f;
        vignetteAlpha = 0f;
        shockwaveRadius = 0f;
        shockwaveAlpha = 0f;
        secondaryShockwaveRadius = 0f;
        secondaryShockwaveAlpha = 0f;
        resultZoom = 0f;
        chromaShiftAmount = 0f;
        lastTickPitchStep = 0;

        spinSparks.clear();
        energyStreaks.clear();
        confettiPieces.clear();
        lightRays.clear();

        fakeoutPhaseTicks = 0;
        fakeoutGlitchIntensity = 0f;
        fakeoutFreezeFlash = 0f;
        fakeoutShatterFlash = 0f;
        fakeoutRevealProgress = 0f;
        fakeoutTearLines.clear();
        fakeoutStaticBlocks.clear();
        fakeoutInvertFrame = false;
        fakeoutTextRevealProgress = 0f;
        fakeoutBurstProgress = 0f;
        fakeoutBurstRotation = 0f;

        Minecraft.m_91087_().m_91106_()
                .m_120367_(SimpleSoundInstance.m_119755_(SoundEvents.f_11736_, 0.6F, 0.8F));
        Minecraft.m_91087_().m_91106_()
                .m_120367_(SimpleSoundInstance.m_119755_(
                        SoundEvents.f_12216_.m_203334_(), 0.7F, 0.5F));
    }

    /**
     * Per-call update. While a notice is open, only the modal timers advance and the method
     * returns early, so particles and the strip pause behind it. Otherwise it ages every effect
     * list, decays shake and chroma, then runs exactly one case of the state switch. Each case
     * counts its own ticks and, on its last tick, sets the next state and primes that state's
     * values.
     */
    @Override
public void m_86600_() {
    super.m_86600_();
    tickCounter++;

    if (showingDisclaimer) {

        // The box finishes opening on the ninth call: 9 × 0.12 = 1.08, capped at 1.0.
        disclaimerOpenProgress = Math.min(1.0f, disclaimerOpenProgress + 0.12f);

        if (disclaimerTicks > 0) {

            // Both values use the count before the decrement, and they differ only when it is a
            // multiple of 20. At 80, ceil(81/20) = 5 and ceil(80/20) = 4, so a tick sounds. At
            // 100, currSecond is 5 and the check rejects it. So only 80, 60, 40 and 20 sound, the
            // last four seconds of either notice.
            int prevSecond = (int) Math.ceil((disclaimerTicks + 1) / 20.0);
            int currSecond = (int) Math.ceil(disclaimerTicks / 20.0);
            disclaimerTicks--;

            if (currSecond != prevSecond && currSecond > 0 && currSecond < 5) {
                net.minecraft.client.Minecraft.m_91087_().m_91106_().m_120367_(net.minecraft.client.resources.sounds.SimpleSoundInstance.m_119755_(net.minecraft.sounds.SoundEvents.f_12215_.m_203334_(), 0.6f, 1.2f));
            }

            // Fires once, on the call that brings the countdown to 0. That is also the call after
            // which the close button starts accepting clicks.
            if (disclaimerTicks == 0) {

                net.minecraft.client.Minecraft.m_91087_().m_91106_().m_120367_(net.minecraft.client.resources.sounds.SimpleSoundInstance.m_119755_(net.minecraft.sounds.SoundEvents.f_12216_.m_203334_(), 0.7f, 1.4f));
            }
        }

        return;
    }

    // Particles are pruned before they tick, so one whose life reaches 0 on this call is still
    // drawn once. The other lists tick first and then drop expired entries in the same call.
    particles.removeIf(p -> p.life <= 0);
    particles.forEach(Particle::tick);

    glassShards.forEach(GlassShard::tick);
    glassShards.removeIf(s -> s.life <= 0);

    accretionParticles.forEach(AccretionParticle::tick);
    accretionParticles.removeIf(p -> p.life <= 0);

    spinSparks.forEach(SpinSpark::tick);
    spinSparks.removeIf(s -> s.life <= 0);

    energyStreaks.forEach(EnergyStreak::tick);
    energyStreaks.removeIf(s -> s.life <= 0);

    confettiPieces.forEach(Confetti::tick);
    confettiPieces.removeIf(c -> c.life <= 0);

    lightRays.forEach(LightRay::tick);
    lightRays.removeIf(r -> r.life <= 0);

        bgRotation += 0.4f;

            // The shake fades by 0.6 per call: the 8.0 set on landing lasts 14 calls (8 / 0.6 ≈
            // 13.3), and the 12.0 set at the fakeout shatter lasts 20.
            if (screenShake > 0) {
                screenShake = Math.max(0, screenShake - 0.6f);
            }

            if (chromaShiftAmount > 0) {
                chromaShiftAmount = Math.max(0, chromaShiftAmount - 0.4f);
            }

    switch (state) {
        // Constant speed of 50 per update for 41 updates (tickCounter 1 to 41). That covers 2050
        // px, about 20 slots, before SLOWING takes over.
        case SPINNING: {
            scrollPosition += spinSpeed;
            spinIntensity = Math.min(1.0f, spinIntensity + 0.04f);
            vignetteAlpha = Math.min(0.55f, vignetteAlpha + 0.025f);

            // Pitch rises by 0.05 every two updates from 0.4, capped at step 20. At tickCounter 40
            // it is 0.4 + 20 × 0.05 = 1.4; the second sound adds 0.4 more, capped at 2.0.
            int pitchStep = Math.min(20, tickCounter / 2);
            float pitchUp = 0.4f + pitchStep * 0.05f;

            if (tickCounter % 3 == 0) {

                net.minecraft.client.Minecraft.m_91087_().m_91106_().m_120367_(net.minecraft.client.resources.sounds.SimpleSoundInstance.m_119755_(net.minecraft.sounds.SoundEvents.f_12215_.m_203334_(), 0.7f + random.nextFloat() * 0.3f, pitchUp));
            }

            if (tickCounter % 6 == 0) {

                net.minecraft.client.Minecraft.m_91087_().m_91106_().m_120367_(net.minecraft.client.resources.sounds.SimpleSoundInstance.m_119755_(net.minecraft.sounds.SoundEvents.f_12170_.m_203334_(), 0.45f, Math.min(2.0f, pitchUp + 0.4f)));
            }

            if (tickCounter == 1) {

                net.minecraft.client.Minecraft.m_91087_().m_91106_().m_120367_(net.minecraft.client.resources.sounds.SimpleSoundInstance.m_119755_(net.minecraft.sounds.SoundEvents.f_12208_.m_203334_(), 0.70f, 0.6f));
            }

            if (tickCounter == 20) {

                net.minecraft.client.Minecraft.m_91087_().m_91106_().m_120367_(net.minecraft.client.resources.sounds.SimpleSoundInstance.m_119755_(net.minecraft.sounds.SoundEvents.f_12216_.m_203334_(), 0.50f, 1.2f));
            }

            // Six sparks every update and one streak every other update. spawnSpinSparks scales
            // spark speed by spinSpeed, so these fly fastest in this phase.
            spawnSpinSparks(6);
            if (tickCounter % 2 == 0) spawnEnergyStreak();
            if (tickCounter > 40) {
                state = SpinState.SLOWING;
            }
            break;
        }

        // Speed is 8% of the remaining distance, with a floor of 2, so the strip decelerates
        // geometrically and ends at a crawl. Trace: entering at scroll 2050, the remaining 1950
        // gives a step of 156, a jump above the spinning speed. Each later step keeps 92% of the
        // gap until the gap falls under 25, after which the 2 px floor takes over.
        case SLOWING: {
            float remaining = targetPosition - scrollPosition;
            spinSpeed = Math.max(2.0f, remaining * 0.08f);
            scrollPosition += spinSpeed;
            spinIntensity = Math.max(0.4f, spinIntensity - 0.01f);
            vignetteAlpha = Math.max(0.35f, vignetteAlpha - 0.005f);

            // Mirrors the rise. At tickCounter 50, the step is 20 - 5 = 15, giving pitch 1.15. The
            // 0.5 floor holds once the step drops below 2.
            int pitchStep = Math.max(0, 20 - (tickCounter - 40) / 2);
            float pitchDown = Math.max(0.5f, 0.4f + pitchStep * 0.05f);

            // Clicks thin out as the strip slows: every 4 updates above 15 px per update, every 6
            // above 8, otherwise every 8.
            int tickInterval = spinSpeed > 15 ? 4 : (spinSpeed > 8 ? 6 : 8);
            if (tickCounter % tickInterval == 0) {

                net.minecraft.client.Minecraft.m_91087_().m_91106_().m_120367_(net.minecraft.client.resources.sounds.SimpleSoundInstance.m_119755_(net.minecraft.sounds.SoundEvents.f_12215_.m_203334_(), 0.55f + random.nextFloat() * 0.2f, pitchDown));

                net.minecraft.client.Minecraft.m_91087_().m_91106_().m_120367_(net.minecraft.client.resources.sounds.SimpleSoundInstance.m_119755_(net.minecraft.sounds.SoundEvents.f_12170_.m_203334_(), 0.35f, Math.max(0.5f, pitchDown - 0.2f)));
            }
            spawnSpinSparks(2);

            // Uses the gap measured before this update's step. Once it is under 3 px, the scroll
            // snaps exactly to targetPosition so slot 42 lines up with the selector, and the
            // landing effects, sounds and REVEALING start together on that update.
            if (Math.abs(remaining) < 3) {
                scrollPosition = targetPosition;
                state = SpinState.REVEALING;
                revealTicks = 0;

                screenShake = 8.0f;
                chromaShiftAmount = 6.0f;

                shockwaveRadius = 0;
                shockwaveAlpha = 1.0f;
                secondaryShockwaveRadius = 0;
                secondaryShockwaveAlpha = 0.7f;

                spawnConfettiBurst(60);
                spawnLightRays(18);

                net.minecraft.client.Minecraft.m_91087_().m_91106_().m_120367_(net.minecraft.client.resources.sounds.SimpleSoundInstance.m_119755_(net.minecraft.sounds.SoundEvents.f_12208_.m_203334_(), 1.0f, 0.50f));
                net.minecraft.client.Minecraft.m_91087_().m_91106_().m_120367_(net.minecraft.client.resources.sounds.SimpleSoundInstance.m_119755_(net.minecraft.sounds.SoundEvents.f_12490_.m_203334_(), 1.0f, 0.70f));
                net.minecraft.client.Minecraft.m_91087_().m_91106_().m_120367_(net.minecraft.client.resources.sounds.SimpleSoundInstance.m_119752_(net.minecraft.sounds.SoundEvents.f_12275_, 1.0f));
                net.minecraft.client.Minecraft.m_91087_().m_91106_().m_120367_(net.minecraft.client.resources.sounds.SimpleSoundInstance.m_119755_(net.minecraft.sounds.SoundEvents.f_144243_, 1.0f, 1.0f));
            }
            break;
        }

        // Lasts 61 updates. The result box zooms in over 17 updates (0.06 each). The primary ring
        // expands at once; the secondary one waits until revealTicks passes 6.
        case REVEALING: {
            revealTicks++;
            flashAlpha = (float) Math.sin(revealTicks * 0.3) * 0.5f + 0.5f;

            resultZoom = Math.min(1.0f, resultZoom + 0.06f);

            if (shockwaveAlpha > 0) {
                shockwaveRadius += 14f;
                shockwaveAlpha = Math.max(0, shockwaveAlpha - 0.025f);
            }
            if (secondaryShockwaveAlpha > 0 && revealTicks > 6) {
                secondaryShockwaveRadius += 10f;
                secondaryShockwaveAlpha = Math.max(0, secondaryShockwaveAlpha - 0.02f);
            }

            vignetteAlpha = Math.max(0.25f, vignetteAlpha - 0.008f);

            // Particles spawn every second update for the whole phase; confetti bursts of 8 come
            // every third update but only before update 30.
            if (revealTicks % 2 == 0) spawnResultParticles();
            if (revealTicks % 3 == 0 && revealTicks < 30) spawnConfettiBurst(8);

            CursedTechnique revealDisplayed = getDisplayedResult();
            // Sound tiers depend on the enum ordinal of the shown technique's rarity: ordinal 2
            // and up adds a cue at update 24, and ordinal 3 and up another at update 30. The order
            // of the CTRarity constants therefore sets these tiers.
            int rarityOrdinal = revealDisplayed != null ? revealDisplayed.getRarity().ordinal() : finalResult.getRarity().ordinal();
            if (revealTicks == 8) {

                net.minecraft.client.Minecraft.m_91087_().m_91106_().m_120367_(net.minecraft.client.resources.sounds.SimpleSoundInstance.m_119755_(net.minecraft.sounds.SoundEvents.f_144243_, 0.8f, 1.3f));
            }
            if (revealTicks == 16) {

                net.minecraft.client.Minecraft.m_91087_().m_91106_().m_120367_(net.minecraft.client.resources.sounds.SimpleSoundInstance.m_119755_(net.minecraft.sounds.SoundEvents.f_144243_, 0.7f, 1.6f));
            }
            if (revealTicks == 24 && rarityOrdinal >= 2) {

                net.minecraft.client.Minecraft.m_91087_().m_91106_().m_120367_(net.minecraft.client.resources.sounds.SimpleSoundInstance.m_119755_(net.minecraft.sounds.SoundEvents.f_12496_, 0.8f, 1.0f));
            }
            if (revealTicks == 30 && rarityOrdinal >= 3) {

                net.minecraft.client.Minecraft.m_91087_().m_91106_().m_120367_(net.minecraft.client.resources.sounds.SimpleSoundInstance.m_119755_(net.minecraft.sounds.SoundEvents.f_12210_.m_203334_(), 1.0f, 1.5f));
            }
            // Goes to the fakeout chain only when the server flagged one and a fakeout technique
            // resolved. Otherwise DONE begins and the apply packet goes out on the same update.
            if (revealTicks > 60) {
                if (isFakeout && fakeoutResult != null) {
                    state = SpinState.FAKEOUT_HOLD;
                    fakeoutPhaseTicks = 0;
                } else {
                    state = SpinState.DONE;
                    applyResult();
                }
            }
            break;
        }

        // Lasts 36 updates. Glitch intensity creeps to 0.18 at 0.012 per update, reaching it after
        // 15, which keeps the first tremors subtle before the intro.
        case FAKEOUT_HOLD: {
            fakeoutPhaseTicks++;
            fakeoutGlitchIntensity = Math.min(0.18f, fakeoutGlitchIntensity + 0.012f);
            if (fakeoutPhaseTicks == 1) {

                net.minecraft.client.Minecraft.m_91087_().m_91106_().m_120367_(net.minecraft.client.resources.sounds.SimpleSoundInstance.m_119755_(net.minecraft.sounds.SoundEvents.f_11689_.m_203334_(), 0.5f, 0.6f));
            }
            if (fakeoutPhaseTicks == 18) {

                net.minecraft.client.Minecraft.m_91087_().m_91106_().m_120367_(net.minecraft.client.resources.sounds.SimpleSoundInstance.m_119755_(net.minecraft.sounds.SoundEvents.f_12170_.m_203334_(), 0.4f, 0.4f));
            }
            if (fakeoutPhaseTicks % 22 == 0) {

                net.minecraft.client.Minecraft.m_91087_().m_91106_().m_120367_(net.minecraft.client.resources.sounds.SimpleSoundInstance.m_119755_(net.minecraft.sounds.SoundEvents.f_12215_.m_203334_(), 0.3f, 1.8f));
            }
            if (fakeoutPhaseTicks > 35) {
                state = SpinState.FAKEOUT_GLITCH_INTRO;
                fakeoutPhaseTicks = 0;

                net.minecraft.client.Minecraft.m_91087_().m_91106_().m_120367_(net.minecraft.client.resources.sounds.SimpleSoundInstance.m_119755_(net.minecraft.sounds.SoundEvents.f_144242_, 0.6f, 0.5f));
            }
            break;
        }

        // Lasts 41 updates, and intensity climbs from 0.18 to 0.55 in about 15. Shake and chroma
        // are held to at least 4× and 8× intensity. Tears and static spawn with chances of 0.6×
        // and 0.8× intensity, and inversion at 0.05×, about 2.75% per update at the cap.
        case FAKEOUT_GLITCH_INTRO: {
            fakeoutPhaseTicks++;
            fakeoutGlitchIntensity = Math.min(0.55f, fakeoutGlitchIntensity + 0.025f);
            screenShake = Math.max(screenShake, fakeoutGlitchIntensity * 4.0f);
            chromaShiftAmount = Math.max(chromaShiftAmount, fakeoutGlitchIntensity * 8.0f);
            if (random.nextFloat() < fakeoutGlitchIntensity * 0.6f) spawnFakeoutTearLine();
            if (random.nextFloat() < fakeoutGlitchIntensity * 0.8f) spawnFakeoutStaticBlock();
            fakeoutInvertFrame = random.nextFloat() < fakeoutGlitchIntensity * 0.05f;
            if (fakeoutPhaseTicks % 6 == 0) {

                net.minecraft.client.Minecraft.m_91087_().m_91106_().m_120367_(net.minecraft.client.resources.sounds.SimpleSoundInstance.m_119755_(net.minecraft.sounds.SoundEvents.f_12170_.m_203334_(), 0.4f + random.nextFloat() * 0.3f, 0.5f + random.nextFloat() * 1.2f));
            }
            if (fakeoutPhaseTicks == 12) {

                net.minecraft.client.Minecraft.m_91087_().m_91106_().m_120367_(net.minecraft.client.resources.sounds.SimpleSoundInstance.m_119755_(net.minecraft.sounds.SoundEvents.f_144245_, 0.7f, 0.6f));
            }
            if (fakeoutPhaseTicks == 24) {

                net.minecraft.client.Minecraft.m_91087_().m_91106_().m_120367_(net.minecraft.client.resources.sounds.SimpleSoundInstance.m_119755_(net.minecraft.sounds.SoundEvents.f_215762_, 0.6f, 0.5f));
            }
            if (fakeoutPhaseTicks > 40) {
                state = SpinState.FAKEOUT_GLITCH_BUILD;
                fakeoutPhaseTicks = 0;
            }
            break;
        }

        // Lasts 51 updates, and intensity climbs from 0.55 to 1.0 in about 23. At full intensity,
        // tearCount = 1 + 4 = 5 attempts and staticCount = 2 + 6 = 8 attempts, each succeeding 70%
        // of the time.
        case FAKEOUT_GLITCH_BUILD: {
            fakeoutPhaseTicks++;
            fakeoutGlitchIntensity = Math.min(1.0f, fakeoutGlitchIntensity + 0.020f);
            screenShake = Math.max(screenShake, 4.0f + fakeoutGlitchIntensity * 8.0f);
            chromaShiftAmount = Math.max(chromaShiftAmount, 6.0f + fakeoutGlitchIntensity * 14.0f);
            int tearCount = (int)(1 + fakeoutGlitchIntensity * 4);
            for (int i = 0; i < tearCount; i++) {
                if (random.nextFloat() < 0.7f) spawnFakeoutTearLine();
            }
            int staticCount = (int)(2 + fakeoutGlitchIntensity * 6);
            for (int i = 0; i < staticCount; i++) {
                if (random.nextFloat() < 0.7f) spawnFakeoutStaticBlock();
            }

            fakeoutInvertFrame = random.nextFloat() < fakeoutGlitchIntensity * 0.18f;
            if (fakeoutPhaseTicks % 4 == 0) {

                net.minecraft.client.Minecraft.m_91087_().m_91106_().m_120367_(net.minecraft.client.resources.sounds.SimpleSoundInstance.m_119755_(net.minecraft.sounds.SoundEvents.f_12170_.m_203334_(), 0.55f + random.nextFloat() * 0.35f, 0.4f + random.nextFloat() * 1.6f));
            }
            if (fakeoutPhaseTicks % 7 == 0) {

                net.minecraft.client.Minecraft.m_91087_().m_91106_().m_120367_(net.minecraft.client.resources.sounds.SimpleSoundInstance.m_119755_(net.minecraft.sounds.SoundEvents.f_144245_, 0.5f, 1.6f + random.nextFloat() * 0.4f));
            }
            if (fakeoutPhaseTicks == 10) {

                net.minecraft.client.Minecraft.m_91087_().m_91106_().m_120367_(net.minecraft.client.resources.sounds.SimpleSoundInstance.m_119755_(net.minecraft.sounds.SoundEvents.f_215762_, 0.7f, 0.4f));
            }
            if (fakeoutPhaseTicks == 30) {

                net.minecraft.client.Minecraft.m_91087_().m_91106_().m_120367_(net.minecraft.client.resources.sounds.SimpleSoundInstance.m_119755_(net.minecraft.sounds.SoundEvents.f_12288_, 0.5f, 0.5f));
            }
            if (fakeoutPhaseTicks == 42) {

                net.minecraft.client.Minecraft.m_91087_().m_91106_().m_120367_(net.minecraft.client.resources.sounds.SimpleSoundInstance.m_119755_(net.minecraft.sounds.SoundEvents.f_12216_.m_203334_(), 0.8f, 2.0f));
            }
            // Entering FREEZE clears every overlay and zeroes shake and chroma, so the frame goes
            // still under a black flash at full strength.
            if (fakeoutPhaseTicks > 50) {
                state = SpinState.FAKEOUT_FREEZE;
                fakeoutPhaseTicks = 0;
                fakeoutFreezeFlash = 1.0f;
                fakeoutTearLines.clear();
                fakeoutStaticBlocks.clear();
                fakeoutInvertFrame = false;
                screenShake = 0;
                chromaShiftAmount = 0;

                net.minecraft.client.Minecraft.m_91087_().m_91106_().m_120367_(net.minecraft.client.resources.sounds.SimpleSoundInstance.m_119755_(net.minecraft.sounds.SoundEvents.f_215762_, 1.0f, 0.3f));
            }
            break;
        }

        // Lasts 15 updates. The black flash fades by 0.07 per update and is gone by the fifteenth.
        // Intensity eases down by 0.04 but stays at least 0.2, so the fake result still looks
        // glitched.
        case FAKEOUT_FREEZE: {
            fakeoutPhaseTicks++;
            fakeoutFreezeFlash = Math.max(0, fakeoutFreezeFlash - 0.07f);
            fakeoutGlitchIntensity = Math.max(0.2f, fakeoutGlitchIntensity - 0.04f);
            // The shatter builds cracks and shards, sets a 12 px shake, silences both landing
            // rings and rolls the burst beams before the next update draws them.
            if (fakeoutPhaseTicks > 14) {
                state = SpinState.FAKEOUT_SHATTER;
                fakeoutPhaseTicks = 0;
                fakeoutShatterFlash = 1.0f;
                createGlassCracks();
                createGlassShards();
                screenShake = 12.0f;
                shockwaveRadius = 0;
                shockwaveAlpha = 0;
                secondaryShockwaveRadius = 0;
                secondaryShockwaveAlpha = 0;

                fakeoutBurstProgress = 0f;
                fakeoutBurstRotation = (random.nextFloat() - 0.5f) * 0.4f;
                for (int i = 0; i < fakeoutBurstAngles.length; i++) {

                    // Ten beams spread evenly: beam i sits at i/10 of a turn (36 degrees apart),
                    // plus up to ±0.35 rad of jitter. Lengths range from 220 to 440 and thickness
                    // from 2 to 5.
                    float base = (float) i / fakeoutBurstAngles.length * (float) (Math.PI * 2);
                    fakeoutBurstAngles[i] = base + (random.nextFloat() - 0.5f) * 0.7f;
                    fakeoutBurstLengths[i] = 220.0f + random.nextFloat() * 220.0f;
                    fakeoutBurstThickness[i] = 2.0f + random.nextFloat() * 3.0f;
                }
                spawnLightRays(28);

                net.minecraft.client.Minecraft.m_91087_().m_91106_().m_120367_(net.minecraft.client.resources.sounds.SimpleSoundInstance.m_119755_(net.minecraft.sounds.SoundEvents.f_11983_, 1.0f, 0.6f));
                net.minecraft.client.Minecraft.m_91087_().m_91106_().m_120367_(net.minecraft.client.resources.sounds.SimpleSoundInstance.m_119755_(net.minecraft.sounds.SoundEvents.f_11983_, 1.0f, 1.1f));
                net.minecraft.client.Minecraft.m_91087_().m_91106_().m_120367_(net.minecraft.client.resources.sounds.SimpleSoundInstance.m_119755_(net.minecraft.sounds.SoundEvents.f_11913_, 0.7f, 0.8f));

                net.minecraft.client.Minecraft.m_91087_().m_91106_().m_120367_(net.minecraft.client.resources.sounds.SimpleSoundInstance.m_119755_(net.minecraft.sounds.SoundEvents.f_215771_, 0.8f, 0.7f));
            }
            break;
        }

        // Lasts 29 updates. Burst progress reaches 1.0 on the 28th (1/28 per update). Its rotation
        // gains 0.012 × (1 - progress) each update, so the spin slows to a stop as the burst
        // completes.
        case FAKEOUT_SHATTER: {
            fakeoutPhaseTicks++;
            fakeoutShatterFlash = Math.max(0, fakeoutShatterFlash - 0.05f);
            fakeoutGlitchIntensity = Math.max(0.0f, fakeoutGlitchIntensity - 0.03f);

            fakeoutBurstProgress = Math.min(1.0f, fakeoutBurstProgress + (1.0f / 28f));

            fakeoutBurstRotation += 0.012f * (1.0f - fakeoutBurstProgress);
            if (fakeoutPhaseTicks == 8) {

                net.minecraft.client.Minecraft.m_91087_().m_91106_().m_120367_(net.minecraft.client.resources.sounds.SimpleSoundInstance.m_119755_(net.minecraft.sounds.SoundEvents.f_11983_, 0.7f, 1.4f));
            }
            if (fakeoutPhaseTicks == 16) {

                net.minecraft.client.Minecraft.m_91087_().m_91106_().m_120367_(net.minecraft.client.resources.sounds.SimpleSoundInstance.m_119755_(net.minecraft.sounds.SoundEvents.f_144050_, 0.9f, 0.6f));
            }
            // On the switch, the strip's slot 42 takes finalResult, so the strip now shows the
            // true technique. The state is already FAKEOUT_REVEAL when the new rays and confetti
            // spawn, so they take finalResult's rarity colour. resultZoom restarts for the reveal
            // box.
            if (fakeoutPhaseTicks > 28) {
                state = SpinState.FAKEOUT_REVEAL;
                fakeoutPhaseTicks = 0;

                resultZoom = 0;

                confettiPieces.clear();
                lightRays.clear();

                if (finalResult != null && RESULT_INDEX < spinSequence.size()) {
                    spinSequence.set(RESULT_INDEX, finalResult);
                }
                spawnLightRays(20);
                spawnConfettiBurst(80);

                net.minecraft.client.Minecraft.m_91087_().m_91106_().m_120367_(net.minecraft.client.resources.sounds.SimpleSoundInstance.m_119755_(net.minecraft.sounds.SoundEvents.f_11736_, 1.0f, 0.7f));
                net.minecraft.client.Minecraft.m_91087_().m_91106_().m_120367_(net.minecraft.client.resources.sounds.SimpleSoundInstance.m_119752_(net.minecraft.sounds.SoundEvents.f_12275_, 1.0f));
            }
            break;
        }

        // Lasts 61 updates. Scene progress reaches 1 after 40 updates (0.025 each), the name text
        // after 56 (0.018), and zoom after 20 (0.05). Then DONE begins and the apply packet goes
        // out.
        case FAKEOUT_REVEAL: {
            fakeoutPhaseTicks++;
            fakeoutRevealProgress = Math.min(1.0f, fakeoutRevealProgress + 0.025f);

            fakeoutTextRevealProgress = Math.min(1.0f, fakeoutTextRevealProgress + 0.018f);

            resultZoom = Math.min(1.0f, resultZoom + 0.05f);
            if (fakeoutPhaseTicks % 3 == 0) spawnResultParticles();
            if (fakeoutPhaseTicks % 5 == 0 && fakeoutPhaseTicks < 40) spawnConfettiBurst(8);
            if (fakeoutPhaseTicks == 1) {

                net.minecraft.client.Minecraft.m_91087_().m_91106_().m_120367_(net.minecraft.client.resources.sounds.SimpleSoundInstance.m_119755_(net.minecraft.sounds.SoundEvents.f_144243_, 1.0f, 0.7f));
            }
            if (fakeoutPhaseTicks == 14) {

                net.minecraft.client.Minecraft.m_91087_().m_91106_().m_120367_(net.minecraft.client.resources.sounds.SimpleSoundInstance.m_119755_(net.minecraft.sounds.SoundEvents.f_144243_, 1.0f, 1.0f));
            }
            if (fakeoutPhaseTicks == 28) {

                net.minecraft.client.Minecraft.m_91087_().m_91106_().m_120367_(net.minecraft.client.resources.sounds.SimpleSoundInstance.m_119755_(net.minecraft.sounds.SoundEvents.f_144243_, 1.0f, 1.3f));
            }
            if (fakeoutPhaseTicks == 42) {

                net.minecraft.client.Minecraft.m_91087_().m_91106_().m_120367_(net.minecraft.client.resources.sounds.SimpleSoundInstance.m_119755_(net.minecraft.sounds.SoundEvents.f_12496_, 1.0f, 1.1f));
            }
            if (fakeoutPhaseTicks > 60) {
                state = SpinState.DONE;
                closeDelayTicks = 0;
                applyResult();
            }
            break;
        }

        // Waits until the count passes 30. Then six eyes, with a sound, or a special technique
        // starts the chain on update 31. Any other result closes the screen through m_7379_ once
        // the count passes 60.
        case DONE: {
            closeDelayTicks++;
            if (closeDelayTicks > 30) {

                if (hasSixEyes) {
                    state = SpinState.SPECIAL_ANIM_START;
                    specialAnimTicks = 0;

                    net.minecraft.client.Minecraft.m_91087_().m_91106_().m_120367_(net.minecraft.client.resources.sounds.SimpleSoundInstance.m_119755_(net.minecraft.sounds.SoundEvents.f_215771_, 0.5f, 0.5f));
                } else if (hasSpecialCTAnimation) {

                    state = SpinState.SPECIAL_ANIM_START;
                    specialAnimTicks = 0;
                } else if (closeDelayTicks > 60) {
                    this.m_7379_();
                }
            }
            break;
        }

        // Lasts 26 updates over the still-visible strip. The cracks are created on the transition,
        // so the next phase grows them.
        case SPECIAL_ANIM_START: {
            specialAnimTicks++;
            if (specialAnimTicks == 10) {

                net.minecraft.client.Minecraft.m_91087_().m_91106_().m_120367_(net.minecraft.client.resources.sounds.SimpleSoundInstance.m_119755_(net.minecraft.sounds.SoundEvents.f_11983_, 0.5f, 0.5f));
            }
            if (specialAnimTicks > 25) {
                state = SpinState.SPECIAL_ANIM_GLASS_SHATTER;
                specialAnimTicks = 0;
                createGlassCracks();

                net.minecraft.client.Minecraft.m_91087_().m_91106_().m_120367_(net.minecraft.client.resources.sounds.SimpleSoundInstance.m_119755_(net.minecraft.sounds.SoundEvents.f_11983_, 1.0f, 0.7f));
                net.minecraft.client.Minecraft.m_91087_().m_91106_().m_120367_(net.minecraft.client.resources.sounds.SimpleSoundInstance.m_119755_(net.minecraft.sounds.SoundEvents.f_11913_, 0.4f, 1.5f));
            }
            break;
        }

        // 0.12 per update for the first nine updates brings every crack to full length (9 × 0.12 =
        // 1.08, capped at 1). Shards spawn on update 36, when the black DARKNESS scene replaces
        // the strip.
        case SPECIAL_ANIM_GLASS_SHATTER: {
            specialAnimTicks++;

            float crackSpeed = specialAnimTicks < 10 ? 0.12f : (0.04f);
            for (Crack crack : cracks) {
                crack.progress = Math.min(1.0f, crack.progress + crackSpeed);
            }
            if (specialAnimTicks == 8) {

                net.minecraft.client.Minecraft.m_91087_().m_91106_().m_120367_(net.minecraft.client.resources.sounds.SimpleSoundInstance.m_119755_(net.minecraft.sounds.SoundEvents.f_11983_, 0.7f, 1.0f));
            }
            if (specialAnimTicks == 15) {

                net.minecraft.client.Minecraft.m_91087_().m_91106_().m_120367_(net.minecraft.client.resources.sounds.SimpleSoundInstance.m_119755_(net.minecraft.sounds.SoundEvents.f_11983_, 0.6f, 1.3f));
            }
            if (specialAnimTicks > 35) {
                createGlassShards();
                state = SpinState.SPECIAL_ANIM_DARKNESS;
                specialAnimTicks = 0;

                net.minecraft.client.Minecraft.m_91087_().m_91106_().m_120367_(net.minecraft.client.resources.sounds.SimpleSoundInstance.m_119755_(net.minecraft.sounds.SoundEvents.f_11983_, 1.0f, 1.2f));
                net.minecraft.client.Minecraft.m_91087_().m_91106_().m_120367_(net.minecraft.client.resources.sounds.SimpleSoundInstance.m_119755_(net.minecraft.sounds.SoundEvents.f_11983_, 0.8f, 0.9f));
            }
            break;
        }

        // Lasts 41 updates of black. Six eyes then goes to the eye reveal; Mahoraga and Yuki go
        // straight to GLOW.
        case SPECIAL_ANIM_DARKNESS: {
            specialAnimTicks++;
            if (specialAnimTicks > 40) {
                if (hasSixEyes) {
                    state = SpinState.SPECIAL_ANIM_EYE_REVEAL;
                } else {
                    state = SpinState.SPECIAL_ANIM_GLOW;
                }
                specialAnimTicks = 0;
            }
            break;
        }

        // Lasts 141 updates, and rawProgress = ticks / 140 drives the opening through three eased
        // segments.
        case SPECIAL_ANIM_EYE_REVEAL: {
            specialAnimTicks++;

            float rawProgress = Math.min(1.0f, specialAnimTicks / 140.0f);

            // Three segments: ease-in to 0.15 over the first 30%, linear to 0.7 by 70%, then
            // ease-out to 1. Example: update 70 gives raw 0.5 and local 0.5 in the middle segment,
            // so the eye is 0.15 + 0.275 = 0.425 open.
            if (rawProgress < 0.3f) {

                float localProgress = rawProgress / 0.3f;
                eyeOpenProgress = localProgress * localProgress * 0.15f;
            } else if (rawProgress < 0.7f) {

                float localProgress = (rawProgress - 0.3f) / 0.4f;
                eyeOpenProgress = 0.15f + localProgress * 0.55f;
            } else {

                float localProgress = (rawProgress - 0.7f) / 0.3f;
                eyeOpenProgress = 0.7f + (1 - (1 - localProgress) * (1 - localProgress)) * 0.3f;
            }

            if (specialAnimTicks == 1) {

                net.minecraft.client.Minecraft.m_91087_().m_91106_().m_120367_(net.minecraft.client.resources.sounds.SimpleSoundInstance.m_119755_(net.minecraft.sounds.SoundEvents.f_215762_, 0.8f, 0.5f));
            }
            if (specialAnimTicks == 20) {

                net.minecraft.client.Minecraft.m_91087_().m_91106_().m_120367_(net.minecraft.client.resources.sounds.SimpleSoundInstance.m_119755_(net.minecraft.sounds.SoundEvents.f_11736_, 0.7f, 0.6f));
            }
            if (specialAnimTicks == 45) {

                net.minecraft.client.Minecraft.m_91087_().m_91106_().m_120367_(net.minecraft.client.resources.sounds.SimpleSoundInstance.m_119755_(net.minecraft.sounds.SoundEvents.f_144243_, 1.0f, 0.8f));
            }
            if (specialAnimTicks == 70) {

                net.minecraft.client.Minecraft.m_91087_().m_91106_().m_120367_(net.minecraft.client.resources.sounds.SimpleSoundInstance.m_119755_(net.minecraft.sounds.SoundEvents.f_144243_, 1.0f, 1.0f));
            }
            if (specialAnimTicks == 95) {

                net.minecraft.client.Minecraft.m_91087_().m_91106_().m_120367_(net.minecraft.client.resources.sounds.SimpleSoundInstance.m_119755_(net.minecraft.sounds.SoundEvents.f_144243_, 1.0f, 1.3f));
            }
            if (specialAnimTicks == 120) {

                net.minecraft.client.Minecraft.m_91087_().m_91106_().m_120367_(net.minecraft.client.resources.sounds.SimpleSoundInstance.m_119755_(net.minecraft.sounds.SoundEvents.f_144050_, 1.0f, 1.5f));
            }
            if (specialAnimTicks > 140) {
                state = SpinState.SPECIAL_ANIM_GLOW;
                specialAnimTicks = 0;

                net.minecraft.client.Minecraft.m_91087_().m_91106_().m_120367_(net.minecraft.client.resources.sounds.SimpleSoundInstance.m_119755_(net.minecraft.sounds.SoundEvents.f_11739_, 1.0f, 1.2f));
            }
            break;
        }

        // Lasts 71 updates, and the glow reaches full strength after 50. Six eyes holds the eye
        // fully open. Mahoraga turns the wheel, and Yuki grows the black hole and, every second
        // update, may add accretion particles.
        case SPECIAL_ANIM_GLOW: {
            specialAnimTicks++;
            glowIntensity = Math.min(1.0f, specialAnimTicks / 50.0f);

            if (hasSixEyes) {
                eyeOpenProgress = 1.0f;
                if (specialAnimTicks == 1) {

                    net.minecraft.client.Minecraft.m_91087_().m_91106_().m_120367_(net.minecraft.client.resources.sounds.SimpleSoundInstance.m_119755_(net.minecraft.sounds.SoundEvents.f_144243_, 1.0f, 1.5f));
                }
                if (specialAnimTicks == 25) {

                    net.minecraft.client.Minecraft.m_91087_().m_91106_().m_120367_(net.minecraft.client.resources.sounds.SimpleSoundInstance.m_119755_(net.minecraft.sounds.SoundEvents.f_11739_, 0.7f, 1.5f));
                }
            } else if (finalResult.isMahoraga()) {

                mahoragaWheelRotation += 5.0f;
            } else if (finalResult.isYuki()) {

                blackHoleScale = Math.min(1.0f, blackHoleScale + 0.02f);
                blackHoleRotation += 0.5f;
                accretionDiskRotation += 2.0f;
                eventHorizonPulse += 0.15f;

                if (specialAnimTicks % 2 == 0) spawnAccretionParticles();
            }

            if (specialAnimTicks % 2 == 0) {
                spawnSpecialParticles();
            }

            int glowDuration = 70;
            if (specialAnimTicks > glowDuration) {
                state = SpinState.SPECIAL_ANIM_TEXT;
                specialAnimTicks = 0;

                net.minecraft.client.Minecraft.m_91087_().m_91106_().m_120367_(net.minecraft.client.resources.sounds.SimpleSoundInstance.m_119755_(net.minecraft.sounds.SoundEvents.f_12496_, 1.0f, 1.0f));
            }
            break;
        }

        // Lasts 81 updates, and the text is fully opaque after 20.
        case SPECIAL_ANIM_TEXT: {
            specialAnimTicks++;
            textAlpha = Math.min(1.0f, specialAnimTicks / 20.0f);
            if (specialAnimTicks > 80) {
                state = SpinState.SPECIAL_ANIM_DONE;
                specialAnimTicks = 0;
            }
            break;
        }

        // Holds the finished scene for 41 updates, then closes the screen through m_7379_.
        case SPECIAL_ANIM_DONE: {
            specialAnimTicks++;
            if (specialAnimTicks > 40) {
                this.m_7379_();
            }
            break;
        }
    }
}

    /**
     * Builds 12 to 19 cracks from the centre, each at a random angle, 50 to 199 px long, starting
     * at progress 0.
     */
    private void createGlassCracks() {
        cracks.clear();
        int cx = f_96543_ / 2, cy = f_96544_ / 2;
        
        int numCracks = 12 + random.nextInt(8);
        
        for (int i = 0; i < numCracks; i++) {
            double angle = random.nextDouble() * Math.PI * 2;
            int length = 50 + random.nextInt(150);
            cracks.add(new Crack(cx, cy, angle, length));
        }
    }

    /**
     * Spawns 50 shards inside a 300 × 200 area around the centre. They drift sideways by up to ±5,
     * start falling at 2 to 7 px per update, and gain 0.3 per update. Sizes run 5 to 19 and lives
     * 60 to 99.
     */
    private void createGlassShards() {
        glassShards.clear();
        int cx = f_96543_ / 2, cy = f_96544_ / 2;
        
        for (int i = 0; i < 50; i++) {
            float x = cx + random.nextFloat() * 300 - 150;
            float y = cy + random.nextFloat() * 200 - 100;
            float vx = (random.nextFloat() - 0.5f) * 10;
            float vy = random.nextFloat() * 5 + 2;
            int size = 5 + random.nextInt(15);
            glassShards.add(new GlassShard(x, y, vx, vy, size, 60 + random.nextInt(40)));
        }
    }

    // Helper methods for special effects
    
        private void spawnSpecialParticles() {
        // Colour follows the same priority as the special chain: cyan for six eyes, gold for
        // Mahoraga, purple for Yuki, otherwise the rarity colour. Each call adds five particles
        // within a 200 px square around the centre.
        int cx = f_96543_ / 2, cy = f_96544_ / 2;
        int color;
        
        if (hasSixEyes) {
            color = 0xFF00CFFF;
        } else if (finalResult.isMahoraga()) {
            color = 0xFFFFD700;
        } else if (finalResult.isYuki()) {
            color = 0xFF9932CC;
        } else {
            color = finalResult.getRarity().getPrimaryColor();
        }
        
        for (int i = 0; i < 5; i++) {
            float x = cx + (random.nextFloat() - 0.5f) * 200;
            float y = cy + (random.nextFloat() - 0.5f) * 200;
            float vx = (random.nextFloat() - 0.5f) * 3f;
            float vy = (random.nextFloat() - 0.5f) * 3f;
            particles.add(new Particle(x, y, vx, vy, color, 40 + random.nextInt(30)));
        }
    }

    /**
     * Adds three rising particles (vy from -1 to -4) around the result area. The colour comes from
     * the shown technique's rarity, or from finalResult when nothing is shown.
     */
    private void spawnResultParticles() {
        CursedTechnique displayed = getDisplayedResult();
        if (displayed == null) displayed = finalResult;
        CTRarity rarity = displayed.getRarity();
        int color = rarity.getPrimaryColor();
        
        for (int i = 0; i < 3; i++) {
            float x = f_96543_ / 2f + (random.nextFloat() - 0.5f) * 150;
            float y = f_96544_ / 2f - 30 + (random.nextFloat() - 0.5f) * 80;
            float vx = (random.nextFloat() - 0.5f) * 4f;
            float vy = -random.nextFloat() * 3f - 1f;
            particles.add(new Particle(x, y, vx, vy, color, 30 + random.nextInt(20)));
        }
    }

        /**
         * Sparks start at either strip edge, the 500 px strip being 250 px from the centre on each
         * side, about 6 px outside it with 8 px of jitter, and fly inward. Their speed scales with
         * spinSpeed / 50, floored at 0.4. Example: early SLOWING runs at 156, so the factor is
         * 3.12 and sparks reach nearly 22 px per update.
         */
        private void spawnSpinSparks(int count) {
        int cx = f_96543_ / 2;
        int slotCenterY = f_96544_ / 2 - 30;
        int slotW = 500;

        for (int i = 0; i < count; i++) {
            boolean fromLeft = random.nextBoolean();
            float startX = fromLeft
                    ? cx - slotW / 2f - 6f + random.nextFloat() * 8f
                    : cx + slotW / 2f + 6f - random.nextFloat() * 8f;
            float startY = slotCenterY + (random.nextFloat() - 0.5f) * 70f;
            
            float strength = Math.max(0.4f, spinSpeed / 50.0f);
            float baseSpeed = 3.5f + random.nextFloat() * 3.5f;
            float vx = (fromLeft ? 1 : -1) * baseSpeed * strength;
            float vy = (random.nextFloat() - 0.5f) * 1.4f;
            
            int colorPick = random.nextInt(3);
            int color;
            if (colorPick == 0) color = 0xFFB347FF;
            else if (colorPick == 1) color = 0xFFFFD66B;
            else color = 0xFF6BD4FF;

            spinSparks.add(new SpinSpark(startX, startY, vx, vy, color, 14 + random.nextInt(10)));
        }
    }

    /**
     * Streaks start 30 px left of the strip and move right by 18 to 32 px per update for 10 to 15
     * updates, crossing roughly 180 to 480 px. Both colours carry a half alpha of 0x80, which
     * renderEnergyStreaks scales down with life.
     */
    private void spawnEnergyStreak() {
        int cx = f_96543_ / 2;
        int slotCenterY = f_96544_ / 2 - 30;
        int slotW = 500;

        float y = slotCenterY + (random.nextFloat() - 0.5f) * 90f;
        float startX = cx - slotW / 2f - 30f;
        float length = 30f + random.nextFloat() * 80f;
        float speed = 18f + random.nextFloat() * 14f;
        int color = (random.nextBoolean() ? 0x80B347FF : 0x80FFD66B);

        energyStreaks.add(new EnergyStreak(startX, y, speed, length, color, 10 + random.nextInt(6)));
    }

    /**
     * Radial burst from 30 px above the centre, at speeds of 3 to 10, with an extra 1.5 upward
     * kick. A quarter of the pieces take the rarity colour; the rest split evenly between gold,
     * white and purple.
     */
    private void spawnConfettiBurst(int count) {
        int cx = f_96543_ / 2;
        int cy = f_96544_ / 2 - 30;
        int rarityColor;
        
        CursedTechnique displayed = getDisplayedResult();
        if (displayed == null) displayed = finalResult;
        rarityColor = displayed.getRarity().getPrimaryColor();

        for (int i = 0; i < count; i++) {
            double a = random.nextDouble() * Math.PI * 2;
            float speed = 3f + random.nextFloat() * 7f;
            float vx = (float)(Math.cos(a) * speed);
            float vy = (float)(Math.sin(a) * speed) - 1.5f;
            
            int colorPick = random.nextInt(4);
            int color = colorPick == 0 ? rarityColor
                    : (colorPick == 1 ? 0xFFFFD700
                    : (colorPick == 2 ? 0xFFFFFFFF : 0xFFB347FF));
            float rotSpeed = (random.nextFloat() - 0.5f) * 0.4f;
            int size = 3 + random.nextInt(4);

            confettiPieces.add(new Confetti(cx, cy, vx, vy, color, size, rotSpeed, 50 + random.nextInt(40)));
        }
    }

    /**
     * count rays are spread evenly around the circle, each nudged by up to 0.1 rad, alternating
     * the rarity colour and white. In shatter and reveal they use finalResult, so the rays show
     * the true technique.
     */
    private void spawnLightRays(int count) {
        int cx = f_96543_ / 2;
        int cy = f_96544_ / 2 - 30;
        
        CursedTechnique displayed = isFakeoutShatterPhase() || isFakeoutRevealPhase()
                ? finalResult : getDisplayedResult();
        if (displayed == null) displayed = finalResult;
        int rarityColor = displayed.getRarity().getPrimaryColor();

        for (int i = 0; i < count; i++) {
            double a = (Math.PI * 2 * i / count) + random.nextDouble() * 0.1;
            float length = 180f + random.nextFloat() * 120f;
            int color = (i % 2 == 0) ? rarityColor : 0xFFFFFFFF;
            lightRays.add(new LightRay(cx, cy, a, length, color, 28 + random.nextInt(10)));
        }
    }

    // Apply result & roll
    
    private void applyResult() {
        if (resultApplied) return;
        resultApplied = true;
        String guaranteedName = guaranteedRarity != null ? guaranteedRarity.name() : null;
        ModNetworking.sendToServer(
                new CTApplyPacket(finalResult.getTechniqueId(), hasSixEyes, guaranteedName));
    }

    private CursedTechnique rollRandomForDisplay() {
        // Гарантированный ролл — берём из конкретной категории.
        // Если категория пуста, берём случайную технику из всех.
        if (guaranteedRarity != null) {
            List<CursedTechnique> pool = CursedTechnique.getByRarity(guaranteedRarity);
            if (pool.isEmpty()) {
                List<CursedTechnique> all = CursedTechnique.getAllTechniques();
                if (all.isEmpty()) return null;
                return all.get(random.nextInt(all.size()));
            }
            return pool.get(random.nextInt(pool.size()));
        }

        // Cumulative thresholds over 0 to 100. Example with chances 1, 4, 10 and 25: r = 3 fails
        // the first bound of 1, falls under 1 + 4 = 5 and rolls LEGENDARY. Anything at or above
        // the 40 total rolls COMMON.
        double r = random.nextDouble() * 100.0;
        double pS = ClientCTConfig.getStrongestChance();
        double pL = ClientCTConfig.getLegendaryChance();
        double pE = ClientCTConfig.getEpicChance();
        double pR = ClientCTConfig.getRareChance();
        
        double cursor = 0;
        CTRarity rolled;
        cursor += pS;
        if (r < cursor) {
            rolled = CTRarity.STRONGEST;
        } else {
            cursor += pL;
            if (r < cursor) {
                rolled = CTRarity.LEGENDARY;
            } else {
                cursor += pE;
                if (r < cursor) {
                    rolled = CTRarity.EPIC;
                } else {
                    cursor += pR;
                    if (r < cursor) {
                        rolled = CTRarity.RARE;
                    } else {
                        rolled = CTRarity.COMMON;
                    }
                }
            }
        }
        
        List<CursedTechnique> pool = CursedTechnique.getByRarity(rolled);
        
        // An empty rarity pool falls back to any technique, and an empty registry returns null,
        // which the placeholder builder skips.
        if (pool.isEmpty()) {
            List<CursedTechnique> all = CursedTechnique.getAllTechniques();
            if (all.isEmpty()) return null;
            return all.get(random.nextInt(all.size()));
        }
        
        return pool.get(random.nextInt(pool.size()));
    }

    // Input blocking
    
    public boolean m_6913_() { 
        // во время дисклеймера запрещаем закрытие клавишей Esc
        if (showingDisclaimer) return false;
        // Outside a notice this is true only in IDLE, so it stays false from the first spin until
        // the screen closes itself.
        return state == SpinState.IDLE; 
    }

    /**
     * Because every key is consumed while a notice is open, the notice can only be dismissed with
     * its own button after the countdown.
     */
    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // При показанном дисклеймере блокируем ввод (кроме закрытия модалки)
        if (showingDisclaimer) return true;
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    /**
     * Clicks are always consumed while a notice is open. Only a button 0 click inside the
     * full-size button rectangle, once the countdown has run out, acknowledges the notice. It is
     * stored for the current player id, and the queue moves on to the next notice or closes the
     * modal.
     */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (showingDisclaimer) {
            if (disclaimerTicks <= 0 && button == 0 && isInDisclaimerCloseButton(mouseX, mouseY)) {
                if (currentDisclaimer != null) {
                    DisclaimerStorage.markSeen(currentPlayerId(), currentDisclaimer.key);
                }
                Minecraft.m_91087_().m_91106_().m_120367_(SimpleSoundInstance.m_119755_(SoundEvents.f_12490_.m_203334_(), 1f, 1f));
                advanceToNextDisclaimer();
            }
            return true;
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    /**
     * Releases and scrolls are consumed during a notice as well, so nothing behind the modal
     * reacts.
     */
    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        if (showingDisclaimer) return true;
        return super.m_6348_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        if (showingDisclaimer) return true;
        return super.m_6050_(mouseX, mouseY, delta);
    }

    // Fakeout phase checks
    
    private boolean isFakeoutGlitchPhase() {
        // FREEZE counts as a glitch phase here, so the fake technique, the corrupted text and the
        // overlays stay visible through it.
        return state == SpinState.FAKEOUT_HOLD || 
               state == SpinState.FAKEOUT_GLITCH_INTRO || 
               state == SpinState.FAKEOUT_GLITCH_BUILD || 
               state == SpinState.FAKEOUT_FREEZE;
    }

    private boolean isFakeoutShatterPhase() {
        return state == SpinState.FAKEOUT_SHATTER;
    }

    private boolean isFakeoutRevealPhase() {
        return state == SpinState.FAKEOUT_REVEAL;
    }

    /**
     * fakeoutResult is shown only during the four glitch states and the shatter. REVEALING,
     * FAKEOUT_REVEAL and every other state return finalResult.
     */
    private CursedTechnique getDisplayedResult() {
        if (isFakeout && fakeoutResult != null && 
            (isFakeoutGlitchPhase() || isFakeoutShatterPhase())) {
            return fakeoutResult;
        }
        return finalResult;
    }

    // Render — Fakeout branch integrated
    
    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float pt) {
        // While a notice is open, only the m_280273_ backdrop and the modal are drawn. The method
        // returns before the scene and before super.m_88315_.
        if (showingDisclaimer) {
            m_280273_(g);
            drawDisclaimerModal(g, mouseX, mouseY);
            return;
        }
        
        // Chromatic shift during fakeout glitch phases
        float chromaOffset = 0F;
        // The chroma overlay runs only in the glitch and shatter phases, adding 6 px per unit of
        // glitch intensity on top of the decaying chromaShiftAmount.
        if (isFakeoutGlitchPhase() || isFakeoutShatterPhase()) {
            chromaOffset = chromaShiftAmount + fakeoutGlitchIntensity * 6F;
        }
        
        // Тряска for special effects
        boolean shaking = screenShake > 0;
        // The calls on g.m_280168_() bracket the scene, effects and particles with a random offset
        // of up to half of screenShake on each axis. The closing call comes before super.m_88315_,
        // so whatever the superclass draws is not shaken.
        if (shaking) {
            g.m_280168_().m_85836_();
            float shakeX = (random.nextFloat() - 0.5f) * screenShake;
            float shakeY = (random.nextFloat() - 0.5f) * screenShake;
            g.m_280168_().m_252880_(shakeX, shakeY, 0);
        }
        
        m_280273_(g);
        
        // Focus overlay over the background
        drawSpinFocusOverlay(g);
        
        int cx = f_96543_ / 2;
        int cy = f_96544_ / 2;
        
        // Fakeout REVEAL phase draws its own scene
        if (isFakeoutRevealPhase()) {
            // The reveal scene paints its own near-black background, so the strip and the glowing
            // panel are not drawn in this state.
            drawFakeoutRevealScene(g, cx, cy, pt);
            // Particles are still drawn on top below
        } else if (state.ordinal() >= SpinState.SPECIAL_ANIM_DARKNESS.ordinal() &&
                   state.ordinal() <= SpinState.SPECIAL_ANIM_DONE.ordinal()) {
            // Special effects - draw BLACK background
            g.m_280509_(0, 0, f_96543_, f_96544_, 0xFF000000);
            // From DARKNESS to the end of the chain, a solid black screen stands under the special
            // animation, which hides the strip entirely.
            renderSpecialAnimation(g, cx, cy, pt);
        } else if (state == SpinState.SPECIAL_ANIM_START || state == SpinState.SPECIAL_ANIM_GLASS_SHATTER) {
            // Стекло разбивается — анимация разлетающихся кусков
            drawGlowingBackground(g, cx, cy);
            // START and GLASS_SHATTER keep the strip and selector visible under the growing cracks
            // and falling shards.
            drawTitle(g, cx);
            drawSpinStrip(g, cx, cy - 30, pt);
            drawSelector(g, cx, cy - 30);
            if (state == SpinState.DONE || state == SpinState.REVEALING) {
                drawResultReveal(g, cx, cy);
            }
            // Трещины уже разлетаются
            renderCracks(g);
            renderGlassShards(g);
        } else {
            // Normal render
            drawGlowingBackground(g, cx, cy);
            renderEnergyStreaks(g);
            drawTitle(g, cx);
            drawSpinStrip(g, cx, cy - 30, pt);
            renderSpinSparks(g);
            drawSelector(g, cx, cy - 30);
            // The reveal layers cover REVEALING, DONE and the glitch and shatter phases.
            // drawResultReveal skips its box during REVEALING and draws only the flash there.
            if (state == SpinState.REVEALING || state == SpinState.DONE
                    || isFakeoutGlitchPhase() || isFakeoutShatterPhase()) {
                renderLightRays(g, cx, cy - 30);
                drawResultReveal(g, cx, cy);
                renderShockwave(g, cx, cy - 30);
                renderConfetti(g);
            }
            // In the shatter the burst, cracks and shards are drawn over the reveal layers, and
            // particles are added on top further down.
            if (isFakeoutShatterPhase()) {
                drawFakeoutCursedBurst(g, cx, cy - 30);
                renderCracks(g);
                renderGlassShards(g);                
            }
        }
        
        // Chromatic shift overlay during glitch
        if (chromaOffset > 0.1F) {
            drawFakeoutChromaticOverlay(g, chromaOffset);
        }
        
        // Fakeout visual stack
        if (isFakeoutGlitchPhase() || isFakeoutShatterPhase()) {
            drawFakeoutTearLines(g);
            drawFakeoutStatic(g);
            if (fakeoutInvertFrame) {
                drawFakeoutColorInvert(g);
            }
            drawFakeoutRedVignette(g);
        }
        
        // Freeze flash (black)
        if (state == SpinState.FAKEOUT_FREEZE && fakeoutFreezeFlash > 0.01F) {
            // Freeze flash alpha is 220 × fakeoutFreezeFlash. Example: after seven updates the
            // flash is 0.51, giving alpha 112.
            int a = (int)(fakeoutFreezeFlash * 220);
            g.m_280509_(0, 0, f_96543_, f_96544_, (a << 24) | 0x000000);
        }
        
        // Shatter flash (white)
        if (isFakeoutShatterPhase() && fakeoutShatterFlash > 0.01F) {
            // The white shatter flash starts fully opaque and fades by 0.05 per update, so it
            // covers the scene for about 20 updates.
            int a = (int)(fakeoutShatterFlash * 255);
            g.m_280509_(0, 0, f_96543_, f_96544_, (a << 24) | 0xFFFFFF);
        }
        
        // Particles are drawn last inside the shaken block, above every scene and overlay.
        renderParticles(g);
        
        if (shaking) {
            g.m_280168_().m_85849_();
        }
        
        super.m_88315_(g, mouseX, mouseY, pt);
        
        // The legend (normal roll) or the info box (guaranteed roll) shows only while resting,
        // spinning or slowing. It is drawn after super.m_88315_, so it sits above the buttons.
        if (guaranteedRarity == null
                && (state == SpinState.IDLE || state == SpinState.SPINNING || state == SpinState.SLOWING)
                && !showingDisclaimer) {
            drawRarityLegend(g, LEGEND_X, legendY, mouseX, mouseY);
        } else if (guaranteedRarity != null
                && (state == SpinState.IDLE || state == SpinState.SPINNING || state == SpinState.SLOWING)
                && !showingDisclaimer) {
            // В гарантированном режиме вместо Legend показываем компактный гайд по шансам
            drawGuaranteedInfo(g, LEGEND_X, legendY);
        }
    }

    /**
     * Pops the next notice. When the queue is empty, it closes the modal and restores the buttons,
     * but only in a resting state, so a notice dismissed mid-animation cannot expose them.
     * Otherwise it loads the notice's countdown, restarts the opening animation and hides the
     * buttons.
     */
    private void advanceToNextDisclaimer() {
        currentDisclaimer = pendingDisclaimers.pollFirst();
        if (currentDisclaimer == null) {
            showingDisclaimer = false;
            // Restore controls based on state
            if (state == SpinState.IDLE || state == SpinState.DONE || state == SpinState.SPECIAL_ANIM_DONE) {
                if (spinButton != null) spinButton.f_93624_ = true;
                if (closeButton != null) closeButton.f_93624_ = true;
            }
            return;
        }
        showingDisclaimer = true;
        currentDisclaimerDuration = currentDisclaimer.durationTicks;
        disclaimerTicks = currentDisclaimerDuration;
        disclaimerOpenProgress = 0F;
        // disable controls while modal is open
        if (spinButton != null) spinButton.f_93624_ = false;
        if (closeButton != null) closeButton.f_93624_ = false;
        Minecraft.m_91087_().m_91106_().m_120367_(SimpleSoundInstance.m_119755_(SoundEvents.f_12210_.m_203334_(), 0.7f, 0.6f));
    }

    private int disclaimerBoxX()        { return this.f_96543_ / 2 - 180; }

    private int disclaimerBoxY()        { return this.f_96544_ / 2 - 120; }

    private int disclaimerCloseBtnX()   { return this.f_96543_ / 2 - 60; }

    /**
     * The close button sits 14 px above the bottom of a full-size box: boxY + 240 - 22 - 14.
     * Drawing and the click test both use these full-size helpers, so the two always agree.
     */
    private int disclaimerCloseBtnY()   { return disclaimerBoxY() + DISCLAIMER_BOX_H - DISCLAIMER_BTN_H - 14; }

    /**
     * The bounds are half-open: the left and top edges count as inside, while x = btnX + 120 and y
     * = btnY + 22 are outside.
     */
    private boolean isInDisclaimerCloseButton(double mx, double my) {
        int btnX = disclaimerCloseBtnX();
        int btnY = disclaimerCloseBtnY();
        return mx >= btnX && mx < btnX + DISCLAIMER_BTN_W && my >= btnY && my < btnY + DISCLAIMER_BTN_H;
    }

    // ── Disclaimer modal ──────────────────────────────────────────────────────

    private void drawDisclaimerModal(GuiGraphics graphics, int mouseX, int mouseY) {
        // Draws the backdrop, glow, box, border and corner accents at a size scaled by
        // disclaimerOpenProgress. From 0.7 on it adds the header, divider, body, button and
        // countdown bar. The frame follows the scaled box, while the button keeps its fixed
        // full-size position.
        if (currentDisclaimer == null) return;

        DisclaimerType d = currentDisclaimer;
        int accent      = d.accentColor;
        // The accent is split into its red, green and blue bytes so the title and button border
        // can be dimmed per channel by the pulse.
        int accentRgb   = accent & 0x00FFFFFF;
        int aR = (accent >> 16) & 0xFF;
        int aG = (accent >> 8)  & 0xFF;
        int aB = accent & 0xFF;

        // ── full-screen darkening background ─────────────────────────────────
        graphics.m_280509_(0, 0, this.f_96543_, this.f_96544_, 0xEE000000);

        // animated box size based on progress
        int boxW = DISCLAIMER_BOX_W;
        int boxH = DISCLAIMER_BOX_H;
        float open = disclaimerOpenProgress;
        float scale = 0.7f + open * 0.3f; // scale from 0.7 -> 1.0
        // Example: open 0.5 gives scale 0.85, so the box is 306 × 204, centred on the screen.
        int curW = (int) (boxW * scale);
        int curH = (int) (boxH * scale);
        int boxX = this.f_96543_ / 2 - curW / 2;
        int boxY = this.f_96544_ / 2 - curH / 2;

        // Everything in the frame fades in with the open value: 0.5 gives alpha 127.
        int alphaScale = (int)(open * 255);

        // ── outer glow border ────────────────────────────────────────────────
        for (int g = 10; g >= 1; g--) {
            // Outer glow layers are fainter: g = 10 gets 0.28 × (1 - 10/11), about 2.5% of
            // alphaScale, and g = 1 about 25%. The four thin bands of each layer form a hollow
            // rectangle one pixel wide.
            int gA = (int)(alphaScale * 0.28f * (1f - g / 11f));
            int gC = (gA << 24) | accentRgb;
            graphics.m_280509_(boxX - g, boxY - g, boxX + curW + g, boxY - g + 1, gC);
            graphics.m_280509_(boxX - g, boxY + curH + g - 1, boxX + curW + g, boxY + curH + g, gC);
            graphics.m_280509_(boxX - g, boxY - g, boxX - g + 1, boxY + curH + g, gC);
            graphics.m_280509_(boxX + curW + g - 1, boxY - g, boxX + curW + g, boxY + curH + g, gC);
        }

        // ── box background and borders with scale ─────────────────────────────
        graphics.m_280509_(boxX, boxY, boxX + curW, boxY + curH, 0xFF050510);
        graphics.m_280509_(boxX + 1, boxY + 1, boxX + curW - 1, boxY + curH - 1, 0xFF0A0A18);
        // The pulse swings between 0.4 and 1.0 and dims the accent border, the triangles and the
        // title.
        float warnPulse = (float) Math.sin(tickCounter * 0.18) * 0.3f + 0.7f;
        int warnAlpha = (int)(alphaScale * warnPulse);
        int warnBorder = (warnAlpha << 24) | accentRgb;
        graphics.m_280509_(boxX, boxY, boxX + curW, boxY + 2, warnBorder);
        graphics.m_280509_(boxX, boxY + curH - 2, boxX + curW, boxY + curH, warnBorder);
        graphics.m_280509_(boxX, boxY, boxX + 2, boxY + curH, warnBorder);
        graphics.m_280509_(boxX + curW - 2, boxY, boxX + curW, boxY + curH, warnBorder);

        // corner accents
        int corner = 10;
        int cornerColor = (alphaScale << 24) | 0x00FFFFFF;
        graphics.m_280509_(boxX - 2, boxY - 2, boxX + corner, boxY, cornerColor);
        graphics.m_280509_(boxX - 2, boxY - 2, boxX, boxY + corner, cornerColor);
        graphics.m_280509_(boxX + curW - corner, boxY - 2, boxX + curW + 2, boxY, cornerColor);
        graphics.m_280509_(boxX + curW, boxY - 2, boxX + curW + 2, boxY + corner, cornerColor);
        graphics.m_280509_(boxX - 2, boxY + curH, boxX + corner, boxY + curH + 2, cornerColor);
        graphics.m_280509_(boxX - 2, boxY + curH - corner, boxX, boxY + curH + 2, cornerColor);
        graphics.m_280509_(boxX + curW - corner, boxY + curH, boxX + curW + 2, boxY + curH + 2, cornerColor);
        graphics.m_280509_(boxX + curW, boxY + curH - corner, boxX + curW + 2, boxY + curH + 2, cornerColor);

        // only draw contents once mostly opened
        if (open < 0.7f) return;

        // ── header with warning triangles ─────────────────────────────────────
        int centerX = this.f_96543_ / 2;
        // Contents appear from the sixth call, when open is 0.72, with the box already at about
        // 0.92 scale. Text positions use the scaled box top but the unscaled centre.
        int textY   = boxY + 18;

        // warning triangles on the sides
        int triSize = 8;
        // Each triangle is eight one-pixel rows that widen by one pixel per side per row, centred
        // vertically on triCY. The two dark bars inside form an exclamation mark.
        int triLeftX = boxX + 22;
        int triRightX= boxX + curW - 22;
        int triCY   = textY + 4;
        int triColor = (warnAlpha << 24) | 0x00FFCC00;
        // left and right triangles
        for (int i = 0; i < triSize; i++) {
            int span = i;
            graphics.m_280509_(triLeftX - span, triCY + i - triSize / 2, triLeftX + span + 1, triCY + i - triSize / 2 + 1, triColor);
            graphics.m_280509_(triRightX - span, triCY + i - triSize / 2, triRightX + span + 1, triCY + i - triSize / 2 + 1, triColor);
        }
        // exclamation at triangle centers
        int exclamColor = (warnAlpha << 24) | 0x00000000;
        graphics.m_280509_(triLeftX - 1, triCY - 2, triLeftX + 1, triCY + 1, exclamColor);
        graphics.m_280509_(triLeftX - 1, triCY + 2, triLeftX + 1, triCY + 3, exclamColor);
        graphics.m_280509_(triRightX - 1, triCY - 2, triRightX + 1, triCY + 1, exclamColor);
        graphics.m_280509_(triRightX - 1, triCY + 2, triRightX + 1, triCY + 3, exclamColor);

        // title text with pulse glow
        String title = d.title;
        // Title colour is the accent scaled by the pulse. Example: accent 0xFF3333 at pulse 0.4
        // gives 0x661414.
        int titleR = (int)(aR * warnPulse);
        int titleG = (int)(aG * warnPulse);
        int titleB = (int)(aB * warnPulse);
        int titleColor = (0xFF << 24) | (titleR << 16) | (titleG << 8) | titleB;
        int titleW = this.f_96547_.m_92895_(title);
        // A dark copy offset by one pixel is drawn first, then the title, so the title reads over
        // the glow.
        graphics.m_280056_(this.f_96547_, title, centerX - titleW / 2 + 1, textY + 1, 0xCC000000, false);
        graphics.m_280056_(this.f_96547_, title, centerX - titleW / 2, textY, titleColor, true);

        // ── divider ───────────────────────────────────────────────────────────
        int sepY = textY + 16;
        int sepColor = (alphaScale << 24) | accentRgb;
        graphics.m_280509_(boxX + 24, sepY, boxX + curW - 24, sepY + 1, sepColor);

        // ── body lines ────────────────────────────────────────────────────────
        int bodyY = sepY + 10;
        String[] lines = d.lines;
        int bodyColor = (alphaScale << 24) | 0x00DDDDDD;
        // Each body line is centred on its own, 11 px below the previous one. An empty string
        // leaves a blank gap.
        for (int i = 0; i < lines.length; i++) {
            int lw = this.f_96547_.m_92895_(lines[i]);
            graphics.m_280056_(this.f_96547_, lines[i], centerX - lw / 2, bodyY + i * 11, bodyColor, false);
        }

        // ── close button ──────────────────────────────────────────────────────
        boolean canClose = disclaimerTicks <= 0;
        int btnX = disclaimerCloseBtnX();
        int btnY = disclaimerCloseBtnY();
        // Hover counts only after the countdown, matching the click test in the mouse handler.
        boolean hovered = canClose && mouseX >= btnX && mouseX < btnX + DISCLAIMER_BTN_W
                                    && mouseY >= btnY && mouseY < btnY + DISCLAIMER_BTN_H;

        int btnBg, btnBorder, btnTextColor;
        String btnText;

        if (canClose) {
            // active button with pulsing border
            float btnPulse = (float) Math.sin(tickCounter * 0.2) * 0.3f + 0.7f;
            int pR = (int)(aR * btnPulse);
            int pG = (int)(aG * btnPulse);
            int pB = (int)(aB * btnPulse);
            btnBg      = hovered ? d.btnHoverBg : d.btnNormalBg;
            btnBorder  = (0xFF << 24) | (pR << 16) | (pG << 8) | pB;
            btnTextColor = 0xFFFFFFFF;
            btnText    = "I understand";
        } else {
            // disabled state
            btnBg       = 0xFF1A1A2A;
            btnBorder   = 0xFF333344;
            btnTextColor = 0xFF888888;
            // Rounds the remaining ticks up to whole seconds, never below 1. Example: 100 ticks
            // give 5, 81 give 5, and 80 give 4.
            int secondsLeft = Math.max(1, (disclaimerTicks + 19) / 20);
            btnText    = "I understand (" + secondsLeft + ")";
        }

        // button background and border
        graphics.m_280509_(btnX, btnY, btnX + DISCLAIMER_BTN_W, btnY + DISCLAIMER_BTN_H, btnBg);
        graphics.m_280509_(btnX, btnY, btnX + DISCLAIMER_BTN_W, btnY + 1, btnBorder);
        graphics.m_280509_(btnX, btnY + DISCLAIMER_BTN_H - 1, btnX + DISCLAIMER_BTN_W, btnY + DISCLAIMER_BTN_H, btnBorder);
        graphics.m_280509_(btnX, btnY, btnX + 1, btnY + DISCLAIMER_BTN_H, btnBorder);
        graphics.m_280509_(btnX + DISCLAIMER_BTN_W - 1, btnY, btnX + DISCLAIMER_BTN_W, btnY + DISCLAIMER_BTN_H, btnBorder);

        if (canClose) {
            // glow around button
            for (int g = 5; g >= 1; g--) {
                // The glow layers use the same pulse as the border and thin out outward: layer 5
                // gets 60 × pulse × (1 - 5/6), about 10 × pulse.
                float btnGlowPulse = (float) Math.sin(tickCounter * 0.2) * 0.3f + 0.7f;
                int gA = (int)(60 * btnGlowPulse * (1f - g / 6f));
                int gC = (gA << 24) | accentRgb;
                graphics.m_280509_(btnX - g, btnY - g, btnX + DISCLAIMER_BTN_W + g, btnY - g + 1, gC);
                graphics.m_280509_(btnX - g, btnY + DISCLAIMER_BTN_H + g - 1, btnX + DISCLAIMER_BTN_W + g, btnY + DISCLAIMER_BTN_H + g, gC);
                graphics.m_280509_(btnX - g, btnY - g, btnX - g + 1, btnY + DISCLAIMER_BTN_H + g, gC);
                graphics.m_280509_(btnX + DISCLAIMER_BTN_W + g - 1, btnY - g, btnX + DISCLAIMER_BTN_W + g, btnY + DISCLAIMER_BTN_H + g, gC);
            }
        }

        // button text
        int btnTextW = this.f_96547_.m_92895_(btnText);
        // The label is centred in the button using the width from m_92895_, 7 px below its top.
        graphics.m_280056_(this.f_96547_, btnText, btnX + (DISCLAIMER_BTN_W - btnTextW) / 2, btnY + 7, btnTextColor, false);

        // ── progress bar when countdown active ────────────────────────────────
        if (!canClose) {
            int barY = btnY - 8;
            int barW = curW - 60;
            int barX = boxX + 30;
            int barH = 3;
            // background
            graphics.m_280509_(barX, barY, barX + barW, barY + barH, 0xFF1A1A2A);
            // fill progress
            float progress = 1f - (float) disclaimerTicks / Math.max(1, currentDisclaimerDuration);
            // Filled share of the bar. Example: a 200-tick notice with 150 left is 1 - 150/200 =
            // 0.25 full. The Math.max(1, …) above keeps a zero duration from dividing by zero.
            int filledW = (int)(barW * progress);
            int barColor = (alphaScale << 24) | accentRgb;
            graphics.m_280509_(barX, barY, barX + filledW, barY + barH, barColor);
            // highlight on bar edge
            graphics.m_280509_(barX + filledW - 1, barY - 1, barX + filledW + 1, barY + barH + 1, (alphaScale << 24) | 0x00FFFFFF);
        }
    }

    // ── guaranteed-rarity info box ────────────────────────────────────────────

    private void drawGuaranteedInfo(GuiGraphics graphics, int x, int y) {
        // Compact box of fixed size shown instead of the legend in a guaranteed roll. The top
        // strip and the rarity name use the guaranteed rarity's colour, and the chance text is
        // fixed.
        int boxHeight = 50;

        graphics.m_280509_(x - 2, y - 2, x + 100 + 10, y + boxHeight, 0xCC1A1A2E);
        graphics.m_280509_(x - 2, y - 2, x + 100 + 10, y, guaranteedRarity.getPrimaryColor());

        graphics.m_280056_(this.f_96547_, "Guaranteed:", x, y + 2,  0xFFFFFFFF, false);
        graphics.m_280056_(this.f_96547_, guaranteedRarity.getDisplayName(), x, y + 14, guaranteedRarity.getPrimaryColor(), false);
        graphics.m_280056_(this.f_96547_, "100% Chance", x, y + 28, 0xFF00FF00, false);
    }

    // ── special animation fork ────────────────────────────────────────────────

    private void renderSpecialAnimation(GuiGraphics graphics, int centerX, int centerY, float partialTick) {
        // The eye has priority, then the wheel, then the black hole; other techniques get only the
        // glow and text. All three stay invisible while glowIntensity is 0, so DARKNESS really is
        // black apart from the eye during its reveal.
        if (hasSixEyes) {
            renderSixEyesReveal(graphics, centerX, centerY);
        } else if (finalResult.isMahoraga()) {
            renderMahoragaWheel(graphics, centerX, centerY);
        } else if (finalResult.isYuki()) {
            renderYukiBlackHole(graphics, centerX, centerY, partialTick);
        }

        if (glowIntensity > 0) {
            int glowColor;
            // The overlay colour is cyan for six eyes, gold for Mahoraga, otherwise the rarity
            // colour, so Yuki uses its rarity colour here. It peaks at alpha 50 at full glow.
            if (hasSixEyes)              glowColor = 0x00BFFF;
            else if (finalResult.isMahoraga()) glowColor = 0xFFD700;
            else                         glowColor = finalResult.getRarity().getPrimaryColor() & 0xFFFFFF;

            int alpha = (int)(glowIntensity * 50);
            graphics.m_280509_(0, 0, this.f_96543_, this.f_96544_, (alpha << 24) | glowColor);
        }

        if (textAlpha > 0) {
            renderSpecialText(graphics, centerX, centerY);
        }
    }

    /**
     * Draws pixel by pixel in this order: the halo rings, the almond eye white, the lid lines, the
     * iris and pupil clipped to the lids, the bloom, and orbiting particles. Half the eye's height
     * at column px is 70 × eyeOpenProgress × (1 - (px/140)²). The eye sits 10 px above the given
     * centre.
     */
    private void renderSixEyesReveal(GuiGraphics graphics, int centerX, int centerY) {
        int cx = centerX;
        int cy = centerY - 10;
        float openAmount = eyeOpenProgress; // 0 = gesloten, 1 = volledig open

        // Afmetingen
        int eyeHalfW = 140;
        int eyeMaxH = 70;
        int irisR = 44;
        int pupilR = 14;

        float lidOpen = openAmount;

        float intensity = Math.max(glowIntensity, openAmount * 0.5f);
        // The rings fade in with the larger of the glow and half the opening. They are flattened
        // to 0.55 height, and ring n's alpha is up to (35 - 4n) × intensity, so ring 0 starts at
        // 35 and ring 7 at 7.
        if (intensity > 0.05f) {
            // Verschillende energie ringen
            for (int ring = 0; ring < 8; ring++) {
                int rOuter = eyeHalfW + 25 + ring * 12;
                int rInner = rOuter - 3;
                float pulse = 0.7f + 0.3f * (float) Math.sin(tickCounter * 0.06 - ring * 0.5);
                int rAlpha = (int) (intensity * pulse * (35 - ring * 4));
                if (rAlpha > 0) {
                    // Blauwe tint zonder rood
                    int rColor = (rAlpha << 24) | 0x0090CC;
                    for (int a = 0; a < 360; a++) {
                        double rad = Math.toRadians(a);
                        for (int rr = rInner; rr <= rOuter; rr++) {
                            int px = cx + (int) (Math.cos(rad) * rr);
                            int py = cy + (int) (Math.sin(rad) * rr * 0.55f);
                            graphics.m_280509_(px, py, px + 1, py + 1, rColor);
                        }
                    }
                }
            }
        }

        // A closed eye stops here, after the halo, so only the rings show while the lid is shut.
        if (openAmount < 0.005f) return;

        // Amandelvorm van het oogwit: halve hoogte bij elke x is maxH * lidOpen * (1 - (x/halfW)^2)
        for (int px = -eyeHalfW; px <= eyeHalfW; px++) {
            // Squaring and then taking the root leaves 1 - x² as it is inside ±140. Example: px =
            // 70 gives 0.75, so a fully open eye is 52 px tall above and below the centre there.
            float xNorm = (float) px / eyeHalfW;
            float almondShape = 1.0f - xNorm * xNorm;
            almondShape = almondShape * almondShape;
            almondShape = (float) Math.sqrt(almondShape);

            float topY = -eyeMaxH * lidOpen * almondShape;
            float botY = eyeMaxH * lidOpen * almondShape;

            // Skips the two end columns, where the outline has zero height.
            if (topY >= botY) continue;

            // Vul het oogwit
            for (int py = (int) topY; py <= (int) botY; py++) {
                // 0 in het midden, 1 aan de rand
                float ySpan = botY - topY;
                float yCenter = (topY + botY) * 0.5f;
                float yFromCenter = Math.abs(py - yCenter) / (ySpan * 0.5f);
                float xFromCenter = Math.abs(xNorm);
                float shade = 1.0f - yFromCenter * 0.08f - xFromCenter * 0.05f;
                // Warme wit/crème basis met heel subtiele koude blueish tint
                float distFromIris = (float) Math.sqrt(px * px + py * py) / irisR;
                float blueTint = Math.max(0, 1.0f - distFromIris) * 0.08f; // Alleen in irisgebied
                int sr = (int) Math.min(255, (235f * shade + 10f));
                int sg = (int) Math.min(255, (238f * shade + 12f + blueTint * 30f));
                int sb = (int) Math.min(255, (240f * shade + 15f + blueTint * 60f));
                sr = Math.max(180, Math.min(255, sr));
                sg = Math.max(185, Math.min(255, sg));
                sb = Math.max(190, Math.min(255, sb));
                graphics.m_280509_(cx + px, cy + py, cx + px + 1, cy + py + 1,
                    0xFF000000 | (sr << 16) | (sg << 8) | sb);
            }
        }

        // Ooglidranden
        for (int px = -eyeHalfW; px <= eyeHalfW; px++) {
            float xNorm = (float) px / eyeHalfW;
            float almondShape = 1.0f - xNorm * xNorm;
            almondShape = almondShape * almondShape;
            almondShape = (float) Math.sqrt(almondShape);

            // Boven- en onderrand van het ooglid
            int topEdge = cy + (int)(-eyeMaxH * lidOpen * almondShape);
            int botEdge = cy + (int)(eyeMaxH * lidOpen * almondShape);

            // Lid lines are drawn only where the eye has height: two dark pixels at the top edge
            // and a lighter one at the bottom.
            if (topEdge < botEdge) {
                // Donkere ooglid lijn bovenaan (alleen wanneer geopend genoeg)
                for (int t = 0; t < 2; t++) {
                    graphics.m_280509_(cx + px, topEdge - t, cx + px + 1, topEdge - t + 1,
                        0xCC1A1A2A);
                }
                // Onderste crease (lichtere)
                graphics.m_280509_(cx + px, botEdge, cx + px + 1, botEdge + 1,
                    0x991A1A2A);
            }
        }

        // Iris met patronen
        if (openAmount > 0.05f) {
            // Iris vervaagt in tussen 5% en 40% geopend
            float irisVis = Math.min(1.0f, (openAmount - 0.05f) / 0.35f);

            // The iris fades in between 5% and 40% open; at 0.225 open, irisVis is 0.5. Each pixel
            // inside radius 44 is clipped to the current lid outline, shrunk by one pixel at top
            // and bottom.
            for (int iy = -irisR; iy <= irisR; iy++) {
                for (int ix = -irisR; ix <= irisR; ix++) {
                    float dist = (float) Math.sqrt(ix * ix + iy * iy);
                    if (dist > irisR) continue;

                    // Alleen teken binnen ooglid grenzen
                    float xNorm = (float) ix / eyeHalfW;
                    float almondClip = 1.0f - xNorm * xNorm;
                    if (almondClip < 0) almondClip = 0;
                    almondClip = almondClip * almondClip;
                    almondClip = (float) Math.sqrt(almondClip);
                    float topLimit = -eyeMaxH * lidOpen * almondClip + 1;
                    float botLimit = eyeMaxH * lidOpen * almondClip - 1;
                    if (iy < topLimit || iy > botLimit) continue;

                    double ang = Math.atan2(iy, ix); // -PI naar PI

                    // Pupil
                    if (dist < pupilR) {
                        // The pupil darkens toward its centre (grey 0 to 7). Two small highlights
                        // at offsets (-5, -5) and (3, 3) are drawn over it, and the continue skips
                        // the iris pattern for pupil pixels.
                        float pd = dist / pupilR;
                        int dark = (int)(pd * 8);
                        int pAlpha = (int)(irisVis * 255);
                        graphics.m_280509_(cx + ix, cy + iy, cx + ix + 1, cy + iy + 1,
                            (pAlpha << 24) | (dark << 16) | (dark << 8) | dark);
                        // Kleine lichtreflecties op de pupil
                        float rx1 = -5, ry1 = -5, rSize1 = 4f;
                        float rx2 = 3, ry2 = 3, rSize2 = 2f;
                        float d1 = (float) Math.sqrt((ix - rx1) * (ix - rx1) + (iy - ry1) * (iy - ry1));
                        float d2 = (float) Math.sqrt((ix - rx2) * (ix - rx2) + (iy - ry2) * (iy - ry2));
                        if (d1 < rSize1) {
                            float rb = 1.0f - d1 / rSize1;
                            int ra = (int)(irisVis * rb * 255);
                            graphics.m_280509_(cx + ix, cy + iy, cx + ix + 1, cy + iy + 1,
                                (ra << 24) | 0xFFFFFF);
                        } else if (d2 < rSize2) {
                            float rb = 1.0f - d2 / rSize2;
                            int ra = (int)(irisVis * rb * 200);
                            graphics.m_280509_(cx + ix, cy + iy, cx + ix + 1, cy + iy + 1,
                                (ra << 24) | 0xDDEEFF);
                        }
                        continue;
                    }

                    // Iris patroon: ringen, spaken, pijlen en stippen
                    float iDist = (dist - pupilR) / (irisR - pupilR); // 0 naar 1
                    // iDist is 0 at the pupil edge (radius 14) and 1 at the iris edge (radius 44);
                    // example: distance 29 gives 0.5. The two bright rings sit at 0.42 and 0.72.
                    float ring1 = Math.abs(iDist - 0.42f);
                    float ring2 = Math.abs(iDist - 0.72f);
                    boolean onRing1 = ring1 < 0.035f;
                    boolean onRing2 = ring2 < 0.03f;
                    // Radiate spikes - 12 evenly spaced
                    int numSpokes = 12;
                    // The angle is mapped to 0 to 12 around the circle, and a fractional part near
                    // 0 or 1 marks a spoke. Each spoke covers 16% of its 30-degree sector, about
                    // 4.8 degrees, between iDist 0.25 and 0.65.
                    float spokeAngle = (float)((ang + Math.PI) / (Math.PI * 2) * numSpokes);
                    float spokeFrac = spokeAngle - (float)Math.floor(spokeAngle);
                    boolean onSpoke = (spokeFrac < 0.08f || spokeFrac > 0.92f) && iDist > 0.25f && iDist < 0.65f;
                    // Angled slash accents (directional patterns)
                    int numArrows = 8;
                    float arrowAngle = (float)((ang + Math.PI) / (Math.PI * 2) * numArrows);
                    float arrowFrac = arrowAngle - (float)Math.floor(arrowAngle);
                    boolean onArrow = Math.abs(arrowFrac - 0.5f) < 0.12f && iDist > 0.48f && iDist < 0.68f;
                    // Fijne ring van puntjes
                    int numDots = 24;
                    float dotAngle = (float)((ang + Math.PI) / (Math.PI * 2) * numDots);
                    float dotFrac = dotAngle - (float)Math.floor(dotAngle);
                    boolean onDot = Math.abs(dotFrac - 0.5f) < 0.15f && Math.abs(iDist - 0.82f) < 0.04f;
                    // Basis iris kleur - blauw naar cyaan
                    int cr, cg, cb;
                    // Base colour by band: deep blue inside 0.35, bright cyan up to 0.65, darker
                    // blue toward the rim. Each band is a linear blend over its own range.
                    if (iDist < 0.35f) {
                        // Binnen: verzadigd blauw
                        float t = iDist / 0.35f;
                        cr = (int)(10 + t * 15);
                        cg = (int)(80 + t * 100);
                        cb = (int)(180 + t * 40);
                    } else if (iDist < 0.65f) {
                        // Midden: helder cyaan
                        float t = (iDist - 0.35f) / 0.30f;
                        cr = (int)(25 + t * 20);
                        cg = (int)(180 + t * 40);
                        cb = (int)(220 + t * 20);
                    } else {
                        // Buitenrand: donkerder blauw
                        float t = (iDist - 0.65f) / 0.35f;
                        cr = (int)(45 - t * 25);
                        cg = (int)(220 - t * 80);
                        cb = (int)(240 - t * 40);
                    }
                    // Concentrische ringen oplichten
                    if (onRing1 || onRing2) {
                        float ringBright = onRing1 ? (1.0f - ring1 / 0.035f) : (1.0f - ring2 / 0.03f);
                        cr = (int) Math.min(255, cr + 100 * ringBright);
                        cg = (int) Math.min(255, cg + 120 * ringBright);
                        cb = (int) Math.min(255, cb + 60 * ringBright);
                    }
                    // Spaken oplichten
                    if (onSpoke) {
                        float spokeBright = 1.0f - Math.min(spokeFrac, 1.0f - spokeFrac) / 0.08f;
                        cr = (int) Math.min(255, cr + 80 * spokeBright);
                        cg = (int) Math.min(255, cg + 110 * spokeBright);
                        cb = (int) Math.min(255, cb + 50 * spokeBright);
                    }
                    // Pijlen oplichten
                    if (onArrow) {
                        cr = Math.min(255, cr + 70);
                        cg = Math.min(255, cg + 100);
                        cb = Math.min(255, cb + 40);
                    }

                    // Stippenring oplichten
                    if (onDot) {
                        cr = Math.min(255, cr + 90);
                        cg = Math.min(255, cg + 120);
                        cb = Math.min(255, cb + 50);
                    }

                    // Vezelstructuur
                    float fiber = (float) Math.sin(ang * 20) * 0.08f
                        + (float) Math.sin(ang * 7 + iDist * 6) * 0.06f;
                    // The fibre term adds up to about ±0.14 of brightness, varying with angle, for
                    // a streaked look.
                    cr = (int) Math.max(0, Math.min(255, cr + fiber * 40));
                    cg = (int) Math.max(0, Math.min(255, cg + fiber * 50));
                    cb = (int) Math.max(0, Math.min(255, cb + fiber * 30));
                    // Pulserende gloed
                    float glowPulse = 0.92f + 0.08f * (float) Math.sin(tickCounter * 0.06 + dist * 0.08);
                    cr = (int)(cr * glowPulse);
                    cg = (int)(cg * glowPulse);
                    cb = (int)(cb * glowPulse);

                    // Rand schaduw aan de buitenkant van de iris
                    if (iDist > 0.9f) {
                        // The outer 10% of the iris darkens toward the rim, red most strongly (up
                        // to 80%) and blue least (40%).
                        float edgeDk = (iDist - 0.9f) / 0.1f;
                        cr = (int)(cr * (1.0f - edgeDk * 0.8f));
                        cg = (int)(cg * (1.0f - edgeDk * 0.6f));
                        cb = (int)(cb * (1.0f - edgeDk * 0.4f));
                    }

                    // Begrenzen tot 0-255
                    cr = Math.max(0, Math.min(255, cr));
                    cg = Math.max(0, Math.min(255, cg));
                    cb = Math.max(0, Math.min(255, cb));
                    int iAlpha = (int)(irisVis * 255);
                    graphics.m_280509_(cx + ix, cy + iy, cx + ix + 1, cy + iy + 1,
                        (iAlpha << 24) | (cr << 16) | (cg << 8) | cb);
                }
            }

            // Gloeihalo buiten de iris rand
            if (irisVis > 0.2f) {
                // Bloom starts once irisVis passes 0.2: eight one-pixel circles just outside the
                // iris, clipped to the lids, with alpha falling 12 per ring from 100.
                float bloom = (irisVis - 0.2f) / 0.8f;
                for (int bLayer = 0; bLayer < 8; bLayer++) {
                    int bRad = irisR + 1 + bLayer;
                    int bAlpha = (int)(bloom * (100 - bLayer * 12));
                    if (bAlpha <= 0) continue;
                    for (int a = 0; a < 360; a++) {
                        double rad = Math.toRadians(a);
                        int bpx = cx + (int)(Math.cos(rad) * bRad);
                        int bpy = cy + (int)(Math.sin(rad) * bRad);
                        float bxN = (float)(bpx - cx) / eyeHalfW;
                        float bAlm = 1.0f - bxN * bxN;
                        bAlm = Math.max(0, bAlm);
                        bAlm = bAlm * bAlm;
                        bAlm = (float) Math.sqrt(bAlm);
                        float bTop = cy + (-eyeMaxH * lidOpen * bAlm) + 2;
                        float bBot = cy + (eyeMaxH * lidOpen * bAlm) - 2;
                        if (bpy < bTop || bpy > bBot) continue;
                        graphics.m_280509_(bpx, bpy, bpx + 1, bpy + 1,
                            (bAlpha << 24) | 0x40D0FF);
                    }
                }
            }
        }

        // Energie deeltjes
        if (openAmount > 0.25f) {
            // Above 25% open, 30 particles orbit on a flattened ellipse about 160 px out. Their
            // start angles are spread by i × 137.508 degrees, and each flickers on its own phase.
            float pIntensity = (openAmount - 0.25f) / 0.75f;
            for (int i = 0; i < 30; i++) {
                double seed = i * 137.508;
                double pAng = (tickCounter * 0.4 + seed) * Math.PI / 180.0;
                float pDist = eyeHalfW + 20 + (float) Math.sin(tickCounter * 0.03 + i * 0.9) * 35;
                int pX = cx + (int)(Math.cos(pAng) * pDist);
                int pY = cy + (int)(Math.sin(pAng) * pDist * 0.5);
                float flicker = 0.5f + 0.5f * (float) Math.sin(tickCounter * 0.1 + i * 1.3);
                int pAlpha = (int)(pIntensity * flicker * 180);
                if (pAlpha > 2) {
                    int pSize = 1 + (i % 3 == 0 ? 1 : 0);
                    graphics.m_280509_(pX - pSize, pY - pSize, pX + pSize + 1, pY + pSize + 1,
                        (pAlpha << 24) | 0x30E0FF);
                }
            }
        }
    }

    /**
     * Builds the wheel from golden spokes with layered spheres, triple rings, a hub and orbiting
     * particles, all at alpha glowIntensity × 255. The wheel is centred 20 px above the given
     * centre.
     */
    private void renderMahoragaWheel(GuiGraphics graphics, int centerX, int centerY) {
        int wheelCenterY = centerY - 20;
        int wheelRadius = 70;
        int spokeExtension = 45;
        int spokes = 8;

        int alpha = (int)(glowIntensity * 255);

        // Gouden kleurenpalet
        int goldDark = 0xB8860B;     // Donker goud
        int goldMain = 0xDAA520;     // Primaire gouden
        int goldBright = 0xFFD700;   // Hoogtepunt goud
        int goldShine = 0xFFE4B5;    // Specular shine

        // Buitenste gloed ringen
        for (int g = 0; g < 8; g++) {
            // Eight outer glow circles, 4 px apart, with alpha 40 - 5g at full glow, so the last
            // reaches only 5.
            int glowAlpha = (int)(glowIntensity * (40 - g * 5));
            if (glowAlpha <= 0) continue;
            int glowColor = (glowAlpha << 24) | goldBright;
            drawCircleOutlineSimple(graphics, centerX, wheelCenterY,
                wheelRadius + spokeExtension + 10 + g * 4, glowColor, 2);
        }

        // Spaken met bollen aan de uiteinden
        for (int i = 0; i < spokes; i++) {
            // Eight spokes 45 degrees apart, rotated by the wheel angle, each ending 115 px out in
            // a stacked sphere.
            double angle = Math.toRadians(mahoragaWheelRotation + (i * (360.0 / spokes)));

            int spokeEndX = centerX + (int)(Math.cos(angle) * (wheelRadius + spokeExtension));
            int spokeEndY = wheelCenterY + (int)(Math.sin(angle) * (wheelRadius + spokeExtension));

            int spokeColor = (alpha << 24) | goldMain;
            int spokeShadow = (alpha << 24) | goldDark;

            // Dikke spaak
            drawThickLine(graphics, centerX, wheelCenterY, spokeEndX, spokeEndY, spokeColor, 5);
            // Slank hoogtepunt binnen de spaak
            int highlightEndX = centerX + (int)(Math.cos(angle) * (wheelRadius + spokeExtension - 5));
            int highlightEndY = wheelCenterY + (int)(Math.sin(angle) * (wheelRadius + spokeExtension - 5));
            drawThickLine(graphics, centerX + (int)(Math.cos(angle) * 15),
                wheelCenterY + (int)(Math.sin(angle) * 15),
                highlightEndX, highlightEndY, (alpha << 24) | goldBright, 2);

            // Glanzende bol met meerdere lagen
            int sphereRadius = 12;
            // Shadow layer
            drawFilledCircleSimple(graphics, spokeEndX + 2, spokeEndY + 2, sphereRadius,
                (alpha << 24) | 0x8B7500);
            // Basis bol
            drawFilledCircleSimple(graphics, spokeEndX, spokeEndY, sphereRadius, (alpha << 24) | goldDark);
            // Midden laag
            drawFilledCircleSimple(graphics, spokeEndX - 1, spokeEndY - 1, sphereRadius - 2,
                (alpha << 24) | goldMain);
            // Bright laag
            drawFilledCircleSimple(graphics, spokeEndX - 2, spokeEndY - 2, sphereRadius - 4,
                (alpha << 24) | goldBright);
            // Specular highlight linksboven
            drawFilledCircleSimple(graphics, spokeEndX - 4, spokeEndY - 4, 3,
                (alpha << 24) | goldShine);
            // Kleine witte glans
            graphics.m_280509_(spokeEndX - 5, spokeEndY - 5, spokeEndX - 3, spokeEndY - 3, (alpha << 24) | 0xFFFFFF);
        }

        // Hoofdring met donkere randen
        drawCircleOutlineSimple(graphics, centerX, wheelCenterY, wheelRadius + 4, (alpha << 24) | goldDark, 4);
        drawCircleOutlineSimple(graphics, centerX, wheelCenterY, wheelRadius, (alpha << 24) | goldMain, 6);
        drawCircleOutlineSimple(graphics, centerX, wheelCenterY, wheelRadius - 4, (alpha << 24) | goldDark, 3);
        // Heldere highlight lijn
        drawCircleOutlineSimple(graphics, centerX, wheelCenterY, wheelRadius + 1, (alpha << 24) | goldBright, 1);

        // Midden hub met meerdere lagen
        int hubRadius = 18;
        // Hub schaduw
        drawFilledCircleSimple(graphics, centerX + 3, wheelCenterY + 3, hubRadius, (alpha << 24) | 0x8B7500);
        // Basis hub
        drawFilledCircleSimple(graphics, centerX, wheelCenterY, hubRadius, (alpha << 24) | goldDark);
        // Middenlaag
        drawFilledCircleSimple(graphics, centerX - 1, wheelCenterY - 1, hubRadius - 3, (alpha << 24) | goldMain);
        // Heldere laag
        drawFilledCircleSimple(graphics, centerX - 2, wheelCenterY - 2, hubRadius - 6, (alpha << 24) | goldBright);
        // Specular highlight
        drawFilledCircleSimple(graphics, centerX - 5, wheelCenterY - 5, 5, (alpha << 24) | goldShine);
        // Kleine witte glans
        graphics.m_280509_(centerX - 7, wheelCenterY - 7, centerX - 4, wheelCenterY - 4, (alpha << 24) | 0xFFFFFF);

        // Binnenste ring
        int innerRingRadius = wheelRadius / 2 + 5;
        // The inner ring radius is 70 / 2 + 5 = 40.
        drawCircleOutlineSimple(graphics, centerX, wheelCenterY, innerRingRadius, (alpha << 24) | goldMain, 3);
        drawCircleOutlineSimple(graphics, centerX, wheelCenterY, innerRingRadius - 2, (alpha << 24) | goldDark, 1);

        // Gouden deeltjes rond het wiel
        if (glowIntensity > 0.3f) {
            // The gold orbit particles fade in once the glow passes 0.3 and circle at about 135
            // px, each pulsing in size between 1 and 3.
            float particleAlpha = (glowIntensity - 0.3f) / 0.7f;
            for (int i = 0; i < 16; i++) {
                double pAngle = Math.toRadians(tickCounter * 1.5 + (i * 22.5));
                float pDist = wheelRadius + spokeExtension + 20 + (float)Math.sin(tickCounter * 0.08 + i) * 15;
                int pX = centerX + (int)(Math.cos(pAngle) * pDist);
                int pY = wheelCenterY + (int)(Math.sin(pAngle) * pDist);
                int pAlpha = (int)((particleAlpha * 180) * (0.5 + 0.5 * Math.sin(tickCounter * 0.15 + i * 0.5)));
                // Variabel deeltje maat
                int pSize = 2 + (int)(Math.sin(tickCounter * 0.1 + i) * 1);
                graphics.m_280509_(pX - pSize, pY - pSize, pX + pSize, pY + pSize, (pAlpha << 24) | goldBright);
            }
        }
    }

    /**
     * Draws back to front: space glow, the back of the disk, the upper lensing arc, the hole, the
     * lower arc, the front of the disk and the photon ring. Radii scale with blackHoleScale, so
     * the hole grows from a point to 70 px, 5 px above the given centre.
     */
    private void renderYukiBlackHole(GuiGraphics graphics, int centerX, int centerY, float partialTick) {
        int cx = centerX;
        int cy = centerY - 5;
        float scale = blackHoleScale;
        float intensity = glowIntensity;

        if (scale < 0.01f) return;

        // Grootte parameters
        int bhRadius = (int)(70 * scale);   // Gebeurtenishorizon radius (donker binnenkant)

        // Achtergrond gloed rond het zwarte gat
        renderSpaceGlow(graphics, cx, cy, scale, intensity);

        // Lagen van achter naar voor
        renderAccretionDiskBack(graphics, cx, cy, bhRadius, scale, intensity);
        renderLensingRingTop(graphics, cx, cy, bhRadius, scale, intensity);
        renderBlackHoleSphere(graphics, cx, cy, bhRadius, intensity);
        renderLensingRingBottom(graphics, cx, cy, bhRadius, scale, intensity);
        renderAccretionDiskFront(graphics, cx, cy, bhRadius, scale, intensity);
        renderPhotonRingGlow(graphics, cx, cy, bhRadius, scale, intensity);

    }

    /**
     * Fifty filled discs, each built row by row, from 40% to 100% of 200 × scale. Alpha falls with
     * the square of the layer's progress, up to 25 × intensity.
     */
    private void renderSpaceGlow(GuiGraphics graphics, int cx, int cy, float scale, float intensity) {
        int maxRadius = (int)(200 * scale);
        int layers = 50;

        for (int layer = 0; layer < layers; layer++) {
            float progress = (float) layer / layers;
            int radius = (int)(maxRadius * (0.4f + progress * 0.6f));
            float alphaFade = 1.0f - progress;
            alphaFade = alphaFade * alphaFade;
            int alpha = (int)(intensity * alphaFade * 25);
            if (alpha < 1) continue;

            // Donkere paarsachtige gloed
            int r = (int)(60 + progress * 20);
            int g = (int)(40 + progress * 30);
            int b = (int)(100 + progress * 50);
            int color = (alpha << 24) | (r << 16) | (g << 8) | b;

            // Gevulde cirkel, rij per rij
            for (int y = -radius; y <= radius; y++) {
                float yRatio = (float)y / radius;
                float xExtent = radius * (float)Math.sqrt(Math.max(0, 1.0f - yRatio * yRatio));
                int halfWidth = (int)xExtent;
                if (halfWidth <= 0) continue;
                graphics.m_280509_(cx - halfWidth, cy + y, cx + halfWidth, cy + y + 1, color);
            }
        }
    }

    /**
     * Maps temperature from 0 to 1 onto a dark red to white ramp in six segments; each segment
     * starts at the colour where the one below ends. Example: 0.6 gives t = 0.5 in the third
     * segment, which is (255, 205, 140).
     */
    private int[] getAccretionColor(float temp) {
        int r, g, b;
        if (temp > 0.85f) {
            r = 255; g = 255; b = 250;
        } else if (temp > 0.7f) {
            float t = (temp - 0.7f) / 0.15f;
            r = 255;
            g = (int)(230 + t * 25);
            b = (int)(180 + t * 70);
        } else if (temp > 0.5f) {
            float t = (temp - 0.5f) / 0.2f;
            r = 255;
            g = (int)(180 + t * 50);
            b = (int)(100 + t * 80);
        } else if (temp > 0.3f) {
            float t = (temp - 0.3f) / 0.2f;
            r = 255;
            g = (int)(120 + t * 60);
            b = (int)(40 + t * 60);
        } else if (temp > 0.15f) {
            float t = (temp - 0.15f) / 0.15f;
            r = (int)(220 + t * 35);
            g = (int)(60 + t * 60);
            b = (int)(15 + t * 25);
        } else {
            float t = temp / 0.15f;
            r = (int)(140 + t * 80);
            g = (int)(25 + t * 35);
            b = (int)(5 + t * 10);
        }
        return new int[]{r, g, b};
    }

    /**
     * Skips roughly 30% of calls. Otherwise it places one particle 80 to 130 px out on an ellipse
     * flattened to 0.22 height, with a warm white colour and a life of 100 to 149.
     */
    private void spawnAccretionParticles() {
        if (random.nextFloat() > 0.7f) return;
        int centerX = this.f_96543_ / 2;
        int centerY = this.f_96544_ / 2 - 5;
        double angle = random.nextDouble() * Math.PI * 2;
        float dist = 80.0f + random.nextFloat() * 50.0f;
        float x = centerX + (float)(Math.cos(angle) * dist);
        float y = centerY + (float)(Math.sin(angle) * dist * 0.22f);
        float angularVel = 0.03f + random.nextFloat() * 0.02f;
        float inwardVel = 0.15f + random.nextFloat() * 0.1f;
        int r = 255, g = 220 + random.nextInt(35), b = 150 + random.nextInt(50);
        int color = 0xff000000 | (r << 16) | (g << 8) | b;
        accretionParticles.add(new AccretionParticle(x, y, centerX, centerY, angle,
                dist, angularVel, inwardVel, color, 100 + random.nextInt(50)));
    }

/**
 * A 180-degree arc per ring, starting at 180 + accretionDiskRotation, over 100 rings from 75 ×
 * scale to 160 × scale. The ellipse is flattened to 0.22, and temperature falls outward so inner
 * rings are whiter.
 */
private void renderAccretionDiskBack(GuiGraphics graphics, int cx, int cy, int bhRadius, float scale, float intensity) {
        int diskOuter = (int)(160f * scale);
        int diskInner = (int)(75f * scale);
        float tilt = 0.22f;
        
        for (int layer = 0; layer < 100; layer++) {
            float progress = layer / 100f;
            int radius = diskInner + (int)((diskOuter - diskInner) * progress);
            int radiusY = (int)(radius * tilt);
            float temp = 1f - progress;
            int[] rgb = getAccretionColor(temp);
            float edgeFade = 1.0f;
            if (progress > 0.85f) edgeFade = (1f - progress) / 0.15f;
            // Inner 8% fades in and outer 15% fades out; example: progress 0.04 gives edgeFade
            // 0.5.
            if (progress < 0.08f) edgeFade = progress / 0.08f;
            int baseAlpha = (int)(intensity * 180 * edgeFade);
            
            // Задняя половина диска; яркость зависит от стороны вращения (эффект Доплера)
            for (int angle = 180; angle < 360; angle++) {
                double rad = Math.toRadians(angle + accretionDiskRotation);
                float px = cx + (float)(Math.cos(rad) * radius);
                float py = cy + (float)(Math.sin(rad) * radiusY);
                // Brightness runs from 0.2 to 1.0 with the cosine of the angle, so one side of the
                // disk is always brighter as it turns.
                float doppler = 0.6f + 0.4f * (float)Math.cos(rad);
                int alpha = (int)(baseAlpha * doppler);
                alpha = Math.min(255, Math.max(0, alpha));
                if (alpha < 3) continue;
                
                int color = (alpha << 24) | (rgb[0] << 16) | (rgb[1] << 8) | rgb[2];
                graphics.m_280509_((int)px, (int)py, (int)px + 1, (int)py + 1, color);
            }
        }
    }

    /**
     * Upper arc from 200 to 340 degrees, lifted by up to half the hole radius at 270 degrees so it
     * bends over the hole. Brightness peaks at 40% of the ring width, and edgeFade drops to zero
     * 80 degrees either side of 270.
     */
    private void renderLensingRingTop(GuiGraphics graphics, int cx, int cy, int bhRadius, float scale, float intensity) {
        int ringWidth = (int)(35f * scale);
        int ringInner = bhRadius + 2;
        int ringOuter = ringInner + ringWidth;
        
        for (int layer = 0; layer < 60; layer++) {
            float progress = layer / 60f;
            int radius = ringInner + (int)(ringWidth * progress);
            // Example: progress 0.4 gives full brightness, 0.9 gives 0.1, and any layer whose
            // alpha drops below 5 is skipped.
            float brightness = 1.0f - Math.abs(progress - 0.4f) * 1.8f;
            brightness = Math.max(0, brightness);
            int alpha = (int)(intensity * brightness * 220);
            if (alpha < 5) continue;
            
            int r = 255;
            int g = (int)(250 - progress * 30);
            int b = (int)(230 - progress * 60);
            
            for (int angle = 200; angle <= 340; angle++) {
                double rad = Math.toRadians(angle);
                float curveAmount = (float)Math.sin((angle - 200) * Math.PI / 140);
                float yOffset = -curveAmount * bhRadius * 0.5f;
                float px = cx + (float)(Math.cos(rad) * radius);
                float py = (cy + yOffset) + (float)(Math.sin(rad) * radius * 0.15f);
                float edgeFade = 1.0f - Math.abs(angle - 270) / 80f;
                edgeFade = Math.max(0, edgeFade);
                int pixelAlpha = (int)(alpha * edgeFade);
                if (pixelAlpha < 3) continue;
                
                int color = (pixelAlpha << 24) | (r << 16) | (g << 8) | b;
                graphics.m_280509_((int)px, (int)py, (int)px + 1, (int)py + 1, color);
            }
        }
    }

    /**
     * Thirteen shrinking discs from radius + 12 down to the radius, each more opaque toward the
     * centre, followed by a solid black disc of the hole's radius on top.
     */
    private void renderBlackHoleSphere(GuiGraphics graphics, int cx, int cy, int bhRadius, float intensity) {
        for (int edge = 12; edge >= 0; edge--) {
            int r = bhRadius + edge;
            float edgeProgress = edge / 12f;
            int edgeAlpha = (int)(255 * (1 - edgeProgress) * intensity);
            int darkness = (int)(edgeProgress * 15);
            int color = (edgeAlpha << 24) | (darkness << 16) | (darkness << 8) | darkness;
            
            for (int y = -r; y <= r; y++) {
                float yRatio = (float)y / r;
                float xExtent = r * (float)Math.sqrt(Math.max(0, 1 - yRatio * yRatio));
                int xStart = (int)xExtent;
                if (xStart > 0) {
                    graphics.m_280509_(cx - xStart, cy + y, cx + xStart, cy + y + 1, color);
                }
            }
        }
        
        for (int y = -bhRadius; y <= bhRadius; y++) {
            float yRatio = (float)y / bhRadius;
            float xExtent = bhRadius * (float)Math.sqrt(Math.max(0, 1 - yRatio * yRatio));
            int xStart = (int)xExtent;
            if (xStart > 0) {
                graphics.m_280509_(cx - xStart, cy + y, cx + xStart, cy + y + 1, 0xFF000000);
            }
        }
    }

    /**
     * Mirrors the upper arc below the hole, from 20 to 160 degrees, pushed down by up to half the
     * radius at 90 degrees.
     */
    private void renderLensingRingBottom(GuiGraphics graphics, int cx, int cy, int bhRadius, float scale, float intensity) {
        int ringWidth = (int)(35f * scale);
        int ringInner = bhRadius + 2;
        
        for (int layer = 0; layer < 60; layer++) {
            float progress = layer / 60f;
            int radius = ringInner + (int)(ringWidth * progress);
            float brightness = 1.0f - Math.abs(progress - 0.4f) * 1.8f;
            brightness = Math.max(0, brightness);
            int alpha = (int)(intensity * brightness * 220);
            if (alpha < 5) continue;
            
            int r = 255;
            int g = (int)(250 - progress * 30);
            int b = (int)(230 - progress * 60);
            
            for (int angle = 20; angle <= 160; angle++) {
                double rad = Math.toRadians(angle);
                float curveAmount = (float)Math.sin((angle - 20) * Math.PI / 140);
                float yOffset = curveAmount * bhRadius * 0.5f;
                float px = cx + (float)(Math.cos(rad) * radius);
                float py = (cy + yOffset) + (float)(Math.sin(rad) * radius * 0.15f);
                float edgeFade = 1.0f - Math.abs(angle - 90) / 80f;
                edgeFade = Math.max(0, edgeFade);
                int pixelAlpha = (int)(alpha * edgeFade);
                if (pixelAlpha < 3) continue;
                
                int color = (pixelAlpha << 24) | (r << 16) | (g << 8) | b;
                graphics.m_280509_((int)px, (int)py, (int)px + 1, (int)py + 1, color);
            }
        }
    }

    /**
     * Draws the other half of each ring, angles 0 to 179 plus the rotation, with a base alpha of
     * 200 instead of 180, so the near half reads brighter than the far half.
     */
    private void renderAccretionDiskFront(GuiGraphics graphics, int cx, int cy, int bhRadius, float scale, float intensity) {
        int diskOuter = (int)(160f * scale);
        int diskInner = (int)(75f * scale);
        float tilt = 0.22f;
        
        for (int layer = 0; layer < 100; layer++) {
            float progress = layer / 100f;
            int radius = diskInner + (int)((diskOuter - diskInner) * progress);
            int radiusY = (int)(radius * tilt);
            float temp = 1f - progress;
            int[] rgb = getAccretionColor(temp);
            float edgeFade = 1.0f;
            if (progress > 0.85f) edgeFade = (1f - progress) / 0.15f;
            if (progress < 0.08f) edgeFade = progress / 0.08f;
            int baseAlpha = (int)(intensity * 200 * edgeFade);
            
            for (int angle = 0; angle < 180; angle++) {
                double rad = Math.toRadians(angle + accretionDiskRotation);
                float px = cx + (float)(Math.cos(rad) * radius);
                float py = cy + (float)(Math.sin(rad) * radiusY);
                float doppler = 0.6f + 0.4f * (float)Math.cos(rad);
                int alpha = (int)(baseAlpha * doppler);
                alpha = Math.min(255, Math.max(0, alpha));
                if (alpha < 3) continue;
                
                int color = (alpha << 24) | (rgb[0] << 16) | (rgb[1] << 8) | rgb[2];
                graphics.m_280509_((int)px, (int)py, (int)px + 1, (int)py + 1, color);
            }
        }
    }

    /**
     * Ten one-pixel circles starting 3 px outside the hole. Alpha falls as (1 - ring/12)² and the
     * colour shifts from white toward yellow.
     */
    private void renderPhotonRingGlow(GuiGraphics graphics, int cx, int cy, int bhRadius, float scale, float intensity) {
        int glowRadius = bhRadius + 3;
        for (int ring = 0; ring < 10; ring++) {
            int r = glowRadius + ring;
            float ringBrightness = 1.0f - ring / 12f;
            ringBrightness = ringBrightness * ringBrightness;
            int alpha = (int)(intensity * ringBrightness * 200);
            if (alpha < 5) continue;
            
            int cr = 255, cg = 255 - ring * 8, cb = 220 - ring * 20;
            for (int angle = 0; angle < 360; angle++) {
                double rad = Math.toRadians(angle);
                float px = cx + (float)(Math.cos(rad) * r);
                float py = cy + (float)(Math.sin(rad) * r);
                int color = (alpha << 24) | (cr << 16) | (cg << 8) | cb;
                graphics.m_280509_((int)px, (int)py, (int)px + 1, (int)py + 1, color);
            }
        }
    }

    /**
     * One row per y, each centred at cx. Rows whose half width rounds to 0, including y = ±radius,
     * draw nothing.
     */
    private void drawFilledCircleSimple(GuiGraphics graphics, int cx, int cy, int radius, int color) {
        for (int y = -radius; y <= radius; y++) {
            int halfWidth = (int)Math.sqrt(radius * radius - y * y);
            if (halfWidth > 0) {
                graphics.m_280509_(cx - halfWidth, cy + y, cx + halfWidth, cy + y + 1, color);
            }
        }
    }

    /**
     * Places one square every 2 degrees, 180 in total, so large radii show small gaps between
     * squares.
     */
    private void drawCircleOutlineSimple(GuiGraphics graphics, int cx, int cy, int radius, int color, int thickness) {
        for (int angle = 0; angle < 360; angle += 2) {
            double rad = Math.toRadians(angle);
            int x = cx + (int)(Math.cos(rad) * radius);
            int y = cy + (int)(Math.sin(rad) * radius);
            graphics.m_280509_(x - thickness/2, y - thickness/2,
                    x + thickness/2 + 1, y + thickness/2 + 1, color);
        }
    }

    /**
     * Steps along the longer axis with integer interpolation. The square covers thickness/2 on
     * each side, so thickness 5 gives a 4 px square and thickness 1 gives none.
     */
    private void drawThickLine(GuiGraphics graphics, int x1, int y1, int x2, int y2, int color, int thickness) {
        int steps = Math.max(Math.abs(x2 - x1), Math.abs(y2 - y1));
        if (steps == 0) {
            graphics.m_280509_(x1 - thickness/2, y1 - thickness/2,
                    x1 + thickness/2, y1 + thickness/2, color);
            return;
        }
        for (int i = 0; i <= steps; i++) {
            int x = x1 + (x2 - x1) * i / steps;
            int y = y1 + (y2 - y1) * i / steps;
            graphics.m_280509_(x - thickness/2, y - thickness/2,
                    x + thickness/2, y + thickness/2, color);
        }
    }

    /**
     * Same priority as the chain: six eyes, Mahoraga, Yuki, otherwise the technique's name. The
     * text is centred 80 px below the centre with a dark offset copy beneath it, and shakes by up
     * to ±2 px while textAlpha is under 0.5, the first ten TEXT updates.
     */
    private void renderSpecialText(GuiGraphics graphics, int centerX, int centerY) {
        int alpha = (int)(textAlpha * 255);
        String mainText;
        int textColor;
        if (hasSixEyes) {
            mainText = "✦ SIX EYES ✦";
            textColor = 0x00BFFF;
        } else if (finalResult.isMahoraga()) {
            mainText = "⚙ DIVINE GENERAL MAHORAGA ⚙";
            textColor = 0xFFD700;
        } else if (finalResult.isYuki()) {
            mainText = "⬤ STAR RAGE ⬤";
            textColor = 0x9932CC;
        } else {
            mainText = finalResult.getDisplayName().toUpperCase();
            textColor = finalResult.getRarity().getPrimaryColor() & 0xFFFFFF;
        }
        
        int glitchOffset = 0;
        if (textAlpha < 0.5f) {
            glitchOffset = random.nextInt(5) - 2;
        }
        
        int fullColor = (alpha << 24) | textColor;
        int textWidth = f_96547_.m_92895_(mainText);
        graphics.m_280056_(f_96547_, mainText, centerX - textWidth / 2 + 2 + glitchOffset, centerY + 80 + 2, (alpha << 24) | 0x000000, false);
        graphics.m_280056_(f_96547_, mainText, centerX - textWidth / 2 + glitchOffset, centerY + 80, fullColor, true);
    }

    private void renderCracks(GuiGraphics graphics) {
        for (Crack crack : cracks) crack.render(graphics);
    }

    private void renderGlassShards(GuiGraphics graphics) {
        for (GlassShard shard : glassShards) shard.render(graphics);
    }

    /**
     * Draws a 360 × 240 panel centred 20 px above the given centre, with pulsing nested
     * rectangles, four counter-rotating rings of dots, a colour-cycling frame with corner
     * brackets, and an outer purple glow that grows with spinIntensity.
     */
    private void drawGlowingBackground(GuiGraphics graphics, int centerX, int centerY) {
        int bgWidth = 360;
        int bgHeight = 240;
        int bgX = centerX - bgWidth / 2;
        int bgY = centerY - bgHeight / 2 - 20;
        int panelCenterX = bgX + bgWidth / 2;
        int panelCenterY = bgY + bgHeight / 2;
        // The cast to int happens before halving: sqrt(360² + 240²) = 432.6 becomes 432, so maxR
        // is 216.
        int maxR = (int) Math.sqrt(bgWidth * bgWidth + bgHeight * bgHeight) / 2;

        graphics.m_280509_(bgX, bgY, bgX + bgWidth, bgY + bgHeight, 0x550A0A18);

        for (int i = 0; i < 5; i++) {
            float t = i / 5.0f;
            float pulseT = (float) Math.sin(tickCounter * 0.06 + i * 0.7) * 0.5f + 0.5f;
            int alpha = (int)((1.0f - t) * (45 + pulseT * 30));
            int rr = (int)(60  + pulseT * 60);
            int gg = (int)(20  + t     * 30);
            int bb = (int)(110 + pulseT * 80);
            int color = (alpha << 24) | (rr << 16) | (gg << 8) | bb;
            // Radii for i = 0 to 4 are 0, 43, 86, 129 and 172, with heights at 70% of each.
            int rad = (int)(maxR * t);
            int yPad = (int)(rad * 0.7f);
            graphics.m_280509_(panelCenterX - rad, panelCenterY - yPad,
                    panelCenterX + rad, panelCenterY + yPad, color);
        }

        for (int ring = 0; ring < 4; ring++) {
            // Even rings turn one way and odd rings the other, each faster by 0.2 per ring. Dots
            // closer than 4 px to the panel edge are skipped.
            float ringPhase = bgRotation * (ring % 2 == 0 ? 1 : -1) * (0.5f + ring * 0.2f);
            int ringRadius = 50 + ring * 35;
            int spokes = 24 + ring * 8;
            for (int s = 0; s < spokes; s++) {
                double a = Math.toRadians(360.0 * s / spokes + ringPhase);
                int x = panelCenterX + (int)(Math.cos(a) * ringRadius);
                int y = panelCenterY + (int)(Math.sin(a) * ringRadius * 0.6f);
                if (x < bgX + 4 || x > bgX + bgWidth - 4) continue;
                if (y < bgY + 4 || y > bgY + bgHeight - 4) continue;
                float fade = (float) Math.sin(tickCounter * 0.08 + s * 0.4 + ring) * 0.5f + 0.5f;
                int rA = (int)(fade * (50 - ring * 8));
                if (rA <= 0) continue;
                int rC = (rA << 24) | (ring % 2 == 0 ? 0xB347FF : 0x6BD4FF);
                graphics.m_280509_(x - 1, y - 1, x + 1, y + 1, rC);
            }
        }

        // The frame's colour completes a hue cycle every 180 updates (2 degrees each), with
        // channels offset by 120 degrees.
        int borderHue = (tickCounter * 2) % 360;
        int borderRed = (int)(Math.sin(Math.toRadians(borderHue))          * 80 + 140);
        int borderGreen = (int)(Math.sin(Math.toRadians(borderHue + 120))   * 80 + 100);
        int borderBlue = (int)(Math.sin(Math.toRadians(borderHue + 240)) * 80 + 200);
        int borderColor = 0xFF000000
                | (Math.max(0, Math.min(255, borderRed)) << 16)
                | (Math.max(0, Math.min(255, borderGreen))  <<  8)
                |  Math.max(0, Math.min(255, borderBlue));

        graphics.m_280509_(bgX - 3, bgY - 3, bgX + bgWidth + 3, bgY, borderColor);
        graphics.m_280509_(bgX - 3, bgY + bgHeight, bgX + bgWidth + 3, bgY + bgHeight + 3, borderColor);
        graphics.m_280509_(bgX - 3, bgY, bgX, bgY + bgHeight, borderColor);
        graphics.m_280509_(bgX + bgWidth, bgY, bgX + bgWidth + 3, bgY + bgHeight, borderColor);

        int innerBorder = 0xFFFFFFFF;
        graphics.m_280509_(bgX - 1, bgY - 1, bgX + bgWidth + 1, bgY, (innerBorder & 0x66FFFFFF) | 0x66000000);
        graphics.m_280509_(bgX - 1, bgY + bgHeight, bgX + bgWidth + 1, bgY + bgHeight + 1, (innerBorder & 0x66FFFFFF) | 0x66000000);
        graphics.m_280509_(bgX - 1, bgY, bgX, bgY + bgHeight, (innerBorder & 0x66FFFFFF) | 0x66000000);
        graphics.m_280509_(bgX + bgWidth, bgY, bgX + bgWidth + 1, bgY + bgHeight, (innerBorder & 0x66FFFFFF) | 0x66000000);

        int cornerSize = 14;
        graphics.m_280509_(bgX - 5, bgY - 5, bgX + cornerSize, bgY - 3, borderColor);
        graphics.m_280509_(bgX - 5, bgY - 5, bgX - 3, bgY + cornerSize, borderColor);
        graphics.m_280509_(bgX + bgWidth - cornerSize, bgY - 5, bgX + bgWidth + 5, bgY - 3, borderColor);
        graphics.m_280509_(bgX + bgWidth + 3, bgY - 5, bgX + bgWidth + 5, bgY + cornerSize, borderColor);
        graphics.m_280509_(bgX - 5, bgY + bgHeight + 3, bgX + cornerSize, bgY + bgHeight + 5, borderColor);
        graphics.m_280509_(bgX - 5, bgY + bgHeight - cornerSize, bgX - 3, bgY + bgHeight + 5, borderColor);
        graphics.m_280509_(bgX + bgWidth - cornerSize, bgY + bgHeight + 3, bgX + bgWidth + 5, bgY + bgHeight + 5, borderColor);
        graphics.m_280509_(bgX + bgWidth + 3, bgY + bgHeight - cornerSize, bgX + bgWidth + 5, bgY + bgHeight + 5, borderColor);

        float pulse = (float) Math.sin(tickCounter * 0.1) * 0.3f + 0.7f;
        // Example: a full pulse at full spin intensity gives 90 × 1.6 = 144, and each outer glow
        // layer loses 18 more.
        int glowAlpha = (int)(pulse * 90 * (1.0f + spinIntensity * 0.6f));

        for (int i = 0; i < 5; i++) {
            int offset = (i + 1) * 3;
            int alphaVal = Math.max(0, glowAlpha - i * 18);
            int glow = (alphaVal << 24) | 0x8B5CF6;
            graphics.m_280509_(bgX - 3 - offset, bgY - 3 - offset, bgX + bgWidth + 3 + offset, bgY - offset, glow);
            graphics.m_280509_(bgX - 3 - offset, bgY + bgHeight + offset, bgX + bgWidth + 3 + offset, bgY + bgHeight + 3 + offset, glow);
            graphics.m_280509_(bgX - 3 - offset, bgY - offset, bgX - offset, bgY + bgHeight + offset, glow);
            graphics.m_280509_(bgX + bgWidth + offset, bgY - offset, bgX + bgWidth + 3 + offset, bgY + bgHeight + offset, glow);
        }
    }

    // ============================================================
    // HELPERS / OVERLAYS
    // ============================================================

    /** Przyciemnia tło i zaciemnia krawędzie ekranu (cinematic focus). */
    private void drawSpinFocusOverlay(GuiGraphics g) {
        // The strength follows spinIntensity but is held at 0.55 or more during REVEALING, DONE
        // and the first two special states. At full strength, the screen dims by alpha 90 before
        // the vignette.
        float fs = spinIntensity;
        if (state == SpinState.REVEALING || state == SpinState.DONE ||
            state == SpinState.SPECIAL_ANIM_START || state == SpinState.SPECIAL_ANIM_GLASS_SHATTER) {
            fs = Math.max(fs, 0.55f);
        }
        if (fs <= 0.01f) return;

        // ogólny dim
        int baseDim = (int)(fs * 90);
        if (baseDim > 0) {
            g.m_280509_(0, 0, f_96543_, f_96544_, baseDim << 24);
        }

        // vignette — sąsiednie wiersze/kolumny o tej samej alfie łączone w jeden fill
        int vH = f_96544_ / 2;
        int vW = f_96543_ / 2;
        int maxAlpha = (int)(fs * 220);

        // Top/bottom
        int vPrevA = -1;
        int vRunStart = 0;
        // Cubic falloff: at y = vH/2 the falloff is 0.125, so alpha there is one eighth of
        // maxAlpha. Each merged run is drawn at both the top and the mirrored bottom, and runs
        // whose alpha is 0 are not drawn.
        for (int y = 0; y <= vH; y++) {
            int a;
            if (y < vH) {
                float t = (float) y / vH;
                float falloff = 1f - t;
                falloff = falloff * falloff * falloff;
                a = (int)(maxAlpha * falloff);
            } else {
                a = Integer.MIN_VALUE; // sentinel — flush final
            }
            if (a != vPrevA) {
                if (vPrevA > 0) {
                    int color = vPrevA << 24;
                    g.m_280509_(0, vRunStart, f_96543_, y, color);
                    g.m_280509_(0, f_96544_ - y, f_96543_, f_96544_ - vRunStart, color);
                }
                vPrevA = a;
                vRunStart = y;
            }
        }
        // Left/right
        int hPrevA = -1;
        int hRunStart = 0;
        // The same cubic merged falloff runs across the columns, drawn at the left edge and
        // mirrored at the right.
        for (int x = 0; x <= vW; x++) {
            int a;
            if (x < vW) {
                float t = (float) x / vW;
                float falloff = 1f - t;
                falloff = falloff * falloff * falloff;
                a = (int)(maxAlpha * falloff);
            } else {
                a = Integer.MIN_VALUE;
            }
            if (a != hPrevA) {
                if (hPrevA > 0) {
                    int color = hPrevA << 24;
                    g.m_280509_(hRunStart, 0, x, f_96544_, color);
                    g.m_280509_(f_96543_ - x, 0, f_96543_ - hRunStart, f_96544_, color);
                }
                hPrevA = a;
                hRunStart = x;
            }
        }
    }

    private void drawTitle(GuiGraphics g, int centerX) {
        // MOCNIEJSZY hero title
        String title;
        // The title is the guaranteed rarity name plus " CT" in its colour, or a fixed title whose
        // colour cycles every 100 updates. Title, banner and chevrons all take that colour.
        int titleColor;

        if (guaranteedRarity != null) {
            title = guaranteedRarity.getDisplayName().toUpperCase() + " CT";
            titleColor = guaranteedRarity.getPrimaryColor();
        } else {
            title = "CURSED TECHNIQUE";
            // Channel phases are 2 rad apart. Example: hue 0 gives red 180, green about 145 and
            // blue about 162.
            float hue = (tickCounter % 100) / 100f;
            int r = (int)(Math.sin(hue * Math.PI * 2) * 50 + 180);
            int gG = (int)(Math.sin(hue * Math.PI * 2 + 2) * 50 + 100);
            int b = (int)(Math.sin(hue * Math.PI * 2 + 4) * 50 + 200);
            titleColor = (0xFF << 24) | (r << 16) | (gG << 8) | b;
        }

        int titleWidth = this.f_96547_.m_92895_(title);
        // The title sits 105 px above the screen centre, on a banner 60 px wider than the text.
        int titleY = this.f_96544_ / 2 - 105;
        int titleX = centerX - titleWidth / 2;

        // Pulse glow banner
        float bannerPulse = (float)Math.sin(tickCounter * 0.12) * 0.3f + 0.7f;
        int bannerGlowAlpha = (int)(40 * bannerPulse * (1 + spinIntensity * 0.5f));

        // Dim panel za tytułem
        int bannerWidth = titleWidth + 60;
        int bannerHeight = 20;
        int bannerX = centerX - bannerWidth / 2;
        int bannerY = titleY - 6;
        g.m_280509_(bannerX, bannerY, bannerX + bannerWidth, bannerY + bannerHeight, 0xCC0A0A18);

        // Outer glow
        for (int gL = 0; gL < 4; gL++) {
            int gA = bannerGlowAlpha / (gL + 1);
            int gC = (gA << 24) | (titleColor & 0xFFFFFF);
            g.m_280509_(bannerX - gL - 1, bannerY - gL - 1, bannerX + bannerWidth + gL + 1, bannerY - gL, gC);
            g.m_280509_(bannerX - gL - 1, bannerY + bannerHeight + gL, bannerX + bannerWidth + gL + 1, bannerY + bannerHeight + gL + 1, gC);
        }

        // Accent color line (top/bottom)
        int accentColor = 0xFF000000 | (titleColor & 0xFFFFFF);
        g.m_280509_(bannerX, bannerY, bannerX + bannerWidth, bannerY + 1, accentColor);
        g.m_280509_(bannerX, bannerY + bannerHeight - 1, bannerX + bannerWidth, bannerY + bannerHeight, accentColor);

        // Side chevrons na bokach tytułu (kosmetyczne)
        int chevW = 8;
        for (int side = 0; side < 2; side++) {
            int dir = side == 0 ? -1 : 1;
            int cxBase = side == 0 ? bannerX - 4 : bannerX + bannerWidth + 4;
            for (int c = 0; c < 3; c++) {
                // Three chevrons per side, each lit on a delayed phase so the light appears to
                // travel outward.
                float cPulse = (float)Math.sin(tickCounter * 0.18 - c * 0.6) * 0.5f + 0.5f;
                int cAlpha = (int)(200 * cPulse);
                int cX = cxBase + dir * c * (chevW + 2);
                int cy0 = bannerY + bannerHeight / 2;
                int color = (cAlpha << 24) | (titleColor & 0xFFFFFF);
                for (int k = 0; k < chevW; k++) {
                    g.m_280509_(cX + dir * k, cy0 - k, cX + dir * k + 1, cy0 + k + 1, color);
                }
            }
        }

        // Chromatic aberration Title (subtelna rozjechana kopia kolorów r/b)
        if (state == SpinState.SPINNING || state == SpinState.SLOWING) {
            // While the strip moves, red and blue-green copies are offset by 1 to 3 px depending
            // on spin intensity.
            int chromaShift = 1 + (int)(spinIntensity * 2);
            int rChroma = (titleColor >> 16) & 0xFF;
            int gChroma = (titleColor >> 8) & 0xFF;
            int bChroma = titleColor & 0xFF;
            g.m_280056_(this.f_96547_, title, titleX - chromaShift, titleY, (0x99 << 24) | (rChroma << 16), false);
            g.m_280056_(this.f_96547_, title, titleX + chromaShift, titleY, (0x99 << 24) | (gChroma << 8) | bChroma, false);
        }

        // Shadow + właściwy z glow
        g.m_280056_(this.f_96547_, title, titleX + 1, titleY + 1, 0xCC000000, false);
        g.m_280056_(this.f_96547_, title, titleX, titleY, titleColor, true);

        // Occasional title glitch
        if (state == SpinState.SPINNING && tickCounter % 12 < 2) {
            // A faint ghost copy appears on 2 of every 12 updates during SPINNING, offset by up to
            // ±1 px vertically and ±2 px horizontally.
            int glitchY = titleY + random.nextInt(3) - 1;
            int glitchX = titleX + random.nextInt(5) - 2;
            g.m_280056_(this.f_96547_, title, glitchX, glitchY, 0x66FFFFFF, false);
        }
    }

    private void drawSpinStrip(GuiGraphics g, int centerX, int centerY, float partialTick) {
        // Strip layout: 500 px wide and 60 tall around the given centre, each slot 100 px with a
        // 96 px item. The body and edge lines are drawn before the scissor, so the items, motion
        // lines and fades are clipped to the strip. The scissor's y argument counts from the
        // strip's lower edge (f_96544_ - centerY - 30), scaled by the value from m_85449_.
        int stripTotalWidth = 500;
        int startX = centerX - stripTotalWidth / 2;
        int top = centerY - 30;
        int bot = centerY + 30;

        // Outer glow (purple tint)
        for (int gL = 8; gL >= 1; gL--) {
            int gA = (int)(50 * spinIntensity * (1.0f - gL / 9.0f));
            if (gA > 0) {
                int gC = (gA << 24) | 0xB347FF;
                g.m_280509_(startX - 5 - gL, top - 5 - gL, startX + stripTotalWidth + 5 + gL, top - 5, gC);
                g.m_280509_(startX - 5 - gL, bot + 5, startX + stripTotalWidth + 5 + gL, bot + 5 + gL, gC);
            }
        }

        // Main strip body with vertical gradient — RLE-merged (runs of identical colors)
        int stripGx1 = startX - 5;
        int stripGx2 = startX + stripTotalWidth + 5;
        int stripGTop = top - 6;
        int stripGBot = bot + 6;
        int stripRunStart = stripGTop;
        int stripRunColor = 0;
        // The gradient follows sin(t·π), darkest at the top and bottom and brightest halfway down.
        // Rows of identical colour are merged into one draw, and the final run is drawn after the
        // loop.
        for (int y = stripGTop; y < stripGBot; y++) {
            float t = (float)(y - stripGTop) / (stripGBot - stripGTop);
            float curve = (float)Math.sin(t * Math.PI);
            int rr = (int)(28 + curve * 22);
            int gg = (int)(28 + curve * 18);
            int bbCol = (int)(60 + curve * 50);
            int color = 0xFF000000 | (rr << 16) | (gg << 8) | bbCol;
            if (y == stripGTop) {
                stripRunColor = color;
            } else if (color != stripRunColor) {
                g.m_280509_(stripGx1, stripRunStart, stripGx2, y, stripRunColor);
                stripRunStart = y;
                stripRunColor = color;
            }
        }
        if (stripGBot > stripGTop) {
            g.m_280509_(stripGx1, stripRunStart, stripGx2, stripGBot, stripRunColor);
        }

        // Edge lines (top/bottom)
        g.m_280509_(startX - 5, top - 7, startX + stripTotalWidth + 5, top - 5, 0xFFFFD700);
        g.m_280509_(startX - 5, bot + 5, startX + stripTotalWidth + 5, bot + 7, 0xFFFFD700);

        // Dim accent lines outside the edge lines
        int accentDim = 0xCC8B5CF6;
        g.m_280509_(startX - 5, top - 8, startX + stripTotalWidth + 5, top - 7, accentDim);
        g.m_280509_(startX - 5, bot + 7, startX + stripTotalWidth + 5, bot + 8, accentDim);

        // Scroll position calc
        float smoothScroll = scrollPosition;
        // Adds spinSpeed × pt while moving, so the drawn position runs ahead smoothly between
        // updates.
        if (state == SpinState.SPINNING || state == SpinState.SLOWING) {
            smoothScroll += spinSpeed * partialTick;
        }

        int startIndex = (int)(smoothScroll / 100f);
        // Example: scroll 4137.5 gives startIndex 41 and offsetX 37.5, so slot 41 is drawn 37.5 px
        // left of the strip start.
        float offsetX = smoothScroll % 100f;

        // SCISSOR — strip elements only render inside
        RenderSystem.enableScissor(
            (int)(startX * Minecraft.m_91087_().m_91268_().m_85449_()),
            (int)((this.f_96544_ - centerY - 30) * Minecraft.m_91087_().m_91268_().m_85449_()),
            (int)(stripTotalWidth * Minecraft.m_91087_().m_91268_().m_85449_()),
            (int)(60.0 * Minecraft.m_91087_().m_91268_().m_85449_())
        );

        // Motion lines w tle (podczas spinu)
        boolean spinning = (state == SpinState.SPINNING || state == SpinState.SLOWING);
        // Fourteen motion lines scroll with tickCounter × spinSpeed. They lengthen and brighten
        // with speed and wrap across the strip width plus their own length.
        if (spinning) {
            int lineCount = 14;
            float speedFactor = Math.min(1.0f, spinSpeed / 50.0f);
            for (int l = 0; l < lineCount; l++) {
                float lineY = top + 4 + (l * 52f) / lineCount;
                float lineLen = 30 + speedFactor * 80 + (l * 17) % 30;
                float lineStart = startX + ((tickCounter * spinSpeed * 0.6f) + l * 53) % (stripTotalWidth + lineLen) - lineLen;
                int lineAlpha = (int)(60 * speedFactor);
                int lineColor = (lineAlpha << 24) | (l % 2 == 0 ? 0x00FFFFFF : 0x00B347FF);
                g.m_280509_((int)lineStart, (int)lineY, (int)(lineStart + lineLen), (int)lineY + 1, lineColor);
            }
        }

        // Items (with slight horizontal motion streak)
        for (int i = -1; i <= 6; i++) {
            // Draws slots startIndex - 1 through startIndex + 6, skipping indices outside the
            // sequence. The scissor trims whatever falls beyond the strip.
            int index = startIndex + i;
            if (index >= 0 && index < spinSequence.size()) {
                CursedTechnique ct = spinSequence.get(index);
                float itemX = startX + i * 100 - offsetX;
                int itemY = top + 5;
                int itemW = 96;
                int itemH = 50;

                // Streak for "blur" when high speed
                if (spinning && spinSpeed > 6.0f) {
                    // Above 6 px per update, two fainter copies trail each item, offset by up to 8
                    // and 16 px.
                    float blurOffset = Math.min(8, spinSpeed * 0.2f);
                    int blurAlphaA = 0x55;
                    int blurAlphaB = 0x33;
                    drawCTItemGhost(g, ct, (int)(itemX - blurOffset), itemY, itemW, itemH, blurAlphaA);
                    drawCTItemGhost(g, ct, (int)(itemX - blurOffset * 2), itemY, itemW, itemH, blurAlphaB);
                }

                // Element o indeksie 42 to wynik
                boolean isResultItem = (index == RESULT_INDEX);
                // isResultItem marks slot RESULT_INDEX, the only slot drawCTItem corrupts during
                // the fakeout.
                drawCTItem(g, ct, (int)itemX, itemY, itemW, itemH, isResultItem);
            }
        }

        // Edge fades (kurtyna) przy left/right edge
        if (spinning) {
            // While moving, 25 px darkening curtains at both ends fade the items in and out.
            int edgeWidth = 25;
            for (int e = 0; e < edgeWidth; e++) {
                int eA = (int)(220 * (1 - e / (float)edgeWidth));
                int eC = eA << 24; // black with alpha
                g.m_280509_(startX + e, top, startX + e + 1, bot, eC);
                g.m_280509_(startX + stripTotalWidth - e - 1, top, startX + stripTotalWidth - e, bot, eC);
            }
        }

        // Must pair with the enableScissor above, or later drawing on the screen would stay
        // clipped to the strip.
        RenderSystem.disableScissor();
    }

    /** Słabe "ghost" przesunięcie dla motion streaka. */
    private void drawCTItemGhost(GuiGraphics g, CursedTechnique ct, int x, int y, int width, int height, int alpha) {
        // The ghost is just the inner rectangle in the rarity colour at the given alpha, with no
        // text or border.
        int rarityColor = ct.getRarity().getPrimaryColor();
        int bgColor = (alpha << 24) | (rarityColor & 0x00FFFFFF);
        g.m_280509_(x + 2, y + 2, x + width - 2, y + height - 2, bgColor);
    }

    private void drawCTItem(GuiGraphics g, CursedTechnique ct, int x, int y, int width, int height) {
        drawCTItem(g, ct, x, y, width, height, false);
    }

    /**
     * Draws one slot: dark base, rarity gradient, shimmer (rarity ordinal 2 and up), highlight
     * strips, border, pulse (ordinal 3 and up), fakeout overlays, corner brackets, name and rarity
     * tag. For the result slot during glitch and shatter, the colour, ordinal and text are
     * replaced first.
     */
    private void drawCTItem(GuiGraphics g, CursedTechnique ct, int x, int y, int width, int height, boolean isResultItem) {
        CTRarity rarity = ct.getRarity();
        int rarityColor = rarity.getPrimaryColor();

        String displayName = ct.getDisplayName();
        String rarityDisplayName = rarity.getDisplayName();
        int rarityOrdinal = rarity.ordinal();

        // Fake-out glitch dla wyniku — fazy glitch i shatter
        boolean glitching = isFakeout && isResultItem &&
            (isFakeoutGlitchPhase() || isFakeoutShatterPhase());

        // The glitched slot takes the cycling hue colour and is treated as ordinal 4, so it always
        // shimmers and pulses. The name corrupts above intensity 0.25; the rarity tag corrupts
        // above 0.5 or in the shatter.
        if (glitching) {
            rarityColor = computeFakeoutGlitchColor();
            rarityOrdinal = 4; // najwyższy poziom, aby dostać shimmer/pulse
            if (fakeoutGlitchIntensity > 0.25f) {
                displayName = glitchString(displayName, fakeoutGlitchIntensity);
            }
            if (fakeoutGlitchIntensity > 0.5f || isFakeoutShatterPhase()) {
                rarityDisplayName = glitchString(rarityDisplayName, Math.max(0.7f, fakeoutGlitchIntensity));
            }
        }

        int rR = (rarityColor >> 16) & 0xFF;
        int rG = (rarityColor >> 8) & 0xFF;
        int rB = rarityColor & 0xFF;

        // Background — czarny bazowy fill
        g.m_280509_(x + 2, y + 2, x + width - 2, y + height - 2, 0xFF0F0F1E);

        // Vertical gradient koloru rzadkości (RLE merge: wiersze o tym samym kolorze w jednym fillu).
        int gradX1 = x + 2, gradX2 = x + width - 2;
        int gradRunStart = 2, gradRunColor = 0;
        // The blend factor peaks at 0.75 halfway down and is 0.45 at both ends, then it is scaled
        // by 0.9. Example: red 200 at the middle gives 135.
        for (int row = 2; row < height - 2; row++) {
            float t = (float)(row - 2) / (height - 4);
            float lerp;
            if (t < 0.5f) {
                lerp = 0.45f + t * 0.6f; // najjaśniej w środku
            } else {
                lerp = 0.75f - (t - 0.5f) * 0.6f;
            }
            int rrC = (int)(rR * lerp * 0.9f);
            int rgC = (int)(rG * lerp * 0.9f);
            int rbC = (int)(rB * lerp * 0.9f);
            int color = 0xCC000000 | (rrC << 16) | (rgC << 8) | rbC;
            if (row == 2) {
                gradRunColor = color;
            } else if (color != gradRunColor) {
                g.m_280509_(gradX1, y + gradRunStart, gradX2, y + row, gradRunColor);
                gradRunStart = row;
                gradRunColor = color;
            }
        }
        if (height - 2 > 2) {
            g.m_280509_(gradX1, y + gradRunStart, gradX2, y + (height - 2), gradRunColor);
        }

        // Shimmer ray dla rzadkości o ordinal >= 2
        if (rarityOrdinal >= 2) {
            int shimmerWidth = 18;
            // The shimmer band moves 1.8 px per update across width + 36 and wraps. Its alpha is
            // 90 × (1 + (ordinal - 2) × 0.25), so ordinal 4 peaks at 135.
            int shimmerX = x + (int)((tickCounter * 1.8f) % (width + shimmerWidth * 2) - shimmerWidth);
            for (int sx = 0; sx < shimmerWidth; sx++) {
                int realX = shimmerX + sx;
                if (realX < x + 2 || realX >= x + width - 2) continue;
                float fade = (float)Math.sin(((float)sx / shimmerWidth) * Math.PI);
                int sAlpha = (int)(90 * fade * (1 + (rarityOrdinal - 2) * 0.25f));
                int sColor = (sAlpha << 24) | 0x00FFFFFF;
                g.m_280509_(realX, y + 2, realX + 1, y + height - 2, sColor);
            }
        }

        // Top/bottom highlight strip
        g.m_280509_(x + 2, y + 2, x + width - 2, y + 5, 0x44FFFFFF);
        g.m_280509_(x + 2, y + height - 5, x + width - 2, y + height - 2, 0x55000000);

        // Border (thick rarity)
        g.m_280509_(x, y, x + width, y + 2, rarityColor);
        g.m_280509_(x, y + height - 2, x + width, y + height, rarityColor);
        g.m_280509_(x, y, x + 2, y + height, rarityColor);
        g.m_280509_(x + width - 2, y, x + width, y + height, rarityColor);

        // Pulse glow (rarity ordinal >= 3)
        if (rarityOrdinal >= 3) {
            // The pulse runs between 0.2 and 1.0, giving an outline one pixel outside the border
            // at up to alpha 120.
            float pulse = (float)Math.sin(tickCounter * 0.18) * 0.4f + 0.6f;
            int pulseAlpha = (int)(120 * pulse);
            int pulseColor = (pulseAlpha << 24) | (rarityColor & 0x00FFFFFF);
            g.m_280509_(x - 1, y - 1, x + width + 1, y, pulseColor);
            g.m_280509_(x - 1, y + height, x + width + 1, y + height + 1, pulseColor);
            g.m_280509_(x - 1, y, x, y + height, pulseColor);
            g.m_280509_(x + width, y, x + width + 1, y + height, pulseColor);
        }

        // === FAKE-OUT GLITCH overlays (RGB split, slice displacement, scanlines) ===
        if (glitching) {
            // Horizontal slice displacement — kilka pasków jest przesuniętych
            int slices = 4 + (int)(fakeoutGlitchIntensity * 6);
            // The slice count grows with intensity. Example: 0.5 gives 7 slices, each (50 - 4) / 7
            // = 6 px tall, and each slice is drawn only 45% of the time, shifted sideways by up to
            // ±7 px.
            int sliceH = Math.max(1, (height - 4) / slices);
            for (int s = 0; s < slices; s++) {
                if (random.nextFloat() < 0.55f) continue;
                int sliceY = y + 2 + s * sliceH;
                int dx = (int)((random.nextFloat() - 0.5f) * fakeoutGlitchIntensity * 14);
                int hueShift = (tickCounter * 14 + s * 70) % 360;
                int sliceColor = hueColor(hueShift, 0.9f, 1.0f, (int)(140 * fakeoutGlitchIntensity));
                g.m_280509_(x + 2 + dx, sliceY, x + width - 2 + dx, sliceY + sliceH, sliceColor);
            }

            // RGB split (chromatic aberration)
            int chroma = 1 + (int)(fakeoutGlitchIntensity * 4);
            // Red and cyan copies of the inner rectangle are offset to opposite sides by 1 to 5
            // px.
            int chromaA = (int)(110 * fakeoutGlitchIntensity);
            int redOverlay = (chromaA << 24) | 0xFF0044;
            int cyanOverlay = (chromaA << 24) | 0x00FFFF;
            g.m_280509_(x + 2 - chroma, y + 2, x + width - 2 - chroma, y + height - 2, redOverlay);
            g.m_280509_(x + 2 + chroma, y + 2, x + width - 2 + chroma, y + height - 2, cyanOverlay);

            // Scanlines (dither)
            int scanlines = 5;
            for (int sl = 0; sl < scanlines; sl++) {
                // Five one-pixel scanlines per frame at random heights, each either white or
                // black.
                int slY = y + (int)(random.nextFloat() * (height - 4));
                int slA = (int)(160 * fakeoutGlitchIntensity);
                int slColor = (slA << 24) | (random.nextBoolean() ? 0x00FFFFFF : 0x00000000);
                g.m_280509_(x + 2, slY, x + width - 2, slY + 1, slColor);
            }
        }

        // HUD-style corner brackets — stałe, kadruje slot
        int cornerSize = 4;
        g.m_280509_(x,         y,           x + cornerSize, y + 1, 0xFFFFFFFF);
        g.m_280509_(x,         y,           x + 1, y + cornerSize, 0xFFFFFFFF);
        g.m_280509_(x + width - cornerSize, y, x + width, y + 1, 0xFFFFFFFF);
        g.m_280509_(x + width - 1, y, x + width, y + cornerSize, 0xFFFFFFFF);
        g.m_280509_(x,         y + height - 1, x + cornerSize, y + height, 0xFFFFFFFF);
        g.m_280509_(x,         y + height - cornerSize, x + 1, y + height, 0xFFFFFFFF);
        g.m_280509_(x + width - cornerSize, y + height - 1, x + width, y + height, 0xFFFFFFFF);
        g.m_280509_(x + width - 1, y + height - cornerSize, x + width, y + height, 0xFFFFFFFF);

        // Text shadow + main text
        int textWidth = this.f_96547_.m_92895_(displayName);
        // Example: a name 60 px wide in a 96 px slot starts 18 px in; textY = y + (50 - 8) / 2 - 2
        // = y + 19.
        int textX = x + (width - textWidth) / 2;
        int textY = y + (height - 8) / 2 - 2;

        // Chromatic offset podczas glitcha
        if (glitching && fakeoutGlitchIntensity > 0.4f) {
            // Above intensity 0.4, red and cyan copies of the name are offset by 2 to 4 px behind
            // it.
            int chromaShift = 1 + (int)(fakeoutGlitchIntensity * 3);
            g.m_280056_(this.f_96547_, displayName, textX - chromaShift, textY, 0xAAFF0044, false);
            g.m_280056_(this.f_96547_, displayName, textX + chromaShift, textY, 0xAA00FFFF, false);
        }

        g.m_280056_(this.f_96547_, displayName, textX + 1, textY + 1, 0xCC000000, false);
        g.m_280056_(this.f_96547_, displayName, textX,     textY,     0xFFFFFFFF, true);

        // Rarity tag pod nazwą
        String rarityText = "[" + rarityDisplayName + "]";
        int rarityWidth = this.f_96547_.m_92895_(rarityText);
        int rarityTextX = x + (width - rarityWidth) / 2;
        // The rarity tag sits 12 px above the slot bottom on a dark chip 2 px wider than the text
        // on each side.
        int rarityTextY = y + height - 12;
        // mini "chip" background
        g.m_280509_(rarityTextX - 2, rarityTextY - 1, rarityTextX + rarityWidth + 2, rarityTextY + 9, 0x99000000);
        g.m_280056_(this.f_96547_, rarityText, rarityTextX, rarityTextY, rarityColor, false);
    }

    // =========================================================================
    // HUE HELPERS
    // =========================================================================
    private int computeFakeoutGlitchColor() {
        // The hue advances 18 degrees per update, a full cycle every 20 updates, at full
        // saturation and brightness.
        float hue = ((tickCounter * 18) % 360) / 360.0F;
        return hueColor((int) (hue * 360f), 1.0f, 1.0f, 255);
    }

    private int hueColor(int hueDeg, float s, float v, int alpha) {
        // Standard HSV to RGB conversion with a separate alpha. Example: hue 120 gives h = 2, the
        // third branch, with xx = 0, so the result is pure green.
        float h = (hueDeg % 360) / 60.0f;
        float c = v * s;
        float xx = c * (1 - Math.abs((h % 2) - 1));
        float m = v - c;
        float r, g, b;
        if (h < 1) { r = c; g = xx; b = 0; }
        else if (h < 2) { r = xx; g = c; b = 0; }
        else if (h < 3) { r = 0; g = c; b = xx; }
        else if (h < 4) { r = 0; g = xx; b = c; }
        else if (h < 5) { r = xx; g = 0; b = c; }
        else { r = c; g = 0; b = xx; }
        int ri = Math.min(255, Math.max(0, (int) ((r + m) * 255)));
        int gi = Math.min(255, Math.max(0, (int) ((g + m) * 255)));
        int bi = Math.min(255, Math.max(0, (int) ((b + m) * 255)));
        int a = Math.min(255, Math.max(0, alpha));
        return (a << 24) | (ri << 16) | (gi << 8) | bi;
    }

    // =========================================================================
    // SELECTOR RENDERING
    // =========================================================================
    private void drawSelector(GuiGraphics graphics, int centerX, int centerY) {
        // The frame is 96 wide starting at centerX - 50, the span slot 42 covers when the strip
        // rests. Its height of 76 reaches 8 px beyond the 50 px item above and below.
        int itemWidth = 96;
        int selectorX = centerX - itemWidth / 2 - 2;
        int selectorY = centerY - 30 - 8;
        int selectorWidth = itemWidth;
        int selectorHeight = 76;

        // The pulse runs between 0.4 and 1.0. The outer glow's base alpha rises from 40 to 100
        // with spin intensity.
        float pulse = (float) Math.sin(tickCounter * 0.18) * 0.3f + 0.7f;

        int outerGlowLayers = 6;
        for (int g = outerGlowLayers; g >= 1; g--) {
            int gA = (int) ((40 + spinIntensity * 60) * pulse * (1.0f - (float) g / (outerGlowLayers + 1)));
            int gC = (gA << 24) | 0xFFD700;
            graphics.m_280509_(selectorX - 3 - g, selectorY - 3 - g, selectorX + selectorWidth + 3 + g, selectorY - 3, gC);
            graphics.m_280509_(selectorX - 3 - g, selectorY + selectorHeight + 3, selectorX + selectorWidth + 3 + g, selectorY + selectorHeight + 3 + g, gC);
            graphics.m_280509_(selectorX - 3 - g, selectorY - 3 - g, selectorX - 3, selectorY + selectorHeight + 3 + g, gC);
            graphics.m_280509_(selectorX + selectorWidth + 3, selectorY - 3 - g, selectorX + selectorWidth + 3 + g, selectorY + selectorHeight + 3 + g, gC);
        }

        int alpha = (int) (255 * pulse);
        int selectorColor = (alpha << 24) | 0xFFD700;
        int selectorInner = 0xFFFFFAA0;

        graphics.m_280509_(selectorX - 3, selectorY, selectorX, selectorY + selectorHeight, selectorColor);
        graphics.m_280509_(selectorX + selectorWidth, selectorY, selectorX + selectorWidth + 3, selectorY + selectorHeight, selectorColor);
        graphics.m_280509_(selectorX - 3, selectorY - 3, selectorX + selectorWidth + 3, selectorY, selectorColor);
        graphics.m_280509_(selectorX - 3, selectorY + selectorHeight, selectorX + selectorWidth + 3, selectorY + selectorHeight + 3, selectorColor);

        graphics.m_280509_(selectorX - 1, selectorY, selectorX, selectorY + selectorHeight, selectorInner);
        graphics.m_280509_(selectorX + selectorWidth, selectorY, selectorX + selectorWidth + 1, selectorY + selectorHeight, selectorInner);

        int notch = 6;
        graphics.m_280509_(selectorX - 3, selectorY - 3, selectorX + notch, selectorY, 0xFFFFFFFF);
        graphics.m_280509_(selectorX - 3, selectorY - 3, selectorX, selectorY + notch, 0xFFFFFFFF);
        graphics.m_280509_(selectorX + selectorWidth - notch, selectorY - 3, selectorX + selectorWidth + 3, selectorY, 0xFFFFFFFF);
        graphics.m_280509_(selectorX + selectorWidth, selectorY - 3, selectorX + selectorWidth + 3, selectorY + notch, 0xFFFFFFFF);
        graphics.m_280509_(selectorX - 3, selectorY + selectorHeight, selectorX + notch, selectorY + selectorHeight + 3, 0xFFFFFFFF);
        graphics.m_280509_(selectorX - 3, selectorY + selectorHeight - notch, selectorX, selectorY + selectorHeight + 3, 0xFFFFFFFF);
        graphics.m_280509_(selectorX + selectorWidth - notch, selectorY + selectorHeight, selectorX + selectorWidth + 3, selectorY + selectorHeight + 3, 0xFFFFFFFF);
        graphics.m_280509_(selectorX + selectorWidth, selectorY + selectorHeight - notch, selectorX + selectorWidth + 3, selectorY + selectorHeight + 3, 0xFFFFFFFF);

        // The chevrons bob up and down by about ±2 px, moving in opposite directions above and
        // below.
        int floatOffset = (int) (Math.sin(tickCounter * 0.16) * 2.5);

        for (int c = 0; c < 3; c++) {
            float cPulse = (float) Math.sin(tickCounter * 0.22 - c * 0.5) * 0.5f + 0.5f;
            int cAlpha = (int) (255 * cPulse);
            int cColor = (cAlpha << 24) | 0xFFD700;
            int chevSize = 6 - c;
            int chevYTop = selectorY - 14 - c * 6 - floatOffset;
            int chevYBot = selectorY + selectorHeight + 8 + c * 6 + floatOffset;

            for (int k = 0; k < chevSize; k++) {
                graphics.m_280509_(centerX - chevSize + k, chevYTop + k, centerX + chevSize - k, chevYTop + k + 1, cColor);
                graphics.m_280509_(centerX - chevSize + k, chevYBot - k, centerX + chevSize - k, chevYBot - k + 1, cColor);
            }
        }

        // Six dots circle the frame on an ellipse 12 px outside it, 60 degrees apart.
        for (int b = 0; b < 6; b++) {
            int bX = centerX + (int) (Math.cos(tickCounter * 0.1 + b * Math.PI / 3) * (selectorWidth / 2 + 12));
            int bY = selectorY + selectorHeight / 2 + (int) (Math.sin(tickCounter * 0.1 + b * Math.PI / 3) * (selectorHeight / 2 + 12));
            float bPulse = (float) Math.sin(tickCounter * 0.2 + b) * 0.5f + 0.5f;
            int bAlpha = (int) (200 * bPulse);
            int bColor = (bAlpha << 24) | 0xFFFFFF;
            graphics.m_280509_(bX - 1, bY - 1, bX + 2, bY + 2, bColor);
        }
    }

    // =========================================================================
    // RESULT REVEAL BOX
    // =========================================================================
    private void drawResultReveal(GuiGraphics graphics, int centerX, int centerY) {
        // The flash draws whenever flashAlpha is above 0.1, before the state check, so during
        // REVEALING this method adds only the flash.
        CursedTechnique displayed = getDisplayedResult();
        if (displayed == null) return;

        if (flashAlpha > 0.1f) {
            int flashColor = ((int) (flashAlpha * 150) << 24) | (displayed.getRarity().getPrimaryColor() & 0xFFFFFF);
            graphics.m_280509_(0, 0, this.f_96543_, this.f_96544_, flashColor);
        }

        // The box is drawn only in DONE, the first two special states, and the glitch and shatter
        // phases.
        boolean drawBox = state == SpinState.DONE
                || state == SpinState.SPECIAL_ANIM_START
                || state == SpinState.SPECIAL_ANIM_GLASS_SHATTER
                || isFakeoutGlitchPhase()
                || isFakeoutShatterPhase();
        if (!drawBox) return;

        String baseName = displayed.getDisplayName();
        String resultText = "You got: " + baseName + "!";

        if (isFakeoutGlitchPhase() && fakeoutGlitchIntensity > 0.25f) {
            resultText = "You got: " + glitchString(baseName, fakeoutGlitchIntensity) + "!";
        }
        if (isFakeoutShatterPhase()) {
            resultText = "You got: " + glitchString(baseName, 1.0f) + "!";
        }

        String rarityText = displayed.getRarity().getDisplayName();
        int rarityColor = displayed.getRarity().getPrimaryColor();

        int resultY = centerY + 50;

        // DONE forces full size by adding 1 before the cap, and the glitch phases force it
        // directly.
        float zoom = Math.min(1.0f, resultZoom + (state == SpinState.DONE ? 1.0f : 0.0f));
        if (isFakeoutGlitchPhase() || isFakeoutShatterPhase()) zoom = 1.0f;

        // Example: zoom 0 gives a 132 × 24 box; zoom 1 gives 220 × 40.
        int boxW = (int) (220.0f * (0.6f + zoom * 0.4f));
        int boxH = (int) (40.0f * (0.6f + zoom * 0.4f));

        int boxOffsetX = 0, boxOffsetY = 0;
        // Above intensity 0.3 in the glitch phases, the box jitters by up to ±4 px horizontally
        // and ±2 px vertically each frame.
        if (isFakeoutGlitchPhase() && fakeoutGlitchIntensity > 0.3f) {
            boxOffsetX = (int) ((random.nextFloat() - 0.5f) * fakeoutGlitchIntensity * 8);
            boxOffsetY = (int) ((random.nextFloat() - 0.5f) * fakeoutGlitchIntensity * 4);
        }

        for (int g = 6; g >= 1; g--) {
            int gA = (int) (60 * zoom * (1.0f - g / 7.0f));
            int gC = (gA << 24) | (rarityColor & 0xFFFFFF);
            graphics.m_280509_(
                    centerX - boxW / 2 - g + boxOffsetX,
                    resultY - 8 - g + boxOffsetY,
                    centerX + boxW / 2 + g + boxOffsetX,
                    resultY - 8 + boxH + g + boxOffsetY, gC);
        }

        graphics.m_280509_(
                centerX - boxW / 2 + boxOffsetX,
                resultY - 8 + boxOffsetY,
                centerX + boxW / 2 + boxOffsetX,
                resultY - 8 + boxH + boxOffsetY,
                0xEE0A0A18);

        graphics.m_280509_(centerX - boxW / 2 + boxOffsetX, resultY - 8 + boxOffsetY, centerX + boxW / 2 + boxOffsetX, resultY - 6 + boxOffsetY, rarityColor);
        graphics.m_280509_(centerX - boxW / 2 + boxOffsetX, resultY - 8 + boxH - 2 + boxOffsetY, centerX + boxW / 2 + boxOffsetX, resultY - 8 + boxH + boxOffsetY, rarityColor);
        graphics.m_280509_(centerX - boxW / 2 + boxOffsetX, resultY - 8 + boxOffsetY, centerX - boxW / 2 + 2 + boxOffsetX, resultY - 8 + boxH + boxOffsetY, rarityColor);
        graphics.m_280509_(centerX + boxW / 2 - 2 + boxOffsetX, resultY - 8 + boxOffsetY, centerX + boxW / 2 + boxOffsetX, resultY - 8 + boxH + boxOffsetY, rarityColor);

        int corner = 5;
        graphics.m_280509_(centerX - boxW / 2 - 2 + boxOffsetX, resultY - 8 - 2 + boxOffsetY, centerX - boxW / 2 + corner + boxOffsetX, resultY - 8 + boxOffsetY, 0xFFFFFFFF);
        graphics.m_280509_(centerX - boxW / 2 - 2 + boxOffsetX, resultY - 8 - 2 + boxOffsetY, centerX - boxW / 2 + boxOffsetX, resultY - 8 + corner + boxOffsetY, 0xFFFFFFFF);
        graphics.m_280509_(centerX + boxW / 2 - corner + boxOffsetX, resultY - 8 - 2 + boxOffsetY, centerX + boxW / 2 + 2 + boxOffsetX, resultY - 8 + boxOffsetY, 0xFFFFFFFF);
        graphics.m_280509_(centerX + boxW / 2 + boxOffsetX, resultY - 8 - 2 + boxOffsetY, centerX + boxW / 2 + 2 + boxOffsetX, resultY - 8 + corner + boxOffsetY, 0xFFFFFFFF);

        // Text appears only once the box is past 30% zoom, so it never overlaps a tiny box.
        if (zoom > 0.3f) {
            int textX = centerX + boxOffsetX;
            int textY = resultY + boxOffsetY;

            if ((isFakeoutGlitchPhase() && fakeoutGlitchIntensity > 0.4f) || isFakeoutShatterPhase()) {
                int chromaShift = 2 + (int) (fakeoutGlitchIntensity * 4);
                graphics.m_280137_(this.f_96547_, resultText, textX - chromaShift, textY, 0x99FF0000);
                graphics.m_280137_(this.f_96547_, resultText, textX + chromaShift, textY, 0x9900FFFF);
            }

            graphics.m_280137_(this.f_96547_, resultText, textX + 1, textY + 1, 0xCC000000);
            graphics.m_280137_(this.f_96547_, resultText, textX, textY, 0xFFFFFFFF);
            graphics.m_280137_(this.f_96547_, "[" + rarityText + "]", textX, textY + 12, rarityColor);
        }

        // isFakeout keeps the server's value through DONE, so a fakeout spin never shows this
        // line.
        if (state == SpinState.DONE && !isFakeout) {
            String closingText = "Applying technique...";
            float dotPulse = (float) Math.sin(tickCounter * 0.2) * 0.5f + 0.5f;
            int dotAlpha = (int) (220 * dotPulse);
            int dotColor = (dotAlpha << 24) | 0xAAAAAA;
            graphics.m_280137_(this.f_96547_, closingText, centerX, resultY + 30, dotColor);
        }
    }

    /** Partially corrupt a string into glitch characters (intensity 0..1). */
    private String glitchString(String input, float intensity) {
        // Each non-space character is swapped with probability min(0.85, 0.7 × intensity); at
        // intensity 1 that is 0.7. Spaces are kept so the word shapes survive, and null or empty
        // input comes back unchanged.
        if (input == null || input.isEmpty()) return input;
        float prob = Math.min(0.85f, intensity * 0.7f);
        char[] chars = input.toCharArray();
        char[] glitchPool = { '#', '%', '&', '*', '?', '/', '\\', '|', '@', '$', '!', '~', '^', '<', '>', '=', '+', '-' };
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] == ' ') continue;
            if (random.nextFloat() < prob) {
                chars[i] = glitchPool[random.nextInt(glitchPool.length)];
            }
        }
        return new String(chars);
    }

    // =========================================================================
    // FAKEOUT EFFECT SYSTEMS — TEAR LINES
    // =========================================================================
    private void spawnFakeoutTearLine() {
        float y = random.nextFloat() * this.f_96544_;
        float height = 2f + random.nextFloat() * 8f;
        // The tear's side shift is up to ±30 px times max(0.4, intensity); its life is 4 to 10
        // drawn frames.
        float offset = (random.nextFloat() - 0.5f) * 60f * Math.max(0.4f, fakeoutGlitchIntensity);
        float colorChannel = random.nextFloat();
        float life = 4f + random.nextFloat() * 6f;
        fakeoutTearLines.add(new float[]{ y, height, offset, colorChannel, life, life });
    }

    // =========================================================================
    // FAKEOUT EFFECT SYSTEMS — STATIC BLOCKS
    // =========================================================================
    private void spawnFakeoutStaticBlock() {
        // Math.max(1, …) keeps the nextInt bound positive when a size is 0.
        int x = random.nextInt(Math.max(1, this.f_96543_));
        int y = random.nextInt(Math.max(1, this.f_96544_));
        int w = 8 + random.nextInt(40);
        int h = 2 + random.nextInt(8);
        int colorPick = random.nextInt(5);
        int life = 2 + random.nextInt(4);
        fakeoutStaticBlocks.add(new int[]{ x, y, w, h, colorPick, life, life });
    }

    // =========================================================================
    // FAKEOUT EFFECT RENDERING
    // =========================================================================
    private void drawFakeoutTearLines(GuiGraphics graphics) {
        // Tears age here, once per drawn frame rather than per update, so their lifetime depends
        // on the frame rate. The iterator removes spent entries in place.
        Iterator<float[]> it = fakeoutTearLines.iterator();
        while (it.hasNext()) {
            float[] tear = it.next();
            tear[4] -= 1f;
            if (tear[4] <= 0) { it.remove(); continue; }
            int y = (int) tear[0];
            int h = (int) tear[1];
            int offset = (int) tear[2];
            float ch = tear[3];
            int color;
            if (ch < 0.33f) color = 0xCCFF0044;
            else if (ch < 0.66f) color = 0xCC00FFFF;
            else color = 0xCCFFFFFF;
            // Example: the 0xCC colours start at alpha 204 and drop to 102 at half life.
            float lifeRatio = tear[4] / tear[5];
            int alpha = (int) ((color >> 24 & 0xFF) * lifeRatio);
            color = (alpha << 24) | (color & 0xFFFFFF);
            graphics.m_280509_(0, y, this.f_96543_, y + h, color);
            graphics.m_280509_(offset, y, this.f_96543_ + offset, y + 1, 0x66FFFFFF);
            graphics.m_280509_(offset, y + h - 1, this.f_96543_ + offset, y + h, 0x66000000);
        }
    }

    private void drawFakeoutStatic(GuiGraphics graphics) {
        Iterator<int[]> it = fakeoutStaticBlocks.iterator();
        while (it.hasNext()) {
            int[] block = it.next();
            // Blocks also age per drawn frame; at creation they have 2 to 5 frames, and spent ones
            // are removed in place.
            block[5]--;
            if (block[5] <= 0) { it.remove(); continue; }
            int x = block[0]; int y = block[1]; int w = block[2]; int h = block[3]; int colorPick = block[4];
            int color;
            switch (colorPick) {
                case 0: color = 0xCCFF2244; break;
                case 1: color = 0xCC22FF66; break;
                case 2: color = 0xCC2266FF; break;
                case 3: color = 0xDDFFFFFF; break;
                default: color = 0xDD000000; break;
            }
            graphics.m_280509_(x, y, Math.min(this.f_96543_, x + w), Math.min(this.f_96544_, y + h), color);
        }
    }

    private void drawFakeoutChromaticOverlay(GuiGraphics graphics, float offset) {
        // The offset is capped at 20 px. Red rows are shifted left and cyan rows right on
        // alternating lines, each at alpha up to 110.
        int amount = (int) Math.min(20f, offset);
        if (amount <= 0) return;
        int alphaR = (int) Math.min(110, fakeoutGlitchIntensity * 130);
        int alphaB = (int) Math.min(110, fakeoutGlitchIntensity * 130);
        if (alphaR <= 4 && alphaB <= 4) return;
        int redColor = (alphaR << 24) | 0x00FF0044;
        int blueColor = (alphaB << 24) | 0x0000FFFF;
        for (int y = 0; y < this.f_96544_; y += 2) {
            graphics.m_280509_(-amount, y, this.f_96543_ - amount, y + 1, redColor);
            graphics.m_280509_(amount, y + 1, this.f_96543_ + amount, y + 2, blueColor);
        }
    }

    private void drawFakeoutColorInvert(GuiGraphics graphics) {
        graphics.m_280509_(0, 0, this.f_96543_, this.f_96544_, 0xCCFFFFFF);
    }

    private void drawFakeoutRedVignette(GuiGraphics graphics) {
        // Below intensity 0.1 nothing is drawn. Otherwise a red band is drawn on every row and
        // column, fading quadratically from the edges, at up to 0.6 × 180 × intensity.
        if (fakeoutGlitchIntensity < 0.1f) return;
        int vH = this.f_96544_ / 2;
        int vW = this.f_96543_ / 2;
        int maxAlpha = (int) (fakeoutGlitchIntensity * 180f);
        for (int y = 0; y < vH; y++) {
            float t = (float) y / vH;
            float falloff = 1.0f - t;
            falloff = falloff * falloff;
            int a = (int) (maxAlpha * falloff * 0.6f);
            if (a > 0) {
                int color = (a << 24) | 0xAA0000;
                graphics.m_280509_(0, y, this.f_96543_, y + 1, color);
                graphics.m_280509_(0, this.f_96544_ - y - 1, this.f_96543_, this.f_96544_ - y, color);
            }
        }
        for (int x = 0; x < vW; x++) {
            float t = (float) x / vW;
            float falloff = 1.0f - t;
            falloff = falloff * falloff;
            int a = (int) (maxAlpha * falloff * 0.6f);
            if (a > 0) {
                int color = (a << 24) | 0xAA0000;
                graphics.m_280509_(x, 0, x + 1, this.f_96544_, color);
                graphics.m_280509_(this.f_96543_ - x - 1, 0, this.f_96543_ - x, this.f_96544_, color);
            }
        }
    }

    /**
     * Builds the fakeout reveal over a near-black fill: CRT lines, VHS bands, 14 rotating slash
     * beams, expanding corrupted frames, confetti, rays and a sigil. After progress 0.25, a
     * widening box shows a fixed label, the name as it types out, and the rarity. The shockwave is
     * drawn last.
     */
    private void drawFakeoutRevealScene(GuiGraphics graphics, int centerX, int centerY, float partialTick) {
        int bgAlpha = (int)(245 * Math.min(1.0f, fakeoutRevealProgress * 1.6f));
        graphics.m_280509_(0, 0, this.f_96543_, this.f_96544_, (bgAlpha << 24) | 0x050008);

        // If finalResult is unset, a fallback colour keeps the scene drawable.
        int rarityColor = finalResult != null ? finalResult.getRarity().getPrimaryColor() : 0xFFFF5555;
        int rR = (rarityColor >> 16) & 0xFF;
        int rG = (rarityColor >> 8) & 0xFF;
        int rB = rarityColor & 0xFF;

        drawRevealCrtScanlines(graphics);
        drawRevealVhsTrackingBands(graphics);

        // Spike length cycles with i % 4 between 170 and 290 px, pulses between 65% and 100%, and
        // grows with progress.
        int spikeCount = 14;
        float baseRot = tickCounter * 0.012f;
        float spikeFade = Math.min(1.0f, fakeoutRevealProgress * 1.2f);
        for (int i = 0; i < spikeCount; i++) {
            float jitter = (float) Math.sin(i * 1.73 + tickCounter * 0.06) * 0.18f;
            float angle = (float) (i / (float) spikeCount * Math.PI * 2.0 + baseRot + jitter);
            float lenPulse = 0.65f + 0.35f * (float) Math.sin(tickCounter * 0.09 + i * 0.7);
            float reach = (170 + (i % 4) * 40) * lenPulse * spikeFade;
            float thick = 1.8f + (i % 3) * 0.8f;
            drawCursedSlashBeam(graphics, centerX, centerY, angle, 18f, reach, thick, rR, rG, rB, spikeFade * 0.85f);
        }

        drawRevealGlitchFrames(graphics, centerX, centerY, rarityColor);
        renderConfetti(graphics);
        renderLightRays(graphics, centerX, centerY);
        drawRevealBroadcastSigil(graphics, centerX, centerY, rR, rG, rB);

        if (fakeoutRevealProgress > 0.25f) {
            // The box widens to 260 px as progress goes from 0.25 to 0.65, which is 26 updates at
            // 0.025.
            int boxW = (int)(260 * Math.min(1.0f, (fakeoutRevealProgress - 0.25f) / 0.4f));
            int boxH = 50;
            int boxY = centerY + 60;
            int boxX = centerX - boxW / 2;
            int accentColor = rarityColor & 0x00FFFFFF;

            for (int g = 12; g >= 1; g--) {
                int gA = (int)(90 * (1f - g / 13f) * fakeoutRevealProgress);
                int gCol = (gA << 24) | accentColor;
                graphics.m_280509_(boxX - g, boxY - g, boxX + boxW + g, boxY + boxH + g, gCol);
            }

            graphics.m_280509_(boxX, boxY, boxX + boxW, boxY + boxH, 0xEE08000A);
            graphics.m_280509_(boxX, boxY, boxX + boxW, boxY + 2, rarityColor);
            graphics.m_280509_(boxX, boxY + boxH - 2, boxX + boxW, boxY + boxH, rarityColor);
            graphics.m_280509_(boxX, boxY, boxX + 2, boxY + boxH, rarityColor);
            graphics.m_280509_(boxX + boxW - 2, boxY, boxX + boxW, boxY + boxH, rarityColor);

            String label = "FATE REWRITTEN";
            int labelWidth = this.f_96547_.m_92895_(label);
            int labelY = boxY + 6;
            float labelPulse = 0.7f + 0.3f * (float) Math.sin(tickCounter * 0.18);
            int labelAlpha = (int)(255 * labelPulse * fakeoutRevealProgress);
            int labelColor = (labelAlpha << 24) | (rarityColor & 0x00FFFFFF);
            graphics.m_280056_(this.f_96547_, label, centerX - labelWidth / 2 + 1, labelY + 1, 0xCC000000, false);
            graphics.m_280056_(this.f_96547_, label, centerX - labelWidth / 2, labelY, labelColor, true);

            String fullName = finalResult != null ? finalResult.getDisplayName().toUpperCase() : "?";
            // Example: a ten-letter name at text progress 0.5 shows five letters plus the next two
            // corrupted by glitchString, until progress reaches 1.
            int reveal = (int)(fullName.length() * fakeoutTextRevealProgress);
            String revealedName = fullName.substring(0, Math.max(0, Math.min(fullName.length(), reveal)));
            if (fakeoutTextRevealProgress < 1.0f && reveal < fullName.length()) {
                revealedName += glitchString(fullName.substring(reveal, Math.min(fullName.length(), reveal + 2)), 1.0f);
            }
            String nameLine = revealedName;
            int nameWidth = this.f_96547_.m_92895_(nameLine);
            int nameY = boxY + 22;

            int nameAlpha = (int)(255 * fakeoutRevealProgress);
            int nameColor = (nameAlpha << 24) | 0x00FFFFFF;
            // The red and cyan copies start 8 px apart and close to 2 px as the text finishes.
            int chroma = 2 + (int)((1f - fakeoutTextRevealProgress) * 6f);
            graphics.m_280056_(this.f_96547_, nameLine, centerX - nameWidth / 2 - chroma, nameY, 0x88FF0000, false);
            graphics.m_280056_(this.f_96547_, nameLine, centerX - nameWidth / 2 + chroma, nameY, 0x8800CCFF, false);
            graphics.m_280056_(this.f_96547_, nameLine, centerX - nameWidth / 2 + 1, nameY + 1, 0xCC000000, false);
            graphics.m_280056_(this.f_96547_, nameLine, centerX - nameWidth / 2, nameY, nameColor, true);

            String rarityLabel = "[ " + (finalResult != null ? finalResult.getRarity().getDisplayName() : "?") + " ]";
            int rarityW = this.f_96547_.m_92895_(rarityLabel);
            int rarityY = boxY + 36;
            graphics.m_280056_(this.f_96547_, rarityLabel, centerX - rarityW / 2, rarityY, rarityColor, false);
        }

        renderShockwave(graphics, centerX, centerY);
    }

    private void renderShockwave(GuiGraphics graphics, int centerX, int centerY) {
        // During the fakeout phases the ring takes the final result's color
        CursedTechnique src = (isFakeoutShatterPhase() || isFakeoutRevealPhase())
                ? finalResult
                : getDisplayedResult();
        if (src == null) {
            src = finalResult;
        }
        // The primary ring uses the chosen rarity colour, and the secondary ring is always white.
        int rarityColor = src != null ? src.getRarity().getPrimaryColor() : 0xFFFFFFFF;

        if (shockwaveAlpha > 0) {
            drawShockwaveRing(graphics, centerX, centerY, (int) shockwaveRadius, shockwaveAlpha, rarityColor, 4);
        }
        if (secondaryShockwaveAlpha > 0) {
            drawShockwaveRing(graphics, centerX, centerY, (int) secondaryShockwaveRadius, secondaryShockwaveAlpha, 0xFFFFFFFF, 3);
        }
    }

    private void drawRevealCrtScanlines(GuiGraphics graphics) {
        // Every third row is darkened. Rows whose scrolling phase is under 4 of 8 get the full
        // alpha and the rest a quarter; the double modulo keeps the phase non-negative.
        int alphaBase = (int)(55 * fakeoutRevealProgress);
        if (alphaBase <= 0) return;
        int scroll = tickCounter * 2;
        for (int y = 0; y < this.f_96544_; y += 3) {
            int phase = ((y + scroll) % 8 + 8) % 8;
            int a = phase < 4 ? alphaBase : alphaBase / 4;
            if (a > 0) {
                graphics.m_280509_(0, y, this.f_96543_, y + 1, (a << 24) | 0x000000);
            }
        }
    }

    private void drawRevealVhsTrackingBands(GuiGraphics graphics) {
        if (fakeoutRevealProgress <= 0f) return;
        // Bands wrap over the height plus 40, entering 20 px above the top and leaving below. Each
        // band moves 3 px per update and starts 90 px after the previous one.
        int total = this.f_96544_ + 40;
        for (int b = 0; b < 3; b++) {
            int bandY = (int)((tickCounter * 3L + b * 90L) % total - 20);
            int bandH = 10 + b * 5;
            int aBand = (int)(95 * fakeoutRevealProgress * (1f - b * 0.18f));
            if (aBand > 0) {
                graphics.m_280509_(0, bandY, this.f_96543_, bandY + 2, (aBand << 24) | 0xFF2244);
                graphics.m_280509_(0, bandY + bandH - 2, this.f_96543_, bandY + bandH, (aBand << 24) | 0x33CCFF);
                int bodyA = aBand / 4;
                graphics.m_280509_(0, bandY + 2, this.f_96543_, bandY + bandH - 2, (bodyA << 24) | 0xFFFFFF);
                if (random.nextFloat() < 0.45f) {
                    int dx = random.nextInt(14) - 7;
                    int gA = aBand / 3;
                    graphics.m_280509_(dx, bandY, this.f_96543_ + dx, bandY + bandH, (gA << 24) | 0xFFFFFF);
                }
            }
        }
    }

    private void drawRevealGlitchFrames(GuiGraphics graphics, int cx, int cy, int rarityColor) {
        int frameCount = 4;
        for (int f = 0; f < frameCount; f++) {
            // Four frames staggered by 0.3 of a cycle. Each grows from the centre over 40 updates
            // (0.025 each) while fading, then restarts small.
            float phase = ((tickCounter * 0.025f) + f * 0.3f) % 1f;
            int growW = (int)(40 + phase * 320 * fakeoutRevealProgress);
            int growH = (int)(28 + phase * 200 * fakeoutRevealProgress);
            int aFrame = (int)(220 * (1f - phase) * fakeoutRevealProgress);
            if (aFrame <= 0) continue;
            int x0 = cx - growW;
            int y0 = cy - growH;
            int x1 = cx + growW;
            int y1 = cy + growH;
            drawCorruptedRectFrame(graphics, x0, y0, x1, y1, aFrame, rarityColor);
        }
    }

    private void drawCorruptedRectFrame(GuiGraphics graphics, int x0, int y0, int x1, int y1, int alpha, int color) {
        // Each side gets a red copy overhanging by 3 px, a cyan copy inset by 3 px, and the main
        // line, all broken into segments. Solid white corner brackets are added on top.
        int aMain = alpha;
        int aChroma = alpha * 65 / 100;
        int rgb = color & 0xFFFFFF;

        drawCorruptedHLine(graphics, x0 - 3, x1 + 3, y0, (aChroma << 24) | 0xFF2244);
        drawCorruptedHLine(graphics, x0 + 3, x1 - 3, y0, (aChroma << 24) | 0x33CCFF);
        drawCorruptedHLine(graphics, x0, x1, y0, (aMain << 24) | rgb);

        drawCorruptedHLine(graphics, x0 - 3, x1 + 3, y1, (aChroma << 24) | 0xFF2244);
        drawCorruptedHLine(graphics, x0 + 3, x1 - 3, y1, (aChroma << 24) | 0x33CCFF);
        drawCorruptedHLine(graphics, x0, x1, y1, (aMain << 24) | rgb);

        drawCorruptedVLine(graphics, x0, y0 - 3, y1 + 3, (aChroma << 24) | 0xFF2244);
        drawCorruptedVLine(graphics, x0, y0 + 3, y1 - 3, (aChroma << 24) | 0x33CCFF);
        drawCorruptedVLine(graphics, x0, y0, y1, (aMain << 24) | rgb);

        drawCorruptedVLine(graphics, x1, y0 - 3, y1 + 3, (aChroma << 24) | 0xFF2244);
        drawCorruptedVLine(graphics, x1, y0 + 3, y1 - 3, (aChroma << 24) | 0x33CCFF);
        drawCorruptedVLine(graphics, x1, y0, y1, (aMain << 24) | rgb);

        int cornerLen = 14;
        int cornerA = Math.min(255, alpha + 40);
        int cornerCol = (cornerA << 24) | 0xFFFFFF;
        graphics.m_280509_(x0, y0, x0 + cornerLen, y0 + 2, cornerCol);
        graphics.m_280509_(x0, y0, x0 + 2, y0 + cornerLen, cornerCol);
        graphics.m_280509_(x1 - cornerLen, y0, x1, y0 + 2, cornerCol);
        graphics.m_280509_(x1 - 2, y0, x1, y0 + cornerLen, cornerCol);
        graphics.m_280509_(x0, y1 - 2, x0 + cornerLen, y1, cornerCol);
        graphics.m_280509_(x0, y1 - cornerLen, x0 + 2, y1, cornerCol);
        graphics.m_280509_(x1 - cornerLen, y1 - 2, x1, y1, cornerCol);
        graphics.m_280509_(x1 - 2, y1 - cornerLen, x1, y1, cornerCol);
    }

    private void drawCorruptedHLine(GuiGraphics graphics, int x0, int x1, int y, int color) {
        if (x1 <= x0) return;
        for (int x = x0; x < x1; ) {
            // Segments run 5 to 19 px, varying along x and over time. After each segment there is
            // a 16% chance of a 3 to 9 px gap.
            int seg = 5 + (int)((Math.sin(x * 0.31 + tickCounter * 0.45) + 1) * 7);
            int gap = random.nextFloat() < 0.16f ? 3 + random.nextInt(7) : 0;
            int end = Math.min(x1, x + seg);
            graphics.m_280509_(x, y, end, y + 1, color);
            x = end + gap;
        }
    }

    private void drawCorruptedVLine(GuiGraphics graphics, int x, int y0, int y1, int color) {
        if (y1 <= y0) return;
        for (int y = y0; y < y1; ) {
            // Same segmenting as the horizontal line, using a cosine so the breaks fall at
            // different places.
            int seg = 5 + (int)((Math.cos(y * 0.29 + tickCounter * 0.45) + 1) * 7);
            int gap = random.nextFloat() < 0.16f ? 3 + random.nextInt(7) : 0;
            int end = Math.min(y1, y + seg);
            graphics.m_280509_(x, y, x + 1, end, color);
            y = end + gap;
        }
    }

    private void drawRevealBroadcastSigil(GuiGraphics graphics, int cx, int cy, int rR, int rG, int rB) {
        // The sigil grows with progress and is skipped until its radius reaches 6. It has offset
        // red and cyan hexagons, the main hexagon, and a counter-rotating white inner hexagon at
        // radius - 22 when that exceeds 5. A pulsing core and a cross are drawn on top.
        float scale = Math.min(1.0f, fakeoutRevealProgress * 1.25f);
        if (scale <= 0.05f) {
            return;
        }

        int radius = (int)(72 * scale);
        if (radius < 6) {
            return;
        }

        float rotation = tickCounter * 0.022f;
        int rarityRGB = (rR << 16) | (rG << 8) | rB;

        int aOuter = (int)(200 * scale);
        drawCursedHexagon(graphics, cx - 3, cy, radius, rotation, (aOuter * 55 / 100) << 24 | 0xFF2244, 2);
        drawCursedHexagon(graphics, cx + 3, cy, radius, rotation, (aOuter * 55 / 100) << 24 | 0x33CCFF, 2);
        drawCursedHexagon(graphics, cx, cy, radius, rotation, (aOuter << 24) | rarityRGB, 2);

        int innerR = radius - 22;
        if (innerR > 5) {
            int aInner = (int)(220 * scale);
            drawCursedHexagon(graphics, cx, cy, innerR, -rotation * 1.5f, (aInner << 24) | 0xFFFFFF, 2);
        }

        int corePulseW = (int)((22 + Math.sin(tickCounter * 0.18) * 5) * scale);
        int corePulseH = (int)((9 + Math.cos(tickCounter * 0.21) * 3) * scale);
        int aCore = (int)(240 * scale);
        graphics.m_280509_(cx - corePulseW, cy - corePulseH, cx + corePulseW, cy + corePulseH, (aCore << 24) | 0xFFFFFF);

        if (random.nextFloat() < 0.35f) {
            int gx = random.nextInt(10) - 5;
            graphics.m_280509_(cx - corePulseW + gx, cy - corePulseH, cx + corePulseW + gx, cy + corePulseH, ((aCore / 3) << 24) | 0xFF2244);
            graphics.m_280509_(cx - corePulseW - gx, cy - corePulseH, cx + corePulseW - gx, cy + corePulseH, ((aCore / 3) << 24) | 0x33CCFF);
        }

        int barA = (int)(180 * scale);
        graphics.m_280509_(cx - radius, cy - 1, cx + radius, cy + 1, ((barA * 60 / 100) << 24) | rarityRGB);
        graphics.m_280509_(cx - 1, cy - radius, cx + 1, cy + radius, ((barA * 60 / 100) << 24) | rarityRGB);
    }

    private void drawFakeoutCursedBurst(GuiGraphics graphics, int cx, int cy) {
        if (fakeoutBurstProgress <= 0) return;
        // Progress phases: the implosion hexagons run from 0 to 0.22, the dark core and bloom from
        // 0.15 to 0.7, the beams after 0.18, and two echo rings after 0.3.
        float p = fakeoutBurstProgress;
        int rarityColor = finalResult != null ? finalResult.getRarity().getPrimaryColor() : 0xFFFFFFFF;
        int rR = (rarityColor >> 16) & 0xFF;
        int rG = (rarityColor >> 8) & 0xFF;
        int rB = rarityColor & 0xFF;

        if (p < 0.22f) {
            // Example: t = 0.5 gives an imploding radius of 180 at alpha 100.
            float t = p / 0.22f;
            float inv = 1f - t;
            int implosionRadius = (int)(40 + inv * 280);
            int impAlpha = (int)(200 * inv);
            if (impAlpha > 0) {
                drawCursedHexagon(graphics, cx - 3, cy, implosionRadius, fakeoutBurstRotation, (impAlpha * 70 / 100) << 24 | 0xFF2244, 2);
                drawCursedHexagon(graphics, cx + 3, cy, implosionRadius, fakeoutBurstRotation + 0.04f, (impAlpha * 70 / 100) << 24 | 0x33CCFF, 2);
                drawCursedHexagon(graphics, cx, cy, implosionRadius - 4, fakeoutBurstRotation, (impAlpha << 24) | (rarityColor & 0x00FFFFFF), 2);
            }
        }

        if (p > 0.15f) {
            float coreT = Math.min(1f, (p - 0.15f) / 0.55f);

            if (coreT < 0.4f) {
                float voidT = coreT / 0.4f;
                // During the first 40% of the core phase, a black square shrinks from 22 to 6 px.
                int voidRadius = (int)((1f - voidT) * 22 + voidT * 6);
                int voidAlpha = (int)(240 * (1f - voidT * 0.4f));
                graphics.m_280509_(cx - voidRadius, cy - voidRadius, cx + voidRadius, cy + voidRadius, (voidAlpha << 24) | 0x000000);
            }

            int bloomRadius = (int)(coreT * 90);
            for (int b = 0; b < 5; b++) {
                int br = bloomRadius - b * 14;
                if (br <= 0) break;
                int ba = (int)(220 * (1f - coreT) * (1f - b * 0.18f));
                if (ba > 0) {
                    int color = b == 0 ? 0xFFFFFF : ((rR << 16) | (rG << 8) | rB);
                    graphics.m_280509_(cx - br, cy - br, cx + br, cy + br, (ba << 24) | color);
                }
            }
        }

        if (p > 0.18f) {
            float slashT = (p - 0.18f) / 0.82f;
            // Beams reach full length on a sine ease and hold full opacity for the first 60% of
            // their span, then fade linearly to zero at the end.
            float beamFade = slashT < 0.6f ? 1f : Math.max(0f, 1f - (slashT - 0.6f) / 0.4f);
            float reachCurve = (float) Math.sin(slashT * Math.PI * 0.5);

            for (int i = 0; i < fakeoutBurstAngles.length; i++) {
                float angle = fakeoutBurstAngles[i] + fakeoutBurstRotation;
                float reach = reachCurve * fakeoutBurstLengths[i];
                drawCursedSlashBeam(graphics, cx, cy, angle, 8f, reach, fakeoutBurstThickness[i], rR, rG, rB, beamFade);
            }
        }

        if (p > 0.3f) {
            // The second echo starts 0.2 later. The rings grow to 260 and 350 px while fading.
            float echoT = (p - 0.3f) / 0.7f;
            for (int e = 0; e < 2; e++) {
                float echoStart = e * 0.2f;
                float et = echoT - echoStart;
                if (et <= 0 || et > 1f) continue;
                int radius = (int)(et * (260 + e * 90));
                int alpha = (int)(180 * (1f - et) * (1f - e * 0.3f));
                if (alpha <= 0) continue;
                float rot = -fakeoutBurstRotation * 0.6f + e * 0.25f;
                drawCursedHexagon(graphics, cx - 2, cy, radius, rot, (alpha * 65 / 100) << 24 | 0xFF2244, 2);
                drawCursedHexagon(graphics, cx + 2, cy, radius, rot, (alpha * 65 / 100) << 24 | 0x33CCFF, 2);
                drawCursedHexagon(graphics, cx, cy, radius, rot, (alpha << 24) | (rarityColor & 0x00FFFFFF), 2);
            }
        }
    }

    private void drawCursedHexagon(GuiGraphics graphics, int cx, int cy, int radius, float rotation, int color, int thickness) {
        // Hexagons with radius 4 or less are skipped. The vertical axis is squashed to 0.78, and
        // each side is drawn with drawCursedThickLine.
        if (radius <= 4) return;
        int sides = 6;
        int[] xs = new int[sides];
        int[] ys = new int[sides];
        for (int i = 0; i < sides; i++) {
            double a = rotation + (i / (double) sides) * Math.PI * 2.0;
            xs[i] = cx + (int)(Math.cos(a) * radius);
            ys[i] = cy + (int)(Math.sin(a) * radius * 0.78f);
        }
        for (int i = 0; i < sides; i++) {
            int x1 = xs[i], y1 = ys[i];
            int x2 = xs[(i + 1) % sides], y2 = ys[(i + 1) % sides];
            drawCursedThickLine(graphics, x1, y1, x2, y2, thickness, color);
        }
    }

    private void drawCursedThickLine(GuiGraphics graphics, int x1, int y1, int x2, int y2, int thickness, int color) {
        int dx = Math.abs(x2 - x1);
        int dy = Math.abs(y2 - y1);
        int steps = Math.max(dx, dy);
        if (steps == 0) return;
        // The thickness is split so odd values work: 2 gives 1 + 1 and 3 gives 1 + 2. Zero-length
        // segments draw nothing.
        int half = thickness / 2;
        int rest = thickness - half;
        for (int i = 0; i <= steps; i++) {
            float t = i / (float) steps;
            int x = (int)(x1 + (x2 - x1) * t);
            int y = (int)(y1 + (y2 - y1) * t);
            graphics.m_280509_(x - half, y - half, x + rest, y + rest, color);
        }
    }

    /**
     * Not static because render jitters with the screen's random. Each crack is a straight line
     * from the start point, drawn up to length × progress.
     */
    private class Crack {
        int startX, startY;
        double angle;
        int length;
        float progress = 0;

        Crack(int startX, int startY, double angle, int length) {
            this.startX = startX;
            this.startY = startY;
            this.angle = angle;
            this.length = length;
        }

        void render(GuiGraphics graphics) {
            // Dots are placed every 2 px along the grown part with ±1 px jitter per frame, fading
            // to half alpha at the tip. At progress 0 nothing is drawn.
            int currentLength = (int) (length * progress);
            int endX = startX + (int) (Math.cos(angle) * currentLength);
            int endY = startY + (int) (Math.sin(angle) * currentLength);

            int steps = currentLength / 2;
            for (int i = 0; i < steps; i++) {
                float t = (float) i / steps;
                int x = (int) (startX + (endX - startX) * t);
                int y = (int) (startY + (endY - startY) * t);
                x += random.nextInt(3) - 1;
                y += random.nextInt(3) - 1;

                int alpha = (int) (255 * (1 - t * 0.5));
                graphics.m_280509_(x - 1, y - 1, x + 2, y + 2, (alpha << 24) | 0xFFFFFF);
            }
        }
    }

    /**
     * Falling pane fragment. Gravity 0.3 is much stronger than the other effects', and alpha fades
     * from 200 with life. render draws a square plus a white top edge; rotation changes but does
     * not affect the drawing.
     */
    private static class GlassShard {
        float x, y, vx, vy;
        int size, life, maxLife;
        float rotation;

        GlassShard(float x, float y, float vx, float vy, int size, int life) {
            this.x = x;
            this.y = y;
            this.vx = vx;
            this.vy = vy;
            this.size = size;
            this.life = life;
            this.maxLife = life;
            this.rotation = (float) (Math.random() * Math.PI * 2);
        }

        void tick() {
            x += vx;
            y += vy;
            vy += 0.3f;
            rotation += 0.1f;
            life--;
        }

        void render(GuiGraphics graphics) {
            if (life <= 0)
                return;

            int alpha = (int) (200 * (life / (float) maxLife));
            int color = (alpha << 24) | 0xCCDDFF;

            int halfSize = size / 2;
            graphics.m_280509_((int) x - halfSize, (int) y - halfSize,
                    (int) x + halfSize, (int) y + halfSize, color);
            graphics.m_280509_((int) x - halfSize, (int) y - halfSize,
                    (int) x + halfSize, (int) y - halfSize + 1, (alpha << 24) | 0xFFFFFF);
        }
    }

    /**
     * Particle spiralling into the hole on an ellipse flattened to 0.3. Both angular and inward
     * speed rise each update, so it speeds up as it falls in.
     */
    private static class AccretionParticle {
        float x, y;
        int centerX, centerY;
        double angle;
        float distance, angularVelocity, inwardVelocity;
        int color, life, maxLife;

        AccretionParticle(float x, float y, int centerX, int centerY, double angle,
                float distance, float angularVelocity, float inwardVelocity, int color, int life) {
            this.x = x;
            this.y = y;
            this.centerX = centerX;
            this.centerY = centerY;
            this.angle = angle;
            this.distance = distance;
            this.angularVelocity = angularVelocity;
            this.inwardVelocity = inwardVelocity;
            this.color = color;
            this.life = life;
            this.maxLife = life;
        }

        /**
         * Dies at 55 px from the centre. Example: starting 100 px out with inward speed 0.2, the
         * 45 px gap closes after about 40 updates, well before the 100-update minimum life.
         */
        void tick() {
            angle += angularVelocity;
            angularVelocity += 0.002f;
            distance -= inwardVelocity;
            inwardVelocity += 0.05f;

            x = centerX + (float) (Math.cos(angle) * distance);
            y = centerY + (float) (Math.sin(angle) * distance * 0.3f);

            if (distance < 55) {
                life = 0;
            } else {
                life--;
            }
        }
    }

    private void drawCursedSlashBeam(GuiGraphics graphics, int cx, int cy, float angle,
            float startR, float reach, float thickness,
            int rR, int rG, int rB, float fade) {
        // Returns early for very short or invisible beams. The angle's sine is squashed to 0.82,
        // and a stamp is placed every 2 px from startR to reach.
        if (reach < 2.0f || fade <= 0.0f) return;

        final float cos = (float) Math.cos(angle);
        final float sin = (float) Math.sin(angle) * 0.82f;
        final int end = (int) reach;
        final int rarityRGB = (rR << 16) | (rG << 8) | rB;

        for (int i = (int) startR; i < end; i += 2) {
            final float along = (i - startR) / Math.max(1f, reach - startR);
            // Taper ramps up over the first 25% and down over the last 15%, scaling the thickness
            // and all three alphas.
            final float taper = along < 0.25f ? along / 0.25f
                    : along > 0.85f ? Math.max(0f, 1f - (along - 0.85f) / 0.15f) : 1f;
            if (taper <= 0.0f) continue;

            final int x = cx + (int) (cos * i);
            final int y = cy + (int) (sin * i);

            final int innerThick = Math.max(1, (int) (thickness * taper));
            final int outerThick = innerThick + 2;

            final int alphaCore = (int) (255 * taper * fade);
            final int alphaGlow = (int) (140 * taper * fade);
            final int alphaChroma = (int) (90 * taper * fade);

            if (alphaGlow > 0) {
                graphics.m_280509_(x - outerThick, y - outerThick,
                        x + outerThick, y + outerThick,
                        (alphaGlow << 24) | rarityRGB);
            }

            if (alphaChroma > 0) {
                graphics.m_280509_(x - outerThick - 2, y - outerThick,
                        x + outerThick - 2, y + outerThick,
                        (alphaChroma << 24) | 0xFF2244);
                graphics.m_280509_(x - outerThick + 2, y - outerThick,
                        x + outerThick + 2, y + outerThick,
                        (alphaChroma << 24) | 0x22CCFF);
            }

            if (alphaCore > 0) {
                graphics.m_280509_(x - innerThick, y - innerThick,
                        x + innerThick, y + innerThick,
                        (alphaCore << 24) | 0xFFFFFF);
            }
        }
    }

    private void drawShockwaveRing(GuiGraphics graphics, int cx, int cy, int radius,
            float alpha, int color, int thickness) {
        // Each ring is 96 short segments, each drawn as its bounding box, on an ellipse flattened
        // to 0.7. Every extra pixel of thickness loses 30 alpha, and the loop stops once alpha
        // reaches 0.
        if (radius <= 0) return;
        final int aBase = (int) (alpha * 220);

        for (int t = 0; t < thickness; t++) {
            final int ring = radius + t;
            final int aT = aBase - (t * 30);
            if (aT <= 0) break;
            final int c = (aT << 24) | (color & 0xFFFFFF);

            final int steps = 96;
            for (int s = 0; s < steps; s++) {
                final double a1 = ((double) s / steps) * Math.PI * 2;
                final double a2 = ((double) (s + 1) / steps) * Math.PI * 2;

                final int x1 = cx + (int) (Math.cos(a1) * ring);
                final int y1 = cy + (int) (Math.sin(a1) * ring * 0.7f);
                final int x2 = cx + (int) (Math.cos(a2) * ring);
                final int y2 = cy + (int) (Math.sin(a2) * ring * 0.7f);

                int sx = Math.min(x1, x2);
                int sy = Math.min(y1, y2);
                int ex = Math.max(x1, x2) + 1;
                int ey = Math.max(y1, y2) + 1;

                graphics.m_280509_(sx, sy, ex, ey, c);
            }
        }
    }

    private void renderParticles(GuiGraphics graphics) {
        for (Particle p : particles) {
            // Alpha and size shrink with remaining life: at half life, alpha 127 and size 1. A
            // glow 2 px larger at a third of the alpha is drawn beneath.
            int alpha = (int) ((p.life / (float) p.maxLife) * 255);
            int color = (alpha << 24) | (p.color & 0xFFFFFF);
            int size = (int) (3 * (p.life / (float) p.maxLife));

            int glowAlpha = alpha / 3;
            int glowColor = (glowAlpha << 24) | (p.color & 0xFFFFFF);

            graphics.m_280509_((int) p.x - size - 2, (int) p.y - size - 2,
                    (int) p.x + size + 2, (int) p.y + size + 2, glowColor);
            graphics.m_280509_((int) p.x - size, (int) p.y - size,
                    (int) p.x + size, (int) p.y + size, color);
        }
    }

    private void renderSpinSparks(GuiGraphics graphics) {
        for (SpinSpark s : spinSparks) {
            float lifeRatio = s.life / (float) s.maxLife;
            int alpha = (int) (lifeRatio * 255);

            // The trail is 6 px plus 0.4 × |vx| long, stepping backward along half the velocity
            // per pixel, and fades to zero at its end.
            int trailLen = 6 + (int) (Math.abs(s.vx) * 0.4f);
            int glowA = alpha / 3;
            int glowC = (glowA << 24) | (s.color & 0xFFFFFF);
            graphics.m_280509_((int) s.x - 3, (int) s.y - 2, (int) s.x + 3, (int) s.y + 2, glowC);

            for (int t = 0; t < trailLen; t++) {
                float tFade = 1.0f - (float) t / trailLen;
                int tA = (int) (alpha * tFade * 0.7f);
                if (tA <= 0)
                    break;
                int tC = (tA << 24) | (s.color & 0xFFFFFF);
                int tx = (int) (s.x - s.vx * t * 0.5f);
                int ty = (int) (s.y - s.vy * t * 0.5f);
                graphics.m_280509_(tx, ty, tx + 1, ty + 1, tC);
            }

            int color = (alpha << 24) | (s.color & 0xFFFFFF);
            graphics.m_280509_((int) s.x - 1, (int) s.y - 1, (int) s.x + 2, (int) s.y + 2, color);
        }
    }

    private void renderEnergyStreaks(GuiGraphics graphics) {
        for (EnergyStreak s : energyStreaks) {
            float lifeRatio = s.life / (float) s.maxLife;

            // The streak's own alpha (0x80) is scaled by the remaining life, and a glow band one
            // pixel wider above and below uses a third of it.
            int alpha = (s.color >> 24) & 0xFF;
            alpha = (int) (alpha * lifeRatio);
            int color = (alpha << 24) | (s.color & 0xFFFFFF);

            int x1 = (int) s.x;
            int x2 = (int) (s.x + s.length);

            graphics.m_280509_(x1, (int) s.y, x2, (int) s.y + 1, color);
            int gA = alpha / 3;
            int gC = (gA << 24) | (s.color & 0xFFFFFF);
            graphics.m_280509_(x1, (int) s.y - 1, x2, (int) s.y + 2, gC);
        }
    }

    private void renderConfetti(GuiGraphics graphics) {
        for (Confetti c : confettiPieces) {
            float lifeRatio = c.life / (float) c.maxLife;
            int alpha = (int) (lifeRatio * 255);
            int color = (alpha << 24) | (c.color & 0xFFFFFF);

            float r = c.rotation;
            int s = c.size;

            float cosR = (float) Math.cos(r);
            float sinR = (float) Math.sin(r);

            // The piece is the bounding box of a segment of length size at the current rotation,
            // so it flickers between thin and square as it turns.
            int sx = (int) (c.x - cosR * s / 2);
            int sy = (int) (c.y - sinR * s / 2);
            int ex = (int) (c.x + cosR * s / 2);
            int ey = (int) (c.y + sinR * s / 2);

            int minX = Math.min(sx, ex);
            int minY = Math.min(sy, ey);
            int maxX = Math.max(sx, ex) + 1;
            int maxY = Math.max(sy, ey) + 1;

            int gA = alpha / 4;
            int gC = (gA << 24) | (c.color & 0xFFFFFF);
            graphics.m_280509_(minX - 1, minY - 1, maxX + 1, maxY + 1, gC);
            graphics.m_280509_(minX, minY, maxX, maxY, color);
        }
    }

    private void renderLightRays(GuiGraphics graphics, int centerX, int centerY) {
        for (LightRay r : lightRays) {
            float lifeRatio = r.life / (float) r.maxLife;
            // Rays reach full length once 40% of their life has passed ((1 - ratio) × 2.5 = 1 at
            // ratio 0.6), while fading from the start.
            float growEase = Math.min(1.0f, (1.0f - lifeRatio) * 2.5f);
            float currentLength = r.length * growEase;
            int steps = (int) currentLength;
            if (steps <= 0) continue;

            double rayCos = Math.cos(r.angle);
            double raySin = Math.sin(r.angle);
            boolean majorX = Math.abs(rayCos) >= Math.abs(raySin);

            final int rayRGB = r.color & 0xFFFFFF;

            for (int i = 0; i < steps; i += 2) {
                float t = (float) i / steps;
                int x = r.cx + (int) (rayCos * i);
                int y = r.cy + (int) (raySin * i);

                int aRay = (int) (lifeRatio * 180 * (1.0f - t * 0.7f));
                if (aRay <= 0) break;

                // Boost the body opacity along a soft curve, capped at fully opaque
                int aBody = (2 * aRay) - ((aRay * aRay) / 255);
                if (aBody > 255) aBody = 255;

                int rayColor = (aBody << 24) | rayRGB;
                graphics.m_280509_(x - 1, y - 1, x + 2, y + 2, rayColor);

                int innerA = (aRay * 2) / 3;
                int innerC = (innerA << 24) | 0xFFFFFF;
                // The inner white core lies along whichever axis the ray runs closest to.
                if (majorX) {
                    graphics.m_280509_(x, y, x + 2, y + 1, innerC);
                } else {
                    graphics.m_280509_(x, y, x + 1, y + 2, innerC);
                }
            }
        }
    }

    private void drawRarityLegend(GuiGraphics graphics, int x, int y, int mouseX, int mouseY) {
        // Height covers the heading (14), one 12 px row per rarity, the six-eyes row and a 4 px
        // gap.
        int totalHeight = 14 + (CTRarity.values().length * LEGEND_ENTRY_HEIGHT) + LEGEND_ENTRY_HEIGHT + 4;
        graphics.m_280509_(x - 2, y - 2, x + LEGEND_WIDTH, y + totalHeight, 0xCC1A1A2E);

        graphics.m_280509_(x - 2, y - 2, x + LEGEND_WIDTH, y, 0xFF6B21A8);

        graphics.m_280056_(f_96547_, "Drop Rates:", x, y, 0xFFFFFFFF, false);

        int yOff = 14;
        CTRarity hoveredRarity = null;

        for (CTRarity rarity : CTRarity.values()) {
            int entryY = y + yOff;
            double chance = rarity.getChance();
            String text;
            // Whole percentages print without decimals: 5.0 shows as 5%, 2.5 as 2.5%.
            if (chance == (int) chance)
                text = rarity.getDisplayName() + ": " + (int) chance + "%";
            else
                text = rarity.getDisplayName() + ": " + chance + "%";

            // Hovering a rarity row highlights it and records it, so its technique list is drawn
            // after the legend.
            if (mouseX >= x && mouseX <= x + LEGEND_WIDTH &&
                    mouseY >= entryY && mouseY < entryY + LEGEND_ENTRY_HEIGHT) {
                hoveredRarity = rarity;
                graphics.m_280509_(x - 2, entryY - 1, x + LEGEND_WIDTH, entryY + LEGEND_ENTRY_HEIGHT - 1, 0x44FFFFFF);
            }

            graphics.m_280056_(f_96547_, text, x, entryY, rarity.getPrimaryColor(), false);
            yOff += LEGEND_ENTRY_HEIGHT;
        }

        int sepY = y + yOff + 1;
        graphics.m_280509_(x - 2, sepY, x + LEGEND_WIDTH, sepY + 1, 0xFF00BFFF);
        yOff += 4;

        int sixEyesEntryY = y + yOff;
        // The six-eyes chance comes from ClientCTConfig rather than from a rarity, and is shown in
        // a pulsing cyan under a separator.
        double sixEyesChance = ClientCTConfig.getSixEyesChance();
        String sixEyesText;
        if (sixEyesChance == (int) sixEyesChance)
            sixEyesText = "Six Eyes: " + (int) sixEyesChance + "%";
        else
            sixEyesText = "Six Eyes: " + sixEyesChance + "%";

        float pulse = (float) Math.sin(tickCounter * 0.12) * 0.3f + 0.7f;
        int seR = (int) (0 + pulse * 40);
        int seG = (int) (180 + pulse * 75);
        int seB = 255;
        int sixEyesColor = 0xFF000000 | (seR << 16) | (seG << 8) | seB;

        if (mouseX >= x && mouseX <= x + LEGEND_WIDTH &&
                mouseY >= sixEyesEntryY && mouseY < sixEyesEntryY + LEGEND_ENTRY_HEIGHT) {
            graphics.m_280509_(x - 2, sixEyesEntryY - 1, x + LEGEND_WIDTH, sixEyesEntryY + LEGEND_ENTRY_HEIGHT - 1, 0x2200BFFF);
        }
        graphics.m_280056_(f_96547_, sixEyesText, x, sixEyesEntryY, sixEyesColor, false);

        if (hoveredRarity != null) {
            drawRarityTooltip(graphics, mouseX, mouseY, hoveredRarity);
        }
    }

    private void drawRarityTooltip(GuiGraphics graphics, int mouseX, int mouseY, CTRarity rarity) {
        // An empty rarity shows no tooltip. The width grows to fit the longest "- name" line plus
        // padding.
        List<CursedTechnique> techniques = CursedTechnique.getByRarity(rarity);
        if (techniques.isEmpty())
            return;

        int tooltipWidth = 120;
        int lineHeight = 10;
        int padding = 4;
        int titleHeight = 12;
        int tooltipHeight = titleHeight + padding + techniques.size() * lineHeight + padding;

        for (CursedTechnique ct : techniques) {
            int textWidth = f_96547_.m_92895_("- " + ct.getDisplayName());
            if (textWidth + padding * 2 > tooltipWidth) {
                tooltipWidth = textWidth + padding * 2;
            }
        }

        // The tooltip sits at x 115, right of the legend. It flips to the left of the mouse when
        // it would overflow, and is pushed up when it would run past the bottom, never above 5.
        int tooltipX = 115;
        int tooltipY = mouseY - 10;

        if (tooltipX + tooltipWidth > f_96543_) {
            tooltipX = mouseX - tooltipWidth - 5;
        }
        if (tooltipY + tooltipHeight > f_96544_) {
            tooltipY = f_96544_ - tooltipHeight - 5;
        }
        if (tooltipY < 0)
            tooltipY = 5;

        graphics.m_280509_(tooltipX - 2, tooltipY - 2, tooltipX + tooltipWidth + 2,
                tooltipY + tooltipHeight + 2, 0xFF000000);
        graphics.m_280509_(tooltipX, tooltipY, tooltipX + tooltipWidth,
                tooltipY + tooltipHeight, 0xEE1A1A2E);

        graphics.m_280509_(tooltipX, tooltipY, tooltipX + tooltipWidth, tooltipY + titleHeight,
                rarity.getPrimaryColor());

        String title = rarity.getDisplayName() + " CTs";
        int titleWidth = f_96547_.m_92895_(title);
        graphics.m_280056_(f_96547_, title, tooltipX + (tooltipWidth - titleWidth) / 2,
                tooltipY + 2, 0xFFFFFFFF, true);

        int listY = tooltipY + titleHeight + padding;
        for (CursedTechnique ct : techniques) {
            String ctName = "- " + ct.getDisplayName();
            graphics.m_280056_(f_96547_, ctName, tooltipX + padding, listY,
                    rarity.getPrimaryColor(), false);
            listY += lineHeight;
        }
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

}
