// Stand-in for Minecraft's DefaultAttributes, not the real class: the attribute suppliers per living entity type
// (filled from Forge's EntityAttributeCreationEvent); living entities read theirs when made.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

public class DefaultAttributes {
    private static final Map<EntityType<?>, AttributeSupplier> SUPPLIERS = new HashMap<>();

    /** The supplier registered for the type, or null. */
    public static AttributeSupplier m_22297_(EntityType<?> type) { return SUPPLIERS.get(type); }

    public static void put(EntityType<? extends LivingEntity> type, AttributeSupplier supplier) { SUPPLIERS.put(type, supplier); }
}
