/*
 * Models one digital pin of the tool connector, either an input or an output depending on the flag
 * and index given at construction. Live values come from the latest robot state snapshot, indexed
 * by the pin. Output settings are read and written through the installation held by the lookup
 * service. These settings cover the modification choice, preserve-on-stop, low-at-stop and
 * program-state mode, and the installation addresses them by the pin index shifted by eight. Input
 * pins ignore every setter and return fixed defaults from the getters. Script methods build calls
 * to the tool digital I/O functions, and identity depends only on direction and index.
 */
package com.ur.view.io.pin;

import com.ur.monitor.RobotState;
import com.ur.view.scripting.ScriptWriter;

import gui.installation.RobotInstallationLookupService;
import gui.installation.services.InstallationChangedEvent;

import javax.inject.Inject;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * Represents the input and output pins of the tool I/O.
 */
public class ToolIOPin extends AbstractPin<Byte> implements ModifiablePin, InputActionPin {

    private static final int OUTPUT_PIN_OFFSET = 8;
    /**
     * Maps a tool output index into the installation's signal numbering: pin 0 becomes 8 and pin 1
     * becomes 9. Every installation call in this class passes this ID, never the raw pin.
     */
    private int getGlobalOutputPinID() {
        return pin + OUTPUT_PIN_OFFSET;
    }

    /**
     * Marked transient, so it is left out of Java serialization of the pin, unlike the direction,
     * index and action fields.
     */
    private transient RobotInstallationLookupService lookupService;
    private boolean isInput;
    private int pin;
    /**
     * Starts as NONE and is only turned into script for input pins; it takes no part in equals or
     * hashCode.
     */
    private PinAction action = InputPinAction.NONE;
    public static final String DEFAULT_INPUT_NAME = "tool_in";
    public static final String DEFAULT_OUTPUT_NAME = "tool_out";

    /**
     * This constructor leaves isInput false and pin 0, so the resulting instance describes tool
     * output 0.
     */
    @Inject
    protected ToolIOPin(RobotInstallationLookupService lookupService) {
        this.lookupService = lookupService;
    }
    
    public ToolIOPin(boolean isInput, int pin, RobotInstallationLookupService lookupService) {
        this.isInput = isInput;
        this.pin = pin;
        this.lookupService = lookupService;
    }

    /**
     * Reads whichever snapshot is current at call time. The pin must lie within the toolIn or
     * toolOut array, or the array access throws.
     */
    public Byte getValue() {
        if (isInput())
            return RobotState.getLatestRobotState().toolIn[pin];
        else
            return RobotState.getLatestRobotState().toolOut[pin];
    }

    /**
     * For example, input pin 1 gives "tool_in[1]" and output pin 0 gives "tool_out[0]".
     */
    public String getDefaultName() {
        if (isInput)
            return DEFAULT_INPUT_NAME + "[" + pin + "]";
        else
            return DEFAULT_OUTPUT_NAME + "[" + pin + "]";
    }

    public String getShortName() {
        if (isInput())
            return "TI[" + pin + "]";
        else
            return "TO[" + pin + "]";
    }

    public boolean isInput() {
        return isInput;
    }

    public int getPin() {
        return pin;
    }

    /**
     * Inputs have no configurable modification choice and always report 0.
     */
    public int getModificationChoice() {
        if (isInput())
            return 0;
        else
            return lookupService.getInstallation().getOutputSignalOptions(getGlobalOutputPinID());
    }

    public void setModificationChoice(int choice) {
        if (!isInput())
            lookupService.getInstallation().setOutputSignalOptions(getGlobalOutputPinID(), choice);
    }

    /**
     * Inputs report true here and false from getValueForProgramStop, so
     * generateRunstateDependentChoice computes code 0 for them.
     */
    public boolean getPreserveStateAtProgramStop() {
        if (isInput())
            return true;
        else
            return lookupService.getInstallation().getPreserveStateAtProgramStop(getGlobalOutputPinID());
    }

    public void setPreserveStateAtProgramStop(boolean selected) {
        if (!isInput()) {
            lookupService.getInstallation().digitalOutputPreserveStateAtProgramStop(getGlobalOutputPinID(), selected);
        }
    }

    public boolean getValueForProgramStop() {
        if (isInput())
            return false;
        else
            return lookupService.getInstallation().isOutputLowAtProgramStop(getGlobalOutputPinID());
    }

    public void setValueForProgramStop(boolean b) {
        if (!isInput())
            lookupService.getInstallation().setOutputLowAtProgramStop(getGlobalOutputPinID(), b);
    }

    /**
     * Encodes the pin's stop behaviour as a number. It is 0 when the state is preserved, 1 when
     * the output goes low at stop, and 2 otherwise. For example, preserve false and low-at-stop
     * false give 2. The result is the installation's run-state setup script, four spaces, and then
     * the per-pin choice call for ID pin+8.
     */
    public String generateRunstateDependentChoice() {
        int value = 0;
        if (getPreserveStateAtProgramStop()) {
            value = 0;
        } else if (getValueForProgramStop()) {
           value = 1;
        } else {
            value = 2;
        }
        // Program-state mode only matters together with preserve-on-stop, turning code 0 into 3;
        // codes 1 and 2 are left unchanged.
        if (value == 0 && getProgramStateMode())
            value = 3;
        return lookupService.getInstallation().appendSetRunstateOutputs(new ScriptWriter())
                + "    " +lookupService.getInstallation().appendSetOutputRunstateDependentChoice(getGlobalOutputPinID(), value);
    }

    public boolean isProgramStateModeSupported() {
        return true;
    }

    public boolean getProgramStateMode() {
        return (isInput())? false : lookupService.getInstallation().getProgramStateMode(getGlobalOutputPinID());
    }

    public void setProgramStateMode(boolean value) {
        if(!isInput())
            lookupService.getInstallation().setProgramStateMode(getGlobalOutputPinID(), value);
    }

    @Override
    public String generateGetterScriptCode() {
        if (isInput())
            return "get_tool_digital_in(" + pin + ")";
        else
            return "get_tool_digital_out(" + pin + ")";
    }

    @Override
    public String generateSetterScriptCode(String value) {
        if (isInput())
            return "set_tool_digital_in(" + pin + ", " + value + ")";
        else
            return "set_tool_digital_out(" + pin + ", " + value + ")";
    }

    @Override
    public PinAction getIOPinAction() {
        return action;
    }

    @Override
    @InstallationChangedEvent
    public void setIOPinAction(PinAction action) {
        this.action = action;
    }

    @Override
    public int hashCode() {
        // Uses exactly the two fields compared in equals, so equal pins always hash alike.
        return new HashCodeBuilder().append(isInput).append(pin).toHashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj != null) {
            // Requires the exact class, so an instance of any subclass never equals a ToolIOPin
            // and vice versa.
            if (ToolIOPin.class.equals(obj.getClass())) {
                final ToolIOPin other = (ToolIOPin) obj;
                return new EqualsBuilder().append(isInput, other.isInput).append(pin, other.pin).isEquals();
            }
        }
        return false;
    }

    @Override
    public String generateInputActionScriptCode() {
        if (isInput())
            return "set_tool_digital_input_action(" + pin + ", " + (getIOPinAction().equals(InputPinAction.FREEDRIVE) ? "\"freedrive\"" : "\"default\"") + ")";
        else
            return "";
    }

}
