package com.ur.util.event;

/**
 * The injectable face of the event bus; it shares its listeners and vetoes with
 * EventNotificationService.
 */
public interface EventManager {

    /**
     * The listener stays registered until the subscription is disposed.
     */
    <T> Subscription addStrongListener(Class<T> listenerType, T listener);

    /**
     * The listener stays registered while its owner is reachable, or until disposed.
     */
    <T> Subscription addWeakListener(Object owner, Class<T> listenerType, T listener);

    /**
     * Events of the type reach no listener until the subscription is disposed.
     */
    Subscription addVeto(Class<?> listenerType);

    <T> void fireEvent(Class<T> listenerType, NotificationStrategy<T> strategy);
}
