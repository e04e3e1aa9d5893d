// Stand-in for JujutsuCraft's JujutsucraftModAttributes, not the real class: JujutsuCraft's size attribute.
// The launcher registers REGISTRY like the mod's own DeferredRegisters.
package net.mcreator.jujutsucraft.init;

import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class JujutsucraftModAttributes {
    public static final DeferredRegister<Attribute> REGISTRY = DeferredRegister.create(ForgeRegistries.ATTRIBUTES, "jujutsucraft");
    public static final RegistryObject<Attribute> SIZE = REGISTRY.register("size", () -> new Attribute("attribute.jujutsucraft.size", 1) {});
}
