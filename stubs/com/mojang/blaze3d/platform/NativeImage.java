// Stand-in for Minecraft's NativeImage, not the real class: a decoded PNG held as a BufferedImage.
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import javax.imageio.ImageIO;

public class NativeImage implements AutoCloseable {
    public final BufferedImage image;

    private NativeImage(BufferedImage image) { this.image = image; }

    public static NativeImage m_85058_(InputStream in) throws IOException {
        BufferedImage img = ImageIO.read(in);
        if (img == null) throw new IOException("Bad image data");
        return new NativeImage(img);
    }

    public int m_84982_() { return image.getWidth(); }

    public int m_85084_() { return image.getHeight(); }

    @Override
    public void close() {}
}
