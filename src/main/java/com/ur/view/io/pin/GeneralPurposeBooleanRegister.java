/*
 * A boolean general-purpose register that keeps an input action and an output action in memory,
 * both NONE after construction, and formats them into script call strings. The output stop
 * settings (preserve at stop, stop value, program-state mode) are all read from the stored
 * OutputPinAction. Their setters do nothing, so setOutputAction is the only way to change them.
 */
package com.ur.view.io.pin;

import gui.installation.services.InstallationChangedEvent;

import org.aspectj.lang.JoinPoint;

public class GeneralPurposeBooleanRegister extends AbstractRegister<Boolean> implements InputActionPin, ModifiablePin {

	private PinAction inputAction;
	private OutputPinAction outputAction;
	
	/**
	 * The first placeholder takes the register index, and the second takes a quoted "freedrive" or
	 * "default".
	 */
	public final static String SET_GP_BOOLEAN_INPUT_ACTION = "set_gp_boolean_input_action(%s, %s)";
	/**
	 * The second placeholder takes the output action's ordinal, which for the four constants
	 * matches their ids, so PROGRAM_RUNNING writes 3.
	 */
	public final static String SET_RUNSTATE_GP_BOOLEAN_OUTPUT_TO_VALUE = "set_runstate_gp_boolean_output_to_value(%s, %s)";

	public GeneralPurposeBooleanRegister(int pin, Boolean value, boolean isInput) {
		super(pin, value, isInput, "b");
		this.inputAction = InputPinAction.NONE;
		this.outputAction = OutputPinAction.NONE;
	}

	@Override
	public PinAction getIOPinAction() {
		return inputAction;
	}

	@InstallationChangedEvent
	@Override
	public void setIOPinAction(PinAction action) {
		inputAction = action;
	}

	@Override
	public OutputPinAction getOutputAction() {
		return outputAction;
	}

	@InstallationChangedEvent
	@Override
	public void setOutputAction(OutputPinAction action) {
		outputAction = action;
	}

	// Body of setOutputAction as run by the around closure.
	static final void setOutputAction_aroundBody2(GeneralPurposeBooleanRegister register, OutputPinAction action, JoinPoint point) {
		// Assigns the field directly rather than calling setOutputAction, so running it does not
		// pass through the instance setter again.
		register.outputAction = action;
	}

	@Override
	public String getDefaultName() {
		return getDefaultName("bool");
	}

	@Override
	public String generateInputActionScriptCode() {
		// Only FREEDRIVE maps to "freedrive"; every other action writes "default", so index 3 with
		// FREEDRIVE gives set_gp_boolean_input_action(3, "freedrive").
		return String.format(SET_GP_BOOLEAN_INPUT_ACTION,
				index, getIOPinAction().equals(InputPinAction.FREEDRIVE) ? "\"freedrive\"" : "\"default\"");
	}
	
	@Override
	public String generateRunstateDependentChoice() {
		return String.format(SET_RUNSTATE_GP_BOOLEAN_OUTPUT_TO_VALUE,
				index,
				getOutputAction().ordinal());
	}
	
	@Override
	public String generateGetterScriptCode() {
		return generateGetterScriptCode("boolean");
	}

	@Override
	public String generateSetterScriptCode(String arg) {
		return generateSetterScriptCode("boolean", arg);
	}

	@Override
	public int getModificationChoice() {
		return 0;
	}

	@Override
	public void setModificationChoice(int id) {
		// Not supported
	}

	@Override
	public boolean getPreserveStateAtProgramStop() {
		// Reduces to isInput() or the action preserving state, so an input always gives true and
		// an output with LOW_WHEN_PROGRAM_STOPPED gives false.
		return !this.isInput() && !getOutputAction().isProgramStatePreservedAtProgramStop() ? false : true;
	}

	@Override
	public void setPreserveStateAtProgramStop(boolean selected) {
		// Not supported
	}

	@Override
	public boolean getValueForProgramStop() {
		// True only for LOW_WHEN_PROGRAM_STOPPED, the one constant whose stop value is set.
		return getOutputAction().getProgramStopValue();
	}

	@Override
	public void setValueForProgramStop(boolean selected) {
		// Not supported
	}
	
	@Override
	public boolean isProgramStateModeSupported() {
		return true;
	}

	@Override
	public boolean getProgramStateMode() {
		return getOutputAction().isProgramStateMode();
	}

	@Override
	public void setProgramStateMode(boolean selected) {
		// Not supported
	}
}
