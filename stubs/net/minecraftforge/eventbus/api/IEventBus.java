// Stand-in for Forge's IEventBus, not the real interface: register handlers, post events.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** A Class: its static @SubscribeEvent methods; any other object: its instance @SubscribeEvent methods. */
    void register(Object target);

    /** Event type found from the consumer (see EventBus for how); NORMAL priority. */
    <T extends Event> void addListener(Consumer<T> consumer);

    <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> eventType,
            Consumer<T> consumer);

    /** Calls the matching handlers by priority; returns whether the event ended up cancelled. */
    boolean post(Event event);
}
