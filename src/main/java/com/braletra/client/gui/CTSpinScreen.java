package com.braletra.client.gui;
import com.braletra.data.CTRarity;
import com.braletra.data.CursedTechnique;
import com.braletra.network.CTSpinRequestPacket;
import com.braletra.network.GuaranteedCTSpinRequestPacket;
import com.braletra.network.ModNetworking;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Properties;
import java.util.Random;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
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
            vy += 0.1f;
            life--;
        }
    }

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
            vx *= 0.94f;
            vy += 0.05f;
            life--;
        }
    }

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
            vy += 0.18f;
            rotation += rotationSpeed;
            life--;
        }
    }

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
    private static final int  RESULT_INDEX = 42;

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

    private SpinState state = SpinState.IDLE;

    private List<CursedTechnique> spinSequence = new ArrayList<>();
    private CursedTechnique finalResult;
    private float scrollPosition  = 0;
    private float targetPosition  = 0;
    private float spinSpeed       = 0;
    private int   tickCounter     = 0;
    private int   revealTicks     = 0;
    private float flashAlpha      = 0;
    private boolean resultApplied = false;
    private int closeDelayTicks = 0;
    private boolean hasSixEyes = false;
    private int specialAnimTicks = 0;
    private List<GlassShard> glassShards = new ArrayList<>();
    private List<Crack> cracks = new ArrayList<>();
    private float eyeOpenProgress = 0f;
    private float glowIntensity = 0f;
    private float textAlpha = 0f;
    private float screenShake = 0f;
    private boolean hasSpecialCTAnimation = false;
    private float mahoragaWheelRotation = 0f;
    private boolean waitingForServer = false;
    private int serverFinalTechniqueId = -1;
    private String serverFinalRarity = null;
    private boolean serverHasSixEyes = false;
    private int[] serverSequenceIds = null;
    private String[] serverSequenceRarities = null;
    private boolean isFakeout = false;
    private int serverFakeoutTechniqueId = -1;
    private String serverFakeoutRarity = null;
    private CursedTechnique fakeoutResult = null;
    private int fakeoutPhaseTicks = 0;
    private float fakeoutGlitchIntensity = 0f;
    private float fakeoutFreezeFlash = 0f;
    private float fakeoutShatterFlash = 0f;
    private float fakeoutRevealProgress = 0f;
    private final List<float[]> fakeoutTearLines = new ArrayList<>();
    private final List<int[]> fakeoutStaticBlocks = new ArrayList<>();
    private boolean fakeoutInvertFrame = false;
    private float fakeoutTextRevealProgress = 0f;
    private float fakeoutBurstProgress = 0f;
    private float fakeoutBurstRotation = 0f;
    private final float[] fakeoutBurstAngles = new float[10];
    private final float[] fakeoutBurstLengths = new float[10];
    private final float[] fakeoutBurstThickness = new float[10];
    private float blackHoleScale = 0f;
    private float blackHoleRotation = 0f;
    private float accretionDiskRotation = 0f;
    private float eventHorizonPulse = 0f;
    private List<AccretionParticle> accretionParticles = new ArrayList<>();
    private float spinIntensity = 0f;
    private float vignetteAlpha = 0f;
    private float shockwaveRadius = 0f;
    private float shockwaveAlpha = 0f;
    private float secondaryShockwaveRadius = 0f;
    private float secondaryShockwaveAlpha = 0f;
    private float resultZoom = 0f;
    private float bgRotation = 0f;
    private float chromaShiftAmount = 0f;
    private int   lastTickPitchStep = 0;

    private final List<SpinSpark> spinSparks = new ArrayList<>();
    private final List<EnergyStreak> energyStreaks = new ArrayList<>();
    private final List<Confetti> confettiPieces = new ArrayList<>();
    private final List<LightRay> lightRays = new ArrayList<>();

    private Button spinButton;
    private Button closeButton;
    private boolean showingDisclaimer = false;
    private int currentDisclaimerDuration = 100;
    private int disclaimerTicks = 0;
    private float disclaimerOpenProgress = 0f;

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

    private static final class DisclaimerStorage {
        private static final Properties PROPS = new Properties();
        private static boolean loaded = false;

        private static Path file() {
            Path gameDir;
            try {
                gameDir = Minecraft.m_91087_().f_91069_.toPath();
            } catch (Throwable t) {
                gameDir = Paths.get(".");
            }
            return gameDir.resolve("config").resolve("braletra_disclaimers.properties");
        }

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

        static synchronized boolean hasSeen(UUID playerId, String key) {
            load();
            if (playerId == null) return false;
            return "true".equals(PROPS.getProperty(key + "." + playerId));
        }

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

    private UUID currentPlayerId() {
        try {
            return Minecraft.m_91087_().m_91094_().m_240411_();
        } catch (Throwable t) {
            return null;
        }
    }

    private final Deque<DisclaimerType> pendingDisclaimers = new ArrayDeque<>();

    private DisclaimerType currentDisclaimer = null;

    private final Random random = new Random();
    private final List<Particle> particles = new ArrayList<>();
    private static final int LEGEND_X = 10;
    private int legendY;
    private static final int LEGEND_WIDTH = 100;
    private static final int LEGEND_ENTRY_HEIGHT = 12;

    @Nullable
    private final CTRarity guaranteedRarity;

    private static final int DISCLAIMER_BOX_W = 360;
    private static final int DISCLAIMER_BOX_H = 240;
    private static final int DISCLAIMER_BTN_W = 120;
    private static final int DISCLAIMER_BTN_H = 22;

    public CTSpinScreen() {
        this(null);
    }

    public CTSpinScreen(@Nullable CTRarity guaranteedRarity) {
        super(Component.m_237113_
                (guaranteedRarity != null
                        ? guaranteedRarity.getDisplayName() + " CT Spin" : "CT Spin"));
        this.guaranteedRarity = guaranteedRarity;
    }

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

        if (state != SpinState.IDLE && state != SpinState.DONE
                && state != SpinState.SPECIAL_ANIM_DONE) {
            spinButton.f_93624_ = false;
            closeButton.f_93624_ = false;
        }

        UUID playerId = currentPlayerId();
        pendingDisclaimers.clear();
        for (DisclaimerType d : DisclaimerType.values()) {
            if (!DisclaimerStorage.hasSeen(playerId, d.key)) {
                pendingDisclaimers.add(d);
            }
        }
        if (!pendingDisclaimers.isEmpty()) {
            advanceToNextDisclaimer();
        }
        if (spinSequence.isEmpty()) {
            generateSpinSequence();
        }
    }

    private void generateSpinSequence() {
        spinSequence.clear();

        if (serverSequenceIds != null && serverSequenceIds.length > 0) {
            for (int i = 0; i < serverSequenceIds.length; i++) {
                CursedTechnique ct = CursedTechnique.getByTechniqueId(serverSequenceIds[i]);
                if (ct != null) {
                    spinSequence.add(ct);
                } else {
                    CursedTechnique fallback = CursedTechnique.getByTechniqueId(0);
                    if (fallback != null) spinSequence.add(fallback);
                }
            }

            finalResult = CursedTechnique.getByTechniqueId(serverFinalTechniqueId);
            if (finalResult == null) {
                finalResult = spinSequence.get(RESULT_INDEX);
            }

            if (isFakeout && serverFakeoutTechniqueId >= 0) {
                fakeoutResult = CursedTechnique.getByTechniqueId(serverFakeoutTechniqueId);
                if (fakeoutResult == null) {
                    fakeoutResult = spinSequence.get(RESULT_INDEX);
                }
            } else {
                fakeoutResult = null;
            }

            this.hasSixEyes = serverHasSixEyes;

            hasSpecialCTAnimation = finalResult != null && (finalResult.isMahoraga() || finalResult.isYuki());
        } else {
            for (int i = 0; i < TOTAL_SPIN_ITEMS; i++) {
                CursedTechnique randomCT = rollRandomForDisplay();
                if (randomCT != null) spinSequence.add(randomCT);
            }
            if (!spinSequence.isEmpty()) {
                finalResult = spinSequence.get(RESULT_INDEX);
            }
            this.hasSixEyes = false;
            hasSpecialCTAnimation = false;
        }
    }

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

    private void beginSpinAnimation() {
        state = SpinState.SPINNING;
        scrollPosition = 0;
        targetPosition = 4000;
        spinSpeed = 50;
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

}
