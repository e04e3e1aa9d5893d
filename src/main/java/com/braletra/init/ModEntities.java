/*
 * Declares four monster entity types in a deferred register and supplies their attribute sets when
 * Forge asks for them. Each type is built lazily with the same m_20699_ values, 0.6 and 1.8, and
 * with a client factory that points at a constructor of the entity. register must receive the mod
 * event bus before any type exists. registerAttributes is found on the mod bus through the class
 * annotation and pairs each registered type with an attribute builder.
 */
package com.braletra.init;

import com.braletra.entity.GojoUnsealedEntity;
import com.braletra.entity.JohnKaisenEntity;
import com.braletra.entity.SukunaSixEyesEntity;
import com.braletra.entity.YutaKunaEntity;

import net.mcreator.jujutsucraft.entity.GojoSatoruEntity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** The four bosses' entity types and their attributes. */
@Mod.EventBusSubscriber(modid = "braletra", bus = Mod.EventBusSubscriber.Bus.MOD)
public class ModEntities {

    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "braletra");

    /**
     * The supplier runs only when the deferred register fires, so SUKUNA_SIX_EYES.get() fails if
     * it is used earlier. The string passed to m_20712_ is the same as the registry name.
     */
    public static final RegistryObject<EntityType<SukunaSixEyesEntity>> SUKUNA_SIX_EYES = ENTITY_TYPES.register("sukuna_six_eyes",
            () -> EntityType.Builder.<SukunaSixEyesEntity>m_20704_(SukunaSixEyesEntity::new, MobCategory.MONSTER)
                    .setCustomClientFactory(SukunaSixEyesEntity::new)
                    .m_20699_(0.6f, 1.8f)
                    .m_20712_("sukuna_six_eyes"));

    public static final RegistryObject<EntityType<JohnKaisenEntity>> JOHN_KAISEN = ENTITY_TYPES.register("john_kaisen",
            () -> EntityType.Builder.<JohnKaisenEntity>m_20704_(JohnKaisenEntity::new, MobCategory.MONSTER)
                    .setCustomClientFactory(JohnKaisenEntity::new)
                    .m_20699_(0.6f, 1.8f)
                    .m_20712_("john_kaisen"));

    public static final RegistryObject<EntityType<YutaKunaEntity>> YUTA_KUNA = ENTITY_TYPES.register("yuta_kuna",
            () -> EntityType.Builder.<YutaKunaEntity>m_20704_(YutaKunaEntity::new, MobCategory.MONSTER)
                    .setCustomClientFactory(YutaKunaEntity::new)
                    .m_20699_(0.6f, 1.8f)
                    .m_20712_("yuta_kuna"));

    public static final RegistryObject<EntityType<GojoUnsealedEntity>> GOJO_UNSEALED = ENTITY_TYPES.register("gojo_unsealed",
            () -> EntityType.Builder.<GojoUnsealedEntity>m_20704_(GojoUnsealedEntity::new, MobCategory.MONSTER)
                    .setCustomClientFactory(GojoUnsealedEntity::new)
                    .m_20699_(0.6f, 1.8f)
                    .m_20712_("gojo_unsealed"));

    /**
     * Must run during mod construction with the mod event bus. Until the register event fires, the
     * four RegistryObjects hold nothing.
     */
    public static void register(IEventBus modEventBus) {
        ENTITY_TYPES.register(modEventBus);
    }

    /**
     * Every type registered above needs an entry here, or it has no attribute map. Calling get()
     * is fine inside this handler because Forge posts this event after entity types are
     * registered.
     */
    @SubscribeEvent
    public static void registerAttributes(EntityAttributeCreationEvent event) {
        event.put(SUKUNA_SIX_EYES.get(), SukunaSixEyesEntity.createAttributes().m_22265_());
        event.put(JOHN_KAISEN.get(), JohnKaisenEntity.createAttributes().m_22265_());
        event.put(YUTA_KUNA.get(), YutaKunaEntity.createAttributes().m_22265_());
        // GojoUnsealedEntity keeps the attributes of JujutsuCraft's Gojo
        event.put(GOJO_UNSEALED.get(), GojoSatoruEntity.createAttributes().m_22265_());
    }
}
