// Stand-in for Minecraft's DamageTypes, not the real class: the damage kinds the mod tests for (which vanilla kind
// each SRG field is, is inferred from how the mod uses it) and the ones damage sources are made with.
package net.minecraft.world.damagesource;

import net.minecraft.resources.ResourceLocation;

/**
 * These fields are DamageType objects here; Minecraft's are resource keys.
 */
public class DamageTypes {
    public static final DamageType f_268671_ = of("fall");
    public static final DamageType f_268722_ = of("drown");
    public static final DamageType f_268724_ = of("out_of_world");
    public static final DamageType f_286979_ = of("outside_border");
    public static final DamageType f_268515_ = of("magic");

    private static DamageType of(String path) { return new DamageType(new ResourceLocation("minecraft", path), path); }
}
