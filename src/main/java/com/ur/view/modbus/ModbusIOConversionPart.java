/*
 * Saves and loads Modbus units as part of the I/O service data. Saving writes a "ModbusUnits" node
 * with one "Unit" child per unit, each converted by ModbusUnitConversionStrategy. Loading runs
 * only when the reader is on that node. It then empties the installation's interface and adds each
 * child's unit in stored order.
 */
package com.ur.view.modbus;

import com.ur.view.io.IOService;
import com.ur.view.io.IOServiceConversionStrategy;
import com.ur.view.polyscope.persistence.PersistReader;
import com.ur.view.polyscope.persistence.PersistWriter;

import gui.installation.RobotInstallation;

class ModbusIOConversionPart implements IOServiceConversionStrategy.IOConversionPart {
    private static final String MODBUS_UNITS = "ModbusUnits";

    @Override
    public void marshal(IOService toMarshal, RobotInstallation installation, PersistWriter writer) {
        writer.startNode(MODBUS_UNITS);
        for (ModbusUnit each : installation.getComponent(ModbusComponent.class).getModbusInterface()) {
            writer.startNode("Unit");
            writer.writeContainedValue(each, new ModbusUnitConversionStrategy());
            writer.endNode();
        }
        writer.endNode();
    }

    @Override
    public void unmarshal(RobotInstallation installation, PersistReader reader) {
        // On any other node it returns without touching the existing units.
        if (!reader.isNode(MODBUS_UNITS))
            return;
        ModbusInterface modbusInterface = installation.getComponent(ModbusComponent.class).getModbusInterface();
        // Clearing first makes the loaded units replace the current ones instead of being appended
        // to them.
        modbusInterface.clear();
        while (reader.hasMoreNodes()) {
            // Descends into each child and returns to the parent afterwards, so hasMoreNodes keeps
            // checking siblings at the ModbusUnits level.
            reader.moveToChildNode();
            modbusInterface.addUnit(reader.convertContainedValue(ModbusUnit.class));
            reader.moveToParentNode();
        }
    }

    @Override
    public boolean canUnmarshal(PersistReader reader) {
        return reader.isNode(MODBUS_UNITS);
    }
}
