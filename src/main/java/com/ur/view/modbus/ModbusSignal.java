/*
 * Models one Modbus signal on a Modbus unit as an I/O pin. It keeps the signal's name, type, slave
 * and signal addresses, update rate and program-stop behaviour, and turns them into controller
 * script commands. Setters of configured fields that affect the connection resend
 * modbus_add_signal through ControllerSocketSender via startSignalConnection. Setters of
 * configured fields fire InstallationStateListener.installationModified. setName and
 * setIOPinAction hand their work to AspectJ around advice, and the real bodies sit in the static
 * aroundBody methods, which closures reach.
 */
package com.ur.view.modbus;

import com.ur.lang.EqualsUtil;
import com.ur.polyscope.viewfacade.NamedEntity;
import com.ur.polyscope.viewfacade.aspects.NameChange;
import com.ur.polyscope.viewfacade.aspects.interception.NameChangeAspect;
import com.ur.polyscope.viewfacade.installation.InstallationStateListener;
import com.ur.swing.dialog.ErrorDialogCreator;
import com.ur.swing.dialog.ErrorMessage;
import com.ur.swing.dialog.OkDialogListener;
import com.ur.swing.validation.IpAddressValidator;
import com.ur.util.event.EventNotificationService;
import com.ur.util.event.NotificationStrategy;
import com.ur.util.logging.Log;
import com.ur.view.constants.modbus.ModbusConnection;
import com.ur.view.constants.modbus.ModbusType;
import com.ur.view.hmc.ControllerSocketSender;
import com.ur.view.io.pin.IOServiceType;
import com.ur.view.io.pin.InputActionPin;
import com.ur.view.io.pin.InputPinAction;
import com.ur.view.io.pin.ModifiablePin;
import com.ur.view.io.pin.OutputActionPin;
import com.ur.view.io.pin.OutputPinAction;
import com.ur.view.io.pin.Pin;
import com.ur.view.io.pin.PinAction;
import com.ur.view.io.pin.PinObserver;
import com.ur.view.polyscope.interception.InstallationChangeEventAspect;
import com.ur.view.scripting.ScriptWriter;

import gui.installation.services.InstallationChangedEvent;
import gui.tools.LanguagePack;

import javax.inject.Inject;
import javax.swing.JTextField;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class ModbusSignal implements Pin<Integer>, NamedEntity, ModifiablePin, OutputActionPin, InputActionPin {
	public static final String SIGNAL_CREATED = "Signal created";

	/**
	 * Taken from the language pack when the class loads, so the default depends on the language
	 * active at that moment.
	 */
	public static final String DEFAULT_MODBUS_SIGNAL_NAME = LanguagePack.getTextResource().Modbus();

	private final ErrorDialogCreator errorDialogCreator;

	/**
	 * Transient runtime state that Java serialization skips. A signal starts disconnected, with
	 * value 0 and an undefined type.
	 */
	private transient ModbusConnection connectionStatus = ModbusConnection.DISCONNECTED;
	private transient int signalValue = 0;
	private transient ModbusType modbusType = ModbusType.UNDEFINED;

	/**
	 * The signal's own address, exposed as getPin. startSignalConnection requires it to be
	 * non-negative.
	 */
	private int signalAddress = 0;
	private transient String loadTestString = null;
	private transient int timeSinceLastUpdateInMs = 0;
	/**
	 * Supplies the IP and the sequential-mode flag used in every modbus_add_signal command. It
	 * must be set before a signal with a defined type connects or generates script.
	 */
	private ModbusUnit modbusUnit;
	/**
	 * startSignalConnection accepts only 0 to 255, so this default lies at the top of that range.
	 */
	private int slaveAddress = 255;

	/**
	 * A stored 0 is treated as unset: getUpdateFrequencyHz turns it back into 10.
	 */
	private int updateFrequencyHz = 10;
	protected String name = DEFAULT_MODBUS_SIGNAL_NAME;
	private int modificationChoice = 0;
	/**
	 * Together with the next flag, this selects the runstate choice. Preserve gives 0; otherwise
	 * the low flag gives 1, and its absence gives 2.
	 */
	private boolean preserveStateAtProgramStop = true;

	private boolean ifNotPreserveThenSetLowAtProgramStop = true;
	private int actualResponseTimeInMS = 0;
	/*modbus failure status counters*/
	private int failedSendCounter;
	private int requestTimeoutsCounter;
	/**
	 * Stays -1 until something outside calls setAvgResponseFrequency.
	 */
	private double avgResponseFrequency = -1;
	/**
	 * Only setIOPinAction replaces this value. performActionOnChange fires its onPress and
	 * onRelease.
	 */
	private PinAction inputPinAction = InputPinAction.NONE;

	// join point descriptions for the woven setName and setIOPinAction advice
	private static JoinPoint.StaticPart ajc$tjp_0;
	private static JoinPoint.StaticPart ajc$tjp_1;

	static {
		// Builds the join point descriptors before any instance can call setName or
		// setIOPinAction.
		ajc$preClinit();
	}

	/**
	 * The signal is marked SIGNAL_CREATED, so a later loadTest keeps its current settings instead
	 * of resetting them.
	 */
	public ModbusSignal(ErrorDialogCreator errorDialogCreator, ModbusUnit modbusUnit) {
		this.errorDialogCreator = errorDialogCreator;
		initialize(modbusUnit);
	}

	/**
	 * This constructor leaves modbusUnit null. initialize(ModbusUnit) or setModbusUnit must run
	 * before anything reads the unit's IP.
	 */
	@Inject
	public ModbusSignal(ErrorDialogCreator errorDialogCreator) {
		this.errorDialogCreator = errorDialogCreator;
	}

	/**
	 * This constructor also leaves modbusUnit unset. The pin argument becomes signalAddress and
	 * addr becomes slaveAddress.
	 */
	public ModbusSignal(ErrorDialogCreator errorDialogCreator, String name, ModbusType t, int pin, int addr, int updateFrequency,
			String loadTest, int modificationChoice, boolean preserveState, boolean mustBeLow) {
		this.errorDialogCreator = errorDialogCreator;
		initialize(name, t, pin, addr, updateFrequency, loadTest, modificationChoice, preserveState, mustBeLow);
	}

	@Override
	public boolean isUnassigned() {
		if (modbusType != ModbusType.UNDEFINED) {
			return true;
		}
		return false;
	}

	@Override
	public IOServiceType getValueType() {
		// Both digital types map to DIGITAL and both register types map to INTEGER. UNDEFINED and
		// any other type map to UNKNOWN.
		if (EqualsUtil.equalsOneOf(this.modbusType, ModbusType.DIGITAL_INPUT, ModbusType.DIGITAL_OUTPUT)) {
			return IOServiceType.DIGITAL;
		} else if (EqualsUtil.equalsOneOf(this.modbusType, ModbusType.REGISTER_INPUT, ModbusType.REGISTER_OUTPUT)) {
			return IOServiceType.INTEGER;
		} else {
			return IOServiceType.UNKNOWN;
		}
	}

	/**
	 * Only the unit and marker are set. No listener is notified and nothing is sent to the
	 * controller.
	 */
	public void initialize(ModbusUnit modbusUnit) {
		this.modbusUnit = modbusUnit;
		loadTestString = SIGNAL_CREATED;
	}

	/**
	 * Assigns fields directly, with no validation, controller command or change notification.
	 */
	public void initialize(String name, ModbusType t, int pin, int addr, int updateFrequency, String loadTest, int modificationChoice,
			boolean preserveState, boolean mustBeLow) {
		this.name = name;
		this.modbusType = t;
		this.signalAddress = pin;
		this.slaveAddress = addr;
		this.updateFrequencyHz = updateFrequency;
		this.loadTestString = loadTest;
		this.modificationChoice = modificationChoice;
		this.preserveStateAtProgramStop = preserveState;
		this.ifNotPreserveThenSetLowAtProgramStop = mustBeLow;
	}

	@Override
	public void setModificationChoice(int choice) {
		// Listeners are notified only when the value actually changes, so repeated calls with the
		// same choice do not mark the installation modified.
		if (choice != this.modificationChoice) {
			modificationChoice = choice;
			notifyChangeOccurred();
		}
	}

	@Override
	public int getModificationChoice() {
		return modificationChoice;
	}

	@Override
	public void setPreserveStateAtProgramStop(boolean preserveState) {
		if (preserveState != this.preserveStateAtProgramStop) {
			this.preserveStateAtProgramStop = preserveState;
			// Turning preservation off resets the low flag to true. The runstate choice therefore
			// becomes 1 unless setValueForProgramStop(false) follows.
			if (!preserveState) {
				this.ifNotPreserveThenSetLowAtProgramStop = true;
			}
			notifyChangeOccurred();
		}
	}

	@Override
	public boolean getPreserveStateAtProgramStop() {
		return this.preserveStateAtProgramStop;
	}

	@Override
	public void setValueForProgramStop(boolean mustBeLow) {
		if (mustBeLow != this.ifNotPreserveThenSetLowAtProgramStop) {
			this.ifNotPreserveThenSetLowAtProgramStop = mustBeLow;
			notifyChangeOccurred();
		}
	}

	@Override
	public boolean getValueForProgramStop() {
		return this.ifNotPreserveThenSetLowAtProgramStop;
	}

	@Override
	public String getDefaultName() {
		return getName();
	}

	@Override
	public String getDefinedName() {
		return getName();
	}

	@Override
	public String getUserDefinedName() {
		return getDefinedName();
	}

	@Override
	public String getShortName() {
		// For example, signal address 5 gives "M5".
		return "M" + getPin();
	}

	@Override
	public String getName() {
		return name != null ? name : "";
	}

	@Override
	public String getDisplayName() {
		return getName();
	}

	@Override
	public boolean isInput() {
		// UNDEFINED counts as input, so a new signal is treated as an input until it is given an
		// output type.
		return EqualsUtil.equalsOneOf(modbusType, ModbusType.DIGITAL_INPUT, ModbusType.REGISTER_INPUT, ModbusType.UNDEFINED);
	}

	@Override
	@NameChange
	public void setName(String newName) {
		// Builds the join point and passes a closure to NameChangeAspect. The rename itself
		// happens in setName_aroundBody0 once the aspect proceeds.
		JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, newName);
		NameChangeAspect aspect = NameChangeAspect.aspectOf();
		Object[] args = new Object[] { this, newName, point };
		aspect.aroundAnnotatedMethod(new ModbusSignal$AjcClosure1(args).linkClosureAndJoinPoint(69648));
	}

	public ModbusType getModbusType() {
		return modbusType;
	}

	public void setModbusType(ModbusType t) {
		if (modbusType == t) {
			return;
		}
		modbusType = t;
		// The type is stored first so that startSignalConnection sends the new type id.
		// PinObserver.typeChanged then fires, followed by installationModified.
		startSignalConnection();
		EventNotificationService.notify(PinObserver.class, new NotificationStrategy<PinObserver>() {
			@Override
			public void notify(PinObserver listener) {
				listener.typeChanged(ModbusSignal.this);
			}
		});
		
		
		notifyChangeOccurred();
	}

	public int getSlaveAddress() {
		return slaveAddress;
	}

	public void setSlaveAddress(int addr) {
		if (this.slaveAddress == addr) {
			return;
		}
		this.slaveAddress = addr;
		// The add command is resent so the controller picks up the new slave address.
		startSignalConnection();
		notifyChangeOccurred();
	}

	@Override
	public int getPin() {
		return signalAddress;
	}

	public void setPin(int addr) {
		if (this.signalAddress == addr) {
			return;
		}
		this.signalAddress = addr;
		startSignalConnection();
		notifyChangeOccurred();
	}

	public ModbusConnection getConnectionStatus() {
		return connectionStatus;
	}

	public void setConnectionStatus(ModbusConnection cs) {
		// Runtime status only, so no installation change is signalled.
		connectionStatus = cs;
	}

	@Override
	public Integer getValue() {
		return signalValue;
	}

	public void setValue(int signalValueIn) {
		// The old value must still be in the field when performActionOnChange reads it. Assigning
		// first would make every call look unchanged.
		performActionOnChange(signalValue, signalValueIn);
		signalValue = signalValueIn;
	}

	private void performActionOnChange(int oldValue, int newValue) {
		// Actions fire only for changes between values no greater than 1. For example, 0 to 1
		// calls onPress, 1 to 0 calls onRelease, and 1 to 5 or 2 to 3 fire nothing.
		if (oldValue != newValue && newValue <= 1 && oldValue <= 1) {
			Log.debug("ModbusSignal.PerformActionOnChange: oldvalue = " + oldValue + " newvalue = " + newValue);
			if (this.inputPinAction != null) {
				if (newValue != 0) {
					this.inputPinAction.onPress();
				} else {
					this.inputPinAction.onRelease();
				}
			}
		}
	}

	public void setSignalResponseTime(int responseTime) {
		actualResponseTimeInMS = responseTime;
	}

	public int getActualResponseTimeInMs() {
		return actualResponseTimeInMS;
	}

	public ModbusUnit getModbusUnit() {
		return modbusUnit;
	}

	public ScriptWriter generateScriptCodeForAdding(ScriptWriter writer) {
		// An UNDEFINED signal emits no script. Otherwise two lines are written: the add command,
		// built from the unit IP, slave, address, type id, name and sequential flag, and the
		// update frequency taken from the getter.
		if (modbusType != ModbusType.UNDEFINED) {
			writer.appendLine("modbus_add_signal(" + '"' + modbusUnit.getIP() + '"' + ", " + slaveAddress + ", " + signalAddress + ", "
					+ modbusType.getId() + ", " + '"' + name + '"' + ", " + (modbusUnit.isSequentialModeFlag() ? "True" : "False") + ")");
			writer.appendLine("modbus_set_signal_update_frequency(\"" + name + "\", " + getUpdateFrequencyHz() + ")");
		}

		return writer;
	}

	public void startSignalConnection() {
		// The IP check runs second and shows an error dialog when it fails. That dialog can appear
		// even when a later condition, such as an undefined type or empty name, would have blocked
		// the command.
		if (name != null && checkForIPFormat(new JTextField(modbusUnit.getIP())) && slaveAddress >= 0 && slaveAddress <= 255
				&& signalAddress >= 0 && modbusType != ModbusType.UNDEFINED && name.length() > 0) {

			String cmd = "modbus_add_signal(" + '"' + modbusUnit.getIP() + '"' + ", " + slaveAddress + ", " + signalAddress + ", "
					+ modbusType.getId() + ", " + '"' + name + '"' + ", " + (modbusUnit.isSequentialModeFlag() ? "True" : "False") + ")\n";
			ControllerSocketSender.sendAsSecondaryProgram(cmd);
			// The frequency is sent after the add command so that it applies to the signal just
			// registered.
			sendChangeUpdateFrequency();
		}
	}

	/**
	 * The IP is wrapped in a JTextField only to read it back. An invalid address shows a dialog
	 * with the validator's message and yields false.
	 */
	private boolean checkForIPFormat(JTextField field) {
		final IpAddressValidator ipAddressValidator = new IpAddressValidator();
		if (!ipAddressValidator.isValid(field.getText())) {
			errorDialogCreator.showErrorDialog(
					new ErrorMessage(LanguagePack.getTextResource().invalidIpAddress(), ipAddressValidator.getErrorMessage(field.getText())),
					new OkDialogListener());
		} else {
			return true;
		}
		return false;
	}

	public void stopSignalConnection() {
		// The controller signal is identified only by name, so setName deletes it before changing
		// the name.
		String cmd = "modbus_delete_signal(\"" + name + "\")\n";
		ControllerSocketSender.sendAsSecondaryProgram(cmd);
	}

	public void sendModbusOutputSignalChange(boolean newValue) {
		// The boolean is written as the script literal True or False.
		String cmd = "modbus_set_output_signal(\"" + name + "\", " + (newValue ? "True" : "False") + ")\n";
		ControllerSocketSender.sendAsSecondaryProgram(cmd);
	}

	public void requestSignalUpdate() {
		String cmd = "modbus_request_update_signal_value(\"" + this.name + "\")\n";
		ControllerSocketSender.sendAsSecondaryProgram(cmd);
	}

	public void sendModbusOutputRegisterValue(int newRegisterValue) {
		String cmd = "modbus_set_output_register(\"" + name + "\", " + (new Integer(newRegisterValue)).toString() + ")\n";
		ControllerSocketSender.sendAsSecondaryProgram(cmd);
	}

	@Override
	public String generateSetterScriptCode(String rhs) {
		if (modbusType == ModbusType.DIGITAL_OUTPUT) {
			// rhs is inserted verbatim. Types that are not outputs log an error and get an empty
			// string.
			return "modbus_set_output_signal(\"" + this.name + "\", " + rhs + ")";
		} else if (modbusType == ModbusType.REGISTER_OUTPUT) {
			return "modbus_set_output_register(\"" + this.name + "\", " + rhs + ")";
		} else {
			Log.error("Tried to generate set-code for signal that is not an output.");
			return "";
		}
	}

	@Override
	public String generateGetterScriptCode() {
		// The same getter command is produced for inputs and outputs.
		return "modbus_get_signal_status(\"" + this.name + "\")";
	}

	@Override
	public String generateRunstateDependentChoice() {
		int choiceId;

		if (this.preserveStateAtProgramStop)
			choiceId = 0;
		else if (this.ifNotPreserveThenSetLowAtProgramStop)
			choiceId = 1;
		else
			choiceId = 2;

		// For example, preserve false with the low flag true gives choice 1:
		// modbus_set_runstate_dependent_choice("name",1).
		return "modbus_set_runstate_dependent_choice(\"" + this.name + "\"," + choiceId + ")\n";
	}

	@Override
	public boolean isProgramStateModeSupported() {
		// Program-state mode is not supported: setProgramStateMode ignores its value and the
		// getter always reports false.
		return false;
	}

	@Override
	public boolean getProgramStateMode() {
		return false;
	}

	@Override
	public void setProgramStateMode(boolean value) {
	}

	@Override
	public void setOutputAction(OutputPinAction action) {
		setProgramStateMode(action.isProgramStateMode());
		// Preserve is set before the stop value because setPreserveStateAtProgramStop(false)
		// resets the low flag. The action's own stop value then overrides that reset.
		setPreserveStateAtProgramStop(action.isProgramStatePreservedAtProgramStop());
		setValueForProgramStop(action.getProgramStopValue());
	}

	@Override
	public OutputPinAction getOutputAction() {
		return OutputPinAction.byValues(getProgramStateMode(), getPreserveStateAtProgramStop(), getValueForProgramStop());
	}

	public void setModbusUnit(ModbusUnit unit) {
		if (modbusUnit != unit) {
			modbusUnit = unit;
			notifyChangeOccurred();
		}
	}

	// a signal without a load test string gets the default settings
	public void loadTest() {
		// Only a null load-test string triggers the reset, and the reset writes fields directly,
		// so no installationModified is fired.
		if (loadTestString == null) {
			//Set values to default signal values:
			modificationChoice = 0;
			preserveStateAtProgramStop = true;
			ifNotPreserveThenSetLowAtProgramStop = true;
			loadTestString = "Signal loaded";
		}
	}

	public String getLoadTestString() {
		return loadTestString;
	}

	public void setLoadTestString(String loadTestString) {
		this.loadTestString = loadTestString;
	}

	public int getUpdateFrequencyHz() {
		// Reading the value persists the replacement of 0 with 10. Negative values pass through
		// unchanged.
		if (updateFrequencyHz == 0) {
			updateFrequencyHz = 10;
		}
		return updateFrequencyHz;
	}

	public void setUpdateFrequencyHz(int intValue) {
		if (intValue != updateFrequencyHz) {
			// The field is assigned before sending because sendChangeUpdateFrequency reads the
			// field rather than taking an argument.
			updateFrequencyHz = intValue;
			sendChangeUpdateFrequency();
			notifyChangeOccurred();
		}
	}

	private void sendChangeUpdateFrequency() {
		// This reads the field, not getUpdateFrequencyHz, so the stored value is sent as is.
		String cmd = "modbus_set_signal_update_frequency(\"" + name + "\", " + updateFrequencyHz + ")\n";
		ControllerSocketSender.sendAsSecondaryProgram(cmd);
	}

	@Override
	public boolean sameAs(NamedEntity entityToCompareTo) {
		if (this == entityToCompareTo) {
			return true;
		}

		// Names are compared first. A same-named entity that is not a ModbusSignal is never
		// considered the same.
		if (!this.getName().equals(entityToCompareTo.getName())) {
			return false;
		}

		if (entityToCompareTo instanceof ModbusSignal) {
			ModbusSignal otherSignal = (ModbusSignal) entityToCompareTo;
			ScriptWriter otherSignalScriptCode = otherSignal.generateScriptCodeForAdding(new ScriptWriter());
			// Two Modbus signals match when the ScriptWriters holding their add script compare
			// equal via equals.
			if (generateScriptCodeForAdding(new ScriptWriter()).equals(otherSignalScriptCode)) {
				return true;
			}
		}
		return false;
	}

    @Override
	public NamedEntity clone() {
		//TODO Should we return a new signal and not the original?? With all the same attributes??
		return this;
	}


    private void notifyNameChangeListeners(final String oldName, final String newName) {
		// Observers receive both names, so they can find entries stored under the old name.
		EventNotificationService.notify(PinObserver.class, new NotificationStrategy<PinObserver>() {
			@Override
			public void notify(PinObserver listener) {
				listener.nameChanged(ModbusSignal.this, oldName, newName);
			}});
	}

	public int getTimeSinceLastUpdateInMs() {
		return timeSinceLastUpdateInMs;
	}

	public void setTimeSinceLastUpdateInMs(int timeSinceLastUpdateInMs) {
		this.timeSinceLastUpdateInMs = timeSinceLastUpdateInMs;
	}

	private void notifyChangeOccurred() {
		// Each configuration setter ends here so that installation listeners learn of the
		// modification.
		EventNotificationService.notify(InstallationStateListener.class, new NotificationStrategy<InstallationStateListener>() {
			@Override
			public void notify(InstallationStateListener listener) {
				listener.installationModified();
			}
			
		});
		
	}

	@Override
	public String toString() {
		return getName();
	}

	public void setFailedSendCounter(int failedSendCounter) {
		this.failedSendCounter = failedSendCounter;
	}

	public int getFailedSendCounter() {
		return failedSendCounter;
	}

	public void setRequestTimeoutsCounter(int requestTimeoutsCounter) {
		this.requestTimeoutsCounter = requestTimeoutsCounter;
	}

	public int getRequestTimeoutsCounter() {
		return requestTimeoutsCounter;
	}

	public void setAvgResponseFrequency(double avgResponseFrequency) {
		this.avgResponseFrequency = avgResponseFrequency;
	}

	public double getAvgResponseFrequency() {
		return avgResponseFrequency;
	}

	@Override
	public PinAction getIOPinAction() {
		return inputPinAction;
	}

    @Override
	@InstallationChangedEvent
	public void setIOPinAction(PinAction action) {
		try {
			// Any Throwable from the advice or the body is rethrown unchanged through rethrow$.
			// The assignment itself happens in setIOPinAction_aroundBody2, reached through
			// ModbusSignal$AjcClosure3.
			JoinPoint point = Factory.makeJP(ajc$tjp_1, this, this, action);
			InstallationChangeEventAspect aspect = InstallationChangeEventAspect.aspectOf();
			Object[] args = new Object[] { this, action, point };
			aspect.aroundAnnotatedMethod(new ModbusSignal$AjcClosure3(args).linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}

	@Override
	public String generateInputActionScriptCode() {
		// No input action script is produced; callers receive null.
		return null;
	}

	static final void setName_aroundBody0(ModbusSignal signal, String newName, JoinPoint point) {
		// A name equal to the current one, or an empty name, is ignored.
		if (!newName.equals(signal.name) && newName.length() != 0) {
			// Must run while name still holds the old value, because the delete command is
			// addressed by name. The signal is then re-added under the new name, observers get
			// both names, and the installation is marked modified.
			signal.stopSignalConnection();
			String oldName = signal.name;
			signal.name = newName;
			signal.startSignalConnection();
			signal.notifyNameChangeListeners(oldName, newName);
			signal.notifyChangeOccurred();
		}
	}

	static final void setIOPinAction_aroundBody2(ModbusSignal signal, PinAction action, JoinPoint point) {
		// Only the field is assigned here; this body fires no notification of its own.
		signal.inputPinAction = action;
	}

	private static void ajc$preClinit() {
		// The method signatures described here must match setName and setIOPinAction, whose join
		// points use them.
		Factory factory = new Factory("ModbusSignal.java", ModbusSignal.class);
		ajc$tjp_0 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "setName", "com.ur.view.modbus.ModbusSignal", "java.lang.String", "newName", "", "void"), 183);
		ajc$tjp_1 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "setIOPinAction", "com.ur.view.modbus.ModbusSignal", "com.ur.view.io.pin.PinAction", "action", "",
						"void"), 559);
	}

	// rethrows any throwable from the advice without wrapping it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
		// The unchecked cast lets a checked exception escape without a throws clause. The
		// RuntimeException return type exists only so that callers can write throw rethrow$(...),
		// and the method never returns normally.
		throw (T) thrown;
	}
}
