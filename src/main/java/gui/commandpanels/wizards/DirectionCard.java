/*
 * Edits the two stop conditions of a direction node: a maximum distance and an expression. Each
 * checkbox or text field sends its action event to a listener that writes the edited state into
 * the node inherited from CommandPanel. updateCard copies the node's state back into the four
 * widgets. The static names are set as component names, so each widget can be looked up by name.
 */
package gui.commandpanels.wizards;

import com.ur.swing.units.Units;
import com.ur.view.domain.program.expression.ExpressionBranchNode;

import gui.commandpanels.CommandPanel;
import gui.program.DirectionNode;
import gui.program.ProgramReadonlyService;
import gui.tools.LanguagePack;
import gui.tools.dialogs.input.expression.ExpressionPicker;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.inject.Inject;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The card of a direction (move until): whether it stops after a distance, and which, and whether
 * it stops when an expression is true, and which.
 */
public class DirectionCard extends CommandPanel<DirectionNode> {
    public static final String STOP_AT_DISTANCE = "stopAtDistance." + DirectionCard.class.getSimpleName();
    public static final String MAX_DISTANCE = "maxDistance." + DirectionCard.class.getSimpleName();
    public static final String STOP_AT_EXPRESSION = "stopAtExpression." + DirectionCard.class.getSimpleName();
    public static final String EXPRESSION = "expression." + DirectionCard.class.getSimpleName();

    private final JCheckBox stopAtDistance = new JCheckBox(LanguagePack.getText("Stop_At_Distance"));
    private final JTextField maxDistance = new JTextField(8);
    private final JCheckBox stopAtExpression = new JCheckBox(LanguagePack.getText("Stop_At_Expression"));
    private final JTextField expression = new JTextField(12);

    @Inject
    public DirectionCard(ProgramReadonlyService programReadonlyService) {
        super(DirectionNode.class, programReadonlyService);
        stopAtDistance.setName(STOP_AT_DISTANCE);
        maxDistance.setName(MAX_DISTANCE);
        JPanel content = new JPanel();
        content.add(stopAtDistance);
        content.add(maxDistance);
        content.add(new JLabel(Units.getText().unitMm()));
        stopAtExpression.setName(STOP_AT_EXPRESSION);
        expression.setName(EXPRESSION);
        ExpressionPicker.bindTo(expression);
        content.add(stopAtExpression);
        content.add(expression);
        add(content, java.awt.BorderLayout.NORTH);
        ActionListener edit = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                applyDistance();
            }
        };
        stopAtDistance.addActionListener(edit);
        maxDistance.addActionListener(edit);
        ActionListener editExpression = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Pressing Enter in the expression field also ticks the checkbox, so typing an
                // expression makes it take effect. Toggling the checkbox alone keeps whatever text
                // the field holds.
                if (e.getSource() == expression) {
                    stopAtExpression.setSelected(true);
                }
                applyExpression();
            }
        };
        stopAtExpression.addActionListener(editExpression);
        expression.addActionListener(editExpression);
    }

    private void applyExpression() {
        if (stopAtExpression.isSelected()) {
            // The text is trimmed before it becomes the expression, and one call sets both the
            // expression and the stop flag.
            node.setExpressionAndStopAtExpression(new ExpressionBranchNode(expression.getText().trim()));
        } else {
            node.setStopAtExpression(false);
        }
    }

    private void applyDistance() {
        // Unticking only clears the flag; the distance field is not read on this path.
        if (!stopAtDistance.isSelected()) {
            node.setStopAtDistance(false);
            return;
        }
        try {
            // Math.abs stores the magnitude, so an entry such as "-50" is treated like "50".
            node.setMaxDistanceAndStopAtDistance(Math.abs(Units.convert_to_m(maxDistance.getText())));
        } catch (RuntimeException e) {
            // Text the conversion rejects with a runtime exception is replaced by the node's
            // stored distance, so the field again shows what the node holds.
            maxDistance.setText(Units.convert_from_m(node.getMaxDistance()));
        }
    }

    @Override
    protected void updateCard() {
        // JCheckBox.setSelected and JTextField.setText fire no action events, so this refresh
        // never runs applyDistance or applyExpression back into the node.
        stopAtDistance.setSelected(node.isStopAtDistance());
        maxDistance.setText(Units.convert_from_m(node.getMaxDistance()));
        stopAtExpression.setSelected(node.isStopAtExpression());
        expression.setText(node.getExpression().toString());
    }
}
