// Stand-in for JujutsuCraft's cursed spirits (the grade and special curses), not the real classes: one plain monster
// that carries JujutsuCraft's NBT mark CursedSpirit from the start.
package net.mcreator.jujutsucraft.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

public class CursedSpiritEntity extends Monster {
    public CursedSpiritEntity(EntityType<? extends CursedSpiritEntity> type, Level world) {
        super(type, world);
        getPersistentData().m_128379_("CursedSpirit", true);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_().m_22268_(Attributes.f_22276_, 10);
    }
}
