// Stand-in for Minecraft's KeyMapping, not the real class: a named key binding with a click counter.
package net.minecraft.client;

public class KeyMapping {
    private final String name;
    private int clickCount;
    private boolean down;

    public KeyMapping(String name, int keyCode, String category) {
        this.name = name;
    }

    public String getName() { return name; }

    /** Presses and releases the key once (what the launcher's `key NAME` does). */
    public void click() { clickCount++; }

    public void setDown(boolean down) {
        if (down && !this.down) clickCount++;
        this.down = down;
    }

    public boolean isDown() { return down; }

    public boolean m_90859_() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }
}
