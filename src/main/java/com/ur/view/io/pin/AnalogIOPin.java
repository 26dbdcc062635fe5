/*
 * Represents one analog input or output pin, reading its live value from the latest robot state
 * and keeping its output settings in the installation reached through the lookup service. Output
 * settings are addressed by a global ID equal to the pin number plus 10. For inputs, every getter
 * of those settings returns a fixed value and every setter does nothing. In generated script, pins
 * above 1 are treated as tool pins renumbered from 0, and equals and hashCode depend only on
 * direction and pin number.
 */
package com.ur.view.io.pin;

import com.ur.monitor.RobotState;
import com.ur.view.scripting.ScriptWriter;

import gui.installation.RobotInstallationLookupService;

import javax.inject.Inject;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class  AnalogIOPin
    extends AbstractPin<Double>
    implements ModifiablePin {

    public static final int MAX_VOLTAGE = 10;
    public static final int MIN_VOLTAGE = 0;
    public static final int MAX_MILLIAMPS = 20;
    public static final int MIN_MILLIAMPS = 4;
    
    public static final String DEFAULT_INPUT_NAME = "analog_in";
    public static final String DEFAULT_OUTPUT_NAME = "analog_out";
    
    /**
     * Shifts output pin numbers into the installation's output ID space; for example analog output
     * 1 becomes ID 11.
     */
    private static final int OUTPUT_PIN_OFFSET = 10;
    
    private boolean isInput;
    private int pin;
    private transient RobotInstallationLookupService installationProvider;
    
    private int getGlobalOutputPinID() {
        return pin + OUTPUT_PIN_OFFSET;
    }

    @Inject
    protected AnalogIOPin(RobotInstallationLookupService provider) {
        installationProvider = provider;
    }

    public AnalogIOPin(boolean isInput, int pin, RobotInstallationLookupService provider) {
        this.isInput = isInput;
        this.pin = pin;
        installationProvider = provider;
    }

    @Override
    public Double getValue() {
        if (isInput) {
            // The array is indexed directly by pin, so a pin number outside the array's range
            // throws.
            return RobotState.getLatestRobotState().analogIn[pin];
        } else {
            return RobotState.getLatestRobotState().analogOut[pin];
        }
    }

    @Override
    public String getDefaultName() {
        if (isInput) {
            return DEFAULT_INPUT_NAME + "[" + pin + "]";
        } else {
            return DEFAULT_OUTPUT_NAME + "[" + pin + "]";
        }
    }

    @Override
    public String getShortName() {
        if (isInput) {
            return "AI[" + pin + "]";
        } else {
            return "AO[" + pin + "]";
        }
    }

    public int getAnalogInputRange() {
        // Only inputs 0 to 3 have a configured range; any other pin, and every output, gives 0.
        if (isInput && pin < 4) {
            return installationProvider.getInstallation().getAnalogInputRange(pin);
        }
        
        return 0;
    }

    public int getAnalogOutputDomain() {
        // Only outputs 0 and 1 have a domain, and a negative stored domain is clamped to 0; any
        // other pin gives 0.
        if (!isInput && pin < 2) {
            int domain = installationProvider.getInstallation().getAnalogOutputDomain(pin);
            if (domain < 0) {
                domain = 0;
            }
            return domain;
        }
        return 0;
    }
    
    @Override
    public boolean isInput() {
        return isInput;
    }

    @Override
    public int getPin() {
        return pin;
    }

    @Override
    public int getModificationChoice() {
        if (isInput()) {
            return 0;
        } else {
            return installationProvider.getInstallation().getOutputSignalOptions(getGlobalOutputPinID());
        }
    }

    @Override
    public void setModificationChoice(int choice) {
        if (!isInput()) {
            installationProvider.getInstallation().setOutputSignalOptions(getGlobalOutputPinID(), choice);
        } 
    }

    @Override
    public boolean getPreserveStateAtProgramStop() {
        if (isInput()) {
            return true;
        } else {
            return installationProvider.getInstallation().getPreserveStateAtProgramStop(getGlobalOutputPinID());
        }
    }

    @Override
    public void setPreserveStateAtProgramStop(boolean selected) {
        if (!isInput()) {
            installationProvider.getInstallation().digitalOutputPreserveStateAtProgramStop(getGlobalOutputPinID(), selected);
        }
    }

    @Override
    public boolean getValueForProgramStop() {
        if (isInput()) {
            return false;
        } else {
            return installationProvider.getInstallation().isOutputLowAtProgramStop(getGlobalOutputPinID());
        }
    }

    @Override
    public void setValueForProgramStop(boolean value) {
        if (!isInput()) {
            installationProvider.getInstallation().setOutputLowAtProgramStop(getGlobalOutputPinID(), value);
        }
    }
    
    @Override
    public String generateRunstateDependentChoice() {
        // Encodes stop behaviour as 0 when state is preserved, otherwise 1 when
        // isOutputLowAtProgramStop is true and 2 when it is false; a preserved state with
        // program-state mode on becomes 3. For example preserve false with value true gives 1, and
        // an input always gives 0. The result is the run-state outputs script followed by the
        // choice line for this pin's global ID.
        int choice = getPreserveStateAtProgramStop() ? 0 : (getValueForProgramStop() ? 1 : 2);
        if (choice == 0 && getProgramStateMode()) {
            choice = 3;
        }
        return installationProvider.getInstallation().appendSetRunstateOutputs(new ScriptWriter()) + 
                installationProvider.getInstallation().appendSetOutputRunstateDependentChoice(getGlobalOutputPinID(), choice);
    }
    
    @Override
    public boolean isProgramStateModeSupported() {
        return true;
    }
    
    @Override
    public boolean getProgramStateMode() {
        return isInput() ? false : installationProvider.getInstallation().getProgramStateMode(getGlobalOutputPinID());
    }

    @Override
    public void setProgramStateMode(boolean value) {
        if (!isInput()) {
            installationProvider.getInstallation().setProgramStateMode(getGlobalOutputPinID(), value);
        }
    }
    
    @Override
    public String generateGetterScriptCode() {
        // Pins 2 and up map to tool channels numbered from 0, so input pin 3 emits
        // get_tool_analog_in(1); pins 0 and 1 keep their number as standard channels.
        if (pin > 1) { // tool analog
            if (isInput()) { 
                return "get_tool_analog_in(" + (pin - 2) + ")";
            } else { 
                return "get_tool_analog_out(" + (pin - 2) + ")";
            }
        } else { // standard analog
            if (isInput()) {
                return "get_standard_analog_in(" + pin + ")";
            } else {
                return "get_standard_analog_out(" + pin + ")";
            }
        }
    }

    @Override
    public String generateSetterScriptCode(String value) {
        // The value is inserted unquoted, so it must already be a script expression.
        if (pin > 1) { // tool analog
            if (isInput()) { 
                return "set_tool_analog_in(" + (pin - 2) + ", " + value + ")";
            } else { 
                return "set_tool_analog_out(" + (pin - 2) + ", " + value + ")";
            }
        } else { // standard analog
            if (isInput()) {
                return "set_standard_analog_in(" + pin + ", " + value + ")";
            } else {
                return "set_standard_analog_out(" + pin + ", " + value + ")";
            }
        }
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().
                append(isInput).
                append(pin).
                toHashCode();
    }

    @Override
    public boolean equals(Object obj) {
        // Requires an exact class match, so a subclass instance never equals an AnalogIOPin; the
        // lookup service and the name take no part.
        if (obj != null && AnalogIOPin.class.equals(obj.getClass())) {
            AnalogIOPin other = (AnalogIOPin) obj;
            return new EqualsBuilder().
                    append(isInput, other.isInput).
                    append(pin, other.pin).
                    isEquals();
        }

        return false;
    }

}
