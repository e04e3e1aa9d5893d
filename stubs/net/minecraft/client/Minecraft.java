// Stand-in for Minecraft's Minecraft, not the real class: the client singleton (player, level, open screen, managers).
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import java.io.File;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.packs.resources.ResourceManager;

public class Minecraft {
    /** The GUI size screens are laid out in: the Window size over its GUI scale (640x360). */
    public static final int GUI_WIDTH = Window.WIDTH / Window.GUI_SCALE, GUI_HEIGHT = Window.HEIGHT / Window.GUI_SCALE;

    private static Minecraft instance;

    public LocalPlayer f_91074_;
    public ClientLevel f_91073_;
    public Screen f_91080_;
    public final Font f_91062_ = new Font();
    public final Options f_91066_ = new Options();
    public final File f_91069_ = new File(System.getProperty("braletra.gameDir", "run"));
    /** Set by the launcher; null means not connected. */
    public ClientPacketListener connection;
    /** Set by the launcher; when null, m_91094_ derives the user from f_91074_. */
    public User user;
    private final Window window = new Window();
    private final SoundManager soundManager = new SoundManager();
    private final TextureManager textureManager = new TextureManager();
    private final ResourceManager resourceManager = ResourceManager.CLASSPATH;

    public static synchronized Minecraft m_91087_() {
        if (instance == null) instance = new Minecraft();
        return instance;
    }

    /** Opens a screen (laying it out at GUI_WIDTH x GUI_HEIGHT) or closes the current one with null. */
    public void m_91152_(Screen screen) {
        f_91080_ = screen;
        if (screen != null) screen.init(this, GUI_WIDTH, GUI_HEIGHT);
    }

    /** Runs the task at once (client thread = this thread). */
    public void m_6937_(Runnable task) { task.run(); }

    public SoundManager m_91106_() { return soundManager; }

    public TextureManager m_91097_() { return textureManager; }

    public ResourceManager m_91098_() { return resourceManager; }

    public ClientPacketListener m_91403_() { return connection; }

    public Window m_91268_() { return window; }

    public User m_91094_() {
        if (user == null && f_91074_ != null) return new User(f_91074_.m_7755_().getString(), f_91074_.m_20148_());
        return user;
    }
}
