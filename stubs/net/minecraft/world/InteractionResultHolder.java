// Stand-in for Minecraft's InteractionResultHolder, not the real class: an interaction result with a value (neither is kept: nothing reads them back).
package net.minecraft.world;

public class InteractionResultHolder<T> {
    public InteractionResultHolder(InteractionResult result, T object) {}

    /** Success on the client side, consume on the server side. */
    public static <T> InteractionResultHolder<T> m_19092_(T object, boolean clientSide) {
        return new InteractionResultHolder<>(clientSide ? InteractionResult.SUCCESS : InteractionResult.CONSUME, object);
    }
}
