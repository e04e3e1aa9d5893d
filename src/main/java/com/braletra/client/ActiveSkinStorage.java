/*
 * Saves the player's chosen skin on the client as a PNG plus a slim flag in a text file under the
 * braletra config folder, and reads them back for reuse. save writes both to .tmp siblings and
 * then moves each over the real file. load accepts only square 128, 256 or 512 pixel images, and
 * clear deletes both files. I/O failures are logged and never thrown.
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
public class ActiveSkinStorage {

    private static final String SKIN_FILE = "current_skin.png";
    private static final String SLIM_FILE = "active_skin_slim.txt";

    public static Path getConfigDir() {
        return FMLPaths.CONFIGDIR.get().resolve("braletra");
    }

    public static Path getSkinPath() {
        return getConfigDir().resolve(SKIN_FILE);
    }

    public static Path getSlimPath() {
        return getConfigDir().resolve(SLIM_FILE);
    }

    public static void save(byte[] pngData, boolean slim) {
        try {
            Path dir = getConfigDir();
            Files.createDirectories(dir);
            Path skinPath = getSkinPath();
            Path slimPath = getSlimPath();
            Path tmpSkin = skinPath.resolveSibling(SKIN_FILE + ".tmp");
            Path tmpSlim = slimPath.resolveSibling(SLIM_FILE + ".tmp");
            // Both temp files are written before either move, so a failed write leaves the
            // previous pair untouched. A failure between the two moves leaves the new image with
            // the old flag.
            Files.write(tmpSkin, pngData);
            Files.writeString(tmpSlim, slim ? "true" : "false");
            Files.move(tmpSkin, skinPath, StandardCopyOption.REPLACE_EXISTING);
            Files.move(tmpSlim, slimPath, StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            BraleTra.LOGGER.error("Failed to save active skin", e);
        }
    }

    public static void clear() {
        try {
            Files.deleteIfExists(getSkinPath());
            Files.deleteIfExists(getSlimPath());
        } catch (IOException e) {
            BraleTra.LOGGER.warn("Failed to clear active skin files", e);
        }
    }

    public static Optional<SavedSkin> load() {
        Path skinPath = getSkinPath();
        Path slimPath = getSlimPath();

        // With no skin file nothing counts as saved, even if the slim file exists.
        if (!Files.isRegularFile(skinPath)) {
            return Optional.empty();
        }

        try {
            byte[] bytes = Files.readAllBytes(skinPath);
            int width;
            int height;
            try (ByteArrayInputStream in = new ByteArrayInputStream(bytes)) {
                // The bytes are decoded only to read the size; an IOException from decoding falls
                // to the catch and gives an empty result.
                NativeImage image = NativeImage.m_85058_(in);
                width = image.m_84982_();
                height = image.m_85084_();
            }

            if (!((width == 128 && height == 128) || (width == 256 && height == 256) || (width == 512 && height == 512))) {
                return Optional.empty();
            }

            // A missing flag file means not slim. Only the text true, in any case and after
            // trimming, selects slim.
            boolean slim = Files.isRegularFile(slimPath)
                    && "true".equalsIgnoreCase(Files.readString(slimPath).trim());

            return Optional.of(new SavedSkin(bytes, width, height, slim));
        } catch (IOException e) {
            BraleTra.LOGGER.warn("Failed to load active skin", e);
            return Optional.empty();
        }
    }

    public record SavedSkin(byte[] pngData, int width, int height, boolean slim) {}
}
