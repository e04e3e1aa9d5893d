// Stand-in for JujutsuCraft's LogicAttackDomainProcedure, not the real class: whether a domain's sure hit of entity
// lands on entityiterator (not itself, alive, not of its group, not inside the same kind of domain).
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

public class LogicAttackDomainProcedure {
    public static boolean execute(LevelAccessor world, Entity entity, Entity entityiterator) {
        if (entity == null || entityiterator == null || entity == entityiterator || !entityiterator.m_6084_()) return false;
        CompoundTag own = entity.getPersistentData();
        CompoundTag other = entityiterator.getPersistentData();
        double ranged = other.m_128459_("NameRanged_ranged");
        if (ranged != 0 && ranged == own.m_128459_("NameRanged")) return false;
        double friend = own.m_128459_("friend_num");
        if (friend != 0 && friend == other.m_128459_("friend_num")) return false;
        double domain = own.m_128459_("skill_domain");
        return domain == 0 || domain != other.m_128459_("skill_domain");
    }
}
