/*
 * Defines a hostile melee mob animated through GeckoLib, whose combat state (texture, phase, combo
 * state and two boolean flags) lives in synced entity data and is saved to and restored from NBT.
 * Each update calls AIYutaKunaProcedure while m_6084_() holds, counts down cooldowns, equips
 * starting gear once, and raises the phase as health falls, swapping texture and emptying armor at
 * phase 2. The damage handler boosts hits from a Playful Cloud holder and may set a counter_attack
 * flag in persistent data. Three animation controllers share the work: the public
 * animationprocedure string drives one-off animations, and while it is "empty" the movement
 * controller picks a pose; the attacking controller picks a swing from the combo state.
 */
package com.braletra.entity;

import com.braletra.init.ModEntities;
import com.braletra.procedures.AIYutaKunaProcedure;

import net.mcreator.jujutsucraft.init.JujutsucraftModItems;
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

public class YutaKunaEntity extends Monster implements GeoEntity {

	// Data Accessors
	public static final EntityDataAccessor<Boolean> SHOOT = SynchedEntityData.<Boolean>m_135353_(YutaKunaEntity.class,
			EntityDataSerializers.f_135035_);
	/**
	 * Read and written by getSyncedAnimation and setAnimation, and kept apart from the
	 * animationprocedure field that procedurePredicate actually plays.
	 */
	public static final EntityDataAccessor<String> ANIMATION = SynchedEntityData.<String>m_135353_(YutaKunaEntity.class,
			EntityDataSerializers.f_135030_);
	public static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.<String>m_135353_(YutaKunaEntity.class,
			EntityDataSerializers.f_135030_);
	public static final EntityDataAccessor<Boolean> DATA_INFINITY_ACTIVE = SynchedEntityData
			.<Boolean>m_135353_(YutaKunaEntity.class, EntityDataSerializers.f_135035_);
	/**
	 * attackingPredicate takes this value modulo 4 to pick the swing animation; it is saved under
	 * ComboState.
	 */
	public static final EntityDataAccessor<Integer> DATA_COMBO_STATE = SynchedEntityData
			.<Integer>m_135353_(YutaKunaEntity.class, EntityDataSerializers.f_135028_);
	public static final EntityDataAccessor<Boolean> DATA_SIX_EYES_ACTIVE = SynchedEntityData
			.<Boolean>m_135353_(YutaKunaEntity.class, EntityDataSerializers.f_135035_);
	/**
	 * m_6075_ raises this from 0 to 1 below 75% health and to 2 below 50%; a value of 3, which
	 * getCurrentComboPattern handles, can come from setCurrentPhase or a saved tag.
	 */
	public static final EntityDataAccessor<Integer> DATA_CURRENT_PHASE = SynchedEntityData
			.<Integer>m_135353_(YutaKunaEntity.class, EntityDataSerializers.f_135028_);

	// Animation caching
	private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
	/**
	 * Set by attackingPredicate when a swing begins and cleared once 7 units of level time have
	 * passed since lastSwing.
	 */
	private boolean swinging;
	private long lastSwing;
	/**
	 * Name of a one-off animation to play, with "empty" meaning none; procedurePredicate puts it
	 * back to "empty" when its controller reports STOPPED after playing it.
	 */
	public String animationprocedure = "empty";
	/**
	 * Last value of animationprocedure seen by procedurePredicate, used to spot a newly requested
	 * name and restart the controller for it.
	 */
	private String prevAnim = "empty";

	// Combat states
	private int comboCounter = 0;
	/**
	 * Counted down by one per update in m_6075_ and not written to NBT, so it restarts at zero
	 * after a reload.
	 */
	private int comboCooldown = 0;
	private int abilityPhase = 0;
	/**
	 * Saved under DomainCooldown and counted down by one per update until it reaches zero.
	 */
	private int domainCooldown = 0;
	private boolean hasUsedDomain = false;

	// Combat patterns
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
	 * Delegates to the registered YUTA_KUNA type, so an entity built from a Forge spawn message is
	 * set up the same way as one built from its EntityType.
	 */
	public YutaKunaEntity(PlayMessages.SpawnEntity packet, Level world) {
		this(ModEntities.YUTA_KUNA.get(), world);
	}

	public YutaKunaEntity(EntityType<YutaKunaEntity> type, Level world) {
		super(type, world);
		f_21364_ = 1000;
		m_21530_();
	}

	/**
	 * Calls super first, then registers each of the seven accessors with its starting value;
	 * TEXTURE starts as "yuta_kuna" and ANIMATION as "undefined".
	 */
	@Override
	protected void m_8097_() {
		super.m_8097_();
		this.f_19804_.m_135372_(SHOOT, false);
		this.f_19804_.m_135372_(ANIMATION, "undefined");
		this.f_19804_.m_135372_(TEXTURE, "yuta_kuna");
		this.f_19804_.m_135372_(DATA_INFINITY_ACTIVE, false);
		this.f_19804_.m_135372_(DATA_COMBO_STATE, 0);
		this.f_19804_.m_135372_(DATA_SIX_EYES_ACTIVE, false);
		this.f_19804_.m_135372_(DATA_CURRENT_PHASE, 0);
	}

	// Texture methods
	public void setTexture(String texture) {
		// The value is saved under Texture and is replaced with "yuta_kuna_awakend" when the phase
		// first reaches 2.
		this.f_19804_.m_135381_(TEXTURE, texture);
	}

	public String getTexture() {
		return this.f_19804_.m_135370_(TEXTURE);
	}

	// Combat state methods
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

	/**
	 * Uses Forge's entity spawning packet, which pairs with the constructor taking
	 * PlayMessages.SpawnEntity.
	 */
	@Override
	public Packet<ClientGamePacketListener> m_5654_() {
		return NetworkHooks.getEntitySpawningPacket(this);
	}

	/**
	 * Movement goals go in f_21345_ and target goals in f_21346_; in each selector the lower
	 * number wins, so retaliation (1) beats players (2), then monsters (3), then any other living
	 * entity (4).
	 */
	@Override
	protected void m_8099_() {
		// Main combat AI
		this.f_21345_.m_25352_(1, new MeleeAttackGoal(this, 1.4, true) {
			@Override
			protected double m_6639_(LivingEntity entity) {
				// Fixed value of 4.0 for every target, whatever the target's size.
				return 4.0;
			}

			@Override
			public boolean m_8036_() {
				// Also requires a current target, so this goal does not start on its own.
				return super.m_8036_() && YutaKunaEntity.this.m_5448_() != null;
			}
		});

		this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
		this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, true, false));

		// Target other mobs but not other Yutas
		this.f_21346_.m_25352_(3, new NearestAttackableTargetGoal<Monster>(this, Monster.class, 10, true, false,
				e -> !(e instanceof YutaKunaEntity)) {
			@Override
			public boolean m_8036_() {
				// Besides the filter that skips other YutaKunaEntity instances, the goal refuses
				// to start while the current target is one.
				return super.m_8036_() && !(YutaKunaEntity.this.m_5448_() instanceof YutaKunaEntity);
			}
		});

		// Catches any remaining living entity except another YutaKunaEntity, which covers
		// villagers and animals as well as everything the earlier target goals allow.
		this.f_21346_.m_25352_(4, new NearestAttackableTargetGoal<LivingEntity>(this, LivingEntity.class, 10, true,
				false, e -> !(e instanceof YutaKunaEntity)) {
			@Override
			public boolean m_8036_() {
				return super.m_8036_() && !(YutaKunaEntity.this.m_5448_() instanceof YutaKunaEntity);
			}
		});

		// Basic movement
		this.f_21345_.m_25352_(5, new RandomStrollGoal(this, 1.0));
		this.f_21345_.m_25352_(6, new LookAtPlayerGoal(this, Player.class, 16.0f));
		this.f_21345_.m_25352_(7, new RandomLookAroundGoal(this));
		this.f_21345_.m_25352_(8, new FloatGoal(this));

		// Village and door navigation
		this.f_21345_.m_25352_(9, new MoveBackToVillageGoal(this, 0.8, false));
		this.f_21345_.m_25352_(10, new OpenDoorGoal(this, true));
	}

	@Override
	public MobType m_6336_() {
		return MobType.f_21640_;
	}

	protected SoundEvent m_7975_(DamageSource ds) {
		// Looks the sound up by resource location in the Forge registry on each call.
		return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("entity.generic.hurt"));
	}

	protected SoundEvent m_5592_() {
		return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("entity.generic.death"));
	}

	/**
	 * instanceof is false for null, so damage with no entity source skips the Playful Cloud check.
	 */
	@Override
	public boolean m_6469_(DamageSource source, float amount) {
		// Increase damage if hit by the Playful Cloud
		if (source.m_7639_() instanceof LivingEntity) {
			LivingEntity attacker = (LivingEntity) source.m_7639_();
			ItemStack mainHand = attacker.m_21205_();

			// The boost applies before the counter check, so a hit of 4 from a Playful Cloud
			// holder becomes 6 and can then pass the 5.0 threshold.
			if (mainHand.m_41720_() == JujutsucraftModItems.PLAYFUL_CLOUD.get()) {
				amount *= 1.5f; // 50% increased damage
			}
		}

		// Chance to flag a counter attack on heavy hits
		if (amount > 5.0f && this.f_19796_.m_188501_() < 0.3f) {
			// A 30% roll on each hit above 5.0 after scaling; only the flag is set here.
			this.getPersistentData().m_128379_("counter_attack", true);
		}

		return super.m_6469_(source, amount);
	}

	/**
	 * Writes the five synced combat values plus the two domain fields; comboCounter and
	 * comboCooldown are not stored.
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

	/**
	 * Each key is applied only when present, so a tag lacking one keeps the default from m_8097_
	 * or the field initializer.
	 */
	@Override
	public void m_7378_(CompoundTag compound) {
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
			this.domainCooldown = compound.m_128451_("DomainCooldown");
		if (compound.m_128441_("HasUsedDomain"))
			this.hasUsedDomain = compound.m_128471_("HasUsedDomain");
	}

	/**
	 * Steps run in order: the procedure with the entity's level and position, cooldowns, one-time
	 * gear, phase from health, then dimensions are refreshed.
	 */
	@Override
	public void m_6075_() {
		super.m_6075_();

		// Only the procedure call depends on m_6084_(); cooldowns and phase still update
		// otherwise.
		if (this.m_6084_()) {
			// Call procedures
			AIYutaKunaProcedure.execute(this.m_9236_(), this.m_20185_(), this.m_20186_(), this.m_20189_(), this);
		}

		// Update cooldowns
		if (comboCooldown > 0)
			comboCooldown--;
		// Stops at zero, so a saved value of zero or below stays unchanged.
		if (domainCooldown > 0)
			domainCooldown--;

		// Initialize default armor if needed
		if (!this.getPersistentData().m_128471_("armor_initialized")) {
			// Setting the flag before equipping makes this branch run once per entity; the helmet
			// slot is left alone.
			this.getPersistentData().m_128379_("armor_initialized", true);
			this.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(JujutsucraftModItems.SWORD_OKKOTSU_YUTA.get()));
			this.m_8061_(EquipmentSlot.CHEST,
					new ItemStack(JujutsucraftModItems.UNIFORM_OKKOTSU_CHESTPLATE.get()));
			this.m_8061_(EquipmentSlot.LEGS, new ItemStack(JujutsucraftModItems.UNIFORM_NORMAL_LEGGINGS.get()));
			this.m_8061_(EquipmentSlot.FEET, new ItemStack(JujutsucraftModItems.UNIFORM_NORMAL_BOOTS.get()));

			// Set default texture
			this.setTexture("yuta_kuna");
		}

		// Update phase based on health
		float healthPercent = this.m_21223_() / this.m_21233_();
		// Checked before the 0.75 case, so a fall from full to under half jumps straight from
		// phase 0 to 2; for example 400 of 950 health gives about 0.42. The phase < 2 guard makes
		// the texture swap and armor removal happen once, and healing never lowers the phase here.
		if (healthPercent < 0.5f && getCurrentPhase() < 2) {
			setCurrentPhase(2);
			setTexture("yuta_kuna_awakend");

			// Change equipment visuals
			this.m_8061_(EquipmentSlot.HEAD, ItemStack.f_41583_);
			this.m_8061_(EquipmentSlot.CHEST, ItemStack.f_41583_);
			this.m_8061_(EquipmentSlot.LEGS, ItemStack.f_41583_);
			this.m_8061_(EquipmentSlot.FEET, ItemStack.f_41583_);
		} else if (healthPercent < 0.75f && getCurrentPhase() < 1) {
			// Reached only with health from 50% up to below 75% while still in phase 0.
			setCurrentPhase(1);
		}

		// Recompute the bounding box
		this.m_6210_();
	}

	// Pick appropriate combo pattern for current phase
	public int[] getCurrentComboPattern() {
		// Returns one of the eight shared rows of COMBO_PATTERNS directly, so callers must not
		// change it. Phase 1 draws from indices 0 to 2, phase 2 from 3 to 5, phase 3 half the time
		// from 6 or 7 and otherwise from all eight, and any other phase from all eight.
		int phase = getCurrentPhase();
		int patternIndex;

		// Choose pattern based on phase
		switch (phase) {
		case 1: // Use the first three patterns
			patternIndex = this.f_19796_.m_188503_(3);
			break;
		case 2: // Use the middle patterns
			patternIndex = 3 + this.f_19796_.m_188503_(3);
			break;
		case 3:
			// With 8 rows, length - 2 plus a draw of 0 or 1 gives index 6 or 7.
			if (this.f_19796_.m_188501_() < 0.5f) {
				// Use one of the last two patterns
				patternIndex = COMBO_PATTERNS.length - 2 + this.f_19796_.m_188503_(2);
			} else {
				patternIndex = this.f_19796_.m_188503_(COMBO_PATTERNS.length);
			}
			break;
		default:
			patternIndex = this.f_19796_.m_188503_(COMBO_PATTERNS.length);
		}

		return COMBO_PATTERNS[patternIndex];
	}

	@Override
	public EntityDimensions m_6972_(Pose pose) {
		// A factor of 1.0 keeps the base dimensions; m_6075_ calls m_6210_ each update, so a
		// changed factor takes effect there.
		return super.m_6972_(pose).m_20388_(1.0f);
	}

	// Attribute defaults
	public static AttributeSupplier.Builder createAttributes() {
		// Starts from the base mob builder and overrides seven attributes, each set once, so the
		// order of the chained calls does not matter.
		return Mob.m_21552_().m_22268_(Attributes.f_22279_, 0.33).m_22268_(Attributes.f_22276_, 950.0).m_22268_(
				Attributes.f_22284_, 110.0).m_22268_(Attributes.f_22285_, 38.0).m_22268_(Attributes.f_22281_, 38.0)
				.m_22268_(Attributes.f_22277_, 64.0).m_22268_(Attributes.f_22278_, 0.8);
	}

	// Animation controllers
	private PlayState movementPredicate(AnimationState<YutaKunaEntity> event) {
		// Returns STOP whenever a one-off animation is requested, leaving it to the procedure
		// controller. Otherwise the first match wins: walk when moving without m_20142_() or
		// m_20159_(), then death, guard, idle, and sprint as the fallback.
		if (animationprocedure.equals("empty")) {
			if (event.isMoving() && !this.m_20142_() && !this.m_20159_()) {
				return event.setAndContinue(RawAnimation.begin().thenLoop("walk"));
			}
			if (this.m_21224_()) {
				return event.setAndContinue(RawAnimation.begin().thenPlay("death"));
			}
			if (this.m_21254_()) {
				return event.setAndContinue(RawAnimation.begin().thenLoop("guard"));
			}
			// Idle needs m_20159_() false and either m_20142_() false or no movement, so sprint is
			// reached under m_20159_() or when m_20142_() holds while moving.
			if (!this.m_20159_() && (!this.m_20142_() || !event.isMoving())) {
				return event.setAndContinue(RawAnimation.begin().thenLoop("idle"));
			}
			return event.setAndContinue(RawAnimation.begin().thenLoop("sprint"));
		}
		return PlayState.STOP;
	}

	private PlayState attackingPredicate(AnimationState<YutaKunaEntity> event) {
		// Track swing timing
		if (this.m_21324_(event.getPartialTick()) > 0f && !this.swinging) {
			this.swinging = true;
			this.lastSwing = this.m_9236_().m_46467_();
		}

		// For example a swing started at level time 100 clears once the time reaches 107.
		if (this.swinging && this.lastSwing + 7L <= this.m_9236_().m_46467_()) {
			this.swinging = false;
		}

		// A new attack animation starts only after the previous one stopped, and
		// forceAnimationReset lets the same name replay.
		if (this.swinging && event.getController().getAnimationState() == AnimationController.State.STOPPED) {
			event.getController().forceAnimationReset();

			// Choose attack animation based on combo state
			String attackAnim;
			// Java's % keeps the sign, so a negative state such as -1 gives -1 and falls to the
			// default punch_right; state 6 gives 2, slash_right.
			switch (this.getComboState() % 4) {
			case 0:
				attackAnim = "punch_right";
				break;
			case 1:
				attackAnim = "punch_left";
				break;
			case 2:
				attackAnim = "slash_right";
				break;
			case 3:
				attackAnim = "slash_left";
				break;
			default:
				attackAnim = "punch_right";
			}

			return event.setAndContinue(RawAnimation.begin().thenPlay(attackAnim));
		}

		return PlayState.CONTINUE;
	}

	/**
	 * Plays animationprocedure when a new name differs from prevAnim, or when a name is still set
	 * but the controller has stopped. If the controller still reports STOPPED right after
	 * setAnimation, the request is treated as finished and cleared to "empty".
	 */
	private PlayState procedurePredicate(AnimationState<YutaKunaEntity> event) {
		// Handle custom procedure animations
		if (!animationprocedure.equals("empty")
				&& event.getController().getAnimationState() == AnimationController.State.STOPPED
				|| (!animationprocedure.equals(prevAnim) && !animationprocedure.equals("empty"))) {

			// Resetting only on a changed name makes a new animation begin from its first frame.
			if (!animationprocedure.equals(prevAnim))
				event.getController().forceAnimationReset();

			event.getController().setAnimation(RawAnimation.begin().thenPlay(animationprocedure));

			if (event.getController().getAnimationState() == AnimationController.State.STOPPED) {
				animationprocedure = "empty";
				event.getController().forceAnimationReset();
			}
		} else if (animationprocedure.equals("empty")) {
			prevAnim = "empty";
			return PlayState.STOP;
		}

		// Recording the name here keeps the next call from treating the same request as new.
		prevAnim = animationprocedure;
		return PlayState.CONTINUE;
	}

	@Override
	protected void m_6153_() {
		// Counts calls in f_20919_; at exactly 40 the entity is removed with reason KILLED and
		// then m_21226_ runs, leaving time for the death animation.
		++this.f_20919_;
		if (this.f_20919_ == 40) {
			this.m_142687_(Entity.RemovalReason.KILLED);
			this.m_21226_();
		}
	}

	// Getter and setter for animation sync
	public String getSyncedAnimation() {
		return this.f_19804_.m_135370_(ANIMATION);
	}

	/**
	 * Only writes the synced ANIMATION string; the controllers here play animationprocedure, so
	 * this alone starts no animation.
	 */
	public void setAnimation(String animation) {
		this.f_19804_.m_135381_(ANIMATION, animation);
	}

	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar data) {
		// The three controllers run side by side with a transition length of 1; movement and
		// procedure hand off through the "empty" value of animationprocedure, while attacking runs
		// independently of both.
		data.add(new AnimationController<>(this, "movement", 1, this::movementPredicate));
		data.add(new AnimationController<>(this, "attacking", 1, this::attackingPredicate));
		data.add(new AnimationController<>(this, "procedure", 1, this::procedurePredicate));
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		// Returns the single instance cache created with the entity.
		return this.cache;
	}
}
