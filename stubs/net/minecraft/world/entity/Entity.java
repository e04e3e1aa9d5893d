// Stand-in for Minecraft's Entity, not the real class: a thing in the world (id, level, position, motion,
// rotations, persistent data, tags, removal) with the hooks subclasses override.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.LazyOptional;

/**
 * Keeps an entity's state in plain fields; tick only counts ticks and calls baseTick, which only
 * runs the sprint hook while sprinting, so none of the game's movement, collision or fire handling
 * happens.
 */
public abstract class Entity {
    public enum RemovalReason { KILLED, DISCARDED }

    private static final DamageSources DAMAGE_SOURCES = new DamageSources();

    protected final RandomSource f_19796_ = new RandomSource();
    protected final SynchedEntityData f_19804_;
    public int f_19797_;
    public float f_19789_;

    private final EntityType<?> type;
    private Level level;
    private UUID uuid = UUID.randomUUID();
    private double x, y, z;
    private float yRot, xRot;
    private Vec3 deltaMovement = new Vec3(0, 0, 0);
    private EntityDimensions dimensions;
    private boolean shiftKeyDown, sprinting;
    private RemovalReason removalReason;
    private final CompoundTag persistentData = new CompoundTag();
    private final Map<Capability<?>, Object> capabilities = new HashMap<>();

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.dimensions = type.m_20680_();
        this.f_19804_ = new SynchedEntityData(this);
        this.m_8097_();
    }

    protected abstract void m_8097_();

    protected abstract void m_7378_(CompoundTag tag);

    protected abstract void m_7380_(CompoundTag tag);

    /**
     * Gives null in this stub, where the game's entities build the packet that spawns them on
     * clients.
     */
    public Packet<ClientGamePacketListener> m_5654_() { return null; }

    // --- identity, level ---
    public EntityType<?> m_6095_() { return type; }

    public UUID m_20148_() { return uuid; }

    public void m_20084_(UUID uuid) { this.uuid = uuid; }

    public Component m_7755_() { return Component.m_237115_(type.m_20675_()); }

    public Component m_5446_() { return m_7755_(); }

    public Level m_9236_() { return level; }

    /** Set by the level the entity is added to. */
    public void setLevel(Level level) { this.level = level; }

    public MinecraftServer m_20194_() { return level == null ? null : level.m_7654_(); }

    public DamageSources m_269291_() { return DAMAGE_SOURCES; }

    public boolean m_20310_(int level) { return false; }

    // --- Forge: persistent data and capabilities ---
    public CompoundTag getPersistentData() { return persistentData; }

    /**
     * Each capability is made on first request by the capability itself and cached for this
     * entity, instead of being attached through Forge's capability event; a null result gives an
     * empty optional.
     */
    @SuppressWarnings("unchecked")
    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        if (cap == null) return LazyOptional.empty();
        T value = (T) capabilities.computeIfAbsent(cap, c -> cap.create());
        return value == null ? LazyOptional.empty() : LazyOptional.of(() -> value);
    }

    // --- position, motion, rotation ---
    public double m_20185_() { return x; }

    public double m_20186_() { return y; }

    public double m_20189_() { return z; }

    public Vec3 m_20182_() { return new Vec3(x, y, z); }

    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void m_6021_(double x, double y, double z) { m_6034_(x, y, z); }

    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        m_6034_(x, y, z);
        m_146922_(yRot);
        m_146926_(xRot);
    }

    public Vec3 m_20184_() { return deltaMovement; }

    public void m_20256_(Vec3 motion) { this.deltaMovement = motion; }

    public void m_20334_(double dx, double dy, double dz) { m_20256_(new Vec3(dx, dy, dz)); }

    public float m_146908_() { return yRot; }

    public float m_146909_() { return xRot; }

    public void m_146922_(float yRot) { this.yRot = yRot; }

    public void m_146926_(float xRot) { this.xRot = xRot; }

    public void m_5616_(float yHeadRot) {}

    public void m_5618_(float yBodyRot) {}

    public Vec2 m_20155_() { return new Vec2(xRot, yRot); }

    /** Unit vector the entity looks along (from its rotations, in degrees). */
    public Vec3 m_20154_() {
        double yaw = Math.toRadians(yRot), pitch = Math.toRadians(xRot);
        return new Vec3(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    public float m_20192_() { return dimensions.height * 0.85f; }

    public Vec3 m_146892_() { return new Vec3(x, y + m_20192_(), z); }

    // --- size ---
    public EntityDimensions m_6972_(Pose pose) { return type.m_20680_(); }

    /**
     * Always measures the standing pose, where the game uses the entity's current pose.
     */
    public void m_6210_() { this.dimensions = m_6972_(Pose.STANDING); }

    public float m_20205_() { return dimensions.width; }

    public float m_20206_() { return dimensions.height; }

    public AABB m_20191_() {
        double w = dimensions.width / 2.0;
        return new AABB(x - w, y, z - w, x + w, y + dimensions.height, z + w);
    }

    // --- state ---
    public boolean m_6084_() { return removalReason == null; }

    public boolean m_213877_() { return removalReason != null; }

    public void m_142687_(RemovalReason reason) { if (removalReason == null) removalReason = reason; }

    public void m_146870_() { m_142687_(RemovalReason.DISCARDED); }

    public boolean m_6144_() { return shiftKeyDown; }

    public void m_20260_(boolean down) { this.shiftKeyDown = down; }

    public boolean m_20142_() { return sprinting; }

    public boolean m_20159_() { return false; }

    public boolean m_5833_() { return false; }

    public boolean m_6469_(DamageSource source, float amount) { return false; }

    // --- ticking (driven by the launcher) ---
    public void m_8119_() {
        f_19797_++;
        m_6075_();
    }

    public void m_6075_() {
        if (m_20142_()) m_20076_();
    }

    /** No particles here; a mixin target. */
    protected void m_20076_() {}
}
