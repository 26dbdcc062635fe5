/*
 * Persists the I/O setup of an installation as a flat list of child nodes and reads it back.
 * marshal walks the namable pins in a fixed group order and writes a Pin node only for a pin that
 * carries something: a user name, an input action other than NONE, or a nonzero analog range; each
 * IOConversionPart then appends its own nodes. unmarshal visits the children in turn, matches Pin
 * nodes to the injected service's pins by short name and fills the installation's name, action and
 * range stores, and hands every other node to the parts that accept it.
 */
package com.ur.view.io;

import com.ur.view.io.pin.AnalogIOPin;
import com.ur.view.io.pin.InputActionPin;
import com.ur.view.io.pin.InputPinAction;
import com.ur.view.io.pin.Pin;
import com.ur.view.polyscope.persistence.ConversionStrategyTemplate;
import com.ur.view.polyscope.persistence.PersistReader;
import com.ur.view.polyscope.persistence.PersistWriter;

import gui.installation.RobotInstallation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

/**
 * Writes the user names and input actions of the robot's pins, and the installation's range of
 * each analog input and domain of each analog output, one "Pin" node each (keyed by the pin's
 * short name), followed by what each IOConversionPart (Modbus, ...) writes. Reading gives the
 * installation its ranges and the file's pin names and actions, which the pins take when it becomes
 * the current installation.
 */
public class IOServiceConversionStrategy extends ConversionStrategyTemplate<IOService> {

    /**
     * These are the node and attribute names of the file format; unmarshal looks for these exact
     * strings, so renaming one leaves files written with the old name unread.
     */
    private static final String PIN = "Pin";
    private static final String ID = "id";
    private static final String NAME = "name";
    private static final String ACTION = "action";
    private static final String RANGE = "range";

    /**
     * A further part of the I/O setup, written after the pins under its own node.
     */
    public interface IOConversionPart {

        /**
         * Called for each part after all Pin nodes are written, in the order of the set.
         */
        void marshal(IOService toMarshal, RobotInstallation installation, PersistWriter writer);

        /**
         * Reads the part from the node the reader stands on.
         */
        void unmarshal(RobotInstallation installation, PersistReader reader);

        /**
         * Asked for each child that is not a Pin node; every part that answers true reads it, so
         * two accepting parts both read the same node.
         */
        boolean canUnmarshal(PersistReader reader);
    }

    private final Set<IOConversionPart> parts;
    private final RobotInstallation installation;
    private final IOService ioService;

    public IOServiceConversionStrategy(Set<IOConversionPart> parts, RobotInstallation installation, IOService ioService) {
        super(IOService.class);
        this.parts = parts;
        this.installation = installation;
        this.ioService = ioService;
    }

    /**
     * Every group in one list, registers included; find returns the first pin with a given short
     * name, so a short name used in two groups resolves to the earlier one.
     */
    static List<Pin<?>> namablePins(IOService io) {
        List<Pin<?>> pins = new ArrayList<Pin<?>>();
        for (Pin<?>[] each : new Pin<?>[][] {io.getStandardDigitalInputPins(), io.getStandardDigitalOutputPins(),
                io.getToolDigitalInputPins(), io.getToolDigitalOutputPins(), io.getConfigurableDigitalInputPins(),
                io.getConfigurableDigitalOutputPins(), io.getStandardAnalogInputPins(), io.getToolAnalogInputPins(),
                io.getStandardAnalogOutputPins(), io.getGeneralPurposeBooleanInputRegisters(),
                io.getGeneralPurposeBooleanOutputRegisters(), io.getGeneralPurposeIntInputRegisters(),
                io.getGeneralPurposeIntOutputRegisters(), io.getGeneralPurposeFloatInputRegisters(),
                io.getGeneralPurposeFloatOutputRegisters()}) {
            pins.addAll(Arrays.asList(each));
        }
        return pins;
    }

    @Override
    public void marshal(IOService toPersist, PersistWriter writer) {
        for (Pin<?> each : namablePins(toPersist)) {
            String name = each.getUserDefinedName();
            // A pin that can't carry an action, or whose action isn't an InputPinAction, counts as
            // NONE.
            InputPinAction action = each instanceof InputActionPin && ((InputActionPin) each).getIOPinAction() instanceof InputPinAction
                    ? (InputPinAction) ((InputActionPin) each).getIOPinAction() : InputPinAction.NONE;
            // Non-analog pins take 0 so they never force a node; analog inputs use the
            // installation's range and analog outputs its domain, looked up by pin number.
            int range = !(each instanceof AnalogIOPin) ? 0
                    : each.isInput() ? installation.getAnalogInputRange(each.getPin()) : installation.getAnalogOutputDomain(each.getPin());
            // Example: an unnamed digital output with action NONE and range 0 writes nothing; once
            // named "Gripper" it writes a Pin node with its id, that name and action NONE, and no
            // range attribute.
            if ((name != null && !name.isEmpty()) || action != InputPinAction.NONE || range != 0) {
                writer.startNode(PIN);
                writer.addAttribute(ID, each.getShortName());
                // A null name is written as empty, so the name attribute is present on every node.
                writer.addAttribute(NAME, name == null ? "" : name);
                writer.addAttribute(ACTION, action);
                if (each instanceof AnalogIOPin) {
                    writer.addAttribute(RANGE, range);
                }
                writer.endNode();
            }
        }
        for (IOConversionPart each : parts) {
            each.marshal(toPersist, installation, writer);
        }
    }

    @Override
    public IOService unmarshal(PersistReader reader) {
        // Pins come from the injected service, not from the reader, and that same service object
        // is what gets returned.
        List<Pin<?>> pins = namablePins(ioService);
        while (reader.hasMoreNodes()) {
            // Each step enters one child and leaves it again at the end of the step, so
            // hasMoreNodes always checks the parent's children; without the move back up the next
            // read would start at the wrong level.
            reader.moveToChildNode();
            if (reader.isNode(PIN)) {
                Pin<?> pin = find(pins, reader.getStringAttribute(ID));
                // An id with no matching pin is skipped without error.
                if (pin != null) {
                    // The name goes into the installation's map, not onto the pin itself.
                    installation.getPinNames().put(pin, reader.getStringAttribute(NAME));
                    if (pin instanceof InputActionPin) {
                        // NONE is passed as the fallback value for the action.
                        installation.getPinActions().put(pin, reader.getEnumAttribute(ACTION, InputPinAction.class, InputPinAction.NONE));
                    }
                    // The range is set only when the attribute exists, so a node without one keeps
                    // the installation's current value.
                    if (pin instanceof AnalogIOPin && reader.getStringAttribute(RANGE) != null) {
                        int[] ranges = pin.isInput() ? installation.getAnalogInputRange() : installation.getAnalogOutputDomain();
                        // Written by pin number into the array the installation returns: ranges
                        // for inputs, domains for outputs.
                        ranges[pin.getPin()] = reader.getIntegerAttribute(RANGE);
                    }
                }
            } else {
                // A node that no part accepts is simply passed over.
                for (IOConversionPart each : parts) {
                    if (each.canUnmarshal(reader)) {
                        each.unmarshal(installation, reader);
                    }
                }
            }
            reader.moveToParentNode();
        }
        return ioService;
    }

    /**
     * Linear search by short name; null when no pin matches.
     */
    private static Pin<?> find(List<Pin<?>> pins, String shortName) {
        for (Pin<?> each : pins) {
            if (each.getShortName().equals(shortName)) {
                return each;
            }
        }
        return null;
    }
}
