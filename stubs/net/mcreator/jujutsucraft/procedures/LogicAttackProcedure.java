// Stand-in for JujutsuCraft's LogicAttackProcedure, not the real class: whether entity may attack entityiterator
// (not itself, alive, not of its group by NameRanged / friend_num, not the owner of a summon or technique).
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

public class LogicAttackProcedure {
    public static boolean execute(LevelAccessor world, Entity entity, Entity entityiterator) {
        if (entity == null || entityiterator == null || entity == entityiterator || !entityiterator.m_6084_()) return false;
        CompoundTag own = entity.getPersistentData();
        CompoundTag other = entityiterator.getPersistentData();
        double group = own.m_128459_("NameRanged");
        if (group != 0 && (group == other.m_128459_("NameRanged") || group == other.m_128459_("NameRanged_ranged"))) return false;
        double friend = own.m_128459_("friend_num");
        if (friend != 0 && friend == other.m_128459_("friend_num")) return false;
        // a summon or a technique (it has a skill) does not hit its owner
        return !(own.m_128459_("skill") != 0 && own.m_128461_("OWNER_UUID").equals(entityiterator.m_20148_().toString()));
    }
}
