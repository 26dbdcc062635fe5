/*
 * Swing card showing Modbus digital inputs and outputs in two side-by-side scrollable columns. On
 * enter it fetches the current Modbus interface, builds one row panel per digital signal, and
 * records each panel by signal name in a shared map. Only after that does it subscribe for info
 * messages, and exit unsubscribes. Each info message walks all units again, pushing the current
 * value into the matching panel or disabling it when the connection is not OK. Clicking an input's
 * status icon requests a fresh read, while clicking an output's name sends the inverted value.
 */
package com.ur.view.modbus;

import com.ur.i18n.TextResource;
import com.ur.resources.ButtonImageResource;
import com.ur.swing.CardPanel;
import com.ur.swing.GuiUtilities;
import com.ur.swing.URFingerDragScrollMouseListener;
import com.ur.swing.g5.CardBorder;
import com.ur.util.logging.Log;
import com.ur.view.constants.modbus.ModbusConnection;
import com.ur.view.constants.modbus.ModbusType;
import com.ur.view.gui.ViewContext;
import com.ur.view.help.HelpLoader;

import gui.polyscope.ProgramModeHolder;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;

import javax.inject.Inject;
import javax.inject.Singleton;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.MouseInputAdapter;

@Singleton
public class G5ModbusIOTab extends CardPanel implements ModbusInfoMessageListener {

	/**
	 * Shows through the 5-pixel horizontal gap between the two columns of the grid layout.
	 */
	public static final Color BETWEEN_CARD_COLOR = new Color(230, 230, 230);
    public static final String SHOW_MODBUS_TAB = "showModbus.ModbusIOTab";
	private final ViewContext view;
    private final ProgramModeHolder programModeService;
	private final ModbusInstallation lookup;
    /**
     * Inputs and outputs share one map keyed by signal name. Outputs are built after inputs, so an
     * output with the same name as an input replaces the input's entry.
     */
    private final HashMap<String, SignalPanel> map = new HashMap<>();
	/**
	 * Null until the first enter. Messages only arrive after enter has assigned it, because the
	 * subscription is made there.
	 */
	private ModbusInterface modbusInterface;

	
	@Inject
	public G5ModbusIOTab(ViewContext view, ProgramModeHolder programModeService, ModbusInstallation lookup) {
		this.view = view;
        this.programModeService = programModeService;
		this.lookup = lookup;
		// Must run before the drag listeners below, since it creates the inputsListPanel and
		// outputsListPanel they are given.
		initComponents();
		initHelpIds();

		new URFingerDragScrollMouseListener(inputsListPanel);
		new URFingerDragScrollMouseListener(outputsListPanel);

	}

	private void initHelpIds() {
		HelpLoader.assignHelpId(inputsScrollPanel, "gui:modbus_io_inputs");
		HelpLoader.assignHelpId(outputsScrollPanel, "gui:modbus_io_outputs");
	}

	@Override
	public void enter(Object fromCardID) {
		// Drops panels from the previous visit so the map only refers to rows that the rebuild
		// below puts on screen.
		map.clear();
		modbusInterface = lookup.getModbusInterface();
		buildModbusInputsList();
		buildModbusOutputsList();
		// Subscribing last means no message is handled while the lists and the map are still being
		// filled.
		ModbusInfoMessage.subscribe(this);
	}

	@Override
	public Object exit() {
		ModbusInfoMessage.unsubscribe(this);
		return null;
	}

	/**
	 * Clears the column and adds one row per DIGITAL_INPUT signal across all units. Each row
	 * starts with status -1, meaning no value yet.
	 */
	public void buildModbusInputsList()
	{
		inputListBoxPanel.removeAll();
		for (ModbusUnit unit : modbusInterface) {
			for (ModbusSignal sig : unit.getSignals()) {
				if (sig.getModbusType() == ModbusType.DIGITAL_INPUT) {
					InputSignalPanel panel = new InputSignalPanel(sig, -1);
					inputListBoxPanel.add(panel);
					map.put(sig.getName(), panel);
				}
			}
		}
	}


	/**
	 * Same as the input list but for DIGITAL_OUTPUT signals. These rows start with status -1,
	 * which leaves them disabled until a value arrives.
	 */
	public void buildModbusOutputsList()
	{
		outputsListBoxPanel.removeAll();
		for (ModbusUnit unit : modbusInterface) {
			for (ModbusSignal sig : unit.getSignals()) {
				if (sig.getModbusType() == ModbusType.DIGITAL_OUTPUT) {
					OutputSignalPanel panel = new OutputSignalPanel(sig, -1);
					outputsListBoxPanel.add(panel);
					map.put(sig.getName(), panel);
				}
			}
		}
	}
		
	/**
	 * Common base for one signal row. Subclass constructors fill in the signal and name label, and
	 * handleModbusInfoMessage calls setSignal or disableSignal through this type.
	 */
	public abstract class SignalPanel extends JPanel {
		protected ModbusSignal modbusSignal;
		protected JLabel signalName;

		public abstract void setSignal(int status);

		/** disable the GUI panel for this signal, until new data for it is provided.
		 * does not alter the input panel (which has its own disableSignal method)
		 */
		public void disableSignal() {
			GuiUtilities.setContainerEnabledRecursive(this, false);
		}
	}

	// Input Signal Panel
	public class InputSignalPanel extends SignalPanel {

		private final JLabel signalStatusField;

		/**
		 * The initial status of -1 counts as nonzero in setSignal, so a fresh input row shows the
		 * selected icon and an enabled name.
		 */
		InputSignalPanel(ModbusSignal signal, int status) {
			modbusSignal = signal;
			setLayout(new FlowLayout(FlowLayout.LEFT));
			signalStatusField = new JLabel();
			signalStatusField.setPreferredSize(new Dimension(32, 32));
			signalStatusField.setBackground(Color.WHITE);
			signalName = new JLabel(modbusSignal.getName());
			add(signalStatusField);
			add(signalName);
			setSignal(status);
			// A click on the status icon only asks the signal for an update; it never changes the
			// input's value.
			signalStatusField.addMouseListener(new MouseInputAdapter() {
				public void mouseClicked(MouseEvent me) {
					modbusSignal.requestSignalUpdate();
				}
			});
		}
		
		/** disable the GUI panel for this signal, until a value other than 0 is provided for it. */
		@Override
		public void disableSignal() {
			signalName.setEnabled(false);
		}

		public void setSignal(int status) {
			// Signals without a positive update frequency show "?" unless the last update is at
			// most 2000 ms old and the connection is OK. Signals with a positive frequency always
			// clear the text.
			if (modbusSignal.getUpdateFrequencyHz() <= 0) {
				if (modbusSignal.getTimeSinceLastUpdateInMs() <= (2 * 1000) &&
					modbusSignal.getConnectionStatus() == ModbusConnection.CONNECTION_OK) {
					signalStatusField.setText("");
				} else {
					signalStatusField.setText("?");
				}
			} else {
				signalStatusField.setText("");
			}
			// Always uses the disabled-style icons, since inputs cannot be set here. Status 0
			// shows unselected and any other value, including -1, shows selected.
			signalStatusField.setIcon((status == 0) ? ButtonImageResource.unselectedIODisabled() : ButtonImageResource.selectedIODisabled());
			if (status == 0)
				disableSignal(); // disable the input panel also.
			else
				signalName.setEnabled(true);
		}
	}

	// Output Signal Panel
	public class OutputSignalPanel extends SignalPanel {
		
		/**
		 * Starts at 0, so the first setSignal call is always outside the 200 ms window.
		 */
		private long timeWhenPressed;

		OutputSignalPanel(ModbusSignal signal, int status) {
			modbusSignal = signal;
			setLayout(new FlowLayout(FlowLayout.LEFT));
			signalName = new JLabel(modbusSignal.getName());
			signalName.addMouseListener(new MouseAdapter(){
				public void mouseClicked(MouseEvent e) {
					// Shows the requested state at once, selected when the current value is 0, and
					// sends the inverse: a current value of 0 sends true.
					signalName.setIcon((modbusSignal.getValue() == 0) ? ButtonImageResource.selectedIOEnabled() : ButtonImageResource.unselectedIOEnabled());
					timeWhenPressed = System.currentTimeMillis();
					modbusSignal.sendModbusOutputSignalChange(modbusSignal.getValue() == 0);
				}
			});
			add(signalName);
			// Modification choice above 1 always disables the row, and choice 1 disables it only
			// in ReadOnly program mode. Choice 0 leaves it enabled.
			if (signal.getModificationChoice() > 1 || (signal.getModificationChoice() > 0 && programModeService.getMode() == ProgramModeHolder.ProgramMode.ReadOnly))
				GuiUtilities.setContainerEnabledRecursive(this, false);

			// With status -1 this reaches disableSignal, so every output row starts disabled.
			setSignal(status);
		}
		
		public void setSignal(int status) {
			long t = System.currentTimeMillis();
			// Ignores updates for 200 ms after a click, so the icon set in mouseClicked is not
			// overwritten by a value read before the change took effect.
			if ((t - timeWhenPressed) > 200) { // if a button hasn't been pressed in the last 200ms
				if (status != -1) {
					signalName.setIcon((status == 0) ? ButtonImageResource.unselectedIOEnabled() : ButtonImageResource.selectedIOEnabled());
					// Re-enables only the name label, and only for choice 0, or for choice 1
					// outside ReadOnly mode. The panel itself stays disabled if the constructor or
					// disableSignal turned it off.
					if (modbusSignal.getModificationChoice() == 0 || (modbusSignal.getModificationChoice() == 1 && programModeService.getMode()!= ProgramModeHolder.ProgramMode.ReadOnly))
						signalName.setEnabled(true);
				} else
					disableSignal();
			}
		}

	}

	private JPanel inputListBoxPanel;
	private JPanel inputsListPanel;
	private JScrollPane inputsScrollPanel;
	private JPanel outputsListBoxPanel;
	private JPanel outputsListPanel;
	private JScrollPane outputsScrollPanel;

	/**
	 * Lays out two columns with a 5-pixel gap. Each box of rows sits at NORTH of a BorderLayout
	 * panel, so the rows stack at the top at their preferred height instead of stretching to fill
	 * the viewport.
	 */
	private void initComponents() {
		
		TextResource resource = view.getTextResource();

		GridLayout gl = new GridLayout(1, 2, 5, 0);
		setLayout(gl);
		setBackground(BETWEEN_CARD_COLOR);
		
		// Input Panel
		inputsScrollPanel = new JScrollPane();
		inputsScrollPanel.setBorder(new CardBorder(resource.Inputs()));
		inputListBoxPanel = new JPanel();
		inputListBoxPanel.setLayout(new BoxLayout(inputListBoxPanel, BoxLayout.PAGE_AXIS));
		inputsListPanel = new JPanel();
		BorderLayout bl = new BorderLayout();
		inputsListPanel.setLayout(bl);
		inputsListPanel.add(inputListBoxPanel, BorderLayout.NORTH);
		inputsScrollPanel.setViewportView(inputsListPanel);

		// Output Panel
		outputsScrollPanel = new JScrollPane();
		outputsScrollPanel.setBorder(new CardBorder(resource.Outputs()));
		outputsListPanel = new JPanel();
		outputsListBoxPanel = new JPanel();
		outputsListPanel.setLayout(new BorderLayout());
		outputsListBoxPanel.setLayout(new BoxLayout(outputsListBoxPanel, BoxLayout.PAGE_AXIS));
		outputsListPanel.add(outputsListBoxPanel, BorderLayout.NORTH);
		outputsScrollPanel.setViewportView(outputsListPanel);
		
		add(inputsScrollPanel);
		add(outputsScrollPanel);

	}

	@Override
	public void handleModbusInfoMessage(ModbusInfoMessage modbusInfoMessage) {
		// Ignores the message's contents and rescans every unit, so every digital signal on screen
		// is refreshed on each message.
		for (ModbusUnit mu : modbusInterface) {
			for (ModbusSignal sig : mu.getSignals()) {
				if (sig.getModbusType() == ModbusType.DIGITAL_INPUT || sig.getModbusType() == ModbusType.DIGITAL_OUTPUT) {
					if (sig.getConnectionStatus() == ModbusConnection.CONNECTION_OK) {
						try {
							// A signal with no panel in the map, for example one added after
							// enter, gives null here. The resulting exception is caught and logged
							// so the remaining signals are still processed.
							map.get(sig.getName()).setSignal(sig.getValue().intValue());
						} catch (Exception e) {
							Log.error("Error setting signal panel for signal \"" + sig.getName() + "\":  ", e);
						}
					} else {
						try {
							// _disable_ that signal's panel in the GUI, as connection status is NOT okay.
							//    (e.g. NO_CONNECTION)
							map.get(sig.getName()).disableSignal();
						} catch (Exception e) {
							Log.error("disabling signal \"" + sig.getName() + "\":  ", e);
						}
					}
				}
			}
		}
	}
}
