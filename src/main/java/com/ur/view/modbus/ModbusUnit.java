/*
 * Models one Modbus unit: an IP address, a Vector of signals and a sequential mode flag. Changing
 * the IP or the mode stops and restarts every signal's connection. Adding or removing a signal
 * notifies PinObserver listeners. Each of these changes then tells InstallationStateListener
 * listeners that the installation was modified.
 */
package com.ur.view.modbus;

import com.ur.polyscope.viewfacade.installation.InstallationStateListener;
import com.ur.util.event.EventNotificationService;
import com.ur.util.event.NotificationStrategy;
import com.ur.view.io.pin.PinObserver;

import java.util.Iterator;
import java.util.Vector;

import javax.inject.Inject;

@SuppressWarnings("unused")
public class ModbusUnit {
    private String ip_address;

    private Vector<ModbusSignal> modbusSignals;

    private boolean sequentialModeFlag;
    
    /**
     * This injected constructor leaves ip_address and modbusSignals null.
     */
    @Inject
    private ModbusUnit() {

    }

    public ModbusUnit(String ip) {
        ip_address = ip;

        modbusSignals = new Vector<ModbusSignal>();
        modbusSignals.clear();
    }

    public String getIP() { return ip_address; }
    public void setIP(String IP) {
        // If nothing has changed, then there is no point in stopping
        // and restarting!
        if (ip_address.equals(IP)) return;

        if (IP.equals("0.0.0.0")) return;

        ip_address = IP;
        // The new address is stored first, so the signals restarted here see it.
        startSignalConnectionsAtUnit();
        notifyChangeOccurred();
    }

    /**
     * Returns the live Vector, not a copy. Every call resets each signal's back reference to this
     * unit, because addSignal does not set it.
     */
    public Vector<ModbusSignal> getSignals() {
        // Make sure we link the signals back to the unit
        for (final ModbusSignal each : modbusSignals) {
            each.setModbusUnit(this);
        }

        return modbusSignals;
    }

    public void addSignal(final ModbusSignal ms) {
        modbusSignals.add(ms);
        EventNotificationService.notify(PinObserver.class, new NotificationStrategy<PinObserver>() {
            @Override
            public void notify(PinObserver listener) {
                listener.added(ms);
            }
        });
        notifyChangeOccurred();
    }

    public void removeSignal(final ModbusSignal ms) {
        // The connection is stopped before the signal leaves the list, so no signal is left
        // running outside this unit.
        ms.stopSignalConnection();

        modbusSignals.remove(ms);

        EventNotificationService.notify(PinObserver.class, new NotificationStrategy<PinObserver>() {
            @Override
            public void notify(PinObserver listener) {
                listener.removed(ms);
            }
        });
        notifyChangeOccurred();
    }

    public void setSequentialModeFlag(boolean sequentialModeFlag) {
        // Setting the current value returns early, with no restart and no notification.
        if (sequentialModeFlag == this.sequentialModeFlag) {
            return;
        }
        this.sequentialModeFlag = sequentialModeFlag;
        startSignalConnectionsAtUnit();
        notifyChangeOccurred();
    }

    public boolean isSequentialModeFlag() {
        return sequentialModeFlag;
    }

    private void notifyChangeOccurred() {
        EventNotificationService.notify(InstallationStateListener.class, new NotificationStrategy<InstallationStateListener>() {
            @Override
            public void notify(InstallationStateListener listener) {
                listener.installationModified();
            }
        });
    }

    public void startSignalConnectionsAtUnit() {
        Iterator<ModbusSignal> it = modbusSignals.iterator();

        // Every signal is stopped before it is started, including signals that were not running.
        while (it.hasNext()) {
            final ModbusSignal current = it.next();
            current.stopSignalConnection();
            current.startSignalConnection();
        }
    }
}
