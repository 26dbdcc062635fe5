/*
 * Shows program variables in a table sorted by name, with a clear button above it. While the card
 * is shown, between enter and exit, it is registered for variable display events. Each event's map
 * passes through the display strategy with waypoints included and is written into the table model.
 * Entering also asks the variables server to update its models.
 */
package com.ur.view.variables;

import com.ur.i18n.TextResource;
import com.ur.lang.EmbeddedNumberComparator;
import com.ur.swing.CardPanel;
import com.ur.swing.URFingerDragScrollMouseListener;
import com.ur.util.event.EventNotificationService;
import com.ur.view.help.HelpLoader;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.Map;

import javax.inject.Inject;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

public class G3VariableValuesTab extends CardPanel implements VariablesServer.VariablesDisplayEventListener {
    /**
     * The name column is the first column; it gets the embedded-number comparator and a fixed
     * width of 180.
     */
    private final int VARIABLE_NAME_COLUMN_INDEX = 0;
    private final int VARIABLE_NAME_COLUMN_WIDTH = 180;
    private final TextResource textResource;
    private final VariablesServer variablesServer;
    private final VariableDisplayStrategy variableDisplayStrategy;
    private JButton clearButton;
    private JPanel jPanel1;
    private JScrollPane jScrollPane1;
    private JTable variablesList;

    @Inject
    public G3VariableValuesTab(VariablesServer.ClearAction clearAction, TextResource textResource, VariablesServer variablesServer, VariableDisplayStrategy variableDisplayStrategy) {
        this.textResource = textResource;
        this.variablesServer = variablesServer;
        this.variableDisplayStrategy = variableDisplayStrategy;
        initComponents(clearAction);
        // The listener is built around the table and not kept in a field.
        new URFingerDragScrollMouseListener(variablesList);
        assignHelpIds();
    }

    @Override
    public void enter(Object o) {
        // Registration comes before updateModels, so any display event that update raises already
        // reaches this tab.
        EventNotificationService.register(this, VariablesServer.VariablesDisplayEventListener.class, this);
        variablesServer.updateModels();
    }

    @Override
    public Object exit() {
        // Stops receiving display events while the card is hidden.
        EventNotificationService.unregister(this, VariablesServer.VariablesDisplayEventListener.class);
        return super.exit();
    }

    private void assignHelpIds() {
        HelpLoader.assignHelpId(this, "gui:variablestab");
    }

    @Override
    public String toString() {
        return textResource.Variables();
    }

    // <editor-fold desc="Initialize Components" defaultstate="collapsed">
    private void initComponents(VariablesServer.ClearAction clearAction) {
        jPanel1 = new JPanel();
        clearButton = new JButton();
        jScrollPane1 = new JScrollPane();
        variablesList = new JTable();

        // This model instance is the one variablesDisplayChanged later casts and fills.
        VariablesServer.DefaultVariablesTableModel dataModel = new VariablesServer.DefaultVariablesTableModel(textResource);
        variablesList.setModel(dataModel);

        variablesList.setShowGrid(false);
        // The sorter is built on the same model, so sorting follows that model's rows.
        TableRowSorter<TableModel> sorter = new TableRowSorter<TableModel>(dataModel);
        sorter.setComparator(VARIABLE_NAME_COLUMN_INDEX, new EmbeddedNumberComparator());
        variablesList.setRowSorter(sorter);
        // Toggling an unsorted column once sorts it ascending, so the table opens sorted by name.
        variablesList.getRowSorter().toggleSortOrder(VARIABLE_NAME_COLUMN_INDEX);
        // Non-resizable, with equal preferred, minimum and maximum widths, so the name column
        // stays at 180 while AUTO_RESIZE_LAST_COLUMN sends spare width to the last column.
        variablesList.getColumnModel().getColumn(VARIABLE_NAME_COLUMN_INDEX).setResizable(false);
        variablesList.getColumnModel().getColumn(VARIABLE_NAME_COLUMN_INDEX).setPreferredWidth(VARIABLE_NAME_COLUMN_WIDTH);
        variablesList.getColumnModel().getColumn(VARIABLE_NAME_COLUMN_INDEX).setMinWidth(VARIABLE_NAME_COLUMN_WIDTH);
        variablesList.getColumnModel().getColumn(VARIABLE_NAME_COLUMN_INDEX).setMaxWidth(VARIABLE_NAME_COLUMN_WIDTH);
        variablesList.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);


        setLayout(new BorderLayout());

        jPanel1.setLayout(new BorderLayout());
        // The action passed to the constructor supplies the button's text and behaviour.
        clearButton.setAction(clearAction);

        jPanel1.add(clearButton, BorderLayout.EAST);

        add(jPanel1, BorderLayout.NORTH);

        jScrollPane1.setViewportView(variablesList);

        add(jScrollPane1, BorderLayout.CENTER);
    }
    // </editor-fold>

    @Override
    public void setBackground(Color bg) {
        super.setBackground(bg);
        // Swing can call setBackground while the superclass constructor runs, before variablesList
        // exists, hence the null check.
        if (variablesList != null) {
            variablesList.setBackground(bg);
        }
    }

    /**
     * Package-private access to the table, for code in the same package.
     */
    JTable getVariablesList() {
        return variablesList;
    }

    @Override
    public void variablesDisplayChanged(Map<String, String> variablesMap) {

        // Passes true for showWaypoints, so this tab never asks the strategy to hide waypoint
        // variables.
        Map<String, String> actualMap = variableDisplayStrategy.filterVariables(variablesMap, true);

        ((VariablesServer.DefaultVariablesTableModel) variablesList.getModel()).setVariables(actualMap);
    }
}
