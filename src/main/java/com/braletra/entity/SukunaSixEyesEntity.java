/*
 * Defines a boss monster with GeckoLib animations whose damage handler blocks or shrinks most hits
 * while an "infinity" flag is set, unless the attacker holds certain items, wears a charged helmet
 * or has a given effect. Each tick forces that flag back on, runs the external AI procedure,
 * counts down cooldowns, equips a uniform once, and moves through phases 0, 1 and 2 as health
 * falls below 75% and 50%. Texture, phase, combo state and the two ability flags live in synced
 * entity data, so clients see them; the save and load methods copy them to and from NBT. Three
 * animation controllers read this state, the swing timer and the animationprocedure field to pick
 * clips.
 */
package com.braletra.entity;

import com.braletra.init.ModEntities;
import com.braletra.procedures.AISukunaSixEyesProcedure;

import net.mcreator.jujutsucraft.init.JujutsucraftModItems;
import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.MoveBackToVillageGoal;
import net.minecraft.world.entity.ai.goal.OpenDoorGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.PlayMessages;
import net.minecraftforge.registries.ForgeRegistries;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

public class SukunaSixEyesEntity extends Monster implements GeoEntity {
    // Entity Data Accessors
    public static final EntityDataAccessor<Boolean> SHOOT = SynchedEntityData.m_135353_(SukunaSixEyesEntity.class, EntityDataSerializers.f_135035_);
    /**
     * Each accessor registers one synced slot on this class; m_8097_ gives each its starting
     * value, and the getters and setters below read and write only these slots.
     */
    public static final EntityDataAccessor<String> ANIMATION = SynchedEntityData.m_135353_(SukunaSixEyesEntity.class, EntityDataSerializers.f_135030_);
    public static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.m_135353_(SukunaSixEyesEntity.class, EntityDataSerializers.f_135030_);
    public static final EntityDataAccessor<Boolean> DATA_INFINITY_ACTIVE = SynchedEntityData.m_135353_(SukunaSixEyesEntity.class, EntityDataSerializers.f_135035_);
    public static final EntityDataAccessor<Integer> DATA_COMBO_STATE = SynchedEntityData.m_135353_(SukunaSixEyesEntity.class, EntityDataSerializers.f_135028_);
    public static final EntityDataAccessor<Boolean> DATA_SIX_EYES_ACTIVE = SynchedEntityData.m_135353_(SukunaSixEyesEntity.class, EntityDataSerializers.f_135035_);
    public static final EntityDataAccessor<Integer> DATA_CURRENT_PHASE = SynchedEntityData.m_135353_(SukunaSixEyesEntity.class, EntityDataSerializers.f_135028_);

    // Animation components
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    /**
     * Set on the first frame a swing is seen and cleared 7 game ticks after lastSwing, so one
     * swing starts at most one attack clip.
     */
    private boolean swinging;
    private long lastSwing;
    /**
     * Name of a one-shot clip requested from outside; "empty" means none, and procedurePredicate
     * sets it back to "empty" once the clip has stopped.
     */
    public String animationprocedure = "empty";
    /**
     * The animationprocedure value from the previous frame; a change forces a controller reset so
     * the new clip starts from its beginning.
     */
    private String prevAnim = "empty";

    // Combat mechanics
    private int comboCounter = 0;
    private int comboCooldown = 0;
    private int abilityPhase = 0;
    /**
     * Counted down once per tick in m_6075_ and saved under "DomainCooldown" with hasUsedDomain,
     * so both survive a reload.
     */
    private int domainCooldown = 0;
    private boolean hasUsedDomain = false;

    // 组合技能模板 - 定义了可能的招式序列
    private static final int[][] COMBO_PATTERNS = {
            {5, 6, 7},
            {6, 7, 15},
            {5, 20, 7},
            {15, 6, 5},
            {7, 7, 7, 6},
            {5, 5, 15},
            {6, 20},
            {15, 7, 7, 20}
    };

    /**
     * Packet constructor for client spawns; it ignores the packet and builds the entity from the
     * registered type, matching the Forge spawning packet sent by m_5654_.
     */
    public SukunaSixEyesEntity(PlayMessages.SpawnEntity packet, Level world) {
        this(ModEntities.SUKUNA_SIX_EYES.get(), world);
    }


    public SukunaSixEyesEntity(EntityType<SukunaSixEyesEntity> type, Level world) {
        super(type, world);
        f_21364_ = 1000; // 经验奖励
        m_21530_();

    }

    /**
     * Synced defaults: infinity and six eyes start on, phase and combo state at 0, texture
     * "sukuna_six_eyes" and animation "undefined".
     */
    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(SHOOT, false);
        this.f_19804_.m_135372_(ANIMATION, "undefined");
        this.f_19804_.m_135372_(TEXTURE, "sukuna_six_eyes");
        this.f_19804_.m_135372_(DATA_INFINITY_ACTIVE, true);
        this.f_19804_.m_135372_(DATA_COMBO_STATE, 0);
        this.f_19804_.m_135372_(DATA_SIX_EYES_ACTIVE, true);
        this.f_19804_.m_135372_(DATA_CURRENT_PHASE, 0);
    }

    /**
     * The texture name is synced, so a change made on the server, such as the switch to the
     * awakened texture, reaches clients.
     */
    public void setTexture(String texture) {
        this.f_19804_.m_135381_(TEXTURE, texture);
    }

    public String getTexture() {
        return this.f_19804_.m_135370_(TEXTURE);
    }

    public boolean isInfinityActive() {
        return this.f_19804_.m_135370_(DATA_INFINITY_ACTIVE);
    }

    public void setInfinityActive(boolean active) {
        this.f_19804_.m_135381_(DATA_INFINITY_ACTIVE, active);
    }

    public boolean isSixEyesActive() {
        return this.f_19804_.m_135370_(DATA_SIX_EYES_ACTIVE);
    }

    public void setSixEyesActive(boolean active) {
        this.f_19804_.m_135381_(DATA_SIX_EYES_ACTIVE, active);
    }

    public int getCurrentPhase() {
        return this.f_19804_.m_135370_(DATA_CURRENT_PHASE);
    }

    /**
     * Only m_6075_ raises the phase, and only upward; this setter also lets the load method
     * restore a saved phase.
     */
    public void setCurrentPhase(int phase) {
        this.f_19804_.m_135381_(DATA_CURRENT_PHASE, phase);
    }

    public int getComboState() {
        return this.f_19804_.m_135370_(DATA_COMBO_STATE);
    }

    public void setComboState(int state) {
        this.f_19804_.m_135381_(DATA_COMBO_STATE, state);
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        // Uses the Forge spawning packet so the client builds the entity through the PlayMessages
        // constructor.
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    /**
     * Goals with a lower number win; target selectors go in order: whoever hurt it, then the
     * nearest player, then the nearest monster, then any nearest living entity.
     */
    @Override
    protected void m_8099_() {
        // 近战攻击目标
        this.f_21345_.m_25352_(1, new MeleeAttackGoal(this, 1.4, true) {
            @Override
            protected double m_6639_(LivingEntity entity) {
                // Fixed 4.0 whatever the target's size, instead of a value computed from widths.
                return 4.0;
            }

            @Override
            public boolean m_8036_() {
                // Starts only while a target is set, on top of the base goal's own checks.
                return super.m_8036_() && SukunaSixEyesEntity.this.m_5448_() != null;
            }
        });

        // 目标选择
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this, new Class[0]));
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, true, false));

        // 攻击所有怪物，除了自身
        this.f_21346_.m_25352_(3, new NearestAttackableTargetGoal<Monster>(this, Monster.class, true, false) {
            @Override
            public boolean m_8036_() {
                // Skips this goal when the field it checks holds another entity of this class; the
                // same check is made in the living-entity selector below.
                return super.m_8036_() && !(this.f_26050_ instanceof SukunaSixEyesEntity);
            }
        });

        // 攻击所有生物，除了自身
        this.f_21346_.m_25352_(4, new NearestAttackableTargetGoal<LivingEntity>(this, LivingEntity.class, true, false) {
            @Override
            public boolean m_8036_() {
                return super.m_8036_() && !(this.f_26050_ instanceof SukunaSixEyesEntity);
            }
        });

        // 闲逛目标
        this.f_21345_.m_25352_(5, new RandomStrollGoal(this, 1.0));
        this.f_21345_.m_25352_(6, new LookAtPlayerGoal(this, Player.class, 16.0f));
        this.f_21345_.m_25352_(7, new RandomLookAroundGoal(this));
        this.f_21345_.m_25352_(8, new FloatGoal(this));
        this.f_21345_.m_25352_(9, new MoveBackToVillageGoal(this, 0.8, false));
        this.f_21345_.m_25352_(10, new OpenDoorGoal(this, true));
    }

    @Override
    public MobType m_6336_() {
        return MobType.f_21640_;
    }

    @Override
    protected SoundEvent m_7975_(DamageSource source) {
        // Takes the generic hurt and death sounds from the Forge sound registry by name.
        return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("entity.generic.hurt"));
    }

    @Override
    protected SoundEvent m_5592_() {
        return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("entity.generic.death"));
    }

    /**
     * Runs the bypass checks first, then the infinity cut, then the counter roll, and passes the
     * result to the base handler.
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Set by the checks below; when true, the infinity cut is skipped but every other step
        // still runs.
        boolean bypassInfinity = false;

        // 无限穿透检查
        if (source.m_7639_() instanceof LivingEntity attacker) {
            // Only the main-hand item decides the weapon bypass; an item held in the off hand is
            // never checked.
            ItemStack mainHand = attacker.m_21205_();

            // 倒矛 - 完全穿透并中和
            if (mainHand.m_41720_() == JujutsucraftModItems.INVERTED_SPEAR_OF_HEAVEN.get()) {
                bypassInfinity = true;
                // Applies a 20-tick neutralization effect to this entity; the Mahoraga branch
                // below applies a shorter 5-tick one at level 1.
                this.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.NEUTRALIZATION.get(), 20, 0, false, false));
            }
            // 黑绳 - 穿透并中和
            else if (mainHand.m_41720_() == JujutsucraftModItems.BLACK_ROPE.get()) {
                bypassInfinity = true;
                this.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.NEUTRALIZATION.get(), 20, 0, false, false));
            }
            // 灭杀之剑 - 完全穿透
            else if (mainHand.m_41720_() == JujutsucraftModItems.SWORD_OF_EXTERMINATION.get()) {
                bypassInfinity = true;
            }
            // 游云 - 增加伤害
            else if (mainHand.m_41720_() == JujutsucraftModItems.PLAYFUL_CLOUD.get()) {
                // Raises the damage but does not bypass infinity, so with infinity on, a 10 hit
                // becomes 15, then 1.5 after the 0.1 cut.
                amount *= 1.5f;
            }

            // 检查其他穿透能力
            ItemStack helmet = attacker.m_6844_(EquipmentSlot.HEAD);
            if (helmet.m_41720_() == JujutsucraftModItems.MAHORAGA_WHEEL_HELMET.get() ||
                    helmet.m_41720_() == JujutsucraftModItems.MAHORAGA_BODY_HELMET.get()) {
                // The bypass needs the helmet's "skill205" NBT value to be at least 100; a missing
                // key reads as 0 and fails.
                if (helmet.m_41784_().m_128459_("skill205") >= 100) {
                    bypassInfinity = true;
                    this.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.NEUTRALIZATION.get(), 5, 1, false, false));
                }
            }

            // 检查状态效果
            if (attacker.m_21023_(JujutsucraftModMobEffects.DOMAIN_AMPLIFICATION.get())) {
                // Can bypass infinity no matter which weapon is held.
                bypassInfinity = true;
            }
        }

        // 无下限处理
        if (this.isInfinityActive() && !bypassInfinity) {
            // 完全免疫的伤害类型
            if (source.m_276093_(DamageTypes.f_268671_)) {
                // Two damage types are refused outright while infinity is on and not bypassed.
                return false;
            }
            if (source.m_276093_(DamageTypes.f_268722_)) {
                return false;
            }
            // 其他伤害大幅减免（两种类型除外）
            if (!source.m_276093_(DamageTypes.f_286979_) && !source.m_276093_(DamageTypes.f_268724_)) {
                // All types except the two above are cut to a tenth; for example 8 damage becomes
                // 0.8 and is refused, while 30 becomes 3.0 and gets through.
                amount *= 0.1f;
                if (amount < 1.0f) {
                    return false;
                }
            }
        }

        // 反击机制
        if (amount > 5.0f && this.f_19796_.m_188501_() < 0.3f) {
            // The roll uses the amount after the infinity cut, so with infinity on only raw hits
            // above 50 can set the flag; it is stored in persistent data and never cleared here.
            this.getPersistentData().m_128379_("counter_attack", true);
        }

        return super.m_6469_(source, amount);
    }

    /**
     * Writes the synced values plus the two domain fields; comboCounter, comboCooldown and
     * abilityPhase are not saved.
     */
    @Override
    public void m_7380_(CompoundTag compound) {
        super.m_7380_(compound);
        compound.m_128359_("Texture", this.getTexture());
        compound.m_128379_("InfinityActive", this.isInfinityActive());
        compound.m_128379_("SixEyesActive", this.isSixEyesActive());
        compound.m_128405_("CurrentPhase", this.getCurrentPhase());
        compound.m_128405_("ComboState", this.getComboState());
        compound.m_128405_("DomainCooldown", this.domainCooldown);
        compound.m_128379_("HasUsedDomain", this.hasUsedDomain);
    }

    @Override
    public void m_7378_(CompoundTag compound) {
        super.m_7378_(compound);
        // Each key is read only if present, so a tag without a key keeps the default set in
        // m_8097_ or the field initializer.
        if (compound.m_128441_("Texture")) this.setTexture(compound.m_128461_("Texture"));
        if (compound.m_128441_("InfinityActive")) this.setInfinityActive(compound.m_128471_("InfinityActive"));
        if (compound.m_128441_("SixEyesActive")) this.setSixEyesActive(compound.m_128471_("SixEyesActive"));
        if (compound.m_128441_("CurrentPhase")) this.setCurrentPhase(compound.m_128451_("CurrentPhase"));
        if (compound.m_128441_("ComboState")) this.setComboState(compound.m_128451_("ComboState"));
        if (compound.m_128441_("DomainCooldown")) this.domainCooldown = compound.m_128451_("DomainCooldown");
        if (compound.m_128441_("HasUsedDomain")) this.hasUsedDomain = compound.m_128471_("HasUsedDomain");
    }

    @Override
    public void m_6075_() {
        super.m_6075_();

        // 确保无下限始终激活
        if (!this.isInfinityActive()) {
            // Infinity is turned back on every tick, so turning it off lasts until the next tick
            // at most.
            this.setInfinityActive(true);
        }

        // 执行AI程序
        if (this.m_6084_()) {
            // The AI procedure runs only while this entity is alive, and before the timers count
            // down in the same tick.
            AISukunaSixEyesProcedure.execute(this.m_9236_(), this.m_20185_(), this.m_20186_(), this.m_20189_(), this);
        }

        // 更新内部计时器
        if (comboCooldown > 0) comboCooldown--;
        if (domainCooldown > 0) domainCooldown--;

        // 确保装备六眼外观
        if (!this.getPersistentData().m_128471_("armor_initialized")) {
            // The persistent flag makes the uniform go on once per entity; the flag is saved with
            // persistent data, so a reload does not equip it again.
            this.getPersistentData().m_128379_("armor_initialized", true);
            this.m_8061_(EquipmentSlot.CHEST, new ItemStack(JujutsucraftModItems.UNIFORM_GOJO_CHESTPLATE.get()));
            this.m_8061_(EquipmentSlot.LEGS, new ItemStack(JujutsucraftModItems.UNIFORM_GOJO_LEGGINGS.get()));
            this.m_8061_(EquipmentSlot.FEET, new ItemStack(JujutsucraftModItems.UNIFORM_GOJO_BOOTS.get()));
            this.setTexture("sukuna_six_eyes");
        }

        // 根据血量调整阶段
        float healthPercent = this.m_21223_() / this.m_21233_();
        // Checks 50% before 75%, so a single hit from full health to 40% of 1000 goes straight
        // from phase 0 to phase 2.
        if (healthPercent < 0.5f && this.getCurrentPhase() < 2) {
            this.setCurrentPhase(2);
            this.setTexture("sukuna_six_eyes_awakened");
            // 觉醒形态卸下全部护甲
            this.m_8061_(EquipmentSlot.HEAD, ItemStack.f_41583_);
            this.m_8061_(EquipmentSlot.CHEST, ItemStack.f_41583_);
            this.m_8061_(EquipmentSlot.LEGS, ItemStack.f_41583_);
            this.m_8061_(EquipmentSlot.FEET, ItemStack.f_41583_);

        } else if (healthPercent < 0.75f && this.getCurrentPhase() < 1) {
            // For example at 700 of 1000 health, 0.7 is below 0.75 but not 0.5, so phase 0 becomes
            // 1.
            this.setCurrentPhase(1);
        }
        this.m_6210_();
    }

    // 根据当前阶段选择合适的组合技
    public int[] getCurrentComboPattern() {
        // The phase picks a slice of COMBO_PATTERNS; phase 1 gives indexes 0 to 2 and phase 2
        // gives 3 to 5.
        int phase = this.getCurrentPhase();
        int patternIndex;

        switch (phase) {
            case 1 -> patternIndex = this.f_19796_.m_188503_(3);
            case 2 -> patternIndex = 3 + this.f_19796_.m_188503_(3);
            case 3 -> { // 一半概率使用最后两个组合技
                if (this.f_19796_.m_188501_() < 0.5f) {
                    // With eight patterns this gives 6 + 0 or 1, so index 6 or 7.
                    patternIndex = COMBO_PATTERNS.length - 2 + this.f_19796_.m_188503_(2);
                } else {
                    patternIndex = this.f_19796_.m_188503_(COMBO_PATTERNS.length);
                }
            }
            // Phase 0 and any value not listed pick evenly from all eight patterns.
            default -> patternIndex = this.f_19796_.m_188503_(COMBO_PATTERNS.length);
        }

        // Returns the shared static row itself, so a caller that changes it changes the pattern
        // for every entity.
        return COMBO_PATTERNS[patternIndex];
    }

    @Override
    public EntityDimensions m_6972_(Pose pose) {
        // Scaling by 1.0 leaves the base size unchanged.
        return super.m_6972_(pose).m_20388_(1.0f);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22279_, 0.32)
                .m_22268_(Attributes.f_22276_, 1000.0)
                .m_22268_(Attributes.f_22284_, 120.0)
                .m_22268_(Attributes.f_22285_, 40.0)
                .m_22268_(Attributes.f_22281_, 35.0)
                .m_22268_(Attributes.f_22277_, 64.0) // 更大的视野范围
                .m_22268_(Attributes.f_22278_, 0.8);
    }

    // GeckoLib 动画控制器
    private PlayState movementPredicate(AnimationState<SukunaSixEyesEntity> event) {
        // Movement clips play only while no procedure clip is requested; otherwise this controller
        // stops, so the two never play together.
        if (this.animationprocedure.equals("empty")) {
            // Walking is tested first, so a moving entity shows the walk clip even while dying or
            // guarding.
            if (event.isMoving() && !this.m_20142_() && !this.m_20159_()) {
                return event.setAndContinue(RawAnimation.begin().thenLoop("walk"));
            }
            if (this.m_21224_()) {
                return event.setAndContinue(RawAnimation.begin().thenPlay("death"));
            }
            if (this.m_21254_()) {
                return event.setAndContinue(RawAnimation.begin().thenLoop("guard"));
            }
            // Sprint covers both riding and moving while sprinting.
            if (this.m_20159_() || (this.m_20142_() && event.isMoving())) {
                return event.setAndContinue(RawAnimation.begin().thenLoop("sprint"));
            }
            return event.setAndContinue(RawAnimation.begin().thenLoop("idle"));
        }
        return PlayState.STOP;
    }

    private PlayState attackingPredicate(AnimationState<SukunaSixEyesEntity> event) {
        // 动画计时器处理
        double attackProgress = (double) this.m_21324_(event.getPartialTick());
        // Any swing progress above zero during this frame counts as an attack.
        boolean isAttacking = attackProgress > 0.0D;

        if (isAttacking && !this.swinging) {
            this.swinging = true;
            this.lastSwing = this.m_9236_().m_46467_();
        }

        // The swing state ends 7 game ticks after it started, which gives the length of one attack
        // window.
        if (this.swinging && this.lastSwing + 7L <= this.m_9236_().m_46467_()) {
            this.swinging = false;
        }

        // A new clip starts only when the last one has stopped, so a swing in the middle of a clip
        // does not cut it short.
        if (this.swinging && event.getController().getAnimationState() == AnimationController.State.STOPPED) {
            event.getController().forceAnimationReset();

            // 根据连击状态选择攻击动画
            String animName;
            // The combo state picks one of four clips by remainder; for example a state of 6 gives
            // 6 % 4 = 2, "slash_right".
            switch (getComboState() % 4) {
                case 0 -> animName = "punch_right";
                case 1 -> animName = "punch_left";
                case 2 -> animName = "slash_right";
                case 3 -> animName = "slash_left";
                default -> animName = "punch_right";
            }

            return event.setAndContinue(RawAnimation.begin().thenPlay(animName));
        }

        return PlayState.CONTINUE;
    }

    private PlayState procedurePredicate(AnimationState<SukunaSixEyesEntity> event) {
        // Plays when a clip is requested and the controller has stopped, or when the request
        // differs from the last frame's; a new name therefore starts even mid-clip.
        if (!this.animationprocedure.equals("empty") && event.getController().getAnimationState() == AnimationController.State.STOPPED || (!this.animationprocedure.equals(this.prevAnim) && !this.animationprocedure.equals("empty"))) {
            if (!this.animationprocedure.equals(this.prevAnim))
                event.getController().forceAnimationReset();

            event.getController().setAnimation(RawAnimation.begin().thenPlay(this.animationprocedure));

            // Once the clip has run out, the request is cleared, so next frame the else branch
            // stops this controller.
            if (event.getController().getAnimationState() == AnimationController.State.STOPPED) {
                this.animationprocedure = "empty";
                event.getController().forceAnimationReset();
            }
        } else if (this.animationprocedure.equals("empty")) {
            this.prevAnim = "empty";
            return PlayState.STOP;
        }

        // Remembers this frame's request so the next call can spot a change.
        this.prevAnim = this.animationprocedure;
        return PlayState.CONTINUE;
    }

    /**
     * Counts death ticks and removes the entity when the counter reaches 40, about two seconds.
     */
    @Override
    protected void m_6153_() {
        ++this.f_20919_;
        if (this.f_20919_ == 40) {
            // Boss死亡效果
            this.m_142687_(Entity.RemovalReason.KILLED);
            this.m_21226_();
        }
    }

    /**
     * Reads the synced animation string; the predicates above use the animationprocedure field,
     * not this value.
     */
    public String getSyncedAnimation() {
        return this.f_19804_.m_135370_(ANIMATION);
    }

    public void setAnimation(String animation) {
        this.f_19804_.m_135381_(ANIMATION, animation);
    }

    /**
     * Three controllers, each with a transition length of 1, run side by side: movement, attack
     * swings and the requested procedure clips.
     */
    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar data) {
        data.add(new AnimationController<SukunaSixEyesEntity>(this, "movement", 1, this::movementPredicate));
        data.add(new AnimationController<SukunaSixEyesEntity>(this, "attacking", 1, this::attackingPredicate));
        data.add(new AnimationController<SukunaSixEyesEntity>(this, "procedure", 1, this::procedurePredicate));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }

}
