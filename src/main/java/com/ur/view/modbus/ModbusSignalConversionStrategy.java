/*
 * Converts ModbusSignal objects to and from the installation persistence format. marshal writes
 * the signal's nine settings as attributes. unmarshal reads one of two layouts. In the layout
 * handled by pre_3_0, each setting is a child element, found by walking the children in any order.
 * In the layout handled by is_3_0, the settings are attributes on the first child node. Both
 * readers pass the injected ErrorDialogCreator into each ModbusSignal they build.
 */
package com.ur.view.modbus;

import com.ur.swing.dialog.ErrorDialogCreator;
import com.ur.view.constants.modbus.ModbusType;
import com.ur.view.polyscope.persistence.ConversionStrategyTemplate;
import com.ur.view.polyscope.persistence.PersistReader;
import com.ur.view.polyscope.persistence.PersistWriter;
import com.ur.view.polyscope.persistence.installation.InstallationComponentConversionStrategy;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

public class ModbusSignalConversionStrategy extends ConversionStrategyTemplate<ModbusSignal> implements
        InstallationComponentConversionStrategy<ModbusSignal> {

    private final ErrorDialogCreator errorDialogCreator;

    @Inject
    public ModbusSignalConversionStrategy(final ErrorDialogCreator errorDialogCreator) {
        super(ModbusSignal.class);
        this.errorDialogCreator = errorDialogCreator;
    }

    @Override
    public void marshal(final ModbusSignal toPersist, final PersistWriter writer) {
        writer.addAttribute("name", toPersist.getDefinedName());
        writer.addAttribute("type", toPersist.getModbusType());
        writer.addAttribute("slaveAddress", toPersist.getSlaveAddress());
        writer.addAttribute("updateFrequency", toPersist.getUpdateFrequencyHz());
        writer.addAttribute("signalAddress", toPersist.getPin());
        writer.addAttribute("loadTestString", toPersist.getLoadTestString());
        writer.addAttribute("modificationChoice", toPersist.getModificationChoice());
        writer.addAttribute("preserveStateAtProgramStop", toPersist.getPreserveStateAtProgramStop());
        // The attribute named "setLowAtProgramStop" holds getValueForProgramStop, and is_3_0 reads
        // it back into the constructor's last argument.
        writer.addAttribute("setLowAtProgramStop", toPersist.getValueForProgramStop());
    }

    @Override
    public ModbusSignal unmarshal(final PersistReader reader) {
        // Only the node name picks the reader: a node named "gui.installation.ModbusSignal" gets
        // the element-per-field reader, and every other node gets the attribute reader.
        if (reader.isNode("gui.installation.ModbusSignal")) {
            return pre_3_0(reader);
        }
        return is_3_0(reader);
    }

    @Override
    public Map<String, Class<? extends ModbusSignal>> getClassAliases(boolean forMarshalling) {
        // The double-brace anonymous HashMap holds one alias, "ModbusSignal". The same map is
        // returned whatever forMarshalling is, and the name matches the node name
        // ModbusUnitConversionStrategy writes for each signal.
        return new HashMap<String, Class<? extends ModbusSignal>>() {{
            put("ModbusSignal", ModbusSignal.class);
        }};
    }

    /**
     * The defaults stand for any child element that is absent: empty name, UNDEFINED type, both
     * addresses -1, frequency 0, null load test, and both flags false. Children with unrecognised
     * names are ignored.
     */
    private ModbusSignal pre_3_0(final PersistReader reader) {
        String name = "";
        ModbusType type = ModbusType.UNDEFINED;
        int signalAddress = -1;
        int slaveAddress = -1;
        int updateFrequency = 0;
        String loadTest = null;
        int modificationChoice = 0;
        boolean preserveStateAtProgramStop = false;
        boolean ifNotPreserveThenSetLowAtProgramStop = false;

        // Each pass enters one child, matches it by name and leaves it again. The moveToParentNode
        // at the end keeps the reader on the signal node, so hasMoreNodes moves on to the next
        // child.
        while (reader.hasMoreNodes()) {
            reader.moveToChildNode();
            if (reader.isNode("name")) {
                name = reader.getStringValue();

            } else if (reader.isNode("type")) {
                // This layout stores the type as an integer id mapped through ModbusType.byId,
                // while is_3_0 reads it as an enum attribute.
                type = ModbusType.byId(reader.getIntegerValue());

            } else if (reader.isNode("signalAddress")) {
                signalAddress = reader.getIntegerValue();

            } else if (reader.isNode("slaveAddress")) {
                slaveAddress = reader.getIntegerValue();

            } else if (reader.isNode("updateFrequency")) {
                updateFrequency = reader.getIntegerValue();

            } else if (reader.isNode("loadTestString")) {
                loadTest = reader.getStringValue();

            } else if (reader.isNode("modificationChoice")) {
                modificationChoice = reader.getIntegerValue();

            } else if (reader.isNode("preserveStateAtProgramStop")) {
                preserveStateAtProgramStop = reader.getBooleanValue();

            } else if (reader.isNode("ifNotPreserveThenSetLowAtProgramStop")) {
                ifNotPreserveThenSetLowAtProgramStop = reader.getBooleanValue();
            }

            reader.moveToParentNode();

        }

        return new ModbusSignal(errorDialogCreator, name, type, signalAddress, slaveAddress, updateFrequency, loadTest,
            modificationChoice, preserveStateAtProgramStop, ifNotPreserveThenSetLowAtProgramStop);
    }

    /**
     * Unlike pre_3_0, this reader supplies no defaults: each value comes straight from an
     * attribute of the first child node.
     */
    private ModbusSignal is_3_0(final PersistReader reader) {
        reader.moveToChildNode();
        try {
            return new ModbusSignal(errorDialogCreator,
                reader.getStringAttribute("name"),
                reader.getEnumAttribute("type", ModbusType.class),
                reader.getIntegerAttribute("signalAddress"),
                reader.getIntegerAttribute("slaveAddress"),
                reader.getIntegerAttribute("updateFrequency"),
                reader.getStringAttribute("loadTestString"),
                reader.getIntegerAttribute("modificationChoice"),
                reader.getBooleanAttribute("preserveStateAtProgramStop"),
                reader.getBooleanAttribute("setLowAtProgramStop")
            );
        } finally {
            // Running in finally returns the reader to the parent even when an attribute getter or
            // the constructor throws, so the caller's position stays balanced.
            reader.moveToParentNode();
        }
    }
}
