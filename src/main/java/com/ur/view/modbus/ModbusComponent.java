/*
 * Pairs a Modbus interface with a Modbus installation node built from that same interface, so both
 * see the same units. The preamble writes the signal-adding block first and the output run-state
 * block after it.
 */
package com.ur.view.modbus;

import com.ur.polyscope.viewfacade.installation.InstallationComponent;
import com.ur.view.installation.PreambleScript;
import com.ur.view.scripting.ScriptWriter;

import gui.program.ScriptGeneratorLookup;

import javax.inject.Inject;

/**
 * Wrapper for all Modbus functionality in the installation tree
 */
public class ModbusComponent implements InstallationComponent, PreambleScript {

    private final ModbusInterface modbusInterface;
    private final Modbus modbus;

    @Inject
    public ModbusComponent(ModbusInterface modbusInterface) {
        this.modbusInterface = modbusInterface;
        this.modbus = new Modbus(modbusInterface);
    }

    @Override
    public Class<?> getType() {
        // Returns this class itself, the same key that other code passes to getComponent to find
        // this component in an installation.
        return ModbusComponent.class;
    }

    public Modbus getModbus() {
        return modbus;
    }

    public ModbusInterface getModbusInterface() {
        return modbusInterface;
    }

    @Override
    public void generatePreambleScript(ScriptWriter writer, ScriptGeneratorLookup scriptGeneratorLookup) {
        getModbus().generateScriptCodeForAdding(writer, scriptGeneratorLookup);
        getModbus().generateScriptCodeForOutputs(writer, scriptGeneratorLookup);
    }

}
