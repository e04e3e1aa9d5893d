// Stand-in for Minecraft's LivingEntity, not the real class: an entity with health, attributes, effects and
// equipment. hurt() does what Forge's hooks do in the game: LivingAttackEvent, LivingHurtEvent, LivingDeathEvent.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.eventbus.api.Event;

/**
 * Drives health through hurt, die and tick, and effects through addEffect and the per-tick
 * countdown in baseTick.
 */
public abstract class LivingEntity extends Entity {
    private final AttributeMap attributes;
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    private boolean dead;
    private LivingEntity lastHurtByMob;
    public int f_20919_;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        AttributeSupplier supplier = DefaultAttributes.m_22297_(type);
        this.attributes = new AttributeMap(supplier != null ? supplier
                : new AttributeSupplier.Builder().m_22266_(Attributes.f_22276_).m_22266_(Attributes.f_22278_)
                        .m_22266_(Attributes.f_22279_).m_22266_(Attributes.f_22284_).m_22266_(Attributes.f_22285_).m_22265_());
        this.health = m_21233_();
    }

    // --- attributes and health ---
    public AttributeMap m_21204_() { return attributes; }

    public AttributeInstance m_21051_(Attribute attribute) { return attributes.m_22146_(attribute); }

    public float m_21223_() { return health; }

    public void m_21153_(float health) { this.health = Math.max(0f, Math.min(health, m_21233_())); }

    public float m_21233_() {
        AttributeInstance max = m_21051_(Attributes.f_22276_);
        return max == null ? 20f : (float) max.m_22135_();
    }

    public void m_5634_(float amount) {
        // Heals without posting Forge's LivingHealEvent, which the game posts first.
        if (health > 0f) m_21153_(health + amount);
    }

    public boolean m_21224_() { return health <= 0f; }

    @Override
    public boolean m_6084_() { return !m_213877_() && health > 0f; }

    public LivingEntity m_21188_() { return lastHurtByMob; }

    /**
     * Forge's order: LivingAttackEvent (cancelled: no damage), LivingHurtEvent (amount may change; cancelled: no
     * damage), health lowered, and at zero die() (LivingDeathEvent).
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (m_9236_() != null && m_9236_().m_5776_()) return false;
        if (m_213877_() || dead || m_21224_()) return false;
        if (MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount))) return false;
        LivingHurtEvent hurt = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(hurt)) return false;
        amount = hurt.getAmount();
        if (source.m_7639_() instanceof LivingEntity attacker && attacker != this) lastHurtByMob = attacker;
        // The amount comes off health unchanged: no armour, absorption or hurt cooldown, and no
        // LivingDamageEvent, all of which the game applies.
        if (amount > 0f) m_21153_(health - amount);
        if (m_21224_()) m_6667_(source);
        return true;
    }

    /** Posts LivingDeathEvent; unless cancelled, the entity is dead. */
    public void m_6667_(DamageSource source) {
        if (m_213877_() || dead) return;
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) return;
        // Only the flag is set; the game's death also drops loot and credits the killer.
        dead = true;
    }

    protected void m_6153_() {
        ++f_20919_;
        if (f_20919_ >= 20) m_142687_(RemovalReason.KILLED);
    }

    protected void m_21226_() {}

    protected SoundEvent m_7975_(DamageSource source) { return null; }

    protected SoundEvent m_5592_() { return null; }

    public MobType m_6336_() { return MobType.f_21640_; }

    public boolean m_21254_() { return false; }

    public float m_21324_(float partialTick) { return 0f; }

    // --- effects ---
    /** Forge's MobEffectEvent.Applicable first (DENY: not applied); a stronger or longer instance replaces; then Added. */
    public boolean m_7292_(MobEffectInstance instance) {
        MobEffectEvent.Applicable event = new MobEffectEvent.Applicable(this, instance);
        MinecraftForge.EVENT_BUS.post(event);
        if (event.getResult() == Event.Result.DENY) return false;
        MobEffectInstance old = activeEffects.get(instance.m_19544_());
        // A weaker but longer effect is dropped here, whereas the game keeps it hidden to resume
        // when the stronger one ends.
        if (old != null && (old.m_19564_() > instance.m_19564_()
                || old.m_19564_() == instance.m_19564_() && old.m_19557_() >= instance.m_19557_())) return false;
        activeEffects.put(instance.m_19544_(), instance);
        MinecraftForge.EVENT_BUS.post(new MobEffectEvent.Added(this, old, instance));
        return true;
    }

    public boolean m_21023_(MobEffect effect) { return activeEffects.containsKey(effect); }

    public MobEffectInstance m_21124_(MobEffect effect) { return activeEffects.get(effect); }

    public boolean m_21195_(MobEffect effect) { return activeEffects.remove(effect) != null; }

    public Collection<MobEffectInstance> m_21220_() { return activeEffects.values(); }

    // --- equipment ---
    public ItemStack m_6844_(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.f_41583_); }

    public void m_8061_(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }

    public ItemStack m_21120_(InteractionHand hand) {
        return m_6844_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public ItemStack m_21205_() { return m_21120_(InteractionHand.MAIN_HAND); }

    public ItemStack m_21206_() { return m_21120_(InteractionHand.OFF_HAND); }

    // --- save data and ticking ---
    @Override
    protected void m_8097_() {}

    @Override
    public void m_7380_(CompoundTag tag) { tag.m_128350_("Health", health); }

    @Override
    public void m_7378_(CompoundTag tag) {
        if (tag.m_128441_("Health")) m_21153_(tag.m_128457_("Health"));
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (!m_21224_()) m_8107_();
    }

    /** Counts effects down (each one's tick hook runs first) and counts down to removal once dead. */
    @Override
    public void m_6075_() {
        super.m_6075_();
        for (MobEffectInstance e : new ArrayList<>(activeEffects.values())) {
            // The hook runs every tick here, whereas the game calls it only on ticks the effect
            // schedules; expiry posts no MobEffectEvent.Expired.
            e.m_19544_().m_6742_(this, e.m_19564_());
            if (!e.tickDown()) activeEffects.remove(e.m_19544_(), e);
        }
        if (m_21224_()) m_6153_();
    }

    public void m_8107_() {}
}
