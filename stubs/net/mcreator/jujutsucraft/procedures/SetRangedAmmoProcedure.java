// Stand-in for JujutsuCraft's SetRangedAmmoProcedure, not the real class: marks a spawned technique or summon as
// entity's (OWNER_UUID, friend_num, NameRanged_ranged).
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;

public class SetRangedAmmoProcedure {
    public static void execute(Entity entity, Entity entityiterator) {
        if (entity == null || entityiterator == null) return;
        CompoundTag owner = entity.getPersistentData();
        CompoundTag ammo = entityiterator.getPersistentData();
        ammo.m_128359_("OWNER_UUID", entity.m_20148_().toString());
        ammo.m_128347_("friend_num", owner.m_128459_("friend_num"));
        ammo.m_128347_("NameRanged_ranged", owner.m_128459_("NameRanged"));
    }
}
