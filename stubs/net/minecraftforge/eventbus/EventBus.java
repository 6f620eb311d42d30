// Stand-in for Forge's event bus implementation: listeners kept in priority order; post() calls each matching one.
package net.minecraftforge.eventbus;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.GenericEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public class EventBus implements IEventBus {
    /** type null: the listener's event type is unknown (a lambda / method reference); learned per event class by trying it. */
    private static final class Listener {
        final EventPriority priority;
        final boolean receiveCanceled;
        final Class<?> type;
        final Class<?> genericFilter;
        final Consumer<Event> call;
        final Object owner;
        final Map<Class<?>, Boolean> accepts = new HashMap<>();

        Listener(EventPriority priority, boolean receiveCanceled, Class<?> type, Class<?> genericFilter, Consumer<Event> call, Object owner) {
            this.priority = priority;
            this.receiveCanceled = receiveCanceled;
            this.type = type;
            this.genericFilter = genericFilter;
            this.call = call;
            this.owner = owner;
        }
    }

    private final List<Listener> listeners = new ArrayList<>();

    private synchronized void add(Listener l) {
        int i = 0;
        while (i < listeners.size() && listeners.get(i).priority.ordinal() <= l.priority.ordinal()) i++;
        listeners.add(i, l);
    }

    @Override
    public void register(Object target) {
        boolean statics = target instanceof Class<?>;
        Class<?> cls = statics ? (Class<?>) target : target.getClass();
        for (Class<?> c = cls; c != null && c != Object.class; c = statics ? null : c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                SubscribeEvent sub = m.getAnnotation(SubscribeEvent.class);
                if (sub == null || Modifier.isStatic(m.getModifiers()) != statics) continue;
                if (m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0]))
                    throw new IllegalArgumentException("@SubscribeEvent method " + m + " must take one Event");
                m.setAccessible(true);
                Class<?> filter = null;
                Type pt = m.getGenericParameterTypes()[0];
                if (GenericEvent.class.isAssignableFrom(m.getParameterTypes()[0]) && pt instanceof ParameterizedType p) {
                    Type arg = p.getActualTypeArguments()[0];
                    if (arg instanceof ParameterizedType ap) arg = ap.getRawType();
                    if (arg instanceof Class<?> ac) filter = ac;
                }
                Object receiver = statics ? null : target;
                add(new Listener(sub.priority(), sub.receiveCanceled(), m.getParameterTypes()[0], filter, e -> {
                    try {
                        m.invoke(receiver, e);
                    } catch (java.lang.reflect.InvocationTargetException ex) {
                        Throwable t = ex.getCause();
                        if (t instanceof RuntimeException r) throw r;
                        if (t instanceof Error err) throw err;
                        throw new RuntimeException(t);
                    } catch (IllegalAccessException ex) {
                        throw new RuntimeException(ex);
                    }
                }, target));
            }
        }
    }

    @Override
    public <T extends Event> void addListener(Consumer<T> consumer) {
        addListener(EventPriority.NORMAL, consumer);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(EventPriority priority, Consumer<T> consumer) {
        // Stores no event type here. On the first event of each class, post calls the consumer and
        // keeps the outcome, so an accepted event already runs it then, and a cast failure marks
        // that class as rejected. Forge instead resolves the type from the lambda when it is
        // added, and throws if it cannot.
        add(new Listener(priority, false, null, null, (Consumer<Event>) (Consumer<?>) consumer, consumer));
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> eventType, Consumer<T> consumer) {
        add(new Listener(priority, receiveCanceled, eventType, null, (Consumer<Event>) (Consumer<?>) consumer, consumer));
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends GenericEvent<? extends F>, F> void addGenericListener(Class<F> genericClassFilter, Consumer<T> consumer) {
        add(new Listener(EventPriority.NORMAL, false, GenericEvent.class, genericClassFilter, (Consumer<Event>) (Consumer<?>) consumer, consumer));
    }

    @Override
    public synchronized void unregister(Object target) {
        listeners.removeIf(l -> l.owner == target);
    }

    @Override
    public boolean post(Event event) {
        List<Listener> snapshot;
        synchronized (this) {
            snapshot = new ArrayList<>(listeners);
        }
        for (Listener l : snapshot) {
            if (event.isCanceled() && !l.receiveCanceled) continue;
            if (l.genericFilter != null && (!(event instanceof GenericEvent<?> g) || g.getGenericType() != l.genericFilter)) continue;
            if (l.type != null) {
                if (l.type.isInstance(event)) l.call.accept(event);
                continue;
            }
            Boolean known = l.accepts.get(event.getClass());
            if (known == null) {
                known = tryAccept(l.call, event);
                l.accepts.put(event.getClass(), known);
            } else if (known) {
                l.call.accept(event);
            }
        }
        return event.isCanceled();
    }

    /** Calls a listener of unknown type; a ClassCastException raised by the lambda's own cast (no visible frame above this one) means "not its type". */
    private static boolean tryAccept(Consumer<Event> call, Event event) {
        try {
            call.accept(event);
            return true;
        } catch (ClassCastException ex) {
            StackTraceElement[] st = ex.getStackTrace();
            int i = 0;
            while (i < st.length && st[i].getClassName().contains("$$Lambda")) i++;
            if (i < st.length && st[i].getClassName().equals(EventBus.class.getName()) && st[i].getMethodName().equals("tryAccept")) return false;
            throw ex;
        }
    }

}
