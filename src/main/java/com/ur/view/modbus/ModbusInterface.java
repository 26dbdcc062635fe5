/*
 * Holds the installation's Modbus units in the order they were added, and answers signal queries
 * by walking every unit's signals in that order. The units sit in a CopyOnWriteArrayList, so
 * iteration and the loops here work on a snapshot and are not disturbed by units added or removed
 * meanwhile. Starting, stopping and load testing are forwarded to each signal of each unit.
 */
package com.ur.view.modbus;

import com.ur.view.constants.modbus.ModbusType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.inject.Inject;

/**
 * The Modbus units of one installation, each with its signals.
 */
public class ModbusInterface implements Iterable<ModbusUnit> {

    private final List<ModbusUnit> units = new CopyOnWriteArrayList<ModbusUnit>();

    @Inject
    public ModbusInterface() {
    }

    @Override
    public Iterator<ModbusUnit> iterator() {
        return units.iterator();
    }

    public void addUnit(ModbusUnit unit) {
        units.add(unit);
    }

    /**
     * The unit's signals are stopped on the controller before the unit goes.
     */
    public void removeUnit(ModbusUnit unit) {
        for (ModbusSignal each : unit.getSignals()) {
            each.stopSignalConnection();
        }
        units.remove(unit);
    }

    public void clear() {
        units.clear();
    }

    /**
     * A new list on every call, so callers may change it without touching the units.
     */
    public List<ModbusSignal> getAllSignals() {
        List<ModbusSignal> result = new ArrayList<ModbusSignal>();
        for (ModbusUnit unit : units) {
            result.addAll(unit.getSignals());
        }
        return result;
    }

    public Collection<ModbusSignal> getAllOfType(ModbusType type) {
        List<ModbusSignal> result = new ArrayList<ModbusSignal>();
        for (ModbusSignal each : getAllSignals()) {
            if (each.getModbusType() == type) {
                result.add(each);
            }
        }
        return result;
    }

    /**
     * Returns the first signal with exactly that name, searching units in order, or null when none
     * matches; the setup tab relies on the null to test whether a name is free.
     */
    public ModbusSignal getSignal(String name) {
        for (ModbusSignal each : getAllSignals()) {
            if (each.getName().equals(name)) {
                return each;
            }
        }
        return null;
    }

    public void loadTest() {
        for (ModbusSignal each : getAllSignals()) {
            each.loadTest();
        }
    }

    public void startModbusConnections() {
        for (ModbusSignal each : getAllSignals()) {
            each.startSignalConnection();
        }
    }

    public void stopModbusConnections() {
        for (ModbusSignal each : getAllSignals()) {
            each.stopSignalConnection();
        }
    }
}
