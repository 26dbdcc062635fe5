/*
 * Wraps a VariablesView with a controls row at the bottom that holds a show-waypoints checkbox and
 * a clear button. enter copies the view's waypoint setting into the checkbox and then enters the
 * view. exit leaves the view before the card itself. Each click on the checkbox writes its new
 * state straight to the view.
 */
package com.ur.view.variables;

import com.ur.i18n.TextResource;
import com.ur.swing.CardPanel;
import com.ur.swing.ViewContext;
import com.ur.swing.WidgetFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.inject.Inject;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

public class G5VariableValuesTab extends CardPanel {
    private VariablesView variablesView;
    private JCheckBox showWaypointVariables;

    @Inject
    public G5VariableValuesTab(VariablesView variablesView, VariablesServer.ClearAction clearAction, ViewContext view) {
        this.variablesView = variablesView;
        initComponents(clearAction, view);
    }

    @Override
    public String toString() {
        // Returns a fixed label that does not come from the text resources.
        return "G5VariablesValueTab";
    }

    @Override
    public void enter(Object o) {
        // Reads the view's setting on each entry so the checkbox matches it before the view is
        // entered.
        showWaypointVariables.setSelected(variablesView.isShowWaypoints());
        variablesView.enter();
    }

    @Override
    public Object exit() {
        variablesView.exit();
        return super.exit();
    }

    // <editor-fold defaultstate="collapsed" desc="Initialize Components">
    private void initComponents(Action clearAction, ViewContext view) {
        WidgetFactory widgetFactory = view.createWidgetFactory();

        setLayout(new BorderLayout(5, 5));
        // Goes through the override below, which also colours variablesView, already assigned at
        // this point.
        setBackground(UIManager.getColor("CardPanel.background"));
        JButton clear = widgetFactory.createButton(clearAction);
        TextResource text = view.getTextResource(TextResource.class);
        showWaypointVariables = widgetFactory.createCheckBox(text.ShowWaypoints());
        // The checkbox must exist before it is handed to createActionListener.
        showWaypointVariables.addActionListener(createActionListener(showWaypointVariables));
        JPanel controlsPanel = new JPanel();
        controlsPanel.setLayout(new BorderLayout());
        controlsPanel.setBorder(new EmptyBorder(5, 5, 5, 5));

        controlsPanel.add(clear, BorderLayout.EAST);
        controlsPanel.add(showWaypointVariables, BorderLayout.WEST);

        JPanel content = new JPanel(new BorderLayout());
        // The content panel stays white whatever background the card gets.
        content.setBackground(Color.WHITE);
        content.add(variablesView, BorderLayout.CENTER);

        add(content, BorderLayout.CENTER);
        add(controlsPanel, BorderLayout.SOUTH);
    }

    /**
     * Captures the given checkbox, so each action pushes that checkbox's selected state to the
     * view.
     */
    private ActionListener createActionListener(final JCheckBox showWaypointVariables) {
        return new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                variablesView.setShowWaypoints(showWaypointVariables.isSelected());
            }
        };
    }
    // </editor-fold>

    @Override
    public void setBackground(Color bg) {
        super.setBackground(bg);
        // Null when Swing calls setBackground from the superclass constructor, before the
        // constructor assigns the field.
        if (variablesView != null)
            variablesView.setBackground(bg);
    }

}
