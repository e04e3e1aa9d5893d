/*
 * Stores a second skin image on the client as a single PNG in the braletra config folder, with no
 * slim flag. save writes a .tmp sibling and moves it over the file, so a failed write keeps the
 * previous image. load returns the bytes with their size only for square images, and clear removes
 * the file; I/O errors are logged, not thrown.
 */
package com.braletra.client;

import com.braletra.BraleTra;
import com.mojang.blaze3d.platform.NativeImage;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Optional;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.fml.loading.FMLPaths;

@OnlyIn(Dist.CLIENT)
public class ActiveTodoSkinStorage {

    private static final String SKIN_FILE = "current_todo_skin.png";

    public static Path getConfigDir() {
        return FMLPaths.CONFIGDIR.get().resolve("braletra");
    }

    public static Path getSkinPath() {
        return getConfigDir().resolve(SKIN_FILE);
    }

    public static void save(byte[] pngData) {
        try {
            Path dir = getConfigDir();
            Files.createDirectories(dir);
            Path skinPath = getSkinPath();
            Path tmpSkin = skinPath.resolveSibling(SKIN_FILE + ".tmp");
            Files.write(tmpSkin, pngData);
            Files.move(tmpSkin, skinPath, StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            BraleTra.LOGGER.error("Failed to save active Todo skin", e);
        }
    }

    public static void clear() {
        try {
            Files.deleteIfExists(getSkinPath());
        } catch (IOException e) {
            BraleTra.LOGGER.warn("Failed to clear active Todo skin file", e);
        }
    }

    public static Optional<SavedSkin> load() {
        Path skinPath = getSkinPath();

        // No file means nothing was saved.
        if (!Files.isRegularFile(skinPath)) {
            return Optional.empty();
        }

        try {
            byte[] bytes = Files.readAllBytes(skinPath);
            int width;
            int height;
            try (ByteArrayInputStream in = new ByteArrayInputStream(bytes)) {
                // Decoding is used only to get the size; the bytes returned are the file's raw
                // contents.
                NativeImage image = NativeImage.m_85058_(in);
                width = image.m_84982_();
                height = image.m_85084_();
            }

            // Unlike ActiveSkinStorage, 64×64 is also accepted here. Any other size, such as
            // 64×32, returns empty as if nothing were stored.
            if (!((width == 64 && height == 64) || (width == 128 && height == 128)
                    || (width == 256 && height == 256) || (width == 512 && height == 512))) {
                return Optional.empty();
            }

            return Optional.of(new SavedSkin(bytes, width, height));
        } catch (IOException e) {
            BraleTra.LOGGER.warn("Failed to load active Todo skin", e);
            return Optional.empty();
        }
    }

    public record SavedSkin(byte[] pngData, int width, int height) {}
}
