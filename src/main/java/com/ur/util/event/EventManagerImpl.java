/*
 * Forwards each call to the static EventNotificationService, so every instance and every direct
 * caller of that service share one set of listeners and vetoes.
 */
package com.ur.util.event;

import javax.inject.Singleton;

@Singleton
public class EventManagerImpl implements EventManager {

    @Override
    public <T> Subscription addStrongListener(Class<T> listenerType, T listener) {
        // With a null owner, only disposing the subscription or unregistering the listener itself
        // removes it.
        return EventNotificationService.add(null, false, listenerType, listener);
    }

    @Override
    public <T> Subscription addWeakListener(Object owner, Class<T> listenerType, T listener) {
        return EventNotificationService.add(owner, true, listenerType, listener);
    }

    @Override
    public Subscription addVeto(Class<?> listenerType) {
        return EventNotificationService.addVeto(listenerType);
    }

    @Override
    public <T> void fireEvent(Class<T> listenerType, NotificationStrategy<T> strategy) {
        EventNotificationService.notify(listenerType, strategy);
    }
}
