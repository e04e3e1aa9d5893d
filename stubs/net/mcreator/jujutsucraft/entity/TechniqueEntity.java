// Stand-in for JujutsuCraft's technique entities (Uzumaki, attack sweeps and slashes, slashes, energy balls), not the
// real classes: one plain mob with health and JujutsuCraft's size attribute.
package net.mcreator.jujutsucraft.entity;

import net.mcreator.jujutsucraft.init.JujutsucraftModAttributes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class TechniqueEntity extends Mob {
    public TechniqueEntity(EntityType<? extends TechniqueEntity> type, Level world) {
        super(type, world);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_().m_22268_(Attributes.f_22276_, 10).m_22268_(JujutsucraftModAttributes.SIZE.get(), 1);
    }
}
