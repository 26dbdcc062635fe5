/*
 * Card panel that lists installation variables in a read-only table and edits them through the
 * InstallationVariables component. Add checks the trimmed name and adds only when the trimmed
 * value is not empty. Delete removes the selected row's variable by name. Both then rebuild the
 * table from the component. Selecting a row copies its name and value into the fields, and a
 * static flag shared by all instances clears the fields on the next enter.
 */
package com.ur.view.variables.infrastructure;

import com.ur.domain.services.NamingService;
import com.ur.swing.CardPanel;
import com.ur.swing.dialog.ErrorDialogCreator;
import com.ur.swing.dialog.ErrorMessage;
import com.ur.swing.dialog.OkDialogListener;
import com.ur.view.variables.core.InstallationVariable;
import com.ur.view.variables.domain.InstallationVariables;

import gui.installation.RobotInstallationLookupService;
import gui.tools.LanguagePack;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.inject.Inject;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

/**
 * The installation variables: their names and values, with fields to add one and a button to
 * delete the one selected. A new name is checked with the naming service, and an error dialog says
 * why one is refused. After variables were loaded the table is built anew on the next enter.
 */
@SuppressWarnings("serial")
public class InstallationVariablesTab extends CardPanel {
    /**
     * Static and volatile, so resetViewOnEnter() can set it for every instance from any thread. It
     * starts true so the first enter clears the fields, and the first enter that sees it clears it
     * again.
     */
    private static volatile boolean resetViewOnEnter = true;

    private final RobotInstallationLookupService lookupService;
    private final NamingService namingService;
    private final ErrorDialogCreator errorDialogCreator;
    /**
     * No cell is editable; values change only through the Add button.
     */
    private final DefaultTableModel model = new DefaultTableModel(new Object[] {"Variable", "Value"}, 0) {
        @Override
        public boolean isCellEditable(int row, int column) {
            return false;
        }
    };
    private final JTable table = new JTable(model);
    private final JTextField name = new JTextField(12);
    private final JTextField value = new JTextField(12);

    @Inject
    public InstallationVariablesTab(RobotInstallationLookupService lookupService, NamingService namingService,
                                    ErrorDialogCreator errorDialogCreator) {
        this.lookupService = lookupService;
        this.namingService = namingService;
        this.errorDialogCreator = errorDialogCreator;
        setLayout(new BorderLayout());
        add(new JScrollPane(table), BorderLayout.CENTER);
        JPanel edit = new JPanel(new FlowLayout(FlowLayout.LEFT));
        edit.add(new JLabel("Name"));
        edit.add(name);
        edit.add(new JLabel("Value"));
        edit.add(value);
        JButton add = new JButton("Add");
        add.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The name is trimmed before checking and adding, so " a " and "a" name the same
                // variable.
                String refusal = refusal(name.getText().trim());
                if (refusal != null) {
                    errorDialogCreator.showErrorDialog(new ErrorMessage(LanguagePack.getTextResource().installationTabVariables(), refusal),
                            new OkDialogListener());
                } else if (!value.getText().trim().isEmpty()) {
                    variables().addInstallationVariable(name.getText().trim(), value.getText().trim());
                    refresh();
                }
            }
        });
        JButton delete = new JButton("Delete");
        delete.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                int row = table.getSelectedRow();
                if (row >= 0) {
                    // Column 0 holds the name. The table has no sorter set, so the selected view
                    // row is also the model row.
                    variables().removeInstallationVariable((String) model.getValueAt(row, 0));
                    refresh();
                }
            }
        });
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                // The selected variable is put in the fields; Add with its name changes its value.
                int row = table.getSelectedRow();
                if (row >= 0) {
                    name.setText((String) model.getValueAt(row, 0));
                    value.setText((String) model.getValueAt(row, 1));
                }
            }
        });
        edit.add(add);
        edit.add(delete);
        add(edit, BorderLayout.SOUTH);
    }

    public static void resetViewOnEnter() {
        resetViewOnEnter = true;
    }

    @Override
    public void enter(Object argument) {
        super.enter(argument);
        // The fields are cleared only once per reset, while refresh runs on every enter.
        if (resetViewOnEnter) {
            resetViewOnEnter = false;
            name.setText("");
            value.setText("");
        }
        refresh();
    }

    /**
     * Why the name cannot be added, or null when it can. The name of an installation variable that
     * is there already is taken, so that Add changes that variable's value.
     */
    private String refusal(String newName) {
        // Invalid and reserved names get the same illegal-name message.
        if (!namingService.isNameValid(InstallationVariable.class, newName) || namingService.isReservedName(newName)) {
            return LanguagePack.getTextResource().illegalVariableName();
        }
        // A name used elsewhere is refused only when no installation variable has it. Example: a
        // program variable "v" refuses "v", but an installation variable "v" lets Add through.
        if (variables().getInstallationVariableByName(newName) == null && namingService.isNameUsed(InstallationVariable.class, newName)) {
            return LanguagePack.getTextResource().variableNameAlreadyExists();
        }
        return null;
    }

    private InstallationVariables variables() {
        // Fetched on every call instead of kept, so a replaced installation's component is used.
        return lookupService.getComponent(InstallationVariables.class);
    }

    private void refresh() {
        // Clears every row, which also clears the selection; the listener then sees row -1 and
        // leaves the fields alone.
        model.setRowCount(0);
        for (InstallationVariable each : variables().getInstallationVariables()) {
            model.addRow(new Object[] {each.getName(), each.getValue()});
        }
    }
}
