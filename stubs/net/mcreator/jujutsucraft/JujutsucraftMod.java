// Stand-in for JujutsuCraft's mod class, not the real class: registers its registries on the mod bus when the
// game constructs it, as the installed JujutsuCraft does, and names the advancements its data pack adds.
package net.mcreator.jujutsucraft;

import java.util.List;

import net.mcreator.jujutsucraft.init.JujutsucraftModAttributes;
import net.mcreator.jujutsucraft.init.JujutsucraftModEntities;
import net.mcreator.jujutsucraft.init.JujutsucraftModItems;
import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

@Mod("jujutsucraft")
public class JujutsucraftMod {
    /** The advancements of its data pack that the mod names (here each has one criterion, "done"). */
    public static final List<String> ADVANCEMENTS = List.of("anti_open_barrier_type_domain", "mastery_domain_expansion",
            "mastery_open_barrier_type_domain");

    public JujutsucraftMod() {
        IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();
        JujutsucraftModAttributes.REGISTRY.register(bus);
        JujutsucraftModItems.REGISTRY.register(bus);
        JujutsucraftModMobEffects.REGISTRY.register(bus);
        JujutsucraftModEntities.REGISTRY.register(bus);
    }
}
