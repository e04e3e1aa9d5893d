// Stand-in for Minecraft's AbstractTexture, not the real class: a texture held by the TextureManager.
package net.minecraft.client.renderer.texture;

public abstract class AbstractTexture {
}
