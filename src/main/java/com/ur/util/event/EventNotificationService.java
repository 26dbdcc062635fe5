/*
 * Keeps a static list of listener registrations and a count of active vetoes per listener type.
 * add creates a Registration, which is also the Subscription returned; notify walks the list for
 * the type, dropping registrations whose weak owner was collected and skipping disposed ones;
 * unregister and dispose remove entries. Runtime exceptions thrown by listeners go through
 * handleError to the registered handlers or the log.
 */
package com.ur.util.event;

import com.ur.util.logging.Log;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The program's one event bus. Listeners are registered per listener type, under an owner that
 * can unregister them again (a null owner registers for good). Events are delivered on the
 * caller's thread, in registration order, unless a veto on the type is active. A listener that
 * throws is reported to the error handlers and the others are still told.
 */
public final class EventNotificationService {
    /**
     * Copy-on-write, so notify iterates a snapshot: a listener that registers or disposes during
     * delivery does not disturb the loop, and a newly added one is not told of the current event.
     */
    private static final List<Registration> registrations = new CopyOnWriteArrayList<>();
    private static final List<Thread.UncaughtExceptionHandler> errorHandlers = new CopyOnWriteArrayList<>();
    /**
     * Listener type to the number of undisposed vetoes; guarded by synchronizing on the map
     * itself.
     */
    private static final Map<Class<?>, Integer> vetoes = new HashMap<>();

    private EventNotificationService() {
    }

    public static <T> void register(Object owner, Class<T> listenerType, T listener) {
        add(owner, false, listenerType, listener);
    }

    /**
     * Removes the owner's listeners of the type.
     */
    public static void unregister(Object owner, Class<?> listenerType) {
        for (Registration each : registrations) {
            // Type and owner are compared by identity; a null owner matches nothing, so listeners
            // registered for good cannot be removed this way.
            if (each.listenerType == listenerType && owner != null && each.owner() == owner) {
                each.dispose();
            }
        }
    }

    /**
     * Removes every registration of the object, as owner or as listener.
     */
    public static void unregister(Object ownerOrListener) {
        for (Registration each : registrations) {
            // Matching the listener too lets a listener registered with a null owner be removed.
            if (ownerOrListener != null && (each.owner() == ownerOrListener || each.listener == ownerOrListener)) {
                each.dispose();
            }
        }
    }

    public static <T> void notify(Class<T> listenerType, NotificationStrategy<T> strategy) {
        if (isVetoed(listenerType)) {
            return;
        }
        for (Registration each : registrations) {
            if (each.listenerType != listenerType) {
                continue;
            }
            // Registrations whose weak owner was collected are cleaned up here, when an event of
            // their type is sent.
            if (each.isOwnerGone()) {
                each.dispose();
                continue;
            }
            // A registration disposed after the snapshot was taken is still in it; this flag keeps
            // it from being told.
            if (!each.active) {
                continue;
            }
            try {
                strategy.notify(listenerType.cast(each.listener));
            } catch (RuntimeException e) {
                handleError(e);
            }
        }
    }

    public static void addErrorHandler(Thread.UncaughtExceptionHandler handler) {
        errorHandlers.add(handler);
    }

    static Subscription add(Object owner, boolean weakOwner, Class<?> listenerType, Object listener) {
        Registration registration = new Registration(owner, weakOwner, listenerType, listener);
        registrations.add(registration);
        return registration;
    }

    static Subscription addVeto(final Class<?> listenerType) {
        synchronized (vetoes) {
            Integer count = vetoes.get(listenerType);
            // Vetoes nest: after two addVeto calls and one dispose the count is 1 and the type
            // stays vetoed.
            vetoes.put(listenerType, count == null ? 1 : count + 1);
        }
        return new Subscription() {
            private boolean disposed;

            @Override
            public void dispose() {
                synchronized (vetoes) {
                    // The flag keeps a second dispose from lowering the count a second time.
                    if (disposed) {
                        return;
                    }
                    disposed = true;
                    int count = vetoes.get(listenerType) - 1;
                    if (count == 0) {
                        vetoes.remove(listenerType);
                    } else {
                        vetoes.put(listenerType, count);
                    }
                }
            }
        };
    }

    private static boolean isVetoed(Class<?> listenerType) {
        synchronized (vetoes) {
            return vetoes.containsKey(listenerType);
        }
    }

    private static void handleError(RuntimeException e) {
        // Without handlers the failure is logged, so it is not lost.
        if (errorHandlers.isEmpty()) {
            Log.error("Event listener failed", e);
        }
        for (Thread.UncaughtExceptionHandler each : errorHandlers) {
            each.uncaughtException(Thread.currentThread(), e);
        }
    }

    private static final class Registration implements Subscription {
        private final Object strongOwner;
        private final WeakReference<Object> weakOwner;
        private final Class<?> listenerType;
        private final Object listener;
        private volatile boolean active = true;

        Registration(Object owner, boolean weak, Class<?> listenerType, Object listener) {
            this.strongOwner = weak ? null : owner;
            // A weak registration with a null owner keeps no owner and is never treated as gone.
            this.weakOwner = weak && owner != null ? new WeakReference<>(owner) : null;
            this.listenerType = listenerType;
            this.listener = listener;
        }

        Object owner() {
            return weakOwner != null ? weakOwner.get() : strongOwner;
        }

        boolean isOwnerGone() {
            return weakOwner != null && weakOwner.get() == null;
        }

        @Override
        public void dispose() {
            // Cleared before removal so a notify already walking an older snapshot skips it;
            // removing an absent entry does nothing, so disposing twice is harmless.
            active = false;
            registrations.remove(this);
        }
    }
}
