/*
 * subscribe adds a Consumer, next hands each value to every current subscriber on the caller's
 * thread, and completed ends the broadcaster for good.
 */
package com.ur.lang.react;

import com.ur.util.event.Subscription;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Publishes values to its subscribers, in subscription order, until it is completed; after that
 * it publishes nothing and drops its subscribers.
 */
public class Broadcaster<T> {
    /**
     * Copy-on-write lets a subscriber subscribe or dispose while next is looping; that loop sees
     * the list as it stood when it began.
     */
    private final List<Consumer<? super T>> subscribers = new CopyOnWriteArrayList<>();
    private volatile boolean completed;

    public Subscription subscribe(final Consumer<? super T> subscriber) {
        if (completed) {
            return Subscription.NULL;
        }
        subscribers.add(subscriber);
        // Checked again after adding, so a completed call that runs during subscribe cannot leave
        // this subscriber in the cleared list.
        if (completed) {
            subscribers.remove(subscriber);
            return Subscription.NULL;
        }
        return new Subscription() {
            @Override
            public void dispose() {
                subscribers.remove(subscriber);
            }
        };
    }

    public void next(T value) {
        if (completed) {
            return;
        }
        for (Consumer<? super T> each : subscribers) {
            each.accept(value);
        }
    }

    public void completed() {
        completed = true;
        subscribers.clear();
    }
}
