// Stand-in for AndroidEventBus's EventBus (org.simple:androideventbus is not served). register(obj) finds the
// obj's @Subscriber methods (its class and superclasses); post(event, tag) calls, on the main thread, every
// registered method with that tag whose single parameter accepts the event (primitive parameters take the boxed
// value); a subscriber that throws is logged. Posting from another thread hands the calls to the main Looper. Also answers to the obfuscated names
// the files call: a() = getDefault(), a(obj) = register, c(obj) = unregister, a(event, tag) = post.
package org.simple.eventbus;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class EventBus {
    public static final String DEFAULT_TAG = "default_tag";
    private static final String TAG = "EventBus";
    private static volatile EventBus sDefault;

    private static final class Subscription {
        final Object subscriber;
        final Method method;
        final Class<?> paramType;
        final String tag;

        Subscription(Object subscriber, Method method, Class<?> paramType, String tag) {
            this.subscriber = subscriber;
            this.method = method;
            this.paramType = paramType;
            this.tag = tag;
        }
    }

    private static final Map<Class<?>, Class<?>> BOXES = new HashMap<>();

    static {
        BOXES.put(int.class, Integer.class);
        BOXES.put(long.class, Long.class);
        BOXES.put(boolean.class, Boolean.class);
        BOXES.put(double.class, Double.class);
        BOXES.put(float.class, Float.class);
        BOXES.put(short.class, Short.class);
        BOXES.put(byte.class, Byte.class);
        BOXES.put(char.class, Character.class);
    }

    private final List<Subscription> subscriptions = new CopyOnWriteArrayList<>();

    public static EventBus getDefault() {
        if (sDefault == null) {
            synchronized (EventBus.class) {
                if (sDefault == null) {
                    sDefault = new EventBus();
                }
            }
        }
        return sDefault;
    }

    /** Obfuscated name of getDefault(). */
    public static EventBus a() {
        return getDefault();
    }

    public void register(Object subscriber) {
        if (subscriber == null) {
            return;
        }
        synchronized (this) {
            if (isRegistered(subscriber)) {
                return;
            }
            for (Class<?> c = subscriber.getClass(); c != null && !isFrameworkClass(c); c = c.getSuperclass()) {
                for (Method m : c.getDeclaredMethods()) {
                    Subscriber annotation = m.getAnnotation(Subscriber.class);
                    if (annotation == null || m.getParameterTypes().length != 1 || Modifier.isStatic(m.getModifiers())) {
                        continue;
                    }
                    if (overriddenBelow(subscriber.getClass(), c, m)) {
                        continue;
                    }
                    m.setAccessible(true);
                    Class<?> type = m.getParameterTypes()[0];
                    Class<?> boxed = BOXES.get(type);
                    subscriptions.add(new Subscription(subscriber, m, boxed != null ? boxed : type, annotation.tag()));
                }
            }
        }
    }

    /** Obfuscated name of register(obj). */
    public void a(Object subscriber) {
        register(subscriber);
    }

    public void unregister(Object subscriber) {
        if (subscriber == null) {
            return;
        }
        synchronized (this) {
            List<Subscription> gone = new ArrayList<>();
            for (Subscription s : subscriptions) {
                if (s.subscriber == subscriber) {
                    gone.add(s);
                }
            }
            subscriptions.removeAll(gone);
        }
    }

    /** Obfuscated name of unregister(obj). */
    public void c(Object subscriber) {
        unregister(subscriber);
    }

    public void post(Object event) {
        post(event, DEFAULT_TAG);
    }

    public void post(final Object event, final String tag) {
        if (event == null) {
            return;
        }
        // This stub always calls subscribers on the main thread, handing off through the main
        // Looper when needed. In AndroidEventBus, @Subscriber also takes a ThreadMode (MAIN, POST
        // or ASYNC), so a subscriber there can instead be called on the posting thread or on a
        // background thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(event, tag);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    deliver(event, tag);
                }
            });
        }
    }

    /** Obfuscated name of post(event, tag). */
    public void a(Object event, String tag) {
        post(event, tag);
    }

    private void deliver(Object event, String tag) {
        String wanted = tag != null ? tag : DEFAULT_TAG;
        for (Subscription s : subscriptions) {
            if (!wanted.equals(s.tag) || !s.paramType.isInstance(event) || !subscriptions.contains(s)) {
                continue;
            }
            try {
                s.method.invoke(s.subscriber, event);
            } catch (InvocationTargetException e) {
                Log.e(TAG, "subscriber " + s.method + " failed", e.getCause());
            } catch (IllegalAccessException e) {
                Log.e(TAG, "can't call " + s.method, e);
            }
        }
    }

    private boolean isRegistered(Object subscriber) {
        for (Subscription s : subscriptions) {
            if (s.subscriber == subscriber) {
                return true;
            }
        }
        return false;
    }

    private static boolean isFrameworkClass(Class<?> c) {
        String name = c.getName();
        return name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("android.");
    }

    /** A subscriber method that a subclass overrides with a subscriber method is called once, through the override. */
    private static boolean overriddenBelow(Class<?> leaf, Class<?> declaring, Method m) {
        for (Class<?> c = leaf; c != null && c != declaring; c = c.getSuperclass()) {
            try {
                if (c.getDeclaredMethod(m.getName(), m.getParameterTypes()).isAnnotationPresent(Subscriber.class)) {
                    return true;
                }
            } catch (NoSuchMethodException ignored) {
                // not here
            }
        }
        return false;
    }
}
