/*
 * Carries the signals that one controller update changed, and hands each message to a static
 * listener list shared by the whole program.
 */
package com.ur.view.modbus;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The signals that one Modbus information message from the controller updated; handed to every
 * subscribed listener.
 */
public class ModbusInfoMessage {

    /**
     * Copy-on-write, so publish walks a snapshot: a listener that subscribes or unsubscribes while
     * a message is being delivered takes effect from the next publish.
     */
    private static final List<ModbusInfoMessageListener> listeners = new CopyOnWriteArrayList<ModbusInfoMessageListener>();

    private final Collection<ModbusSignal> signals;

    public ModbusInfoMessage(Collection<ModbusSignal> signals) {
        this.signals = Collections.unmodifiableCollection(signals);
    }

    public Collection<ModbusSignal> getSignals() {
        return signals;
    }

    public static void subscribe(ModbusInfoMessageListener listener) {
        // The contains check keeps a listener from being registered, and so notified, twice.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void unsubscribe(ModbusInfoMessageListener listener) {
        listeners.remove(listener);
    }

    public static void publish(ModbusInfoMessage message) {
        for (ModbusInfoMessageListener each : listeners) {
            each.handleModbusInfoMessage(message);
        }
    }
}
