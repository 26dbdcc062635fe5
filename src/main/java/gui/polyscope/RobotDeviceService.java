/*
 * Manages a pair of radio buttons that switch the controller between a simulated and a real robot.
 * initComponents builds both buttons around one shared action, groups them, and registers
 * listeners for robot-state and program-state events. Clicking a button sends a switch command,
 * and a timer stops robot-state updates from reselecting a button until the switch has settled.
 * Vetos are sets of classes, and each veto change re-enables a button only while its set is empty.
 * While a program plays or pauses, the service vetoes the device not in use.
 */
package gui.polyscope;

import com.ur.i18n.TextResource;
import com.ur.lang.EqualsUtil;
import com.ur.monitor.RobotState;
import com.ur.monitor.RobotStateListener;
import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.ProgramInfo;
import com.ur.polyscope.viewfacade.monitor.veto.RobotDeviceVetoable;
import com.ur.swing.AbstractActionDefinition;
import com.ur.swing.ActionDefinition;
import com.ur.swing.WidgetFactory;
import com.ur.util.event.EventNotificationService;
import com.ur.view.constants.dev.RobotMode;
import com.ur.view.constants.dev.SafetyMode;
import com.ur.view.gui.StateChangeTime;
import com.ur.view.hmc.ControllerSocketSender;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ButtonGroup;

@Singleton
public class RobotDeviceService implements RobotDeviceVetoable {
	
	/**
	 * Component names given to the two buttons in initComponents.
	 */
	public static final String SIMULATED = "simulated.robotDeviceService";
	public static final String REAL_ROBOT = "realRobot.robotDeviceService";

	private AbstractButton simulatedDeviceButton;
	private AbstractButton realDeviceButton;

	/**
	 * Classes currently blocking selection of the simulated device; as a set, adding the same
	 * class twice counts once, so a single remove lifts it.
	 */
	private final Set<Class<?>> simulatedDeviceVetos;

	private final Set<Class<?>> realDeviceVetos;

	/**
	 * Reset on every switch request; the robot-state listener only syncs the selected button once
	 * isStable reports true.
	 */
	private StateChangeTime stateChangeTime = new StateChangeTime();

	private final TextResource text;
	
	private final WidgetFactory factory;

	@Inject
	public RobotDeviceService(TextResource text, WidgetFactory factory) {
		this.text = text;
		this.factory = factory;
		this.simulatedDeviceVetos = new HashSet<Class<?>>();
		this.realDeviceVetos = new HashSet<Class<?>>();
	}

	/**
	 * Until this runs, the getters return null and veto changes are recorded but not applied to
	 * any button.
	 */
	public void initComponents() {
		Action deviceSelectionAction = new SimulatedOrRealAction();
		this.simulatedDeviceButton = createRobotDeviceButton(factory, text.Simulation(), deviceSelectionAction);
		this.realDeviceButton = createRobotDeviceButton(factory, text.realRobot(), deviceSelectionAction);

		ButtonGroup group = new ButtonGroup();
		group.add(this.simulatedDeviceButton);
		group.add(this.realDeviceButton);

		this.simulatedDeviceButton.setName(SIMULATED);
		this.realDeviceButton.setName(REAL_ROBOT);

		EventNotificationService.register(this, RobotStateListener.class, new UpdateButtonsOnRobotState());
		EventNotificationService.register(this, DashBoard.ProgramStateListener.class, new UpdateButtonsOnProgramState());
	}

	/**
	 * @return true if the application is currently simulating a robot
	 */
	public boolean isSimulated() {
		// Derived from the latest controller report each call, not from which button is selected.
		return !isReal();
	}

	/**
	 * @return true if the application is currently controlling a real robot
	 */
	public boolean isReal() {
		return RobotState.getLatestRobotState().real;
	}

	public boolean isAtLocation(JointPositionVector startPosition, double epsilon) {
		return RobotState.getLatestRobotState().jointPosition.epsilonEquals(startPosition, epsilon);
	}

	public void addSimulatedDeviceVeto(Class<?> type) {
		simulatedDeviceVetos.add(type);
		updateButtons();
	}

	public void removeSimulatedDeviceVeto(Class<?> type) {
		simulatedDeviceVetos.remove(type);
		updateButtons();
	}

	public void addRealDeviceVeto(Class<?> type) {
		realDeviceVetos.add(type);
		updateButtons();
	}

	public void removeRealDeviceVeto(Class<?> type) {
		realDeviceVetos.remove(type);
		updateButtons();
	}

	public AbstractButton getSimulatedDeviceButton() {
		return this.simulatedDeviceButton;
	}

	public AbstractButton getRealDeviceButton() {
		return this.realDeviceButton;
	}

	private AbstractButton createRobotDeviceButton(WidgetFactory factory, String title, Action action) {
		AbstractButton result = factory.createRadioButton(action);
		result.setText(title);
		result.setOpaque(true);
		return result;
	}

	private void updateButtons() {
		// Buttons are null before initComponents; the veto sets still change and take effect on
		// the next update after the buttons exist.
		if (simulatedDeviceButton == null) return;
		this.simulatedDeviceButton.setEnabled(simulatedDeviceVetos.isEmpty());
		this.realDeviceButton.setEnabled(realDeviceVetos.isEmpty());
	}

	private final class SimulatedOrRealAction extends AbstractActionDefinition {

		public SimulatedOrRealAction() {
			// The property defaults to g5, so when it is unset or equals g5 in any letter case,
			// the action is tagged as an application footer function.
			if (System.getProperty("polyscope.generation", "g5").equalsIgnoreCase("g5")) {
				putValue("Function", ActionDefinition.Function.APPLICATION_FOOTER);
			}
		}

		@Override public void actionPerformed(ActionEvent event) {
			Object source = event.getSource();
			RobotState robotState = RobotState.getLatestRobotState();
			// A command is sent only when the clicked device differs from the one the controller
			// reports, so clicking the device already in use does nothing.
			if (source == simulatedDeviceButton && robotState.real) {
				stateChangeTime.reset();
				ControllerSocketSender.sendSetSimulatedRobot();
			} else if (source == realDeviceButton && !robotState.real) {
				stateChangeTime.reset();
				ControllerSocketSender.sendSetRealRobot();
			}
		}


	}

	/**
	 * The status of the real robot device is visualized by the widget after stateChangeTime
	 * expired to prevent the check mark to oscillate around
	 */
	private final class UpdateButtonsOnRobotState implements RobotStateListener {
		/**
		 * Counts robot-state updates to time the blinking of the real-robot button.
		 */
		private int interleaveCounter;

		public void updateRobotState(RobotState rs) {
			if (stateChangeTime.isStable()) {
				// In a button group only selecting a button changes the choice, so the button of
				// the device in use is the one selected.
				AbstractButton deviceInUse = rs.real ? realDeviceButton : simulatedDeviceButton;
				if (!deviceInUse.isSelected()) {
					deviceInUse.setSelected(true);
				}
			}
			// The counter advances on every update, even while running. When not running in normal
			// or reduced safety, counts 1 to 4 tint the button, counts 5 to 9 restore the plain
			// colour, and count 10 resets to 0 without changing colour, giving 4 tinted and 6
			// plain updates per cycle.
			interleaveCounter++;
			if ((rs.robotMode == RobotMode.RUNNING) && EqualsUtil.equalsOneOf(rs.masterSafetyState, new SafetyMode[] {SafetyMode.REDUCED, SafetyMode.NORMAL})) {
				realDeviceButton.setBackground(simulatedDeviceButton.getBackground());
			} else if (interleaveCounter < 5) {
				realDeviceButton.setBackground(new Color(0.9f, 0.7f, 0.7f));
			} else if ((interleaveCounter < 10)) {
				realDeviceButton.setBackground(simulatedDeviceButton.getBackground());
			} else {
				interleaveCounter = 0;
			}
		}
	}

	private final class UpdateButtonsOnProgramState implements DashBoard.ProgramStateListener {

		@Override public void programStateChanged(ProgramInfo.ProgramState old, ProgramInfo.ProgramState newState) {
			switch (newState) {
			case STOPPED:
				// Only vetos keyed by this class are lifted, so vetos added by other classes stay
				// in force.
				removeSimulatedDeviceVeto(RobotDeviceService.class);
				removeRealDeviceVeto(RobotDeviceService.class);
				break;
			case PLAYING:
			case PAUSED:
				// The device in use at program start stays selectable, and the other one is vetoed
				// so the device cannot be switched mid-program.
				if (RobotDeviceService.this.isReal()) {
					addSimulatedDeviceVeto(RobotDeviceService.class);
				} else {
					addRealDeviceVeto(RobotDeviceService.class);
				}
				updateButtons();
				break;
			default:
				break;
			}
		}

	}

}
