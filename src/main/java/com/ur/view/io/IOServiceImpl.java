/*
 * Builds every robot-owned pin and register once, in fixed arrays sized by the NUMBER_OF
 * constants, and answers pin queries from them. A query for inputs or outputs of a group gathers
 * the own pins of that group, then what each I/O component offers, with Euromap 67 joined per call
 * while the installation has it enabled, then the custom pins when the group is ALL, and keeps
 * those the filter's predicate accepts. Name lookup, the user-named set and the name reset all
 * build on these lists, and custom pins are held by a CustomIOServiceImpl that this class
 * delegates to.
 */
package com.ur.view.io;

import com.ur.polyscope.viewfacade.NamedEntity;
import com.ur.util.Predicate;
import com.ur.view.io.pin.AbstractPin;
import com.ur.view.io.pin.AnalogIOPin;
import com.ur.view.io.pin.ConfigurableIOPin;
import com.ur.view.io.pin.ConfigurableName;
import com.ur.view.io.pin.CustomIOServiceImpl;
import com.ur.view.io.pin.GeneralPurposeBooleanRegister;
import com.ur.view.io.pin.GeneralPurposeFloatRegister;
import com.ur.view.io.pin.GeneralPurposeIntegerRegister;
import com.ur.view.io.pin.IOServiceType;
import com.ur.view.io.pin.InputActionPin;
import com.ur.view.io.pin.InputPinAction;
import com.ur.view.io.pin.Pin;
import com.ur.view.io.pin.StandardIOPin;
import com.ur.view.io.pin.ToolIOPin;

import gui.installation.RobotInstallationLookupService;
import gui.program.euromap67.Euromap67;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The pins of the robot: standard, tool and configurable digital I/O, the analog I/O and the
 * general purpose registers, together with the pins of the I/O components (Modbus, and Euromap 67
 * while the installation enables it) and the custom pins.
 */
@Singleton
public class IOServiceImpl implements IOService {

    /**
     * Asked on every query for the current installation and its Euromap 67 component, and handed
     * to each robot pin built in the constructor.
     */
    private final RobotInstallationLookupService lookupService;
    /**
     * Created here, so the custom pins last as long as this singleton.
     */
    private final CustomIOServiceImpl customIOService = new CustomIOServiceImpl();
    /**
     * Starts with the injected components; setComponent replaces them all with one. Euromap 67 is
     * never stored here but joined per query.
     */
    private final List<IOComponent> components = new ArrayList<IOComponent>();

    /**
     * The getters return these arrays themselves, not copies, so a caller writing into one changes
     * what this service reports.
     */
    private final Pin<?>[] standardDigitalInputs = new Pin<?>[NUMBER_OF_IO_DIGITAL_PORTS];
    private final Pin<?>[] standardDigitalOutputs = new Pin<?>[NUMBER_OF_IO_DIGITAL_PORTS];
    private final Pin<?>[] toolDigitalInputs = new Pin<?>[NUMBER_OF_TOOL_DIGITAL_IO];
    private final Pin<?>[] toolDigitalOutputs = new Pin<?>[NUMBER_OF_TOOL_DIGITAL_IO];
    private final Pin<?>[] configurableInputs = new Pin<?>[NUMBER_OF_CONFIGURABLE_DIGITAL_IO];
    private final Pin<?>[] configurableOutputs = new Pin<?>[NUMBER_OF_CONFIGURABLE_DIGITAL_IO];
    private final Pin<?>[] standardAnalogInputs = new Pin<?>[NUMBER_OF_STANDARD_ANALOG_INPUTS];
    private final Pin<?>[] toolAnalogInputs = new Pin<?>[NUMBER_OF_TOOL_ANALOG_INPUTS];
    private final Pin<?>[] standardAnalogOutputs = new Pin<?>[NUMBER_OF_STANDARD_ANALOG_OUTPUTS];
    /**
     * Registers join the same pin lists as the pins, in ownPins and in the conversion strategy's
     * namablePins.
     */
    private final Register<?>[] booleanInputs = new Register<?>[NUMBER_OF_GENERAL_PURPOSE_BOOLEAN_REGISTERS];
    private final Register<?>[] booleanOutputs = new Register<?>[NUMBER_OF_GENERAL_PURPOSE_BOOLEAN_REGISTERS];
    private final Register<?>[] intInputs = new Register<?>[NUMBER_OF_GENERAL_PURPOSE_INT_REGISTERS];
    private final Register<?>[] intOutputs = new Register<?>[NUMBER_OF_GENERAL_PURPOSE_INT_REGISTERS];
    private final Register<?>[] floatInputs = new Register<?>[NUMBER_OF_GENERAL_PURPOSE_FLOAT_REGISTERS];
    private final Register<?>[] floatOutputs = new Register<?>[NUMBER_OF_GENERAL_PURPOSE_FLOAT_REGISTERS];

    @Inject
    public IOServiceImpl(RobotInstallationLookupService lookupService, ConfigurableName configurableName, Set<IOComponent> components) {
        this.lookupService = lookupService;
        // Copied from the injected set, so setComponent later leaves that set untouched; the set's
        // order fixes the order of component pins in query results.
        this.components.addAll(components);
        for (int i = 0; i < NUMBER_OF_IO_DIGITAL_PORTS; i++) {
            // The loop index becomes the pin number; an input and an output share each number and
            // are told apart by the first argument.
            standardDigitalInputs[i] = new StandardIOPin(true, i, lookupService);
            standardDigitalOutputs[i] = new StandardIOPin(false, i, lookupService);
        }
        for (int i = 0; i < NUMBER_OF_TOOL_DIGITAL_IO; i++) {
            toolDigitalInputs[i] = new ToolIOPin(true, i, lookupService);
            toolDigitalOutputs[i] = new ToolIOPin(false, i, lookupService);
        }
        for (int i = 0; i < NUMBER_OF_CONFIGURABLE_DIGITAL_IO; i++) {
            configurableInputs[i] = new ConfigurableIOPin(true, i, configurableName, lookupService);
            configurableOutputs[i] = new ConfigurableIOPin(false, i, configurableName, lookupService);
        }
        // Analog inputs 0 and 1 are the standard ones, 2 and 3 the tool ones.
        for (int i = 0; i < NUMBER_OF_STANDARD_ANALOG_INPUTS; i++) {
            standardAnalogInputs[i] = new AnalogIOPin(true, i, lookupService);
        }
        for (int i = 0; i < NUMBER_OF_TOOL_ANALOG_INPUTS; i++) {
            // The offset lets isToolAnalog tell a tool analog input from a standard one by its pin
            // number alone.
            toolAnalogInputs[i] = new AnalogIOPin(true, NUMBER_OF_STANDARD_ANALOG_INPUTS + i, lookupService);
        }
        for (int i = 0; i < NUMBER_OF_STANDARD_ANALOG_OUTPUTS; i++) {
            standardAnalogOutputs[i] = new AnalogIOPin(false, i, lookupService);
        }
        for (int i = 0; i < NUMBER_OF_GENERAL_PURPOSE_BOOLEAN_REGISTERS; i++) {
            // The input and output register of each number differ only in the last constructor
            // argument.
            booleanInputs[i] = new GeneralPurposeBooleanRegister(i, false, true);
            booleanOutputs[i] = new GeneralPurposeBooleanRegister(i, false, false);
        }
        for (int i = 0; i < NUMBER_OF_GENERAL_PURPOSE_INT_REGISTERS; i++) {
            intInputs[i] = new GeneralPurposeIntegerRegister(i, 0, true);
            intOutputs[i] = new GeneralPurposeIntegerRegister(i, 0, false);
        }
        for (int i = 0; i < NUMBER_OF_GENERAL_PURPOSE_FLOAT_REGISTERS; i++) {
            floatInputs[i] = new GeneralPurposeFloatRegister(i, 0.0, true);
            floatOutputs[i] = new GeneralPurposeFloatRegister(i, 0.0, false);
        }
    }

    @Override
    public Class<?> getType() {
        // Reports the interface, not this class.
        return IOService.class;
    }

    @Override
    public void setComponent(IOComponent component) {
        // Drops every injected component, so from then on queries see only this one, plus Euromap
        // 67 when enabled.
        components.clear();
        components.add(component);
    }

    @Override public Register<?>[] getGeneralPurposeBooleanInputRegisters() { return booleanInputs; }
    @Override public Register<?>[] getGeneralPurposeBooleanOutputRegisters() { return booleanOutputs; }
    @Override public Register<?>[] getGeneralPurposeIntInputRegisters() { return intInputs; }
    @Override public Register<?>[] getGeneralPurposeIntOutputRegisters() { return intOutputs; }
    @Override public Register<?>[] getGeneralPurposeFloatInputRegisters() { return floatInputs; }
    @Override public Register<?>[] getGeneralPurposeFloatOutputRegisters() { return floatOutputs; }
    @Override public Pin<?>[] getStandardDigitalOutputPins() { return standardDigitalOutputs; }
    @Override public Pin<?>[] getToolDigitalOutputPins() { return toolDigitalOutputs; }
    @Override public Pin<?>[] getStandardAnalogOutputPins() { return standardAnalogOutputs; }
    @Override public Pin<?>[] getStandardDigitalInputPins() { return standardDigitalInputs; }
    @Override public Pin<?>[] getToolDigitalInputPins() { return toolDigitalInputs; }
    @Override public Pin<?>[] getStandardAnalogInputPins() { return standardAnalogInputs; }
    @Override public Pin<?>[] getToolAnalogInputPins() { return toolAnalogInputs; }
    @Override public Pin<?>[] getConfigurableDigitalOutputPins() { return configurableOutputs; }
    @Override public Pin<?>[] getConfigurableDigitalInputPins() { return configurableInputs; }

    @Override
    public Pin<?>[] getAllAnalogInputPins() {
        // Standard inputs come first, then the tool ones, in a new array on each call.
        List<Pin<?>> all = new ArrayList<Pin<?>>(Arrays.asList(standardAnalogInputs));
        all.addAll(Arrays.asList(toolAnalogInputs));
        return all.toArray(new Pin<?>[0]);
    }

    /**
     * The robot's own pins, inputs or outputs, of the given group (ALL for every group).
     */
    private List<Pin<?>> ownPins(IOType type, boolean inputs) {
        List<Pin<?>> result = new ArrayList<Pin<?>>();
        // ALL passes every branch; any other type passes at most one, and a type that matches none
        // gives no own pins.
        boolean all = type == IOType.ALL;
        if (all || type == IOType.STANDARD) {
            result.addAll(Arrays.asList(inputs ? standardDigitalInputs : standardDigitalOutputs));
            result.addAll(Arrays.asList(inputs ? standardAnalogInputs : standardAnalogOutputs));
        }
        if (all || type == IOType.TOOL) {
            result.addAll(Arrays.asList(inputs ? toolDigitalInputs : toolDigitalOutputs));
            // Only for inputs: there is no tool analog output array, so tool outputs are the
            // digital ones alone.
            if (inputs) {
                result.addAll(Arrays.asList(toolAnalogInputs));
            }
        }
        if (all || type == IOType.CONFIGURABLE) {
            result.addAll(Arrays.asList(inputs ? configurableInputs : configurableOutputs));
        }
        if (all || type == IOType.GENERAL_PURPOSE) {
            result.addAll(Arrays.asList(inputs ? booleanInputs : booleanOutputs));
            result.addAll(Arrays.asList(inputs ? intInputs : intOutputs));
            result.addAll(Arrays.asList(inputs ? floatInputs : floatOutputs));
        }
        return result;
    }

    private List<IOComponent> allComponents() {
        // Copied so that joining Euromap 67 for this call leaves the stored components unchanged.
        List<IOComponent> result = new ArrayList<IOComponent>(components);
        // Without an installation, Euromap 67 is not looked up at all.
        if (lookupService.getInstallation() != null) {
            Euromap67 euromap = lookupService.getComponent(Euromap67.class);
            if (euromap != null && euromap.isEnabled()) {
                result.add(euromap);
            }
        }
        return result;
    }

    private List<Pin<?>> pins(IOType type, IOFilter filter, boolean inputs) {
        List<Pin<?>> candidates = ownPins(type, inputs);
        for (IOComponent each : allComponents()) {
            // Components are asked with IOFilter.All and filtered below by this class's predicate,
            // so one rule applies to own, component and custom pins alike.
            candidates.addAll(inputs ? each.getInputs(type, IOFilter.All) : each.getOutputs(type, IOFilter.All));
        }
        if (type == IOType.ALL) {
            // Custom pins belong to no group, so only an ALL query includes them.
            candidates.addAll(inputs ? getAllCustomInputs() : getAllCustomOutputs());
        }
        // Example: getInputs(TOOL, Analog) gathers the tool digital and tool analog inputs plus
        // the components' tool inputs, then keeps those whose value type is ANALOG.
        Predicate<Pin<?>> predicate = getIOFilterPredicate(filter);
        List<Pin<?>> result = new ArrayList<Pin<?>>();
        for (Pin<?> each : candidates) {
            if (predicate.test(each)) {
                result.add(each);
            }
        }
        return result;
    }

    @Override
    public List<Pin<?>> getOutputs(IOType ioType, IOFilter filter) {
        return pins(ioType, filter, false);
    }

    @Override
    public List<Pin<?>> getInputs(IOType ioType, IOFilter filter) {
        return pins(ioType, filter, true);
    }

    @Override
    public List<Pin<?>> getAllOutputs() {
        return getOutputs(IOType.ALL, IOFilter.All);
    }

    @Override
    public List<Pin<?>> getAllInputs() {
        return getInputs(IOType.ALL, IOFilter.All);
    }

    /**
     * The pin shown under the name, else the pin whose default name it is (the key that pin
     * references are made with).
     */
    @Override
    public Pin<?> getPinWithName(String name) {
        // getAllInputs builds a fresh list, so adding the outputs to it changes no stored state.
        List<Pin<?>> all = getAllInputs();
        all.addAll(getAllOutputs());
        for (Pin<?> each : all) {
            if (each.getName().equals(name)) {
                return each;
            }
        }
        // Runs only after no shown name matched, so a pin renamed to another pin's default name
        // wins over that pin. Null when neither pass matches.
        for (Pin<?> each : all) {
            if (each.getDefaultName().equals(name)) {
                return each;
            }
        }
        return null;
    }

    @Override
    public Set<NamedEntity> getAllUserDefinedPins() {
        // The LinkedHashSet keeps inputs before outputs in query order and holds a pin that is
        // found twice only once.
        Set<NamedEntity> result = new LinkedHashSet<NamedEntity>();
        WithUserDefinedName named = new WithUserDefinedName();
        for (Pin<?> each : getAllInputs()) {
            if (named.test(each)) {
                result.add(each);
            }
        }
        for (Pin<?> each : getAllOutputs()) {
            if (named.test(each)) {
                result.add(each);
            }
        }
        return result;
    }

    @Override
    public Predicate getIOFilterPredicate(final IOFilter filter) {
        // Returned as a raw type; the predicate tests Pin values, so callers must pass pins.
        return new Predicate<Pin<?>>() {
            @Override
            public boolean test(Pin<?> pin) {
                switch (filter) {
                    case Digital: return pin.getValueType() == IOServiceType.DIGITAL;
                    case Analog: return pin.getValueType() == IOServiceType.ANALOG;
                    // Covers tool digital pins and the analog inputs numbered past the standard
                    // ones.
                    case Tool: return pin instanceof ToolIOPin || isToolAnalog(pin);
                    case Configurable: return pin instanceof ConfigurableIOPin;
                    case Boolean: return pin.getValueType() == IOServiceType.BOOLEAN;
                    case Integer: return pin.getValueType() == IOServiceType.INTEGER;
                    case Float: return pin.getValueType() == IOServiceType.FLOAT;
                    // All, and any filter value not listed above, accepts every pin.
                    case All:
                    default: return true;
                }
            }
        };
    }

    private static boolean isToolAnalog(Pin<?> pin) {
        // Example: with two standard analog inputs, an analog input numbered 2 or 3 is a tool
        // input, while analog outputs never are.
        return pin instanceof AnalogIOPin && pin.isInput() && pin.getPin() >= NUMBER_OF_STANDARD_ANALOG_INPUTS;
    }

    /**
     * With tool communication enabled the tool analog inputs carry the communication and are not
     * offered.
     */
    @Override
    public Predicate<Pin<?>> getToolCommEnabledPredicate(final boolean enabled) {
        return new Predicate<Pin<?>>() {
            @Override
            public boolean test(Pin<?> pin) {
                // With communication off every pin passes; with it on, only the tool analog inputs
                // are dropped.
                return !enabled || !isToolAnalog(pin);
            }
        };
    }

    @Override
    public void resetPinNamesAndActions() {
        // Only the robot's own pins are reset; component and custom pins keep their names and
        // actions.
        List<Pin<?>> own = ownPins(IOType.ALL, true);
        own.addAll(ownPins(IOType.ALL, false));
        for (Pin<?> each : own) {
            // A name is cleared only on an AbstractPin and only when one is set, so pins that are
            // already unnamed are left alone.
            if (each instanceof AbstractPin && !"".equals(each.getUserDefinedName())) {
                each.setName("");
            }
            // Likewise an action is reset only when it differs from NONE.
            if (each instanceof InputActionPin && ((InputActionPin) each).getIOPinAction() != InputPinAction.NONE) {
                ((InputActionPin) each).setIOPinAction(InputPinAction.NONE);
            }
        }
    }

    /**
     * The custom pin methods all hand over to customIOService; the add and remove flags are passed
     * on without being read here.
     */
    @Override public void addCustomDigitalPin(Pin<?> pin, boolean addToCollection) { customIOService.addCustomDigitalPin(pin, addToCollection); }
    @Override public void addCustomAnalogPin(Pin<?> pin, boolean addToCollection) { customIOService.addCustomAnalogPin(pin, addToCollection); }
    @Override public void addCustomIntegerPin(Pin<?> pin, boolean addToCollection) { customIOService.addCustomIntegerPin(pin, addToCollection); }
    @Override public void removeCustomDigitalPin(Pin<?> pin, boolean removeFromCollection) { customIOService.removeCustomDigitalPin(pin, removeFromCollection); }
    @Override public void removeCustomAnalogPin(Pin<?> pin, boolean removeFromCollection) { customIOService.removeCustomAnalogPin(pin, removeFromCollection); }
    @Override public void removeCustomIntegerPin(Pin<?> pin, boolean removeFromCollection) { customIOService.removeCustomIntegerPin(pin, removeFromCollection); }
    @Override public List<Pin<?>> getCustomDigitalInputPins() { return customIOService.getCustomDigitalInputPins(); }
    @Override public List<Pin<?>> getCustomDigitalOutputPins() { return customIOService.getCustomDigitalOutputPins(); }
    @Override public List<Pin<?>> getCustomAnalogInputPins() { return customIOService.getCustomAnalogInputPins(); }
    @Override public List<Pin<?>> getCustomAnalogOutputPins() { return customIOService.getCustomAnalogOutputPins(); }
    @Override public List<Pin<?>> getCustomIntegerInputPins() { return customIOService.getCustomIntegerInputPins(); }
    @Override public List<Pin<?>> getCustomIntegerOutputPins() { return customIOService.getCustomIntegerOutputPins(); }
    @Override public List<Pin<?>> getAllCustomInputs() { return customIOService.getAllCustomInputs(); }
    @Override public List<Pin<?>> getAllCustomOutputs() { return customIOService.getAllCustomOutputs(); }
}
