/*
 * Answers I/O service queries with Modbus signals as pins. A query returns an empty list unless
 * its type is ALL or MODBUS. The All filter returns both kinds at once; otherwise Digital and
 * Integer each add their kind, and a call without filters gets nothing. For example, filters
 * Digital and Integer on getInputs give all digital inputs followed by all register inputs.
 */
package com.ur.view.modbus;

import com.ur.lang.EqualsUtil;
import com.ur.util.ArrayUtils;
import com.ur.view.constants.modbus.ModbusType;
import com.ur.view.io.IOComponent;
import com.ur.view.io.IOService;
import com.ur.view.io.pin.Pin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.inject.Inject;

/**
 * Implementation for ModbusIO
 */
public class ModbusIOComponent implements IOComponent {

    private final ModbusInstallation lookup;

    @Inject
    public ModbusIOComponent(ModbusInstallation lookup) {
        this.lookup = lookup;
    }

    @Override
    public Collection<? extends Pin<?>> getInputs(IOService.IOType type, IOService.IOFilter... filters) {
        List<Pin<?>> result = new ArrayList<>();
        if (EqualsUtil.notEqualsOneOf(type, new IOService.IOType[]{IOService.IOType.ALL, IOService.IOType.MODBUS}))
            return result;
        // Returning early keeps All combined with Digital or Integer from adding the same signals
        // twice.
        if (ArrayUtils.contains(IOService.IOFilter.All, filters)) {
            result.addAll(getAllOfType(ModbusType.DIGITAL_INPUT));
            result.addAll(getAllOfType(ModbusType.REGISTER_INPUT));
            return result;
        }
        if (ArrayUtils.contains(IOService.IOFilter.Digital, filters)) {
            result.addAll(getAllOfType(ModbusType.DIGITAL_INPUT));
        }
        if (ArrayUtils.contains(IOService.IOFilter.Integer, filters)) {
            result.addAll(getAllOfType(ModbusType.REGISTER_INPUT));
        }
        return result;
    }

    @Override
    public Collection<? extends Pin<?>> getOutputs(IOService.IOType type, IOService.IOFilter... filters) {
        List<Pin<?>> result = new ArrayList<>();
        if (EqualsUtil.notEqualsOneOf(type, new IOService.IOType[]{IOService.IOType.ALL, IOService.IOType.MODBUS}))
            return result;

        if (ArrayUtils.contains(IOService.IOFilter.All, filters)) {
            result.addAll(getAllOfType(ModbusType.DIGITAL_OUTPUT));
            result.addAll(getAllOfType(ModbusType.REGISTER_OUTPUT));
            return result;
        }
        if (ArrayUtils.contains(IOService.IOFilter.Digital, filters)) {
            result.addAll(getAllOfType(ModbusType.DIGITAL_OUTPUT));
        }
        if (ArrayUtils.contains(IOService.IOFilter.Integer, filters)) {
            result.addAll(getAllOfType(ModbusType.REGISTER_OUTPUT));
        }
        return result;
    }

    /**
     * Asks the lookup for the interface on every call, so results follow whatever interface the
     * installation currently holds.
     */
    private Collection<ModbusSignal> getAllOfType(ModbusType type) {
        return lookup.getModbusInterface().getAllOfType(type);
    }
}
