// Stand-in for Minecraft's DamageSources, not the real class: makes the damage sources the mod asks for.
package net.minecraft.world.damagesource;

public class DamageSources {
    public DamageSource m_269425_() { return new DamageSource(DamageTypes.f_268515_); }
}
