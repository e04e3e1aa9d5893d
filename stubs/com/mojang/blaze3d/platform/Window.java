// Stand-in for Minecraft's Window, not the real class: a fixed 1280x720 window at GUI scale 2 (GUI 640x360).
package com.mojang.blaze3d.platform;

public class Window {
    public static final int WIDTH = 1280, HEIGHT = 720, GUI_SCALE = 2;

    public double m_85449_() { return GUI_SCALE; }
}
