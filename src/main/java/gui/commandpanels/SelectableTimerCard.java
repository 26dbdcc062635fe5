/*
 * Builds the timer card's widgets into fields that TimerCard declares and wires them to
 * TimerCard's handlers: each action button reports its own TimerAction, and a change in the
 * variable box calls variableSelectorComboBoxActionPerformed. Renaming asks the user for a new
 * name through TextUserInput, checked by the timer validation strategy, and shows the result with
 * updateCard. The widgets are built in the constructor, so a subclass can change them only after
 * its super call.
 */
package gui.commandpanels;

import com.ur.swing.EnumButtonGroup;
import com.ur.swing.api.input.TextUserInput;
import com.ur.view.gui.ViewContext;
import com.ur.view.variables.domain.VariableLookupService;

import gui.program.EntityFactory;
import gui.program.ProgramReadonlyService;
import gui.program.TimerNode;
import gui.program.validation.TimerNodeValidationStrategyProvider;
import gui.tools.LanguagePack;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * The timer card both generations share: start, stop or reset a timer variable, chosen from the
 * program's timers or made new, and renamed.
 */
abstract class SelectableTimerCard extends TimerCard {

    /**
     * Kept here as well as passed up, because renameVariable asks it for a strategy on each
     * rename.
     */
    private final TimerNodeValidationStrategyProvider validationStrategyProvider;
    private final TextUserInput textUserInput;

    protected SelectableTimerCard(ProgramReadonlyService programReadOnlyService,
            TimerNodeValidationStrategyProvider timerNodeValidationStrategyProvider, EntityFactory entityFactory,
            VariableLookupService lookupService, ViewContext viewContext, TextUserInput textUserInput) {
        super(programReadOnlyService, timerNodeValidationStrategyProvider, entityFactory, lookupService, viewContext);
        this.validationStrategyProvider = timerNodeValidationStrategyProvider;
        this.textUserInput = textUserInput;
        // Runs once the super constructor has finished, so the inherited widget fields are set
        // only from here on.
        initComponents();
    }

    private void initComponents() {
        explanationLabel = new JLabel(LanguagePack.getText("Timer_Explanation"));
        // Registered in the group for UNDEFINED but never added to the panel, so whatever the
        // group marks for UNDEFINED cannot be seen.
        noneSelectedInvisibleRadioButton = new JRadioButton();
        startButton = new JRadioButton(viewContext.getTextResource().StartTimer());
        stopButton = new JRadioButton(viewContext.getTextResource().StopTimer());
        resetButton = new JRadioButton(viewContext.getTextResource().ResetTimer());
        startButton.setName(START_TIMER);
        stopButton.setName(STOP_TIMER);
        resetButton.setName(RESET_TIMER);
        radioButtons = new EnumButtonGroup<TimerNode.TimerAction>();
        radioButtons.add(TimerNode.TimerAction.UNDEFINED, noneSelectedInvisibleRadioButton);
        radioButtons.add(TimerNode.TimerAction.START, startButton);
        radioButtons.add(TimerNode.TimerAction.STOP, stopButton);
        radioButtons.add(TimerNode.TimerAction.RESET, resetButton);
        addAction(startButton, TimerNode.TimerAction.START);
        addAction(stopButton, TimerNode.TimerAction.STOP);
        addAction(resetButton, TimerNode.TimerAction.RESET);

        variableDropDown = new JComboBox();
        variableDropDown.setName(VARIABLE_SELECTOR);
        variableDropDown.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The bound node is null when the selected node is not a timer, and the box's
                // events are then not passed on.
                if (node != null) {
                    variableSelectorComboBoxActionPerformed();
                }
            }
        });
        renameVariableButton = new JButton(viewContext.getTextResource().Rename());
        renameVariableButton.setName(RENAME_VARIABLE);
        renameVariableButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                renameVariable();
            }
        });

        JPanel content = new JPanel();
        content.setLayout(new BoxLayout(content, BoxLayout.Y_AXIS));
        content.add(explanationLabel);
        content.add(startButton);
        content.add(stopButton);
        content.add(resetButton);
        JPanel variablePanel = new JPanel();
        variablePanel.add(variableDropDown);
        variablePanel.add(renameVariableButton);
        content.add(variablePanel);
        add(content);
    }

    /**
     * Each button is bound to its own constant, captured through the final parameter.
     */
    private void addAction(JRadioButton button, final TimerNode.TimerAction action) {
        button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                timerActionSelectedActionPerformed(action);
            }
        });
    }

    private void renameVariable() {
        // Nothing to rename without a node or without a variable on it.
        if (node == null || node.getVariable() == null) {
            return;
        }
        // Opens with the current name; the provider is asked for the validation strategy on every
        // call, and a null answer leaves the name as it is.
        String name = textUserInput.requestText(this, node.getVariableName(), false, validationStrategyProvider.get());
        if (name != null) {
            node.setVariableName(name);
            // Refills the card so the new name shows.
            updateCard();
        }
    }
}
