// Stand-in for Minecraft's AbstractClientPlayer, not the real class: a player as the client sees it (skin, model).
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

/**
 * The skin is always Steve's here, unlike the game.
 */
public abstract class AbstractClientPlayer extends Player {
    protected AbstractClientPlayer(ClientLevel level, GameProfile profile) { super(level, profile); }

    /** Target of HighResSkinMixin: the skin texture to draw this player with. */
    public ResourceLocation m_108560_() { return new ResourceLocation("minecraft", "textures/entity/player/wide/steve.png"); }

    /** Target of HighResSkinMixin: "default" or "slim". */
    public String m_108564_() { return "default"; }
}
