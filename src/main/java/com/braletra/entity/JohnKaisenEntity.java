/*
 * A hostile GeckoLib-animated boss mob that keeps its combat state (texture, infinity and six-eyes
 * flags, phase, combo state) in synced entity data and saves that state, plus the domain cooldown,
 * to NBT. Each tick it hands its decisions to AIJohnKaisenProcedure, counts down cooldowns, equips
 * its starting uniform once, and raises its phase as health falls. getCurrentComboPattern then
 * picks an attack sequence according to that phase. Three animation controllers read shared
 * fields. The movement and procedure controllers take turns on animationprocedure, where "empty"
 * means no scripted animation, while the attacking controller picks a melee clip from the combo
 * state.
 */
package com.braletra.entity;

import com.braletra.init.ModEntities;
import com.braletra.procedures.AIJohnKaisenProcedure;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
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

public class JohnKaisenEntity extends Monster implements GeoEntity {

	/**
	 * Each key below gets its starting value in m_8097_, and the serializer chosen here must match
	 * the type its getter and setter pass.
	 */
	public static final EntityDataAccessor<Boolean> SHOOT = SynchedEntityData.m_135353_(JohnKaisenEntity.class,
			EntityDataSerializers.f_135035_);
	public static final EntityDataAccessor<String> ANIMATION = SynchedEntityData.m_135353_(JohnKaisenEntity.class,
			EntityDataSerializers.f_135030_);
	public static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.m_135353_(JohnKaisenEntity.class,
			EntityDataSerializers.f_135030_);

	// Additional combat state accessors
	public static final EntityDataAccessor<Boolean> DATA_INFINITY_ACTIVE = SynchedEntityData
			.m_135353_(JohnKaisenEntity.class, EntityDataSerializers.f_135035_);
	public static final EntityDataAccessor<Integer> DATA_COMBO_STATE = SynchedEntityData
			.m_135353_(JohnKaisenEntity.class, EntityDataSerializers.f_135028_);
	public static final EntityDataAccessor<Boolean> DATA_SIX_EYES_ACTIVE = SynchedEntityData
			.m_135353_(JohnKaisenEntity.class, EntityDataSerializers.f_135035_);
	public static final EntityDataAccessor<Integer> DATA_CURRENT_PHASE = SynchedEntityData
			.m_135353_(JohnKaisenEntity.class, EntityDataSerializers.f_135028_);

	private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
	private boolean swinging;
	private long lastSwing;
	/**
	 * Name of a scripted animation for the procedure controller. "empty" means none, and while it
	 * holds anything else the movement controller returns STOP.
	 */
	public String animationprocedure = "empty";
	/**
	 * The value animationprocedure had on the previous procedurePredicate call, used to spot a
	 * newly requested animation so the controller can be restarted.
	 */
	private String prevAnim = "empty";

	// Advanced AI state
	private int comboCounter = 0;
	/**
	 * Counted down once per tick in m_6075_ and held at zero.
	 */
	private int comboCooldown = 0;
	private int abilityPhase = 0;
	/**
	 * Also counted down each tick, and written to and read from NBT together with HasUsedDomain,
	 * so it survives a reload.
	 */
	private int domainCooldown = 0;
	private boolean hasUsedDomain = false;

	// Combo patterns
	private static final int[][] COMBO_PATTERNS = {
			{ 5, 6, 7 },
			{ 6, 7, 15 },
			{ 5, 20, 7 },
			{ 15, 6, 5 },
			{ 7, 7, 7, 6 },
			{ 5, 5, 15 },
			{ 6, 20 },
			{ 15, 7, 7, 20 }
	};

	/**
	 * The packet's contents are not read; this delegates to the main constructor with the
	 * registered entity type.
	 */
	public JohnKaisenEntity(PlayMessages.SpawnEntity packet, Level world) {
		this(ModEntities.JOHN_KAISEN.get(), world);
	}

	public JohnKaisenEntity(EntityType<JohnKaisenEntity> type, Level world) {
		super(type, world);
		f_21364_ = 1000; // Epic boss reward
		m_21530_();
	}

	@Override
	protected void m_8097_() {
		super.m_8097_();
		this.f_19804_.m_135372_(SHOOT, false);
		this.f_19804_.m_135372_(ANIMATION, "undefined");
		// The same texture name that m_6075_ sets on the entity's first tick.
		this.f_19804_.m_135372_(TEXTURE, "john_kaisen");
		this.f_19804_.m_135372_(DATA_INFINITY_ACTIVE, false);
		this.f_19804_.m_135372_(DATA_COMBO_STATE, 0);
		this.f_19804_.m_135372_(DATA_SIX_EYES_ACTIVE, false);
		this.f_19804_.m_135372_(DATA_CURRENT_PHASE, 0); // Track combat phase
	}

	public void setTexture(String texture) {
		this.f_19804_.m_135381_(TEXTURE, texture);
	}

	public String getTexture() {
		return this.f_19804_.m_135370_(TEXTURE);
	}

	// State accessors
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
		return NetworkHooks.getEntitySpawningPacket(this);
	}

	@Override
	protected void m_8099_() {
		// The m_6639_ override returns a fixed 4.0 whatever the target. The goal may only start
		// once m_5448_ returns something, so the entity does not chase until a target is set.
		this.f_21345_.m_25352_(1, new MeleeAttackGoal(this, 1.4D, true) {
			@Override
			protected double m_6639_(LivingEntity entity) {
				return 4.0D;
			}

			@Override
			public boolean m_8036_() {
				return super.m_8036_() && JohnKaisenEntity.this.m_5448_() != null;
			}
		});
		this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
		this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, true, false));
		// The priority 3 and 4 scans reject any candidate in f_26050_ that is itself a
		// JohnKaisenEntity, so these bosses do not pick each other through them.
		this.f_21346_.m_25352_(3, new NearestAttackableTargetGoal<>(this, Monster.class, true, false) {
			@Override
			public boolean m_8036_() {
				return super.m_8036_() && !(this.f_26050_ instanceof JohnKaisenEntity);
			}
		});
		this.f_21346_.m_25352_(4, new NearestAttackableTargetGoal<>(this, LivingEntity.class, true, false) {
			@Override
			public boolean m_8036_() {
				return super.m_8036_() && !(this.f_26050_ instanceof JohnKaisenEntity);
			}
		});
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
	protected SoundEvent m_7975_(DamageSource ds) {
		return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("entity.generic.hurt"));
	}

	@Override
	protected SoundEvent m_5592_() {
		return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("entity.generic.death"));
	}

	// Advanced combat system
	@Override
	public boolean m_6469_(DamageSource source, float amount) {
		// Counter-attack chance when hit
		if (source.m_7639_() instanceof LivingEntity attacker) {
			// Check if attacker has Playful Cloud
			net.minecraft.world.item.ItemStack mainHand = attacker.m_21205_();
			// The multiplier applies before the counter check. For example, a 4-point hit from a
			// Playful Cloud holder becomes 6, which then clears the greater-than-5 bar below.
			if (mainHand.m_41720_() == net.mcreator.jujutsucraft.init.JujutsucraftModItems.PLAYFUL_CLOUD.get()) {
				// 50% extra damage from Playful Cloud
				amount *= 1.5f;
			}
		}

		// Hits above 5 after scaling have a 30% chance (a random float below 0.3) to set
		// counter_attack in persistent data. The damage passes to super unchanged by this roll.
		if (amount > 5 && f_19796_.m_188501_() < 0.3f) {
			// Mark for counter-attack
			this.getPersistentData().m_128379_("counter_attack", true);
		}
		return super.m_6469_(source, amount);
	}

	// Save/Load combat state
	@Override
	public void m_7380_(CompoundTag compound) {
		// Key names must match the ones m_7378_ reads back.
		super.m_7380_(compound);
		compound.m_128359_("Texture", this.getTexture());
		compound.m_128379_("InfinityActive", this.isInfinityActive());
		compound.m_128379_("SixEyesActive", this.isSixEyesActive());
		compound.m_128405_("CurrentPhase", this.getCurrentPhase());
		compound.m_128405_("ComboState", this.getComboState());
		compound.m_128405_("DomainCooldown", domainCooldown);
		compound.m_128379_("HasUsedDomain", hasUsedDomain);
	}

	@Override
	public void m_7378_(CompoundTag compound) {
		// Each key is read only if present, so a tag saved without one keeps the default from
		// m_8097_ or the field initialiser.
		super.m_7378_(compound);
		if (compound.m_128441_("Texture"))
			this.setTexture(compound.m_128461_("Texture"));
		if (compound.m_128441_("InfinityActive"))
			this.setInfinityActive(compound.m_128471_("InfinityActive"));
		if (compound.m_128441_("SixEyesActive"))
			this.setSixEyesActive(compound.m_128471_("SixEyesActive"));
		if (compound.m_128441_("CurrentPhase"))
			this.setCurrentPhase(compound.m_128451_("CurrentPhase"));
		if (compound.m_128441_("ComboState"))
			this.setComboState(compound.m_128451_("ComboState"));
		if (compound.m_128441_("DomainCooldown"))
			domainCooldown = compound.m_128451_("DomainCooldown");
		if (compound.m_128441_("HasUsedDomain"))
			hasUsedDomain = compound.m_128471_("HasUsedDomain");
	}

	@Override
	public void m_6075_() {
		super.m_6075_();
		// The procedure receives the level, the x, y and z from m_20185_, m_20186_ and m_20189_,
		// and this entity. It is skipped when m_6084_ is false, but the cooldown countdown below
		// runs either way.
		if (this.m_6084_()) {
			// Execute advanced combat AI
			AIJohnKaisenProcedure.execute(this.m_9236_(), this.m_20185_(), this.m_20186_(), this.m_20189_(), this);
		}

		// Update cooldowns
		if (comboCooldown > 0)
			comboCooldown--;
		if (domainCooldown > 0)
			domainCooldown--;

		// Initialize starting armor/set texture if just spawned
		if (!this.getPersistentData().m_128471_("armor_initialized")) {
			// The flag is set before equipping, and Forge persistent data is saved with the
			// entity. So the uniform and texture are applied on the first tick only, not again
			// after a reload.
			this.getPersistentData().m_128379_("armor_initialized", true);
			this.m_8061_(net.minecraft.world.entity.EquipmentSlot.CHEST,
					new net.minecraft.world.item.ItemStack(net.mcreator.jujutsucraft.init.JujutsucraftModItems.UNIFORM_NORMAL_CHESTPLATE.get()));
			this.m_8061_(net.minecraft.world.entity.EquipmentSlot.LEGS,
					new net.minecraft.world.item.ItemStack(net.mcreator.jujutsucraft.init.JujutsucraftModItems.UNIFORM_NORMAL_LEGGINGS.get()));
			this.m_8061_(net.minecraft.world.entity.EquipmentSlot.FEET,
					new net.minecraft.world.item.ItemStack(net.mcreator.jujutsucraft.init.JujutsucraftModItems.UNIFORM_NORMAL_BOOTS.get()));
			setTexture("john_kaisen");
		}

		// Phase transition logic
		float healthPercent = this.m_21223_() / this.m_21233_();
		// Checking below 0.5 first lets one large hit jump straight to phase 2. For example, 600
		// of 999 health is about 0.60, which gives phase 1; 400 of 999 is about 0.40, which gives
		// phase 2 even from phase 0. This block never lowers the phase.
		if (healthPercent < 0.5f && getCurrentPhase() < 2) {
			this.setCurrentPhase(2);
		} else if (healthPercent < 0.75f && getCurrentPhase() < 1) {
			this.setCurrentPhase(1);
		}
		this.m_6210_();
	}

	/**
	 * Phases 1 and 2 draw from fixed index groups 0-2 and 3-5. Phase 3 picks index 6 or 7 (8 - 2 +
	 * 0 or 1) half the time and any row otherwise; 0 and any other value pick from all 8 rows. The
	 * row itself is returned, not a copy, so a caller that writes to it changes COMBO_PATTERNS for
	 * later picks.
	 */
	public int[] getCurrentComboPattern() {
		int phase = this.getCurrentPhase();
		int patternIndex;

		switch (phase) {
			case 1 :
				// Phase 1: Use basic combos (indices 0-2)
				patternIndex = f_19796_.m_188503_(3);
				break;
			case 2 :
				// Phase 2: Use advanced combos (indices 3-5)
				patternIndex = 3 + f_19796_.m_188503_(3);
				break;
			case 3 :
				// Phase 3: half the time one of the last two combos (indices 6-7), otherwise any
				patternIndex = f_19796_.m_188501_() < 0.5f ? (COMBO_PATTERNS.length - 2 + f_19796_.m_188503_(2))
						: f_19796_.m_188503_(COMBO_PATTERNS.length);
				break;
			default :
				patternIndex = f_19796_.m_188503_(COMBO_PATTERNS.length);
				break;
		}

		return COMBO_PATTERNS[patternIndex];
	}

	@Override
	public EntityDimensions m_6972_(Pose pose) {
		// Scaling by 1.0f leaves the parent's dimensions unchanged.
		return super.m_6972_(pose).m_20388_(1.0f);
	}

	public static AttributeSupplier.Builder createAttributes() {
		return Mob.m_21552_()
				.m_22268_(Attributes.f_22279_, 0.34)
				.m_22268_(Attributes.f_22276_, 999.0)
				.m_22268_(Attributes.f_22284_, 350.0)
				.m_22268_(Attributes.f_22285_, 135.0)
				.m_22268_(Attributes.f_22281_, 50.0)
				.m_22268_(Attributes.f_22277_, 64D)
				.m_22268_(Attributes.f_22278_, 0.85);
	}

	private PlayState movementPredicate(AnimationState<JohnKaisenEntity> event) {
		// Checks run in order, so a moving entity with m_20142_ and m_20159_ both false plays walk
		// even when m_21224_ or m_21254_ is true. Sprint is the fallback when m_20159_ is true or
		// the entity is moving while m_20142_ is true.
		if (this.animationprocedure.equals("empty")) {
			if (event.isMoving() && !this.m_20142_() && !this.m_20159_()) {
				return event.setAndContinue(RawAnimation.begin().thenLoop("walk"));
			}
			if (this.m_21224_()) {
				return event.setAndContinue(RawAnimation.begin().thenPlay("death"));
			}
			if (this.m_21254_()) {
				return event.setAndContinue(RawAnimation.begin().thenLoop("guard"));
			}
			if (!this.m_20159_() && !(this.m_20142_() && event.isMoving())) {
				return event.setAndContinue(RawAnimation.begin().thenLoop("idle"));
			}
			return event.setAndContinue(RawAnimation.begin().thenLoop("sprint"));
		}
		return PlayState.STOP;
	}

	private PlayState attackingPredicate(AnimationState<JohnKaisenEntity> event) {
		// A swing starts when m_21324_ at the partial tick is above zero, and it ends once game
		// time reaches lastSwing plus 7. A new clip is started only while the controller reports
		// STOPPED.
		if (this.m_21324_(event.getPartialTick()) > 0f && !this.swinging) {
			this.swinging = true;
			this.lastSwing = this.m_9236_().m_46467_();
		}
		if (this.swinging && this.lastSwing + 7L <= this.m_9236_().m_46467_()) {
			this.swinging = false;
		}
		if (this.swinging && event.getController().getAnimationState() == AnimationController.State.STOPPED) {
			event.getController().forceAnimationReset();

			// Pick the melee animation from the combo state
			String attackAnim = switch (this.getComboState() % 4) {
				case 0 -> "punch_right";
				case 1 -> "punch_left";
				case 2 -> "slash_right";
				case 3 -> "slash_left";
				default -> "punch_right";
			};

			return event.setAndContinue(RawAnimation.begin().thenPlay(attackAnim));
		}
		return PlayState.CONTINUE;
	}

	private PlayState procedurePredicate(AnimationState<JohnKaisenEntity> event) {
		// Runs when a scripted animation is set and either the controller has stopped or the name
		// differs from prevAnim. A change in name forces a reset so the new clip starts over.
		if (!this.animationprocedure.equals("empty")
				&& event.getController().getAnimationState() == AnimationController.State.STOPPED
				|| !this.animationprocedure.equals(this.prevAnim) && !this.animationprocedure.equals("empty")) {
			if (!this.animationprocedure.equals(this.prevAnim)) {
				event.getController().forceAnimationReset();
			}
			event.getController().setAnimation(RawAnimation.begin().thenPlay(this.animationprocedure));

			// If the controller still reports STOPPED after the clip is set, the request is
			// cleared to "empty", which lets the movement controller take over on its next call.
			if (event.getController().getAnimationState() == AnimationController.State.STOPPED) {
				this.animationprocedure = "empty";
				event.getController().forceAnimationReset();
			}
		} else if (this.animationprocedure.equals("empty")) {
			// Clearing prevAnim means the same name, requested again later, counts as new.
			this.prevAnim = "empty";
			return PlayState.STOP;
		}
		this.prevAnim = this.animationprocedure;
		return PlayState.CONTINUE;
	}

	// Keep the body for 40 ticks so the death animation can play
	@Override
	protected void m_6153_() {
		// Removal happens only on the tick where the counter equals exactly 40, so it fires once.
		++this.f_20919_;
		if (this.f_20919_ == 40) {
			this.m_142687_(Entity.RemovalReason.KILLED);
			this.m_21226_();
		}
	}

	/**
	 * Reads the synced ANIMATION key. The controllers in this class read animationprocedure
	 * instead of this value.
	 */
	public String getSyncedAnimation() {
		return this.f_19804_.m_135370_(ANIMATION);
	}

	public void setAnimation(String animation) {
		this.f_19804_.m_135381_(ANIMATION, animation);
	}

	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar data) {
		// All three controllers run side by side with a transition length of 1 and read the same
		// fields, so animationprocedure decides whether the movement or the procedure controller
		// is active.
		data.add(new AnimationController<>(this, "movement", 1, this::movementPredicate));
		data.add(new AnimationController<>(this, "attacking", 1, this::attackingPredicate));
		data.add(new AnimationController<>(this, "procedure", 1, this::procedurePredicate));
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return this.cache;
	}
}
