/*
 * Installation node that writes the Modbus part of the robot program preamble. One pass adds every
 * signal of every unit, and a second pass writes the run-state choice line for each digital and
 * register output. Each pass sets the script generator lookup, then wraps its lines between
 * scriptBegin and scriptEnd.
 */
package com.ur.view.modbus;

import com.ur.view.constants.modbus.ModbusType;
import com.ur.view.scripting.ScriptWriter;

import gui.installation.InstallationNode;
import gui.program.ScriptGeneratorLookup;
import gui.tools.LanguagePack;

public class Modbus extends InstallationNode {

    private final ModbusInterface modbusInterface;

    public Modbus(ModbusInterface modbusInterface) {
        this.modbusInterface = modbusInterface;

    }

    @Override
    public String getTypeName() {
        return LanguagePack.getTextResource().modbusClient();
    }

    /**
     * Writes nothing and returns the writer it was given.
     */
    public ScriptWriter generatePreambleScript(ScriptWriter writer) {
        return writer;
    }

    public void generateScriptCodeForAdding(ScriptWriter writer, ScriptGeneratorLookup scriptGeneratorLookup) {
        getScriptGenerator().setScriptGeneratorLookup(scriptGeneratorLookup);
        getScriptGenerator().scriptBegin(writer);
        for (ModbusUnit unit : modbusInterface) {
            for (ModbusSignal sig : unit.getSignals()) {
                sig.generateScriptCodeForAdding(writer);
            }
        }
        getScriptGenerator().scriptEnd(writer);
    }

    public void generateScriptCodeForOutputs(ScriptWriter writer, ScriptGeneratorLookup scriptGeneratorLookup) {
        getScriptGenerator().setScriptGeneratorLookup(scriptGeneratorLookup);
        getScriptGenerator().scriptBegin(writer);
        for (ModbusUnit unit : modbusInterface) {
            for (ModbusSignal sig : unit.getSignals()) {
                // Input types are skipped because run-state behaviour on program stop only applies
                // to outputs.
                if (sig.getModbusType() == ModbusType.DIGITAL_OUTPUT
                        || sig.getModbusType() == ModbusType.REGISTER_OUTPUT) {
                    writer.appendLine(sig.generateRunstateDependentChoice());
                }
            }
        }
        getScriptGenerator().scriptEnd(writer);
    }
}
