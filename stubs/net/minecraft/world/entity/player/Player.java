// Stand-in for Minecraft's Player, not the real class: a living entity with a game profile, an inventory,
// ability flags and message hooks (ServerPlayer records what it is sent).
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    static {
        DefaultAttributes.put(EntityType.PLAYER, new AttributeSupplier.Builder().m_22266_(Attributes.f_22276_)
                .m_22266_(Attributes.f_22278_).m_22268_(Attributes.f_22279_, 0.1).m_22266_(Attributes.f_22284_)
                .m_22266_(Attributes.f_22285_).m_22268_(Attributes.f_22281_, 1.0).m_22266_(Attributes.f_22283_).m_22265_());
    }

    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    /** The open menu, or null when none is open. */
    public AbstractContainerMenu f_36096_;

    protected Player(Level level, GameProfile profile) {
        super(EntityType.PLAYER, level);
        this.gameProfile = profile;
        m_20084_(profile.getId());
    }

    public GameProfile m_36316_() { return gameProfile; }

    @Override
    public Component m_7755_() { return Component.m_237113_(gameProfile.getName()); }

    public Inventory m_150109_() { return inventory; }

    public Abilities m_150110_() { return abilities; }

    /**
     * Always false here; Minecraft's depends on the game mode.
     */
    public boolean m_7500_() { return false; }

    public void m_213846_(Component message) {}

    public void m_5661_(Component message, boolean actionBar) {}

    /** Drops the stack at the player's feet as an item entity in the level. */
    public ItemEntity m_36176_(ItemStack stack, boolean traceItem) {
        if (stack.m_41619_()) return null;
        // Spawned at the feet with no motion; Minecraft's starts 0.3 below eye height and is
        // thrown.
        ItemEntity item = new ItemEntity(m_9236_(), m_20185_(), m_20186_(), m_20189_(), stack);
        if (m_9236_() != null) m_9236_().m_7967_(item);
        return item;
    }

    @Override
    public ItemStack m_6844_(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.m_36056_();
            case OFFHAND -> inventory.m_8020_(Inventory.OFFHAND);
            default -> inventory.m_8020_(Inventory.ITEMS + slot.index);
        };
    }

    @Override
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> inventory.m_6836_(inventory.selected, stack);
            case OFFHAND -> inventory.m_6836_(Inventory.OFFHAND, stack);
            default -> inventory.m_6836_(Inventory.ITEMS + slot.index, stack);
        }
    }

    /** Players stay in the level when dead (until respawned). */
    @Override
    protected void m_6153_() { ++f_20919_; }
}
