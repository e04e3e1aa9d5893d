// Stand-in for JujutsuCraft's advancements, not the real ones: the masteries the mod reads are known to the server
// from its start, each with one criterion.
package net.mcreator.jujutsucraft.init;

import java.util.List;

import net.minecraft.advancements.Advancement;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "jujutsucraft")
public class JujutsucraftModAdvancements {
    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        for (String id : List.of("mastery_domain_expansion", "mastery_open_barrier_type_domain"))
            event.getServer().m_129889_().add(new Advancement(new ResourceLocation("jujutsucraft", id), List.of("done")));
    }
}
