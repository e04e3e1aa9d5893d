// Stand-in for JujutsuCraft's JujutsucraftModMobEffects, not the real class: the JujutsuCraft effects the mod names, as
// plain effects of a category (the domain expansion's and the cursed technique's ticks run their procedures). The
// launcher registers REGISTRY like the mod's own DeferredRegisters.
package net.mcreator.jujutsucraft.init;

import net.mcreator.jujutsucraft.procedures.CursedTechniqueOnPotionActiveTickProcedure;
import net.mcreator.jujutsucraft.procedures.DomainActiveProcedure;
import net.mcreator.jujutsucraft.procedures.DomainExpansionOnEffectActiveTickProcedure;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class JujutsucraftModMobEffects {
    public static final DeferredRegister<MobEffect> REGISTRY = DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, "jujutsucraft");
    // Each tick of an open domain runs JujutsuCraft's domain procedures on its caster
    public static final RegistryObject<MobEffect> DOMAIN_EXPANSION = REGISTRY.register("domain_expansion", () -> new MobEffect(MobEffectCategory.BENEFICIAL, 0x8040C0) {
        @Override
        public void m_6742_(LivingEntity entity, int amplifier) {
            DomainExpansionOnEffectActiveTickProcedure.execute(entity.m_9236_(), entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), entity);
            DomainActiveProcedure.execute(entity.m_9236_(), entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), entity);
        }
    });
    // Each tick of the cursed technique effect runs the technique held in `skill`
    public static final RegistryObject<MobEffect> CURSED_TECHNIQUE = REGISTRY.register("cursed_technique", () -> new MobEffect(MobEffectCategory.BENEFICIAL, 0x8040C0) {
        @Override
        public void m_6742_(LivingEntity entity, int amplifier) {
            CursedTechniqueOnPotionActiveTickProcedure.execute(entity.m_9236_(), entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), entity);
        }
    });
    public static final RegistryObject<MobEffect> COOLDOWN_TIME = effect("cooldown_time", MobEffectCategory.HARMFUL);
    public static final RegistryObject<MobEffect> COOLDOWN_TIME_SIMPLE_DOMAIN = effect("cooldown_time_simple_domain", MobEffectCategory.HARMFUL);
    public static final RegistryObject<MobEffect> ZONE = effect("zone", MobEffectCategory.BENEFICIAL);
    public static final RegistryObject<MobEffect> INFINITY_EFFECT = effect("infinity_effect", MobEffectCategory.BENEFICIAL);
    public static final RegistryObject<MobEffect> NEUTRALIZATION = effect("neutralization", MobEffectCategory.NEUTRAL);
    public static final RegistryObject<MobEffect> DOMAIN_AMPLIFICATION = effect("domain_amplification", MobEffectCategory.BENEFICIAL);
    public static final RegistryObject<MobEffect> REVERSE_CURSED_TECHNIQUE = effect("reverse_cursed_technique", MobEffectCategory.BENEFICIAL);
    public static final RegistryObject<MobEffect> SIMPLE_DOMAIN = effect("simple_domain", MobEffectCategory.BENEFICIAL);
    public static final RegistryObject<MobEffect> SIX_EYES = effect("six_eyes", MobEffectCategory.BENEFICIAL);
    public static final RegistryObject<MobEffect> SUKUNA_EFFECT = effect("sukuna_effect", MobEffectCategory.BENEFICIAL);
    public static final RegistryObject<MobEffect> JACKPOT = effect("jackpot", MobEffectCategory.BENEFICIAL);
    public static final RegistryObject<MobEffect> FATIGUE = effect("fatigue", MobEffectCategory.HARMFUL);
    public static final RegistryObject<MobEffect> COMEDIAN = effect("comedian", MobEffectCategory.NEUTRAL);
    public static final RegistryObject<MobEffect> BRAIN_DAMAGE = effect("brain_damage", MobEffectCategory.HARMFUL);

    private static RegistryObject<MobEffect> effect(String name, MobEffectCategory category) {
        return REGISTRY.register(name, () -> new MobEffect(category, 0x8040C0) {});
    }
}
