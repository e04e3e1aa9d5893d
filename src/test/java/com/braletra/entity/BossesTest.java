/*
 * Tests four boss entities by summoning them on the shared server, setting their health or the
 * players' gear, running ticks and then reading health, effects, targets, phases, the persistent
 * skill value and the texture the renderer picks. Helpers wrap the repeated steps: summon takes
 * the last entity in the level's list, hurt deals damage of the test-only HIT type from a given
 * entity, give adds an effect for 100000 ticks, and amp returns an effect's amplifier or -1. After
 * each test, clear calls m_146870_ on every Mob and resets both players' main hand, offhand and
 * head slots and their m_21220_ collection.
 */
package com.braletra.entity;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.function.Supplier;

import com.braletra.TestGame;

import net.mcreator.jujutsucraft.init.JujutsucraftModItems;
import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.advancements.Advancement;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

/** The four bosses, summoned and ticked through the launcher; Dev and Alex stand beside them. */
class BossesTest {
    static TestGame game;
    static ServerPlayer dev, alex;
    /**
     * A damage type that exists only for these tests; hurt builds its sources from it with the
     * attacker attached.
     */
    static final DamageType HIT = new DamageType(new ResourceLocation("test", "hit"), "hit");

    @BeforeAll
    static void start() {
        game = new TestGame("Dev", "Alex");
        dev = game.launcher.player("Dev");
        alex = game.launcher.player("Alex");
    }

    @AfterEach
    void clear() {
        // The instanceof Mob filter leaves Dev and Alex out of the m_146870_ calls.
        game.launcher.server.m_129783_().getEntityList().stream().filter(e -> e instanceof Mob).forEach(Entity::m_146870_);
        for (ServerPlayer p : List.of(dev, alex)) {
            p.m_8061_(EquipmentSlot.MAINHAND, ItemStack.f_41583_);
            p.m_8061_(EquipmentSlot.OFFHAND, ItemStack.f_41583_);
            p.m_8061_(EquipmentSlot.HEAD, ItemStack.f_41583_);
            p.m_21220_().clear();
        }
    }

    @SuppressWarnings("unchecked")
    static <T extends Mob> T summon(String id) {
        // Relies on the new boss being last in getEntityList. The cast is unchecked, so a wrong
        // target type fails only where the caller uses the result.
        assertTrue(game.run("summon braletra:" + id).contains("Summoned braletra:" + id));
        List<Entity> all = game.launcher.server.m_129783_().getEntityList();
        return (T) all.get(all.size() - 1);
    }

    /** The texture the boss's renderer (made by the provider registered at client setup) draws it with; it exists. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static String texture(Mob boss) {
        EntityRendererProvider<?> provider = EntityRenderers.get(boss.m_6095_());
        // A fresh renderer is made from the registered provider and asked which texture fits the
        // boss's current state.
        ResourceLocation tex = ((GeoEntityRenderer) provider.create(new EntityRendererProvider.Context())).getTextureLocation(boss);
        // The texture must exist on the test classpath under assets/namespace/path.
        assertNotNull(BossesTest.class.getResource("/assets/" + tex.m_135827_() + "/" + tex.m_135815_()), tex + " exists");
        return tex.toString();
    }

    static boolean hurt(LivingEntity e, Entity by, float amount) {
        return e.m_6469_(new DamageSource(HIT, by), amount);
    }

    static void give(LivingEntity e, Supplier<MobEffect> effect) {
        // 100000 ticks at amplifier 0, long enough to outlast every test here.
        e.m_7292_(new MobEffectInstance(effect.get(), 100000, 0, false, false));
    }

    static int amp(LivingEntity e, MobEffect effect) {
        // -1 stands for an absent effect, which keeps it apart from amplifier 0.
        return e.m_21023_(effect) ? e.m_21124_(effect).m_19564_() : -1;
    }

    static double skill(Entity e) {
        // The skill value is a double kept in persistent data; the John tests read 0 while he
        // stands by.
        return e.getPersistentData().m_128459_("skill");
    }

    @Test
    void eachBossIsSummonedWithItsAttributesAndDrawnWithItsTexture() {
        // Each row holds a boss id, its expected health at spawn and its expected f_22281_
        // attribute value.
        Object[][] bosses = {{"sukuna_six_eyes", 1000, 35}, {"john_kaisen", 999, 50}, {"yuta_kuna", 950, 38}};
        for (Object[] b : bosses) {
            Mob boss = summon((String) b[0]);
            assertEquals((int) b[1], boss.m_21223_(), 0.01, b[0] + " at full health");
            assertEquals((int) b[2], boss.m_21051_(Attributes.f_22281_).m_22135_(), 0.01);
            assertEquals("braletra:textures/entities/" + b[0] + ".png", texture(boss));
        }
        // Gojo is checked on its own here because its health and attribute are scaled values,
        // tested in the last test.
        assertEquals("braletra:textures/entities/gojo_unsealed.png", texture(summon("gojo_unsealed")));
    }

    @Test
    void sukunaChoosesHisAttackerUsesTechniquesAndHealsInPhaseTwo() {
        SukunaSixEyesEntity sukuna = summon("sukuna_six_eyes");
        // After one tick Sukuna carries f_19600_ at amplifier 16 and Six Eyes at amplifier 4.
        game.run("tick 1");
        assertEquals(16, amp(sukuna, MobEffects.f_19600_));
        assertEquals(4, amp(sukuna, JujutsucraftModMobEffects.SIX_EYES.get()));
        // A hit from Alex makes Alex his target within 10 ticks and starts a technique with a
        // skill value of at least 100 and below 300.
        assertTrue(hurt(sukuna, alex, 100));
        game.run("tick 10");
        assertSame(alex, sukuna.m_5448_());
        assertTrue(skill(sukuna) >= 100 && skill(sukuna) < 300, "a Sukuna or Gojo technique: " + skill(sukuna));
        assertTrue(sukuna.m_21023_(JujutsucraftModMobEffects.CURSED_TECHNIQUE.get()));

        // 400 of 1000 health is below half, so within 3 ticks he enters phase 2: f_19600_ rises to
        // 20 and reverse cursed technique starts. Twenty ticks later his health reads 410.
        sukuna.m_21153_(400);
        game.run("tick 3");
        assertEquals(2, sukuna.getCurrentPhase());
        assertEquals(20, amp(sukuna, MobEffects.f_19600_));
        assertTrue(sukuna.m_21023_(JujutsucraftModMobEffects.REVERSE_CURSED_TECHNIQUE.get()));
        game.run("tick 20");
        assertEquals(410, sukuna.m_21223_(), 0.01, "reverse cursed technique heals 10 each second");
    }

    @Test
    void phasesChangeBelowThreeQuartersAndHalfHealthAndNeverGoBack() {
        for (String id : List.of("sukuna_six_eyes", "john_kaisen", "yuta_kuna")) {
            Mob boss = summon(id);
            float max = boss.m_21233_();
            int[] phases = new int[5];
            // The fractions are applied in this order. Exactly 0.75 keeps phase 0, 0.74 enters
            // phase 1, exactly 0.5 stays in phase 1 and 0.49 enters phase 2. Full health
            // afterwards still reports 2, so the thresholds are strict and the phase only rises.
            float[] health = {0.75f, 0.74f, 0.5f, 0.49f, 1f};
            for (int i = 0; i < health.length; i++) {
                boss.m_21153_(max * health[i]);
                game.run("tick 1");
                // Each boss class has its own getCurrentPhase, so the pattern match calls the
                // right one.
                phases[i] = boss instanceof SukunaSixEyesEntity s ? s.getCurrentPhase()
                        : boss instanceof JohnKaisenEntity j ? j.getCurrentPhase() : ((YutaKunaEntity) boss).getCurrentPhase();
            }
            assertArrayEquals(new int[] {0, 1, 1, 2, 2}, phases, id);
        }
    }

    @Test
    void sukunaAndYutaAwakenInPhaseTwo() {
        SukunaSixEyesEntity sukuna = summon("sukuna_six_eyes");
        YutaKunaEntity yuta = summon("yuta_kuna");
        game.run("tick 1");
        // Before the change, Sukuna wears something in the chest slot and Yuta holds the Okkotsu
        // sword.
        assertFalse(sukuna.m_6844_(EquipmentSlot.CHEST).m_41619_());
        assertEquals(JujutsucraftModItems.SWORD_OKKOTSU_YUTA.get(), yuta.m_21205_().m_41720_());
        // 499 of 1000 and 470 of 950 are each below half, so one tick switches both bosses to
        // their awakened textures and empties both chest slots.
        sukuna.m_21153_(499);
        yuta.m_21153_(470);
        game.run("tick 1");
        assertEquals("braletra:textures/entities/sukuna_six_eyes_awakened.png", texture(sukuna));
        assertEquals("braletra:textures/entities/yuta_kuna_awakend.png", texture(yuta));
        assertTrue(sukuna.m_6844_(EquipmentSlot.CHEST).m_41619_() && yuta.m_6844_(EquipmentSlot.CHEST).m_41619_());
    }

    @Test
    void sukunasInfinityLetsThroughOnlyWhatCanPierceIt() {
        SukunaSixEyesEntity sukuna = summon("sukuna_six_eyes");
        // One slot per case: six held-item hits, then the Mahoraga helmet, domain amplification,
        // and a damage source with no attacker.
        float[] taken = new float[9];
        // Each row is a main-hand item, or empty, and an amount. The expected array shows that a
        // bare 100 hit does 10, a 9 hit does 0, the playful cloud does 15, and the spear, rope and
        // sword each let all 100 through.
        Object[][] hits = {
                {null, 100f}, {null, 9f}, {JujutsucraftModItems.PLAYFUL_CLOUD.get(), 100f},
                {JujutsucraftModItems.INVERTED_SPEAR_OF_HEAVEN.get(), 100f}, {JujutsucraftModItems.BLACK_ROPE.get(), 100f},
                {JujutsucraftModItems.SWORD_OF_EXTERMINATION.get(), 100f}};
        for (int i = 0; i < hits.length; i++) {
            // Health is reset to 1000 before every hit, so the damage taken is simply 1000 minus
            // what remains.
            sukuna.m_21153_(1000);
            alex.m_8061_(EquipmentSlot.MAINHAND, hits[i][0] == null ? ItemStack.f_41583_ : new ItemStack((Item) hits[i][0]));
            hurt(sukuna, alex, (float) hits[i][1]);
            taken[i] = 1000 - sukuna.m_21223_();
        }
        assertTrue(sukuna.m_21023_(JujutsucraftModMobEffects.NEUTRALIZATION.get()), "the spear and the rope neutralize");
        alex.m_8061_(EquipmentSlot.MAINHAND, ItemStack.f_41583_);
        ItemStack helmet = new ItemStack(JujutsucraftModItems.MAHORAGA_WHEEL_HELMET.get());
        // skill205 set to 100 on the helmet makes it the adapted wheel. Worn by Alex, it lets a
        // 100 hit through and raises neutralization to amplifier 1.
        helmet.m_41784_().m_128347_("skill205", 100);
        alex.m_8061_(EquipmentSlot.HEAD, helmet);
        sukuna.m_21153_(1000);
        hurt(sukuna, alex, 100);
        taken[6] = 1000 - sukuna.m_21223_();
        assertEquals(1, amp(sukuna, JujutsucraftModMobEffects.NEUTRALIZATION.get()), "an adapted Mahoraga neutralizes harder");
        alex.m_8061_(EquipmentSlot.HEAD, ItemStack.f_41583_);
        give(alex, JujutsucraftModMobEffects.DOMAIN_AMPLIFICATION);
        sukuna.m_21153_(1000);
        hurt(sukuna, alex, 100);
        taken[7] = 1000 - sukuna.m_21223_();
        sukuna.m_21153_(1000);
        // f_268724_ damage with no attacker also passes in full, while the f_268671_ and f_268722_
        // sources checked next are refused outright.
        sukuna.m_6469_(new DamageSource(DamageTypes.f_268724_), 100);
        taken[8] = 1000 - sukuna.m_21223_();
        assertArrayEquals(new float[] {10, 0, 15, 100, 100, 100, 100, 100, 100}, taken, 0.01f);
        assertFalse(sukuna.m_6469_(new DamageSource(DamageTypes.f_268671_), 500), "no fall damage");
        assertFalse(sukuna.m_6469_(new DamageSource(DamageTypes.f_268722_), 500), "no drowning");
    }

    @Test
    void johnKaisenFightsOnlyWhoeverHurtHimLastUnlessTheyHoldADomain() {
        JohnKaisenEntity john = summon("john_kaisen");
        // With no one having hurt him and no domain around, John keeps skill 0 and has no cursed
        // technique effect.
        game.run("tick 10");
        assertEquals(0, skill(john), "no one hurt him: he stands by");
        assertFalse(john.m_21023_(JujutsucraftModMobEffects.CURSED_TECHNIQUE.get()));
        hurt(john, alex, 10);
        game.run("tick 8");
        assertSame(alex, john.m_5448_());
        // Eight ticks after Alex's hit he targets Alex with skill 7.
        assertEquals(7, skill(john), "the first pick is a mid-tier technique");
        // A later hit from Dev resets skill to 0 within one tick and makes Dev the target, so only
        // the latest attacker counts.
        hurt(john, dev, 10);
        game.run("tick 1");
        assertEquals(0, skill(john), "he drops what he was doing");
        assertSame(dev, john.m_5448_());
        // The first John is done with here; a second one is summoned for the domain case.
        john.m_146870_();

        // a target with a domain is fought unprovoked: he answers with a domain of his own and holds off Simple Domain
        JohnKaisenEntity other = summon("john_kaisen");
        give(dev, JujutsucraftModMobEffects.DOMAIN_EXPANSION);
        give(alex, JujutsucraftModMobEffects.DOMAIN_EXPANSION);
        game.run("tick 8");
        // Skill 220 is his domain. jk_cd_domain stands at 900, give or take 5 for the ticks
        // already run, and Simple Domain is on cooldown.
        assertEquals(220, skill(other));
        assertEquals(900, other.getPersistentData().m_128451_("jk_cd_domain"), 5);
        assertTrue(other.m_21023_(JujutsucraftModMobEffects.COOLDOWN_TIME_SIMPLE_DOMAIN.get()));
        // with no domain of his own when the clash timer runs out, the clash is lost and Simple Domain is his again
        for (int i = 0; i < 160; i++) { // they hold out
            // The players' health is set to 20 every tick so both survive the 160 ticks until the
            // clash timer runs out.
            dev.m_21153_(20);
            alex.m_21153_(20);
            game.run("tick 1");
        }
        assertTrue(other.getPersistentData().m_128471_("alm_clash_lost"));
        assertFalse(other.m_21023_(JujutsucraftModMobEffects.COOLDOWN_TIME_SIMPLE_DOMAIN.get()));
    }

    @Test
    void gojoUnsealedIsBoostedWatchesForAntiInfinityHealsAndGrantsTheAdvancement() {
        GojoUnsealedEntity gojo = summon("gojo_unsealed");
        // Max health is 1.25 × 500 = 625 and Gojo spawns at that value; the f_22281_ attribute is
        // 1.15 × 20 = 23.
        assertEquals(500 * 1.25, gojo.m_21233_(), 0.01, "JujutsuCraft's Gojo has 500");
        assertEquals(gojo.m_21233_(), gojo.m_21223_(), 0.01);
        assertEquals(20 * 1.15, gojo.m_21051_(Attributes.f_22281_).m_22135_(), 0.01);
        // With Infinity on, Gojo is only neutralized once Alex holds the Sword of Extermination,
        // even in the offhand.
        give(gojo, JujutsucraftModMobEffects.INFINITY_EFFECT);
        game.run("tick 1");
        assertFalse(gojo.m_21023_(JujutsucraftModMobEffects.NEUTRALIZATION.get()));
        alex.m_8061_(EquipmentSlot.OFFHAND, new ItemStack(JujutsucraftModItems.SWORD_OF_EXTERMINATION.get()));
        game.run("tick 1");
        assertTrue(gojo.m_21023_(JujutsucraftModMobEffects.NEUTRALIZATION.get()));

        // At half health reverse cursed technique is on after 1 tick, off after 46 ticks and on
        // again after 246, matching about 40 ticks on followed by a return about 240 ticks later.
        gojo.m_21153_(gojo.m_21233_() / 2);
        game.run("tick 1");
        assertTrue(gojo.m_21023_(JujutsucraftModMobEffects.REVERSE_CURSED_TECHNIQUE.get()));
        game.run("tick 45");
        assertFalse(gojo.m_21023_(JujutsucraftModMobEffects.REVERSE_CURSED_TECHNIQUE.get()), "40 ticks on");
        game.run("tick 200");
        assertTrue(gojo.m_21023_(JujutsucraftModMobEffects.REVERSE_CURSED_TECHNIQUE.get()), "again 240 ticks later");

        // Dev lacks this advancement until he interacts with the boss.
        Advancement adv = game.launcher.server.m_129889_().m_136041_(new ResourceLocation("jujutsucraft:anti_open_barrier_type_domain"));
        assertFalse(dev.m_8960_().m_135996_(adv).m_8193_());
        game.run("interact braletra:gojo_unsealed");
        assertTrue(dev.m_8960_().m_135996_(adv).m_8193_());
    }
}
