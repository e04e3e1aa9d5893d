/*
 * Defines a variant of GojoSatoruEntity that stays unarmoured with the gojo_unsealed texture. Each
 * call of m_8107_ reasserts the texture and strips the four armour slots. It also briefly applies
 * NEUTRALIZATION while INFINITY_EFFECT is active and a nearby entity qualifies, and it runs a
 * reverse cursed technique cycle whose state lives in persistent data. m_6469_ runs the same item,
 * helmet and effect checks on whoever caused the damage before handing off to the superclass.
 * m_6518_ clears equipment and scales two attributes at spawn.
 */
package com.braletra.entity;

import com.braletra.init.ModEntities;

import javax.annotation.Nullable;

import net.mcreator.jujutsucraft.entity.GojoSatoruEntity;
import net.mcreator.jujutsucraft.init.JujutsucraftModItems;
import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraftforge.network.PlayMessages;

public class GojoUnsealedEntity extends GojoSatoruEntity {

    /**
     * This spawn-packet constructor ignores the packet and builds the entity from the registered
     * GOJO_UNSEALED type.
     */
    public GojoUnsealedEntity(PlayMessages.SpawnEntity packet, Level world) {
        this(ModEntities.GOJO_UNSEALED.get(), world);
    }

    public GojoUnsealedEntity(EntityType<GojoUnsealedEntity> type, Level world) {
        super(type, world);
        // The texture is set here and set again in m_8107_ whenever something else changes it.
        this.setTexture("gojo_unsealed");
    }

    @Override
    public InteractionResult m_6071_(Player player, InteractionHand hand) {
        // Grants every criterion of the Jujutsu Craft Anti-Open Barrier advancement when
        // right-clicked.
        if (!this.m_9236_().f_46443_ && player instanceof ServerPlayer serverPlayer) {
            // The advancement is looked up by id through the server; if it is absent, or progress
            // shows it already done, nothing is awarded.
            Advancement advancement = serverPlayer.f_8924_.m_129889_()
                    .m_136041_(new ResourceLocation("jujutsucraft:anti_open_barrier_type_domain"));
            if (advancement != null) {
                AdvancementProgress progress = serverPlayer.m_8960_().m_135996_(advancement);
                if (!progress.m_8193_()) {
                    for (String criterion : progress.m_8219_()) {
                        serverPlayer.m_8960_().m_135988_(advancement, criterion);
                    }
                }
            }
        }
        // super still runs afterwards, so the parent's interaction result is what gets returned.
        return super.m_6071_(player, hand);
    }

    @Override
    public void m_8107_() {
        // super runs first, so if the parent changed the texture or equipment during this call,
        // the lines below undo it.
        super.m_8107_();

        String tex = this.getTexture();
        if (!"gojo_unsealed".equals(tex)) {
            this.setTexture("gojo_unsealed");
        }

        // Remove any armor just in case
        if (!this.m_6844_(EquipmentSlot.HEAD).m_41619_()) {
            // Each slot is written only when it is not empty, so a bare entity sees no equipment
            // changes.
            this.m_8061_(EquipmentSlot.HEAD, ItemStack.f_41583_);
        }
        if (!this.m_6844_(EquipmentSlot.CHEST).m_41619_()) {
            this.m_8061_(EquipmentSlot.CHEST, ItemStack.f_41583_);
        }
        if (!this.m_6844_(EquipmentSlot.LEGS).m_41619_()) {
            this.m_8061_(EquipmentSlot.LEGS, ItemStack.f_41583_);
        }
        if (!this.m_6844_(EquipmentSlot.FEET).m_41619_()) {
            this.m_8061_(EquipmentSlot.FEET, ItemStack.f_41583_);
        }

        // While Infinity is up, neutralize it if anyone within 24 blocks has domain
        // amplification, an anti-Infinity weapon or an adapted Mahoraga helmet
        if (!this.m_9236_().f_46443_ && this.m_21023_(JujutsucraftModMobEffects.INFINITY_EFFECT.get())
                && !this.m_21023_(JujutsucraftModMobEffects.NEUTRALIZATION.get())) {
            boolean shouldNeutralize = false;
            // The search area is this entity's bounding box widened by 24.0. The query also
            // returns this entity, hence the skip below.
            for (LivingEntity le : this.m_9236_().m_45976_(LivingEntity.class, this.m_20191_().m_82400_(24.0))) {
                if (le == this)
                    continue;

                if (le.m_21023_(JujutsucraftModMobEffects.DOMAIN_AMPLIFICATION.get())) {
                    shouldNeutralize = true;
                    break;
                }

                ItemStack mainHand = le.m_21205_();
                ItemStack offHand = le.m_21206_();
                if (mainHand.m_41720_() == JujutsucraftModItems.INVERTED_SPEAR_OF_HEAVEN.get()
                        || offHand.m_41720_() == JujutsucraftModItems.INVERTED_SPEAR_OF_HEAVEN.get()
                        || mainHand.m_41720_() == JujutsucraftModItems.BLACK_ROPE.get()
                        || offHand.m_41720_() == JujutsucraftModItems.BLACK_ROPE.get()
                        || mainHand.m_41720_() == JujutsucraftModItems.SWORD_OF_EXTERMINATION.get()
                        || offHand.m_41720_() == JujutsucraftModItems.SWORD_OF_EXTERMINATION.get()) {
                    shouldNeutralize = true;
                    break;
                }

                ItemStack helmet = le.m_6844_(EquipmentSlot.HEAD);
                if ((helmet.m_41720_() == JujutsucraftModItems.MAHORAGA_WHEEL_HELMET.get()
                        || helmet.m_41720_() == JujutsucraftModItems.MAHORAGA_BODY_HELMET.get())
                        && helmet.m_41784_().m_128459_("skill205") >= 100) {
                    shouldNeutralize = true;
                    break;
                }
            }
            if (shouldNeutralize) {
                // The effect lasts only 2, so it holds only while a qualifying entity stays in
                // range and is renewed on each call where the scan succeeds.
                this.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.NEUTRALIZATION.get(), 2, 0, false, false));
            }
        }

        if (!this.m_9236_().f_46443_) {
            CompoundTag pd = this.getPersistentData();
            // The cycle unlocks once m_21223_ drops to half of m_21233_ or below, e.g. 100 of 200.
            // cd starts at 0, so the first effect is applied in this same call.
            if (!pd.m_128471_("alm_rct_unlocked") && this.m_21223_() <= this.m_21233_() * 0.5) {
                pd.m_128379_("alm_rct_unlocked", true);
                pd.m_128405_("alm_rct_cd", 0);
            }

            // Nothing here ever clears the flag, so the cycle keeps running after health recovers.
            if (pd.m_128471_("alm_rct_unlocked")) {
                int cd = pd.m_128451_("alm_rct_cd");
                if (cd > 0) {
                    pd.m_128405_("alm_rct_cd", cd - 1);
                } else {
                    this.m_7292_(new MobEffectInstance(
                            JujutsucraftModMobEffects.REVERSE_CURSED_TECHNIQUE.get(), 40, 0, false, false));
                    // With cd set to 240 and one decrement per call, the 40-long effect is
                    // reapplied every 241 calls. One call applies the effect and resets cd, then
                    // 240 calls count it down to 0.
                    pd.m_128405_("alm_rct_cd", 240);
                }
            }
        }
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // The attacker is resolved in this order: the entity from m_7639_, then the direct entity
        // from m_7640_, then a projectile's owner from m_19749_. If none of these is a
        // LivingEntity, no bypass checks run.
        LivingEntity attacker = null;
        if (source.m_7639_() instanceof LivingEntity le) {
            attacker = le;
        } else if (source.m_7640_() instanceof LivingEntity direct) {
            attacker = direct;
        } else if (source.m_7640_() != null) {
            Entity direct = source.m_7640_();
            try {
                if (direct instanceof Projectile proj
                        && proj.m_19749_() instanceof LivingEntity owner) {
                    attacker = owner;
                }
            } catch (Throwable ignore) {
            }
        }

        if (attacker != null) {
            boolean bypassInfinity = false;

            ItemStack mainHand = attacker.m_21205_();
            ItemStack offHand = attacker.m_21206_();

            // Any one of the hand items, the helmet condition or DOMAIN_AMPLIFICATION is enough;
            // later checks can only set the flag, never clear it.
            if (mainHand.m_41720_() == JujutsucraftModItems.INVERTED_SPEAR_OF_HEAVEN.get()
                    || offHand.m_41720_() == JujutsucraftModItems.INVERTED_SPEAR_OF_HEAVEN.get()) {
                bypassInfinity = true;
            } else if (mainHand.m_41720_() == JujutsucraftModItems.BLACK_ROPE.get()
                    || offHand.m_41720_() == JujutsucraftModItems.BLACK_ROPE.get()) {
                bypassInfinity = true;
            } else if (mainHand.m_41720_() == JujutsucraftModItems.SWORD_OF_EXTERMINATION.get()
                    || offHand.m_41720_() == JujutsucraftModItems.SWORD_OF_EXTERMINATION.get()) {
                bypassInfinity = true;
            }

            ItemStack helmet = attacker.m_6844_(EquipmentSlot.HEAD);
            if ((helmet.m_41720_() == JujutsucraftModItems.MAHORAGA_WHEEL_HELMET.get()
                    || helmet.m_41720_() == JujutsucraftModItems.MAHORAGA_BODY_HELMET.get())) {
                if (helmet.m_41784_().m_128459_("skill205") >= 100) {
                    bypassInfinity = true;
                }
            }

            // Also bypass infinity if the attacker has domain amplification active.
            if (attacker.m_21023_(JujutsucraftModMobEffects.DOMAIN_AMPLIFICATION.get())) {
                bypassInfinity = true;
            }

            if (bypassInfinity) {
                // The effect is applied before super.m_6469_, so it is already on this entity when
                // the parent processes the hit; its 40 duration is far longer than the 2 used in
                // m_8107_.
                this.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.NEUTRALIZATION.get(), 40, 0, false, false));
            }
        }

        return super.m_6469_(source, amount);
    }

    @Override
    @Nullable
    public SpawnGroupData m_6518_(ServerLevelAccessor world, DifficultyInstance difficulty, MobSpawnType reason,
            @Nullable SpawnGroupData livingdata, @Nullable CompoundTag tag) {
        // super runs first, so any equipment it hands out is cleared below and the attribute
        // scaling starts from whatever the parent set.
        SpawnGroupData data = super.m_6518_(world, difficulty, reason, livingdata, tag);

        // Unsealed: no blindfold/armor
        this.m_8061_(EquipmentSlot.HEAD, ItemStack.f_41583_);
        this.m_8061_(EquipmentSlot.CHEST, ItemStack.f_41583_);
        this.m_8061_(EquipmentSlot.LEGS, ItemStack.f_41583_);
        this.m_8061_(EquipmentSlot.FEET, ItemStack.f_41583_);

        // Stronger than base
        AttributeInstance maxHealth = this.m_21051_(Attributes.f_22276_);
        if (maxHealth != null) {
            // The value from m_22115_ is multiplied and written back, e.g. 200 becomes 250.
            // m_21153_ is then given m_21233_ so the entity starts at the new value rather than
            // the old one.
            maxHealth.m_22100_(maxHealth.m_22115_() * 1.25);
            this.m_21153_(this.m_21233_());
        }
        AttributeInstance attackDamage = this.m_21051_(Attributes.f_22281_);
        if (attackDamage != null) {
            // The same pattern applies with 1.15, e.g. 20 becomes 23, with no follow-up refill
            // call.
            attackDamage.m_22100_(attackDamage.m_22115_() * 1.15);
        }

        return data;
    }
}
