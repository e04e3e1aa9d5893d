// Stand-in for Forge's EventBus, not the real class: a plain in-process event bus.
// Handlers run in priority order (HIGHEST first, then registration order); a cancelled event only reaches
// handlers with receiveCanceled. addListener(Consumer) finds the event type like this: if the consumer's class
// names it (Consumer<X> in its generic interfaces, e.g. an anonymous class), that type is used; a lambda or a
// method reference (this::commonSetup) does not name it, so the listener is offered every posted event and a
// ClassCastException thrown by the lambda's own entry cast (not by the handler body) means "not this type".
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    private record Listener(Class<?> type, Consumer<Event> handler, EventPriority priority, boolean receiveCanceled,
            boolean untyped) {}

    private final List<Listener> listeners = new ArrayList<>();

    @Override
    public synchronized void register(Object target) {
        // Registering the same target twice adds its handlers twice here; the game's bus ignores
        // the second call.
        boolean isClass = target instanceof Class<?>;
        for (Class<?> c = isClass ? (Class<?>) target : target.getClass(); c != null && c != Object.class;
                c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                SubscribeEvent sub = m.getAnnotation(SubscribeEvent.class);
                if (sub == null || Modifier.isStatic(m.getModifiers()) != isClass) continue;
                if (m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0]))
                    throw new IllegalArgumentException("@SubscribeEvent method needs one Event parameter: " + m);
                m.setAccessible(true);
                Object receiver = isClass ? null : target;
                listeners.add(new Listener(m.getParameterTypes()[0], e -> invoke(m, receiver, e), sub.priority(),
                        sub.receiveCanceled(), false));
            }
        }
    }

    private static void invoke(Method m, Object receiver, Event e) {
        try {
            m.invoke(receiver, e);
        } catch (InvocationTargetException ex) {
            Throwable t = ex.getCause();
            if (t instanceof RuntimeException r) throw r;
            if (t instanceof Error err) throw err;
            throw new RuntimeException(t);
        } catch (IllegalAccessException ex) {
            throw new RuntimeException(ex);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public synchronized <T extends Event> void addListener(Consumer<T> consumer) {
        Class<?> type = namedType(consumer.getClass());
        listeners.add(new Listener(type == null ? Event.class : type, (Consumer<Event>) consumer,
                EventPriority.NORMAL, false, type == null));
    }

    @Override
    @SuppressWarnings("unchecked")
    public synchronized <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled,
            Class<T> eventType, Consumer<T> consumer) {
        listeners.add(new Listener(eventType, (Consumer<Event>) consumer, priority, receiveCanceled, false));
    }

    private static Class<?> namedType(Class<?> c) {
        for (; c != null; c = c.getSuperclass()) {
            for (Type t : c.getGenericInterfaces()) {
                if (t instanceof ParameterizedType p && p.getRawType() == Consumer.class
                        && p.getActualTypeArguments()[0] instanceof Class<?> arg)
                    return arg;
            }
        }
        return null;
    }

    @Override
    public boolean post(Event event) {
        List<Listener> matching;
        synchronized (this) {
            matching = new ArrayList<>();
            for (Listener l : listeners) if (l.type.isInstance(event)) matching.add(l);
        }
        matching.sort(Comparator.comparing(Listener::priority)); // stable: registration order within a priority
        for (Listener l : matching) {
            if (event.isCanceled() && !l.receiveCanceled) continue;
            if (l.untyped) callUntyped(l.handler, event);
            else l.handler.accept(event);
        }
        return event.isCanceled();
    }

    private static void callUntyped(Consumer<Event> handler, Event event) {
        try {
            handler.accept(event);
        } catch (ClassCastException e) {
            StackTraceElement[] st = e.getStackTrace();
            boolean atEntry = st.length == 0 || st[0].getClassName().contains("$$Lambda")
                    || (st[0].getClassName().equals(EventBus.class.getName())
                            && st[0].getMethodName().equals("callUntyped"));
            if (!atEntry) throw e;
        }
    }
}
