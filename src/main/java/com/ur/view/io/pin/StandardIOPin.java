/*
 * A standard digital pin identified by direction and index. getValue reads the latest robot state.
 * The output stop settings are read and written through the installation from the lookup service;
 * for inputs their getters return fixed values and their setters do nothing. getOutputAction
 * derives an OutputPinAction from those settings, and the script methods format calls around the
 * index. Equality and hashing use only direction and index.
 */
package com.ur.view.io.pin;

import com.ur.monitor.RobotState;
import com.ur.util.logging.Log;
import com.ur.view.scripting.ScriptWriter;

import gui.installation.RobotInstallationLookupService;
import gui.installation.services.InstallationChangedEvent;

import javax.inject.Inject;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class StandardIOPin extends AbstractPin<Byte> implements ModifiablePin, InputActionPin {	
	
	public final static String DEFAULT_INPUT_NAME = "digital_in";
	public final static String DEFAULT_OUTPUT_NAME = "digital_out";

	private int pin;
	private boolean isInput;
	/**
	 * Marked transient, so Java serialization skips it; every installation-backed getter and
	 * setter for outputs calls through it.
	 */
	private transient RobotInstallationLookupService lookupService;
	/**
	 * Starts as NONE and takes no part in equals or hashCode.
	 */
	private PinAction action = InputPinAction.NONE;
	
	@Inject
	protected StandardIOPin(RobotInstallationLookupService lookupService) {
		this.lookupService = lookupService;
	}

	public StandardIOPin(boolean isInput, int pin, RobotInstallationLookupService lookupService) {
		this.isInput = isInput;
		this.pin = pin;
		this.lookupService = lookupService;
	}

	@Override
	public boolean isUnassigned() {
		// Inputs use the inherited rule; an output counts as unassigned unless its derived action
		// is PROGRAM_RUNNING.
		return isInput() ? super.isUnassigned() : getOutputAction() != OutputPinAction.PROGRAM_RUNNING;
	}

	@Override
	public OutputPinAction getOutputAction() {
		// For an input the three getters return false, true and false, which byValues turns into
		// NONE.
		return OutputPinAction.byValues(getProgramStateMode(), getPreserveStateAtProgramStop(), getValueForProgramStop());
	}

	@Override
	public Byte getValue() {
		// Fetches the latest robot state on each call and indexes its digitalIn or digitalOut
		// array by pin, so an index beyond the array throws ArrayIndexOutOfBoundsException.
		return isInput() ? RobotState.getLatestRobotState().digitalIn[pin] : RobotState.getLatestRobotState().digitalOut[pin];
	}
	
	@Override
	public String getDefaultName() {
		// Output 2, for example, gives "digital_out[2]".
		return isInput ? DEFAULT_INPUT_NAME + "[" + pin + "]" : DEFAULT_OUTPUT_NAME + "[" + pin + "]";
	}

	public int getPin() {
		return pin;
	}

	@Override
	public String getShortName() {
		return isInput ? "DI[" + pin + "]" : "DO[" + pin + "]";
	}
	
	@Override
	public boolean isInput() {
		return isInput;
	}

	@Override
	public int getModificationChoice() {
		// Inputs always report choice 0; outputs read the installation's stored option for this
		// index.
		return isInput() ? 0 : lookupService.getInstallation().getOutputSignalOptions(getPin());
	}

	@Override
	public void setModificationChoice(int id) {
		if (!isInput()) {
			lookupService.getInstallation().setOutputSignalOptions(getPin(), id);
		}
	}
	
	@Override
	public boolean getPreserveStateAtProgramStop() {
		return isInput() ? true : lookupService.getInstallation().getPreserveStateAtProgramStop(getPin());
	}

	@Override
	public void setPreserveStateAtProgramStop(boolean selected) {
		if (!isInput()) {
			lookupService.getInstallation().digitalOutputPreserveStateAtProgramStop(getPin(), selected);
		}
	}
	
	@Override
	public boolean getValueForProgramStop() {
		return isInput() ? false : lookupService.getInstallation().isOutputLowAtProgramStop(getPin());
	}

	@Override
	public void setValueForProgramStop(boolean selected) {
		if (!isInput()) {
			lookupService.getInstallation().setOutputLowAtProgramStop(getPin(), selected);
		}
	}

	@Override
	public String generateRunstateDependentChoice() {
		
		// Preserved state gives 0, a stop value of true gives 1, and false gives 2; preserved
		// state with program-state mode gives 3. These match the OutputPinAction ids, so the
		// result equals getOutputAction().getId().
		int value = getPreserveStateAtProgramStop() ? 0 : getValueForProgramStop() ? 1 : 2;
		if (value == 0 && getProgramStateMode()) {
			value = 3;
		}
		Log.trace("Value: " + value);
		
		// The returned script is the installation's set-runstate-outputs code, written into a new
		// ScriptWriter, followed by the per-pin choice call.
		String setRunstateOutputsCode = lookupService.getInstallation().appendSetRunstateOutputs(new ScriptWriter());
		return setRunstateOutputsCode + lookupService.getInstallation().appendSetOutputRunstateDependentChoice(getPin(), value);
	}

	@Override
	public boolean isProgramStateModeSupported() {
		return true;
	}
	
	@Override
	public boolean getProgramStateMode() {
		return isInput() ? false : lookupService.getInstallation().getProgramStateMode(getPin());
	}

	@Override
	public void setProgramStateMode(boolean selected) {
		if (!isInput()) {
			lookupService.getInstallation().setProgramStateMode(getPin(), selected);
		}
	}
	
	@Override
	public String generateGetterScriptCode() {
		return isInput() ? "get_standard_digital_in(" + pin + ")" : "get_standard_digital_out(" + pin + ")";
	}

	@Override
	public String generateSetterScriptCode(String freshValueHolder) {
		return isInput()
				? "set_standard_digital_in(" + pin + ", " + freshValueHolder + ")"
				: "set_standard_digital_out(" + pin + ", " + freshValueHolder + ")";
	}
	
	@Override
	public int hashCode() {
		// Hashes the same two fields that equals compares, so equal pins always share a hash code.
		return new HashCodeBuilder().append(isInput).append(pin).toHashCode();
	}
	
	@Override
	public boolean equals(Object obj) {
		// Requires the exact class, so an instance of a subclass never equals a StandardIOPin even
		// at the same index.
		if (obj != null && StandardIOPin.class.equals(obj.getClass())) {
			StandardIOPin other = (StandardIOPin) obj;
			return new EqualsBuilder().append(this.isInput, other.isInput).append(this.pin, other.pin).isEquals();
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
		this.action = action;
	}
	
	@Override
	public String generateInputActionScriptCode() {
		// Outputs give an empty string; an input gives "freedrive" only for FREEDRIVE and
		// "default" otherwise, so input 4 with FREEDRIVE gives
		// set_standard_digital_input_action(4, "freedrive").
		return isInput()
				? "set_standard_digital_input_action(" + pin + ", " + (getIOPinAction().equals(InputPinAction.FREEDRIVE) ? "\"freedrive\"" : "\"default\"") + ")"
				: "";
	}
}
