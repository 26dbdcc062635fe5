/*
 * Shows a set node and writes the user's changes back into it. The five action buttons share one
 * ButtonGroup, and each action has its own pin box or value field beside it; any change among them
 * runs applyChoice, which rewrites the node for whichever button is selected. The payload and TCP
 * widgets have their own listener, which rewrites all four of those settings at once. Both
 * listeners come from editListener, so each change is one undo step followed by updateCard, which
 * refills every widget from the IO service and the installation while updating is set.
 */
package gui.commandpanels;

import com.ur.view.domain.program.expression.ExpressionBranchNode;
import com.ur.view.io.IOService;
import com.ur.view.io.pin.Pin;
import com.ur.view.tcp.core.TCP;
import com.ur.view.variables.InstallationVariableReference;
import com.ur.view.variables.core.InstallationVariable;
import com.ur.view.variables.domain.InstallationVariables;

import gui.installation.RobotInstallationLookupService;
import gui.program.ProgramReadonlyService;
import gui.program.SetNode;
import gui.program.services.ProgramReferenceService;
import gui.program.services.TCPReference;
import gui.tools.LanguagePack;
import gui.tools.dialogs.input.expression.ExpressionPicker;

import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * The card of a set command: no action, a digital output set high or low, an analog output set
 * to a value, a digital output set to an expression, or a number installation variable
 * incremented; besides that, the payload and the TCP may be set.
 */
public class SetCard extends CommandPanel<SetNode> {
    /**
     * Component names, each the widget's role joined to the class name, given to the matching
     * widgets with setName.
     */
    public static final String NO_ACTION = "noAction." + SetCard.class.getSimpleName();
    public static final String DIGITAL_OUTPUT = "digitalOutput." + SetCard.class.getSimpleName();
    public static final String ANALOG_OUTPUT = "analogOutput." + SetCard.class.getSimpleName();
    public static final String EXPRESSION_OUTPUT = "expressionOutput." + SetCard.class.getSimpleName();
    public static final String EXPRESSION = "expression." + SetCard.class.getSimpleName();
    public static final String INCREMENT_VARIABLE = "incrementVariable." + SetCard.class.getSimpleName();
    public static final String VARIABLES = "variables." + SetCard.class.getSimpleName();
    public static final String SET_PAYLOAD = "setPayload." + SetCard.class.getSimpleName();
    public static final String PAYLOAD_VALUE = "payloadValue." + SetCard.class.getSimpleName();
    public static final String USE_TCP_AS_COG = "useTcpAsCog." + SetCard.class.getSimpleName();
    public static final String SET_TCP = "setTcp." + SetCard.class.getSimpleName();
    public static final String TCPS = "tcps." + SetCard.class.getSimpleName();

    private final IOService ioService;
    private final RobotInstallationLookupService installationLookupService;
    private final ProgramReferenceService programReferenceService;
    private final JRadioButton noAction = new JRadioButton(LanguagePack.getText("No_Action"));
    private final JRadioButton digitalOutput = new JRadioButton(LanguagePack.getText("Set_Digital_Output"));
    private final JRadioButton analogOutput = new JRadioButton(LanguagePack.getText("Set_Analog_Output"));
    /**
     * The pin boxes are refilled by updateCard on each enter and after each edit.
     */
    private final JComboBox<Pin<?>> digitalPins = new JComboBox<Pin<?>>();
    /**
     * Index 0 is low and 1 high; the index itself is what applyChoice stores as the digital value.
     */
    private final JComboBox<String> digitalValue = new JComboBox<String>(new String[] {"Low", "High"});
    private final JComboBox<Pin<?>> analogPins = new JComboBox<Pin<?>>();
    private final JTextField analogValue = new JTextField(8);
    private final JRadioButton expressionOutput = new JRadioButton(LanguagePack.getText("Set_Expression_Output"));
    private final JComboBox<Pin<?>> expressionPins = new JComboBox<Pin<?>>();
    private final JTextField expression = new JTextField(8);
    private final JRadioButton incrementVariable = new JRadioButton(LanguagePack.getText("Set_Increment_Variable"));
    private final JComboBox<InstallationVariableReference> variables = new JComboBox<InstallationVariableReference>();
    private final JCheckBox payload = new JCheckBox(LanguagePack.getText("Set_Payload"));
    private final JTextField payloadValue = new JTextField(8);
    private final JCheckBox useTcpAsCog = new JCheckBox(LanguagePack.getText("Use_TCP_As_COG"));
    private final JCheckBox tcp = new JCheckBox(LanguagePack.getText("Set_TCP"));
    private final JComboBox<TCPReference> tcps = new JComboBox<TCPReference>();
    /**
     * Holds the five action buttons, so at most one of them is selected.
     */
    private final ButtonGroup group = new ButtonGroup();

    @Inject
    public SetCard(ProgramReadonlyService programReadonlyService, IOService ioService,
            RobotInstallationLookupService installationLookupService, ProgramReferenceService programReferenceService) {
        super(SetNode.class, programReadonlyService);
        this.ioService = ioService;
        this.installationLookupService = installationLookupService;
        this.programReferenceService = programReferenceService;
        noAction.setName(NO_ACTION);
        digitalOutput.setName(DIGITAL_OUTPUT);
        analogOutput.setName(ANALOG_OUTPUT);
        expressionOutput.setName(EXPRESSION_OUTPUT);
        expression.setName(EXPRESSION);
        incrementVariable.setName(INCREMENT_VARIABLE);
        variables.setName(VARIABLES);
        payload.setName(SET_PAYLOAD);
        payloadValue.setName(PAYLOAD_VALUE);
        useTcpAsCog.setName(USE_TCP_AS_COG);
        tcp.setName(SET_TCP);
        tcps.setName(TCPS);
        ExpressionPicker.bindTo(expression);
        group.add(noAction);
        group.add(digitalOutput);
        group.add(analogOutput);
        group.add(expressionOutput);
        group.add(incrementVariable);
        // Seven rows of three cells; empty panels fill the cells a row does not use, keeping each
        // widget in its column.
        JPanel content = new JPanel(new GridLayout(7, 3));
        content.add(noAction);
        content.add(new JPanel());
        content.add(new JPanel());
        content.add(digitalOutput);
        content.add(digitalPins);
        content.add(digitalValue);
        content.add(analogOutput);
        content.add(analogPins);
        content.add(analogValue);
        content.add(expressionOutput);
        content.add(expressionPins);
        content.add(expression);
        content.add(incrementVariable);
        content.add(variables);
        content.add(new JPanel());
        content.add(payload);
        content.add(payloadValue);
        content.add(useTcpAsCog);
        content.add(tcp);
        content.add(tcps);
        content.add(new JPanel());
        add(content, java.awt.BorderLayout.NORTH);

        // One listener serves the action buttons and every widget beside them; the source is
        // checked only for the expression field, and applyChoice then rewrites the node from the
        // whole current state of the card.
        ActionListener edit = editListener(new Edit() {
            @Override
            public void apply(Object field) {
                // Editing the expression selects its action button first, so typing an expression
                // switches the node to that action; setSelected fires no action event, so this
                // listener is not run a second time.
                if (field == expression) {
                    expressionOutput.setSelected(true);
                }
                applyChoice();
            }
        });
        noAction.addActionListener(edit);
        digitalOutput.addActionListener(edit);
        analogOutput.addActionListener(edit);
        digitalPins.addActionListener(edit);
        digitalValue.addActionListener(edit);
        analogPins.addActionListener(edit);
        analogValue.addActionListener(edit);
        expressionOutput.addActionListener(edit);
        expressionPins.addActionListener(edit);
        expression.addActionListener(edit);
        incrementVariable.addActionListener(edit);
        variables.addActionListener(edit);

        // Payload and TCP widgets share a second listener, so changing them never touches the
        // node's action.
        ActionListener payloadOrTcpEdit = editListener(new Edit() {
            @Override
            public void apply(Object field) {
                applyPayloadAndTcp();
            }
        });
        payload.addActionListener(payloadOrTcpEdit);
        payloadValue.addActionListener(payloadOrTcpEdit);
        useTcpAsCog.addActionListener(payloadOrTcpEdit);
        tcp.addActionListener(payloadOrTcpEdit);
        tcps.addActionListener(payloadOrTcpEdit);
    }

    private void applyChoice() {
        // Only the selected button's branch runs; with none selected the node is left as it is.
        if (noAction.isSelected()) {
            node.setTypeAndResetOthers(SetNode.Type.NO_ACTION);
        } else if (digitalOutput.isSelected()) {
            node.setDigitalOutputAndType((Pin<?>) digitalPins.getSelectedItem(), SetNode.Type.DIGITAL_OUTPUT_ACTION);
            // The selected index, 0 for low or 1 for high, is stored as the digital value.
            node.setDigitalValue(digitalValue.getSelectedIndex());
        } else if (analogOutput.isSelected()) {
            node.setAnalogOutputAndType((Pin<?>) analogPins.getSelectedItem());
            // Text that is no number puts the node's value back in the field; the exception goes
            // no further, so the pin set just before is kept.
            try {
                node.setAnalogValue(Double.parseDouble(analogValue.getText().trim()));
            } catch (NumberFormatException e) {
                analogValue.setText(String.valueOf(node.getAnalogValue()));
            }
        } else if (expressionOutput.isSelected()) {
            node.setOutputExpressionAndType((Pin<?>) expressionPins.getSelectedItem());
            // The trimmed text is wrapped in a new ExpressionBranchNode on every change.
            node.setExpression(new ExpressionBranchNode(expression.getText().trim()));
        } else if (incrementVariable.isSelected()) {
            // Only number variables are offered, as numberVariables filters them.
            node.setVariableAndType((InstallationVariableReference) variables.getSelectedItem());
        }
    }

    /**
     * The payload and the TCP are set after the node's action, whatever the action is.
     */
    private void applyPayloadAndTcp() {
        // All four settings are written on every change, each from its own widget.
        node.setSetPayloadValue(payload.isSelected());
        try {
            // For example " 1.5 " stores 1.5; text that is no number puts the node's value back in
            // the field, and the other settings are still written.
            node.setPayloadValue(Double.parseDouble(payloadValue.getText().trim()));
        } catch (NumberFormatException e) {
            payloadValue.setText(String.valueOf(node.getPayloadValue()));
        }
        node.setUseTCPasCOG(useTcpAsCog.isSelected());
        // With the box unticked the TCP reference is cleared, whatever the list shows.
        node.setTcpReference(tcp.isSelected() ? (TCPReference) tcps.getSelectedItem() : null);
    }

    @Override
    protected void updateCard() {
        // Set first so the action events the boxes fire while refilled are ignored by
        // editListener; the finally clears it even when a lookup throws.
        updating = true;
        try {
            // Digital outputs are the standard, configurable and tool pins followed by the MODBUS
            // digital outputs, in that order.
            fill(digitalPins, outputs(ioService.getStandardDigitalOutputPins(), ioService.getConfigurableDigitalOutputPins(),
                    ioService.getToolDigitalOutputPins(), ioService.getOutputs(IOService.IOType.MODBUS, IOService.IOFilter.Digital)
                    .toArray(new Pin<?>[0])), node.getDigitalOutput());
            fill(analogPins, outputs(ioService.getStandardAnalogOutputPins()), node.getAnalogOutput());
            // The expression action offers the same pins without the MODBUS ones.
            fill(expressionPins, outputs(ioService.getStandardDigitalOutputPins(), ioService.getConfigurableDigitalOutputPins(),
                    ioService.getToolDigitalOutputPins()), node.getDigitalExpressionOutput());
            // The expression field always shows the node's expression, whatever the action.
            expression.setText(node.getExpression().toString());
            fill(variables, numberVariables(), node.getVariable());
            payload.setSelected(node.isSetPayloadValue());
            payloadValue.setText(String.valueOf(node.getPayloadValue()));
            useTcpAsCog.setSelected(node.isUseTCPasCOG());
            fill(tcps, installationTcps(), node.getTcpReference());
            // The TCP box is ticked exactly when the node holds a TCP reference.
            tcp.setSelected(node.getTcpReference() != null);
            // Any nonzero digital value is shown as high, index 1.
            digitalValue.setSelectedIndex(node.getDigitalValue() == 0 ? 0 : 1);
            analogValue.setText(String.valueOf(node.getAnalogValue()));
            // Cleared first, because setSelected(false) cannot unselect a button in a ButtonGroup;
            // a type matching none of the five then leaves no action button selected.
            group.clearSelection();
            noAction.setSelected(node.getType() == SetNode.Type.NO_ACTION);
            digitalOutput.setSelected(node.getType() == SetNode.Type.DIGITAL_OUTPUT_ACTION);
            analogOutput.setSelected(node.getType() == SetNode.Type.ANALOG_OUTPUT_ACTION);
            expressionOutput.setSelected(node.getType() == SetNode.Type.EXPRESSION_OUTPUT_ACTION);
            incrementVariable.setSelected(node.getType() == SetNode.Type.INCREMENT_VARIABLE);
        } finally {
            updating = false;
        }
    }

    /**
     * Joins the arrays, in argument order, into one new list.
     */
    private static List<Pin<?>> outputs(Pin<?>[]... groups) {
        List<Pin<?>> result = new ArrayList<Pin<?>>();
        for (Pin<?>[] each : groups) {
            result.addAll(Arrays.asList(each));
        }
        return result;
    }

    /**
     * The installation variables that hold a number, the only ones that can be incremented.
     */
    private List<InstallationVariableReference> numberVariables() {
        List<InstallationVariableReference> result = new ArrayList<InstallationVariableReference>();
        // Each number variable is wrapped in a reference from programReferenceService, the type
        // setVariableAndType takes.
        for (InstallationVariable each : installationLookupService.getComponent(InstallationVariables.class).getInstallationVariables()) {
            if (each.isNumber()) {
                result.add(programReferenceService.getInstallationVariableReference(each));
            }
        }
        return result;
    }

    private List<TCPReference> installationTcps() {
        List<TCPReference> result = new ArrayList<TCPReference>();
        for (TCP each : installationLookupService.getTCPSettings().getAllTCPs()) {
            // Each TCP is wrapped as a reference, the type the node's TCP setter takes.
            result.add(programReferenceService.getTCPReference(each));
        }
        return result;
    }

    /**
     * A box whose item the node does not hold keeps the user's pick, for the action chosen next.
     */
    private static <T> void fill(JComboBox<T> box, List<T> items, T selected) {
        // The node's item wins; only when it has none is the box's present pick kept.
        Object shown = selected != null ? selected : box.getSelectedItem();
        box.removeAllItems();
        for (T each : items) {
            box.addItem(each);
        }
        // Only an item among the new ones can be selected; otherwise the box stays on the first
        // item added, or empty when there are none.
        if (shown != null) {
            box.setSelectedItem(shown);
        }
    }
}
