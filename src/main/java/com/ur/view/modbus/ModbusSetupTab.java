/*
 * Keeps two Swing lists in step with the installation's Modbus units and the selected unit's
 * signals, with a form for the selected unit and signal. enter rebuilds the unit list; a selection
 * change in either list reloads the form through showUnit or showSignal; the add and delete
 * buttons change the ModbusInterface or the unit together with the list models. Edits reach the
 * model only through action events (enter in a text field, a pick in the type box, a click on the
 * checkbox), and the shared updating flag keeps the form's own reloads from writing back.
 */
package com.ur.view.modbus;

import com.ur.lang.PrimitiveUtils;
import com.ur.swing.CardPanel;
import com.ur.swing.dialog.ErrorDialogCreator;
import com.ur.view.constants.modbus.ModbusType;

import gui.tools.LanguagePack;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.inject.Inject;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Installation screen of the Modbus client: add and remove units and their signals, and edit
 * their fields. A field is applied when the user presses enter in it.
 */
public class ModbusSetupTab extends CardPanel {

    /**
     * Address given to every new unit; the user changes it afterwards in the IP field.
     */
    public static final String DEFAULT_IP = "127.0.0.1";

    private final ModbusInstallation modbusInstallation;
    private final ErrorDialogCreator errorDialogCreator;

    private final DefaultListModel<ModbusUnit> unitsModel = new DefaultListModel<ModbusUnit>();
    private final JList<ModbusUnit> units = new JList<ModbusUnit>(unitsModel);
    private final DefaultListModel<ModbusSignal> signalsModel = new DefaultListModel<ModbusSignal>();
    private final JList<ModbusSignal> signals = new JList<ModbusSignal>(signalsModel);
    private final JTextField ipField = new JTextField(12);
    private final JCheckBox sequentialBox = new JCheckBox(LanguagePack.getText("Sequential mode"));
    private final JTextField nameField = new JTextField(12);
    private final JComboBox<ModbusType> typeBox = new JComboBox<ModbusType>(ModbusType.values());
    private final JTextField addressField = new JTextField(6);
    private final JTextField slaveField = new JTextField(6);
    private final JTextField frequencyField = new JTextField(6);
    private final JButton removeUnit = new JButton(LanguagePack.getText("Delete unit"));
    private final JButton addSignal = new JButton(LanguagePack.getText("Add signal"));
    private final JButton removeSignal = new JButton(LanguagePack.getText("Delete signal"));
    /**
     * True while showUnit or showSignal write into the form; the listeners check it because
     * JComboBox.setSelectedItem fires an action event and would otherwise write the shown type
     * back into the signal.
     */
    private boolean updating;

    @Inject
    public ModbusSetupTab(ModbusInstallation modbusInstallation, ErrorDialogCreator errorDialogCreator) {
        this.modbusInstallation = modbusInstallation;
        this.errorDialogCreator = errorDialogCreator;
        initComponents();
    }

    @Override
    public void enter(Object argument) {
        // Rebuilt from the installation on each entry; clearing also drops the old selection, so
        // selecting index 0 fires the selection listener.
        unitsModel.clear();
        for (ModbusUnit each : modbusInstallation.getModbusInterface()) {
            unitsModel.addElement(each);
        }
        if (!unitsModel.isEmpty()) {
            units.setSelectedIndex(0);
        }
        // Also called directly because with no units no selection event fires, and the form must
        // still be blanked and disabled.
        showUnit();
    }

    private ModbusUnit unit() {
        return units.getSelectedValue();
    }

    private ModbusSignal signal() {
        return signals.getSelectedValue();
    }

    /**
     * Loads the selected unit into the form and refills the signal list, selecting its first
     * signal; with no unit the IP is blanked and the unit controls disabled. It ends by showing
     * the selected signal, which covers a unit without signals, where no signal selection event
     * fires.
     */
    private void showUnit() {
        updating = true;
        ModbusUnit unit = unit();
        // Clearing the model clears the signal selection, so a signal of the previous unit is
        // never left showing.
        signalsModel.clear();
        if (unit != null) {
            ipField.setText(unit.getIP());
            sequentialBox.setSelected(unit.isSequentialModeFlag());
            for (ModbusSignal each : unit.getSignals()) {
                signalsModel.addElement(each);
            }
            if (!signalsModel.isEmpty()) {
                signals.setSelectedIndex(0);
            }
        } else {
            ipField.setText("");
        }
        ipField.setEnabled(unit != null);
        sequentialBox.setEnabled(unit != null);
        removeUnit.setEnabled(unit != null);
        addSignal.setEnabled(unit != null);
        updating = false;
        showSignal();
    }

    /**
     * Fills the signal fields from the selected signal, or blanks them and shows UNDEFINED in the
     * type box when none is selected; the fields and delete button are enabled only with a signal.
     */
    private void showSignal() {
        updating = true;
        ModbusSignal signal = signal();
        nameField.setText(signal == null ? "" : signal.getName());
        typeBox.setSelectedItem(signal == null ? ModbusType.UNDEFINED : signal.getModbusType());
        addressField.setText(signal == null ? "" : "" + signal.getPin());
        slaveField.setText(signal == null ? "" : "" + signal.getSlaveAddress());
        frequencyField.setText(signal == null ? "" : "" + signal.getUpdateFrequencyHz());
        for (java.awt.Component each : new java.awt.Component[] {nameField, typeBox, addressField, slaveField, frequencyField, removeSignal}) {
            each.setEnabled(signal != null);
        }
        updating = false;
    }

    /**
     * The new unit goes into the installation and then the list; selecting it fires the selection
     * listener, which shows it in the form.
     */
    private void addUnit() {
        ModbusUnit unit = new ModbusUnit(DEFAULT_IP);
        modbusInstallation.getModbusInterface().addUnit(unit);
        unitsModel.addElement(unit);
        units.setSelectedValue(unit, true);
    }

    /**
     * Reached only with a unit selected, as the delete button is disabled otherwise.
     * ModbusInterface.removeUnit stops the unit's signal connections before dropping it; removing
     * it from the model clears the selection, so showUnit blanks the form.
     */
    private void removeUnit() {
        ModbusUnit unit = unit();
        modbusInstallation.getModbusInterface().removeUnit(unit);
        unitsModel.removeElement(unit);
        showUnit();
    }

    /**
     * Named before it is added, so uniqueSignalName does not see it; the button is enabled only
     * while a unit is selected, so unit() is not null.
     */
    private void addSignal() {
        ModbusSignal signal = new ModbusSignal(errorDialogCreator, unit());
        signal.setName(uniqueSignalName());
        unit().addSignal(signal);
        signalsModel.addElement(signal);
        signals.setSelectedValue(signal, true);
    }

    /**
     * Counts up from 1 until the suffixed default name is unused in every unit, so gaps are
     * filled: with only _2 taken it returns _1, with _1 and _2 taken it returns _3.
     */
    private String uniqueSignalName() {
        int i = 1;
        while (modbusInstallation.getModbusInterface().getSignal(ModbusSignal.DEFAULT_MODBUS_SIGNAL_NAME + "_" + i) != null) {
            i++;
        }
        return ModbusSignal.DEFAULT_MODBUS_SIGNAL_NAME + "_" + i;
    }

    /**
     * The delete button is enabled only while a signal is selected, so signal() is not null here.
     */
    private void removeSignal() {
        ModbusSignal signal = signal();
        unit().removeSignal(signal);
        signalsModel.removeElement(signal);
        showSignal();
    }

    /**
     * Writes one edited control into the selected signal; ignored while the form is being filled
     * or when no signal is selected.
     */
    private void applySignalField(Object source) {
        ModbusSignal signal = signal();
        if (updating || signal == null) {
            return;
        }
        if (source == nameField) {
            String name = nameField.getText().trim();
            // A trimmed, non-empty name is taken only if it is unchanged or used by no signal in
            // the installation; otherwise nothing changes and the showSignal call below puts the
            // old name back.
            if (name.length() > 0 && (name.equals(signal.getName()) || modbusInstallation.getModbusInterface().getSignal(name) == null)) {
                signal.setName(name);
            }
        } else if (source == typeBox) {
            signal.setModbusType((ModbusType) typeBox.getSelectedItem());
        } else if (source == addressField) {
            // The int cast truncates toward zero, so an entry of 12.9 stores 12.
            signal.setPin((int) PrimitiveUtils.parseDouble(addressField.getText(), signal.getPin()));
        } else if (source == slaveField) {
            int slave = (int) PrimitiveUtils.parseDouble(slaveField.getText(), signal.getSlaveAddress());
            // Clamped to 0..255, so 300 is stored as 255 and -4 as 0.
            signal.setSlaveAddress(Math.max(0, Math.min(255, slave)));
        } else if (source == frequencyField) {
            signal.setUpdateFrequencyHz((int) PrimitiveUtils.parseDouble(frequencyField.getText(), signal.getUpdateFrequencyHz()));
        }
        // Redraws the list for a renamed signal and reloads the form so it shows the stored
        // values, such as the clamped slave address.
        signals.repaint();
        showSignal();
    }

    private void initComponents() {
        units.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        signals.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        units.setCellRenderer(new javax.swing.DefaultListCellRenderer() {
            @Override
            public java.awt.Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean selected, boolean focus) {
                // Units are drawn by their IP address.
                return super.getListCellRendererComponent(list, ((ModbusUnit) value).getIP(), index, selected, focus);
            }
        });
        units.addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                // Events while the selection is still adjusting are skipped; the form reloads once
                // it settles.
                if (!e.getValueIsAdjusting()) {
                    showUnit();
                }
            }
        });
        signals.addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                if (!e.getValueIsAdjusting()) {
                    showSignal();
                }
            }
        });
        ipField.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (!updating && unit() != null) {
                    // The IP is stored trimmed, and the list is repainted because its renderer
                    // shows the IP.
                    unit().setIP(ipField.getText().trim());
                    units.repaint();
                }
            }
        });
        sequentialBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (!updating && unit() != null) {
                    unit().setSequentialModeFlag(sequentialBox.isSelected());
                }
            }
        });
        // One listener for all signal controls; applySignalField tells them apart by the event
        // source.
        ActionListener signalFields = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                applySignalField(e.getSource());
            }
        };
        nameField.addActionListener(signalFields);
        typeBox.addActionListener(signalFields);
        addressField.addActionListener(signalFields);
        slaveField.addActionListener(signalFields);
        frequencyField.addActionListener(signalFields);
        JButton addUnit = new JButton(LanguagePack.getText("Add unit"));
        addUnit.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                addUnit();
            }
        });
        removeUnit.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                removeUnit();
            }
        });
        addSignal.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                addSignal();
            }
        });
        removeSignal.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                removeSignal();
            }
        });

        JPanel unitButtons = new JPanel();
        unitButtons.add(addUnit);
        unitButtons.add(removeUnit);
        JPanel unitPanel = new JPanel(new BorderLayout());
        unitPanel.add(new JLabel(LanguagePack.getText("Units")), BorderLayout.NORTH);
        unitPanel.add(new JScrollPane(units), BorderLayout.CENTER);
        unitPanel.add(unitButtons, BorderLayout.SOUTH);

        // Zero rows with two columns gives one row per label and control pair; the empty label
        // keeps the checkbox in the control column.
        JPanel fields = new JPanel(new GridLayout(0, 2, 5, 5));
        fields.add(new JLabel(LanguagePack.getText("IP address")));
        fields.add(ipField);
        fields.add(new JLabel());
        fields.add(sequentialBox);
        fields.add(new JLabel(LanguagePack.getText("Signal name")));
        fields.add(nameField);
        fields.add(new JLabel(LanguagePack.getText("Signal type")));
        fields.add(typeBox);
        fields.add(new JLabel(LanguagePack.getText("Signal address")));
        fields.add(addressField);
        fields.add(new JLabel(LanguagePack.getText("Slave address")));
        fields.add(slaveField);
        fields.add(new JLabel(LanguagePack.getText("Update frequency (Hz)")));
        fields.add(frequencyField);
        JPanel signalButtons = new JPanel();
        signalButtons.add(addSignal);
        signalButtons.add(removeSignal);
        JPanel signalPanel = new JPanel(new BorderLayout());
        signalPanel.add(new JScrollPane(signals), BorderLayout.CENTER);
        signalPanel.add(signalButtons, BorderLayout.SOUTH);
        JPanel right = new JPanel(new BorderLayout());
        right.add(fields, BorderLayout.NORTH);
        right.add(signalPanel, BorderLayout.CENTER);

        // Units on the left, the form and signal list on the right, in two equal columns.
        setLayout(new GridLayout(1, 2, 5, 5));
        add(unitPanel);
        add(right);
    }
}
