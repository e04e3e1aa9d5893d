// Stand-in for Minecraft's ClientLevel, not the real class: the client's view of the world and its players.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel() { super(true); }

    public List<AbstractClientPlayer> m_6907_() {
        List<AbstractClientPlayer> players = new ArrayList<>();
        for (Entity e : getEntityList()) if (e instanceof AbstractClientPlayer p) players.add(p);
        return players;
    }
}
