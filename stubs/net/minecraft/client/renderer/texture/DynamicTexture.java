// Stand-in for Minecraft's DynamicTexture, not the real class: a texture made from an image in memory.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

public class DynamicTexture extends AbstractTexture {
    public final NativeImage image;

    public DynamicTexture(NativeImage image) { this.image = image; }
}
