// Stand-in for Minecraft's TextureManager, not the real class: a map of registered textures.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

public class TextureManager {
    private final Map<ResourceLocation, AbstractTexture> textures = new HashMap<>();
    private final Map<String, Integer> dynamicCounts = new HashMap<>();

    public void m_118495_(ResourceLocation location, AbstractTexture texture) { textures.put(location, texture); }

    public ResourceLocation m_118490_(String name, DynamicTexture texture) {
        int n = dynamicCounts.merge(name, 1, Integer::sum);
        ResourceLocation location = new ResourceLocation("minecraft", "dynamic/" + name + "_" + n);
        m_118495_(location, texture);
        return location;
    }

    public void m_118513_(ResourceLocation location) { textures.remove(location); }

    /**
     * An unregistered location gives null here; Minecraft's getTexture creates and loads a texture
     * for it.
     */
    public AbstractTexture get(ResourceLocation location) { return textures.get(location); }
}
