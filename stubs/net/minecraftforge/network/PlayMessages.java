// Stand-in for Forge's PlayMessages, not the real class: holds the entity-spawn message type.
package net.minecraftforge.network;

public class PlayMessages {
    /** The message a client entity factory is given; carries nothing here. */
    public static class SpawnEntity {}
}
