// Stand-in for JujutsuCraft's JujutsucraftModEntities, not the real class: the JujutsuCraft entity types the mod names,
// plus Takada and three cursed spirits, and their attributes. The launcher registers REGISTRY like the mod's own
// DeferredRegisters and this class on the mod event bus (for EntityAttributeCreationEvent).
package net.mcreator.jujutsucraft.init;

import java.util.List;

import net.mcreator.jujutsucraft.entity.CursedSpiritEntity;
import net.mcreator.jujutsucraft.entity.TakadaEntity;
import net.mcreator.jujutsucraft.entity.TechniqueEntity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

@Mod.EventBusSubscriber(modid = "jujutsucraft", bus = Mod.EventBusSubscriber.Bus.MOD)
public class JujutsucraftModEntities {
    public static final DeferredRegister<EntityType<?>> REGISTRY = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "jujutsucraft");
    public static final RegistryObject<EntityType<TechniqueEntity>> UZUMAKI = technique("uzumaki");
    public static final RegistryObject<EntityType<TechniqueEntity>> ENTITY_ATTACK_SWEEP = technique("entity_attack_sweep");
    public static final RegistryObject<EntityType<TechniqueEntity>> ENTITY_ATTACK_SLASH = technique("entity_attack_slash");
    public static final RegistryObject<EntityType<TechniqueEntity>> ENTITY_SLASH = technique("entity_slash");
    public static final RegistryObject<EntityType<TechniqueEntity>> ENERGY_BALL_WHITE = technique("energy_ball_white");
    public static final RegistryObject<EntityType<TakadaEntity>> TAKADA = REGISTRY.register("takada",
            () -> EntityType.Builder.<TakadaEntity>m_20704_(TakadaEntity::new, MobCategory.MONSTER).m_20699_(0.6f, 1.8f).m_20712_("takada"));
    // cursed spirits: an ordinary one, a low grade one and a special one (AlmCTConfig's list)
    public static final List<RegistryObject<EntityType<CursedSpiritEntity>>> CURSED_SPIRITS = List.of(
            spirit("cursed_spirit_grade_1"), spirit("cursed_spirit_grade_3"), spirit("jogo"));

    private static RegistryObject<EntityType<TechniqueEntity>> technique(String name) {
        return REGISTRY.register(name,
                () -> EntityType.Builder.<TechniqueEntity>m_20704_(TechniqueEntity::new, MobCategory.MONSTER).m_20699_(1f, 1f).m_20712_(name));
    }

    private static RegistryObject<EntityType<CursedSpiritEntity>> spirit(String name) {
        return REGISTRY.register(name,
                () -> EntityType.Builder.<CursedSpiritEntity>m_20704_(CursedSpiritEntity::new, MobCategory.MONSTER).m_20699_(0.6f, 1.8f).m_20712_(name));
    }

    @SubscribeEvent
    public static void registerAttributes(EntityAttributeCreationEvent event) {
        event.put(TAKADA.get(), TakadaEntity.createAttributes().m_22265_());
        for (RegistryObject<EntityType<TechniqueEntity>> type : List.of(UZUMAKI, ENTITY_ATTACK_SWEEP, ENTITY_ATTACK_SLASH, ENTITY_SLASH, ENERGY_BALL_WHITE))
            event.put(type.get(), TechniqueEntity.createAttributes().m_22265_());
        for (RegistryObject<EntityType<CursedSpiritEntity>> type : CURSED_SPIRITS)
            event.put(type.get(), CursedSpiritEntity.createAttributes().m_22265_());
    }
}
