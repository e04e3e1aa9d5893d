package com.braletra.client.gui;
import com.braletra.data.CursedTechnique;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.client.gui.screens.Screen;

public class CTSpinScreen extends Screen {

    private enum SpinState {
        IDLE,

        SPINNING,

        SLOWING,

        REVEALING,

        DONE,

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
    private float scrollPosition = 0;
    private float targetPosition = 0;
    private float spinSpeed = 0;
    private int tickCounter = 0;
    private int revealTicks = 0;
    private float flashAlpha = 0;
    private int closeDelayTicks = 0;

    private boolean hasSixEyes = false;
    private int specialAnimTicks = 0;
    private List<GlassShard> glassShards = new ArrayList<>();
    private List<Crack> cracks = new ArrayList<>();
    private float eyeOpenProgress = 0;
    private float glowIntensity = 0;
    private float textAlpha = 0;
    private float screenShake = 0;

    private boolean hasSpecialCTAnimation = false;

    private float mahoragaWheelRotation = 0;

    private boolean isFakeout = false;
    private CursedTechnique fakeoutResult = null;
    private int fakeoutPhaseTicks = 0;
    private float fakeoutGlitchIntensity = 0.0F;
    private float fakeoutFreezeFlash = 0.0F;
    private float fakeoutShatterFlash = 0.0F;
    private float fakeoutRevealProgress = 0.0F;
    private final List<float[]> fakeoutTearLines = new ArrayList<>();
    private final List<int[]> fakeoutStaticBlocks = new ArrayList<>();
    private boolean fakeoutInvertFrame = false;
    private float fakeoutTextRevealProgress = 0.0F;

    private float fakeoutBurstProgress = 0.0F;

    private float fakeoutBurstRotation = 0.0F;
    private final float[] fakeoutBurstAngles = new float[10];
    private final float[] fakeoutBurstLengths = new float[10];
    private final float[] fakeoutBurstThickness = new float[10];

    private float blackHoleScale = 0;
    private float blackHoleRotation = 0;
    private float accretionDiskRotation = 0;
    private float eventHorizonPulse = 0;
    private List<AccretionParticle> accretionParticles = new ArrayList<>();

    private float spinIntensity = 0;

    private float vignetteAlpha = 0;

    private float shockwaveRadius = 0;
    private float shockwaveAlpha = 0;
    private float secondaryShockwaveRadius = 0;
    private float secondaryShockwaveAlpha = 0;

    private float resultZoom = 0;

    private float bgRotation = 0;

    private float chromaShiftAmount = 0;

    private final List<SpinSpark> spinSparks = new ArrayList<>();
    private final List<EnergyStreak> energyStreaks = new ArrayList<>();
    private final List<Confetti> confettiPieces = new ArrayList<>();
    private final List<LightRay> lightRays = new ArrayList<>();

    private boolean showingDisclaimer = false;
    private int disclaimerTicks = 0;
    private float disclaimerOpenProgress = 0;

    private static class SpinSpark {
        float x, y;
        float vx, vy;
        int color;
        int life;
        int maxLife;

        SpinSpark(float x, float y, float vx, float vy, int color, int life) {
            this.x = x; this.y = y;
            this.vx = vx; this.vy = vy;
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

    private static class Particle {
        float x, y;
        float vx, vy;
        int color;
        int life;
        int maxLife;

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

    private final Random random = new Random();
    private final List<Particle> particles = new ArrayList<>();

    @Override
public void m_86600_() {
    super.m_86600_();
    tickCounter++;

    if (showingDisclaimer) {

        disclaimerOpenProgress = Math.min(1.0f, disclaimerOpenProgress + 0.12f);

        if (disclaimerTicks > 0) {

            int prevSecond = (int) Math.ceil((disclaimerTicks + 1) / 20.0);
            int currSecond = (int) Math.ceil(disclaimerTicks / 20.0);
            disclaimerTicks--;

            if (currSecond != prevSecond && currSecond > 0 && currSecond < 5) {
                net.minecraft.client.Minecraft.m_91087_().m_91106_().m_120367_(net.minecraft.client.resources.sounds.SimpleSoundInstance.m_119755_(net.minecraft.sounds.SoundEvents.f_12215_.m_203334_(), 0.6f, 1.2f));
            }

            if (disclaimerTicks == 0) {

                net.minecraft.client.Minecraft.m_91087_().m_91106_().m_120367_(net.minecraft.client.resources.sounds.SimpleSoundInstance.m_119755_(net.minecraft.sounds.SoundEvents.f_12216_.m_203334_(), 0.7f, 1.4f));
            }
        }

        return;
    }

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

            if (screenShake > 0) {
                screenShake = Math.max(0, screenShake - 0.6f);
            }

            if (chromaShiftAmount > 0) {
                chromaShiftAmount = Math.max(0, chromaShiftAmount - 0.4f);
            }

    switch (state) {
        case SPINNING: {
            scrollPosition += spinSpeed;
            spinIntensity = Math.min(1.0f, spinIntensity + 0.04f);
            vignetteAlpha = Math.min(0.55f, vignetteAlpha + 0.025f);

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

            spawnSpinSparks(6);
            if (tickCounter % 2 == 0) spawnEnergyStreak();
            if (tickCounter > 40) {
                state = SpinState.SLOWING;
            }
            break;
        }

        case SLOWING: {
            float remaining = targetPosition - scrollPosition;
            spinSpeed = Math.max(2.0f, remaining * 0.08f);
            scrollPosition += spinSpeed;
            spinIntensity = Math.max(0.4f, spinIntensity - 0.01f);
            vignetteAlpha = Math.max(0.35f, vignetteAlpha - 0.005f);

            int pitchStep = Math.max(0, 20 - (tickCounter - 40) / 2);
            float pitchDown = Math.max(0.5f, 0.4f + pitchStep * 0.05f);

            int tickInterval = spinSpeed > 15 ? 4 : (spinSpeed > 8 ? 6 : 8);
            if (tickCounter % tickInterval == 0) {

                net.minecraft.client.Minecraft.m_91087_().m_91106_().m_120367_(net.minecraft.client.resources.sounds.SimpleSoundInstance.m_119755_(net.minecraft.sounds.SoundEvents.f_12215_.m_203334_(), 0.55f + random.nextFloat() * 0.2f, pitchDown));

                net.minecraft.client.Minecraft.m_91087_().m_91106_().m_120367_(net.minecraft.client.resources.sounds.SimpleSoundInstance.m_119755_(net.minecraft.sounds.SoundEvents.f_12170_.m_203334_(), 0.35f, Math.max(0.5f, pitchDown - 0.2f)));
            }
            spawnSpinSparks(2);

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

            if (revealTicks % 2 == 0) spawnResultParticles();
            if (revealTicks % 3 == 0 && revealTicks < 30) spawnConfettiBurst(8);

            CursedTechnique revealDisplayed = getDisplayedResult();
            int rarityChance = revealDisplayed != null ? revealDisplayed.getRarity().ordinal() : finalResult.getRarity().ordinal();
            if (revealTicks == 8) {

                net.minecraft.client.Minecraft.m_91087_().m_91106_().m_120367_(net.minecraft.client.resources.sounds.SimpleSoundInstance.m_119755_(net.minecraft.sounds.SoundEvents.f_144243_, 0.8f, 1.3f));
            }
            if (revealTicks == 16) {

                net.minecraft.client.Minecraft.m_91087_().m_91106_().m_120367_(net.minecraft.client.resources.sounds.SimpleSoundInstance.m_119755_(net.minecraft.sounds.SoundEvents.f_144243_, 0.7f, 1.6f));
            }
            if (revealTicks == 24 && rarityChance >= 2) {

                net.minecraft.client.Minecraft.m_91087_().m_91106_().m_120367_(net.minecraft.client.resources.sounds.SimpleSoundInstance.m_119755_(net.minecraft.sounds.SoundEvents.f_12496_, 0.8f, 1.0f));
            }
            if (revealTicks == 30 && rarityChance >= 3) {

                net.minecraft.client.Minecraft.m_91087_().m_91106_().m_120367_(net.minecraft.client.resources.sounds.SimpleSoundInstance.m_119755_(net.minecraft.sounds.SoundEvents.f_12210_.m_203334_(), 1.0f, 1.5f));
            }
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

        case FAKEOUT_FREEZE: {
            fakeoutPhaseTicks++;
            fakeoutFreezeFlash = Math.max(0, fakeoutFreezeFlash - 0.07f);
            fakeoutGlitchIntensity = Math.max(0.2f, fakeoutGlitchIntensity - 0.04f);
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
                fakeoutBurstRotation = (float)((random.nextFloat() - 0.5f) * 0.4f);
                for (int i = 0; i < fakeoutBurstAngles.length; i++) {

                    float base = (float) i / fakeoutBurstAngles.length * (float) (Math.PI * 2);
                    fakeoutBurstAngles[i] = base + (float)((random.nextFloat() - 0.5f) * 0.7f);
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
            if (fakeoutPhaseTicks > 28) {
                state = SpinState.FAKEOUT_REVEAL;
                fakeoutPhaseTicks = 0;

                resultZoom = 0;

                confettiPieces.clear();
                lightRays.clear();

                if (finalResult != null && 42 < spinSequence.size()) {
                    spinSequence.set(42, finalResult);
                }
                spawnLightRays(20);
                spawnConfettiBurst(80);

                net.minecraft.client.Minecraft.m_91087_().m_91106_().m_120367_(net.minecraft.client.resources.sounds.SimpleSoundInstance.m_119755_(net.minecraft.sounds.SoundEvents.f_11736_, 1.0f, 0.7f));
                net.minecraft.client.Minecraft.m_91087_().m_91106_().m_120367_(net.minecraft.client.resources.sounds.SimpleSoundInstance.m_119752_(net.minecraft.sounds.SoundEvents.f_12275_, 1.0f));
            }
            break;
        }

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

        case SPECIAL_ANIM_EYE_REVEAL: {
            specialAnimTicks++;

            float rawProgress = Math.min(1.0f, specialAnimTicks / 140.0f);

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

        case SPECIAL_ANIM_TEXT: {
            specialAnimTicks++;
            textAlpha = Math.min(1.0f, specialAnimTicks / 20.0f);
            if (specialAnimTicks > 80) {
                state = SpinState.SPECIAL_ANIM_DONE;
                specialAnimTicks = 0;
            }
            break;
        }

        case SPECIAL_ANIM_DONE: {
            specialAnimTicks++;
            if (specialAnimTicks > 40) {
                this.m_7379_();
            }
            break;
        }
    }
}

}
