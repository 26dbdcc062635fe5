/*
 * Persists a ModbusUnit. marshal writes the IP and the sequential mode as attributes and each
 * signal as a child node named "ModbusSignal", which the signal strategy converts. unmarshal reads
 * that layout back, or a nested-element layout when the node is named "modbusUnits".
 */
package com.ur.view.modbus;

import com.ur.view.polyscope.persistence.ConversionStrategyTemplate;
import com.ur.view.polyscope.persistence.PersistReader;
import com.ur.view.polyscope.persistence.PersistWriter;

public class ModbusUnitConversionStrategy extends ConversionStrategyTemplate<ModbusUnit> {

    private static final String IP_ADDRESS = "ipAddress";
    private static final String SEQUENTIAL_MODE = "sequentialMode";

    public ModbusUnitConversionStrategy() {
        super(ModbusUnit.class);
    }

    @Override
    public void marshal(final ModbusUnit unit, final PersistWriter writer) {
        writer.addAttribute(IP_ADDRESS, unit.getIP());
        writer.addAttribute(SEQUENTIAL_MODE, unit.isSequentialModeFlag());

        // getSignals also relinks each signal to this unit before it is written.
        for (final ModbusSignal each : unit.getSignals()) {
            writer.writeNodeWithTypeAndValue("ModbusSignal", each);
        }
    }

    @Override
    public ModbusUnit unmarshal(final PersistReader reader) {
        ModbusUnit result = null;

        if (reader.isNode("modbusUnits")) {
            result = pre_3_1(reader);
        } else {
            result = new ModbusUnit(reader.getStringAttribute(IP_ADDRESS));
            // On the fresh unit, true triggers startSignalConnectionsAtUnit, which restarts
            // nothing because there are no signals yet, and then a modification notice. False
            // equals the default and returns early.
            result.setSequentialModeFlag(reader.getBooleanAttribute(SEQUENTIAL_MODE));

            while (reader.hasMoreNodes()) {
                // Each added signal fires PinObserver and InstallationStateListener notifications.
                result.addSignal(reader.convertContainedValue(ModbusSignal.class));
            }
        }

        return result;
    }

    /**
     * The unit is created only when an element whose name starts with "ip" is read, so that
     * element must come before "modbusSignals".
     */
    private ModbusUnit pre_3_1(final PersistReader reader) {
        ModbusUnit result = null;
        reader.moveToChildNode();
        while (reader.hasMoreNodes()) {
            reader.moveToChildNode();
            if (reader.getNodeName().startsWith("ip")) {
                result = new ModbusUnit(reader.getStringValue());
            }
            else if (reader.isNode("modbusSignals")) {
                while (reader.hasMoreNodes()) {
                    reader.moveToChildNode();
                    // The unit just built is passed to convertContainedValue along with the target
                    // class.
                    result.addSignal(reader.convertContainedValue(result, ModbusSignal.class));
                    reader.moveToParentNode();
                }
            }
            reader.moveToParentNode();
        }
        // This undoes the first moveToChildNode, so the reader ends where it started.
        reader.moveToParentNode();
        return result;
    }
}
