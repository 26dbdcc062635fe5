package gui.polyscope.program.confirmation;

import com.ur.swing.dialog.DialogReturnValue;

import gui.program.ProgramNode;
import gui.tools.URDialogCreator;

import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

/**
 * Shows the message of each rule that wants the edit confirmed; the edit goes ahead only when the
 * user confirms every one.
 */
public class ConfirmationStrategyDefaultImpl implements ConfirmationStrategy {

    private final List<ConfirmationRule> rules;

    @Inject
    public ConfirmationStrategyDefaultImpl() {
        this(new ConfirmationRule[0]);
    }

    public ConfirmationStrategyDefaultImpl(ConfirmationRule... rules) {
        this.rules = Arrays.asList(rules);
    }

    @Override
    public boolean confirm(ConfirmationAction action, ProgramNode intentNode, ProgramNode... context) {
        for (ConfirmationRule each : rules) {
            if (each.mustBeConfirmed(action, intentNode, context)
                    && URDialogCreator.confirmMessageDialog(each.createConfirmationMessage(action, intentNode, context)) != DialogReturnValue.OK) {
                return false;
            }
        }
        return true;
    }
}
