package gui.commandpanels;

import com.ur.view.domain.program.expression.ExpressionBranchNode;
import com.ur.view.io.IOService;
import com.ur.view.io.pin.Pin;

import gui.program.ProgramReadonlyService;
import gui.program.SetNode;
import gui.tools.LanguagePack;
import gui.tools.dialogs.input.expression.ExpressionPicker;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * The card of a set command: no action, a digital output set high or low, or an analog output set
 * to a value.
 */
public class SetCard extends CommandPanel<SetNode> {
    public static final String NO_ACTION = "noAction." + SetCard.class.getSimpleName();
    public static final String DIGITAL_OUTPUT = "digitalOutput." + SetCard.class.getSimpleName();
    public static final String ANALOG_OUTPUT = "analogOutput." + SetCard.class.getSimpleName();
    public static final String EXPRESSION_OUTPUT = "expressionOutput." + SetCard.class.getSimpleName();
    public static final String EXPRESSION = "expression." + SetCard.class.getSimpleName();

    private final IOService ioService;
    private final JRadioButton noAction = new JRadioButton(LanguagePack.getText("No_Action"));
    private final JRadioButton digitalOutput = new JRadioButton(LanguagePack.getText("Set_Digital_Output"));
    private final JRadioButton analogOutput = new JRadioButton(LanguagePack.getText("Set_Analog_Output"));
    private final JComboBox<Pin<?>> digitalPins = new JComboBox<Pin<?>>();
    private final JComboBox<String> digitalValue = new JComboBox<String>(new String[] {"Low", "High"});
    private final JComboBox<Pin<?>> analogPins = new JComboBox<Pin<?>>();
    private final JTextField analogValue = new JTextField(8);
    private final JRadioButton expressionOutput = new JRadioButton(LanguagePack.getText("Set_Expression_Output"));
    private final JComboBox<Pin<?>> expressionPins = new JComboBox<Pin<?>>();
    private final JTextField expression = new JTextField(8);
    private final ButtonGroup group = new ButtonGroup();
    private boolean updating;

    @Inject
    public SetCard(ProgramReadonlyService programReadonlyService, IOService ioService) {
        super(SetNode.class, programReadonlyService);
        this.ioService = ioService;
        noAction.setName(NO_ACTION);
        digitalOutput.setName(DIGITAL_OUTPUT);
        analogOutput.setName(ANALOG_OUTPUT);
        expressionOutput.setName(EXPRESSION_OUTPUT);
        expression.setName(EXPRESSION);
        ExpressionPicker.bindTo(expression);
        group.add(noAction);
        group.add(digitalOutput);
        group.add(analogOutput);
        group.add(expressionOutput);
        JPanel content = new JPanel(new GridLayout(4, 3));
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
        add(content, java.awt.BorderLayout.NORTH);

        ActionListener edit = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (!updating && node != null) {
                    if (e.getSource() == expression) {
                        expressionOutput.setSelected(true);
                    }
                    applyChoice();
                }
            }
        };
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
    }

    private void applyChoice() {
        if (noAction.isSelected()) {
            node.setTypeAndResetOthers(SetNode.Type.NO_ACTION);
        } else if (digitalOutput.isSelected()) {
            node.setDigitalOutputAndType((Pin<?>) digitalPins.getSelectedItem(), SetNode.Type.DIGITAL_OUTPUT_ACTION);
            node.setDigitalValue(digitalValue.getSelectedIndex());
        } else if (analogOutput.isSelected()) {
            node.setAnalogOutputAndType((Pin<?>) analogPins.getSelectedItem());
            try {
                node.setAnalogValue(Double.parseDouble(analogValue.getText().trim()));
            } catch (NumberFormatException e) {
                analogValue.setText(String.valueOf(node.getAnalogValue()));
            }
        } else if (expressionOutput.isSelected()) {
            node.setOutputExpressionAndType((Pin<?>) expressionPins.getSelectedItem());
            node.setExpression(new ExpressionBranchNode(expression.getText().trim()));
        }
        updateCard();
    }

    @Override
    protected void updateCard() {
        updating = true;
        try {
            fill(digitalPins, outputs(ioService.getStandardDigitalOutputPins(), ioService.getConfigurableDigitalOutputPins(),
                    ioService.getToolDigitalOutputPins(), ioService.getOutputs(IOService.IOType.MODBUS, IOService.IOFilter.Digital)
                    .toArray(new Pin<?>[0])), node.getDigitalOutput());
            fill(analogPins, outputs(ioService.getStandardAnalogOutputPins()), node.getAnalogOutput());
            fill(expressionPins, outputs(ioService.getStandardDigitalOutputPins(), ioService.getConfigurableDigitalOutputPins(),
                    ioService.getToolDigitalOutputPins()), node.getDigitalExpressionOutput());
            expression.setText(node.getExpression().toString());
            digitalValue.setSelectedIndex(node.getDigitalValue() == 0 ? 0 : 1);
            analogValue.setText(String.valueOf(node.getAnalogValue()));
            group.clearSelection();
            noAction.setSelected(node.getType() == SetNode.Type.NO_ACTION);
            digitalOutput.setSelected(node.getType() == SetNode.Type.DIGITAL_OUTPUT_ACTION);
            analogOutput.setSelected(node.getType() == SetNode.Type.ANALOG_OUTPUT_ACTION);
            expressionOutput.setSelected(node.getType() == SetNode.Type.EXPRESSION_OUTPUT_ACTION);
        } finally {
            updating = false;
        }
    }

    private static List<Pin<?>> outputs(Pin<?>[]... groups) {
        List<Pin<?>> result = new ArrayList<Pin<?>>();
        for (Pin<?>[] each : groups) {
            result.addAll(Arrays.asList(each));
        }
        return result;
    }

    private static void fill(JComboBox<Pin<?>> box, List<Pin<?>> pins, Pin<?> selected) {
        box.removeAllItems();
        for (Pin<?> each : pins) {
            box.addItem(each);
        }
        if (selected != null) {
            box.setSelectedItem(selected);
        }
    }
}
