package com.braletra.client.gui;

import com.braletra.client.ClientCTConfig;
import com.braletra.data.CTRarity;
import com.braletra.data.CursedTechnique;
import com.braletra.network.CTApplyPacket;
import com.braletra.network.ModNetworking;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Random;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;

public class CTSpinScreen extends Screen {
    
    // State machine
    
    private enum SpinState { 
        IDLE,
        SPINNING,           // Фаза 1 — быстрое
        SLOWING,            // Фаза 2 — замедление
        REVEALING, 
        DONE,
        // Fakeout states
        FAKEOUT_HOLD,       // cinematic freeze после spin
        FAKEOUT_GLITCH_INTRO,   // распад сетки
        FAKEOUT_GLITCH_BUILD,   // показ fake результата (медленно)
        FAKEOUT_FREEZE,         // тишина/замирание
        FAKEOUT_SHATTER,        // взрыв + тряска + цвета
        FAKEOUT_REVEAL,         // настоящий результат
        
        // Сразу после взрыва — пауза, ждём пока игрок увидит взрыв
        SPECIAL_ANIM_START,
        
        // Стекло разлетается
        SPECIAL_ANIM_GLASS_SHATTER,
        
        // Тьма и тишина — пауза после взрыва
        SPECIAL_ANIM_DARKNESS,
        
        // Глаз медленно открывается
        SPECIAL_ANIM_EYE_REVEAL,
        
        // Глаз светится, частицы всасываются
        SPECIAL_ANIM_GLOW,
        
        // Текст поверх размытия
        SPECIAL_ANIM_TEXT,
        
        // Ждём Escape
        SPECIAL_ANIM_DONE
    }

    private SpinState state = SpinState.IDLE;
    private CursedTechnique finalResult;
    private float spinSpeed = 0F;
    private boolean resultApplied = false;
    private boolean hasSixEyes = false; // Флаг для спец-эффектов
    
    // For unique animations
    private List<GlassShard> glassShards = new ArrayList<>();
    private List<Crack> cracks = new ArrayList<>();
    private float screenShake = 0F;
    
    // Fakeout fields
    private boolean isFakeout = false;
    private CursedTechnique fakeoutResult = null;
    private float fakeoutGlitchIntensity = 0F;
    private float fakeoutFreezeFlash = 0F;
    private float fakeoutShatterFlash = 0F;
    private boolean fakeoutInvertFrame = false;
    private float chromaShiftAmount = 0F;
    
    // Decorative energy layers
    private final List<SpinSpark> spinSparks = new ArrayList<>();
    private final List<EnergyStreak> energyStreaks = new ArrayList<>();
    private final List<Confetti> confettiPieces = new ArrayList<>();
    private final List<LightRay> lightRays = new ArrayList<>();


    private Button spinButton;
    private Button closeButton;
    private boolean showingDisclaimer = false;
    private int currentDisclaimerDuration = 100;
    private int disclaimerTicks = 0;
    private float disclaimerOpenProgress = 0F;
    private final Deque<DisclaimerType> pendingDisclaimers = new ArrayDeque<>();
    private DisclaimerType currentDisclaimer = null;

    private final Random random = new Random();
    private final List<Particle> particles = new ArrayList<>();
    private int legendY;
    @Nullable
    private final CTRarity guaranteedRarity;

    // Particle (used by both normal & special effects)
    
    private static class Particle {
        float x, y, vx, vy;
        int color, life, maxLife;
        Particle(float x, float y, float vx, float vy, int color, int life) {
            this.x = x; this.y = y; this.vx = vx; this.vy = vy;
            this.color = color; this.life = life; this.maxLife = life;
        }
        void tick() { x += vx; y += vy; vy += 0.1f; life--; }
    }
    
        private static class SpinSpark {
        float x, y, vx, vy;
        int color, life, maxLife;
        SpinSpark(float x, float y, float vx, float vy, int color, int life) {
            this.x = x; this.y = y; this.vx = vx; this.vy = vy;
            this.color = color; this.life = life; this.maxLife = life;
        }
        void tick() { x += vx; y += vy; vx *= 0.94f; vy += 0.05f; life--; }
    }

    private static class EnergyStreak {
        float x, y, speed, length;
        int color, life, maxLife;
        EnergyStreak(float x, float y, float speed, float length, int color, int life) {
            this.x = x; this.y = y; this.speed = speed; this.length = length;
            this.color = color; this.life = life; this.maxLife = life;
        }
        void tick() { x += speed; life--; }
    }

    private static class Confetti {
        float x, y, vx, vy;
        int color, size;
        float rotation, rotationSpeed;
        int life, maxLife;
        Confetti(float x, float y, float vx, float vy, int color, int size, float rotationSpeed, int life) {
            this.x = x; this.y = y; this.vx = vx; this.vy = vy;
            this.color = color; this.size = size;
            this.rotation = (float)(Math.random() * Math.PI * 2);
            this.rotationSpeed = rotationSpeed;
            this.life = life; this.maxLife = life;
        }
        void tick() { x += vx; y += vy; vx *= 0.97f; vy += 0.18f; rotation += rotationSpeed; life--; }
    }

    private static class LightRay {
        int cx, cy;
        double angle;
        float length;
        int color, life, maxLife;
        LightRay(int cx, int cy, double angle, float length, int color, int life) {
            this.cx = cx; this.cy = cy; this.angle = angle; this.length = length;
            this.color = color; this.life = life; this.maxLife = life;
        }
        void tick() { angle += 0.005; life--; }
    }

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
        return state == SpinState.IDLE; 
    }
    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // При показанном дисклеймере блокируем ввод (кроме закрытия модалки)
        if (showingDisclaimer) return true;
        return super.m_7933_(keyCode, scanCode, modifiers);
    }
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (showingDisclaimer) {
            if (disclaimerTicks <= 0 && button == 0 && isInDisclaimerCloseButton(mouseX, mouseY)) {
                if (currentDisclaimer != null) {
                    DisclaimerStorage.markSeen(currentPlayerId(), currentDisclaimer.key);
                }
                Minecraft.m_91087_().m_91106_().m_120367_(SimpleSoundInstance.m_119755_((SoundEvent) SoundEvents.f_12490_.m_203334_(), 1f, 1f));
                advanceToNextDisclaimer();
            }
            return true;
        }
        return super.m_6375_(mouseX, mouseY, button);
    }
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
        if (showingDisclaimer) {
            m_280273_(g);
            drawDisclaimerModal(g, mouseX, mouseY);
            return;
        }
        
        // Chromatic shift during fakeout glitch phases
        float chromaOffset = 0F;
        if (isFakeoutGlitchPhase() || isFakeoutShatterPhase()) {
            chromaOffset = chromaShiftAmount + fakeoutGlitchIntensity * 6F;
        }
        
        // Тряска for special effects
        boolean shaking = screenShake > 0;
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
            drawFakeoutRevealScene(g, cx, cy, pt);
            // Particles are still drawn on top below
        } else if (state.ordinal() >= SpinState.SPECIAL_ANIM_DARKNESS.ordinal() &&
                   state.ordinal() <= SpinState.SPECIAL_ANIM_DONE.ordinal()) {
            // Special effects - draw BLACK background
            g.m_280509_(0, 0, f_96543_, f_96544_, 0xFF000000);
            renderSpecialAnimation(g, cx, cy, pt);
        } else if (state == SpinState.SPECIAL_ANIM_START || state == SpinState.SPECIAL_ANIM_GLASS_SHATTER) {
            // Стекло разбивается — анимация разлетающихся кусков
            drawGlowingBackground(g, cx, cy);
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
            if (state == SpinState.REVEALING || state == SpinState.DONE
                    || isFakeoutGlitchPhase() || isFakeoutShatterPhase()) {
                renderLightRays(g, cx, cy - 30);
                drawResultReveal(g, cx, cy);
                renderShockwave(g, cx, cy - 30);
                renderConfetti(g);
            }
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
            int a = (int)(fakeoutFreezeFlash * 220);
            g.m_280509_(0, 0, f_96543_, f_96544_, (a << 24) | 0x000000);
        }
        
        // Shatter flash (white)
        if (isFakeoutShatterPhase() && fakeoutShatterFlash > 0.01F) {
            int a = (int)(fakeoutShatterFlash * 255);
            g.m_280509_(0, 0, f_96543_, f_96544_, (a << 24) | 0xFFFFFF);
        }
        
        renderParticles(g);
        
        if (shaking) {
            g.m_280168_().m_85849_();
        }
        
        super.m_88315_(g, mouseX, mouseY, pt);
        
        if (guaranteedRarity == null
                && (state == SpinState.IDLE || state == SpinState.SPINNING || state == SpinState.SLOWING)
                && !showingDisclaimer) {
            drawRarityLegend(g, 10, legendY, mouseX, mouseY);
        } else if (guaranteedRarity != null
                && (state == SpinState.IDLE || state == SpinState.SPINNING || state == SpinState.SLOWING)
                && !showingDisclaimer) {
            // В гарантированном режиме вместо Legend показываем компактный гайд по шансам
            drawGuaranteedInfo(g, 10, legendY);
        }
    }
    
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
        Minecraft.m_91087_().m_91106_().m_120367_(SimpleSoundInstance.m_119755_((SoundEvent) SoundEvents.f_12210_.m_203334_(), 0.7f, 0.6f));
    }
}
