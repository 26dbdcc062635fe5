/*
 * Represents one configurable digital input or output, reading its live value from robot state and
 * storing its output settings in the installation under a global ID of pin plus 12. The
 * ConfigurableName provider decides whether a pin is assigned and supplies its function names; an
 * assigned pin's defined name is its short function name instead of the user name. Inputs also
 * carry an input action, which setIOPinAction stores through the installation change aspect's
 * around advice and generateInputActionScriptCode turns into script. For inputs, output-setting
 * getters return fixed values and setters do nothing.
 */
package com.ur.view.io.pin;

import com.ur.monitor.RobotState;
import com.ur.view.polyscope.interception.InstallationChangeEventAspect;
import com.ur.view.scripting.ScriptWriter;

import gui.installation.RobotInstallationLookupService;
import gui.installation.services.InstallationChangedEvent;

import javax.inject.Inject;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.JoinPoint.StaticPart;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

public class ConfigurableIOPin
    extends AbstractPin<Byte>
    implements ModifiablePin, InputActionPin {

    public static final String DEFAULT_INPUT_NAME = "config_in";
    public static final String DEFAULT_OUTPUT_NAME = "config_out";

    /**
     * For example configurable output 0 is installation ID 12.
     */
    private static final int PIN_OFFSET = 12;

    private boolean isInput;
    private int pin;
    private final transient ConfigurableName provider;
    private final transient RobotInstallationLookupService lookupService;
    /**
     * Starts as NONE and is written only by setIOPinAction's advice body.
     */
    private PinAction action = InputPinAction.NONE;
    private static JoinPoint.StaticPart setIOPinActionStaticPart;

    static {
        initJoinPoints();
    }

    @Inject
    protected ConfigurableIOPin(ConfigurableName provider, RobotInstallationLookupService lookupService) {
        this.provider = provider;
        this.lookupService = lookupService;
    }

    public ConfigurableIOPin(boolean isInput, int pin, ConfigurableName provider, RobotInstallationLookupService lookupService) {
        this.isInput = isInput;
        this.pin = pin;
        this.provider = provider;
        this.lookupService = lookupService;
    }

    private int getGlobalOutputPinID() {
        return pin + PIN_OFFSET;
    }

    /**
     * Returns a Byte, which AbstractPin.getValueType reports as DIGITAL.
     */
    @Override
    public Byte getValue() {
        if (isInput) {
            return RobotState.getLatestRobotState().configurableIn[pin];
        } else {
            return RobotState.getLatestRobotState().configurableOut[pin];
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
            return "CI[" + pin + "]";
        } else {
            return "CO[" + pin + "]";
        }
    }

    @Override
    public int getPin() {
        return pin;
    }

    @Override
    public boolean isInput() {
        return isInput;
    }

    @Override
    public String getDefinedName() {
        // Assigned pins report their function's short name; unassigned ones report the stored user
        // name, which may be blank.
        return isUnassigned() ? super.getUserDefinedName() : getShortFunctionName();
    }

    @Override
    public int getModificationChoice() {
        if (isInput()) {
            return 0;
        } else {
            return lookupService.getInstallation().getOutputSignalOptions(getGlobalOutputPinID());
        }
    }

    @Override
    public void setModificationChoice(int choice) {
        if (!isInput()) {
            lookupService.getInstallation().setOutputSignalOptions(getGlobalOutputPinID(), choice);
        }
    }

    @Override
    public boolean getPreserveStateAtProgramStop() {
        if (isInput()) {
            return true;
        } else {
            return lookupService.getInstallation().getPreserveStateAtProgramStop(getGlobalOutputPinID());
        }
    }

    @Override
    public void setPreserveStateAtProgramStop(boolean value) {
        if (!isInput()) {
            lookupService.getInstallation().digitalOutputPreserveStateAtProgramStop(getGlobalOutputPinID(), value);
        }
    }

    @Override
    public boolean getValueForProgramStop() {
        if (isInput()) {
            return false;
        } else {
            return lookupService.getInstallation().isOutputLowAtProgramStop(getGlobalOutputPinID());
        }
    }

    @Override
    public void setValueForProgramStop(boolean value) {
        if (!isInput()) {
            lookupService.getInstallation().setOutputLowAtProgramStop(getGlobalOutputPinID(), value);
        }
    }
    
    public String getFunctionName() {
        return provider.getFunctionName(this);
    }

    public String getShortFunctionName() {
        return provider.getShortFunctionName(this);
    }

    @Override
    public boolean isUnassigned() {
        // A pin is assigned when the provider names it, and AbstractPin.getOutputAction then
        // returns NONE for it.
        if (provider.isNamed(this)) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public String generateRunstateDependentChoice() {
        // Same encoding as for analog pins: 0 preserve, 1 or 2 from isOutputLowAtProgramStop, and
        // 3 for a preserved state in program-state mode.
        int choice = getPreserveStateAtProgramStop() ? 0 : (getValueForProgramStop() ? 1 : 2);
        if (choice == 0 && getProgramStateMode()) {
            choice = 3;
        }
        return lookupService.getInstallation().appendSetRunstateOutputs(new ScriptWriter())
                + lookupService.getInstallation().appendSetOutputRunstateDependentChoice(getGlobalOutputPinID(), choice);
    }

    @Override
    public boolean isProgramStateModeSupported() {
        return true;
    }

    @Override
    public boolean getProgramStateMode() {
        return isInput() ? false : lookupService.getInstallation().getProgramStateMode(getGlobalOutputPinID());
    }

    @Override
    public void setProgramStateMode(boolean value) {
        if (!isInput()) {
            lookupService.getInstallation().setProgramStateMode(getGlobalOutputPinID(), value);
        }
    }

    @Override
    public String generateGetterScriptCode() {
        if (isInput()) {
            return "get_configurable_digital_in(" + pin + ")";
        } else {
            return "get_configurable_digital_out(" + pin + ")";
        }
    }

    @Override
    public String generateSetterScriptCode(String value) {
        if (isInput()) {
            return "set_configurable_digital_in(" + pin + ", " + value + ")";
        } else {
            return "set_configurable_digital_out(" + pin + ", " + value + ")";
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
        // Requires an exact class match; equality depends only on direction and pin number, not on
        // the provider or the action.
        if (obj != null && ConfigurableIOPin.class.equals(obj.getClass())) {
            ConfigurableIOPin other = (ConfigurableIOPin) obj;
            return new EqualsBuilder().
                    append(isInput, other.isInput).
                    append(pin, other.pin).
                    isEquals();
        }
        
        return false;
    }

    @Override
    public PinAction getIOPinAction() {
        return action;
    }

    @InstallationChangedEvent
    @Override
    public void setIOPinAction(PinAction action) {
        // The actual change runs inside the installation change aspect's around advice
        try {
            JoinPoint joinPoint = Factory.makeJP(setIOPinActionStaticPart, this, this, action);
            InstallationChangeEventAspect aspect = InstallationChangeEventAspect.aspectOf();
            Object[] state = new Object[3];
            state[0] = this;
            state[1] = action;
            state[2] = joinPoint;
            aspect.aroundAnnotatedMethod(((AroundClosure) new ConfigurableIOPin$AjcClosure1(state))
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            // Whatever the advice throws, checked or not, is rethrown unchanged through rethrow,
            // so callers see the throwable itself without a throws clause.
            throw rethrow(thrown);
        }
    }

    @Override
    public String generateInputActionScriptCode() {
        String result = "";
        if (isInput()) {
            // Only inputs produce script, so outputs give an empty string; FREEDRIVE is written as
            // "freedrive" and any other action as "default". For example, input 2 with FREEDRIVE
            // gives set_configurable_digital_input_action(2, "freedrive").
            result = "set_configurable_digital_input_action(" + pin + ", " + (this.getIOPinAction().equals(InputPinAction.FREEDRIVE) ? "\"freedrive\"" : "\"default\"") + ")";
        }
        return result;
    }

    static final void setIOPinAction_aroundBody0(ConfigurableIOPin pin, PinAction action, JoinPoint joinPoint) {
        // Stores the action; any further effect comes from the aspect's advice around this call.
        pin.action = action;
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("ConfigurableIOPin.java", ConfigurableIOPin.class);
        // Describes setIOPinAction as a public method-execution join point taking one PinAction
        // and returning void.
        setIOPinActionStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "setIOPinAction", "com.ur.view.io.pin.ConfigurableIOPin",
                "com.ur.view.io.pin.PinAction", "action", "", "void"), 219);
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast to the inferred type parameter lets the throwable pass through
        // unwrapped, and the method never returns normally; the RuntimeException return type lets
        // callers write throw rethrow(...).
        throw (T) thrown;
    }
}
