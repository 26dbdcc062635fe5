/*
 * Builds two button panels from action factories: the commands that can be added and the edits of
 * the program tree. CommandTab and StructureTab both place them. The order in each array is the
 * order of the buttons, row by row. The circle move button is wrapped so that it acts only when a
 * move node with children is selected; otherwise it shows a message.
 */
package gui.polyscope.program;

import com.ur.view.actions.AddNodeActionFactory;
import com.ur.view.actions.EditProgramActionFactory;

import gui.polyscope.DashBoard;
import gui.program.MoveNode;
import gui.program.ProgramNode;
import gui.tools.LanguagePack;
import gui.tools.URDialogCreator;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Buttons for the add-node actions and for the edit actions of the program tree.
 */
final class ProgramEditButtons {

    /**
     * Only static helpers; there are no instances.
     */
    private ProgramEditButtons() {
    }

    static JPanel addNodeButtons(AddNodeActionFactory factory) {
        // 21 actions. The circle move goes through intoSelectedMove instead of the factory action
        // directly.
        Action[] actions = {factory.createAddMoveNodeAction(), factory.createAddWaypointNodeAction(),
                intoSelectedMove(factory.createAddCircleMoveNodeAction()), factory.createAddWaitNodeAction(), factory.createAddSetNodeAction(),
                factory.createAddPopupNodeAction(), factory.createAddHaltNodeAction(), factory.createAddCommentNodeAction(),
                factory.createAddFolderNodeAction(), factory.createAddLoopNodeAction(), factory.createAddSubProgramNodeAction(),
                factory.createAddAssignmentNodeAction(), factory.createAddIfNodeAction(), factory.createAddScriptNodeAction(),
                factory.createAddEventNodeAction(), factory.createAddThreadNodeAction(), factory.createAddSwitchNodeAction(),
                factory.createAddTimerNodeAction(), factory.createAddPalletNodeAction(), factory.createAddSeekNodeAction(),
                factory.createAddForceNodeAction()};
        // Zero rows means as many as needed: 21 buttons in 3 columns give 7 rows, with 4-pixel
        // gaps.
        JPanel panel = new JPanel(new GridLayout(0, 3, 4, 4));
        for (Action each : actions) {
            panel.add(button(each));
        }
        return panel;
    }

    static JPanel editButtons(EditProgramActionFactory factory) {
        Action[] actions = {factory.createMoveNodeUpAction(), factory.createMoveNodeDownAction(), factory.createCopyProgramNodeAction(),
                factory.createCutProgramNodeAction(), factory.createPasteProgramNodeAction(), factory.createDeleteProgramNodeAction(),
                factory.createSuppressProgramNodeAction(), factory.createUndoProgramAction(), factory.createRedoProgramAction(),
                factory.createExpandTreeViewAction()};
        // The 10 edit actions in 5 columns fill 2 rows.
        JPanel panel = new JPanel(new GridLayout(0, 5, 4, 4));
        for (Action each : actions) {
            panel.add(button(each));
        }
        return panel;
    }

    /**
     * A circle move goes into the selected move, after its first waypoint.
     */
    private static Action intoSelectedMove(final Action action) {
        // The wrapper has its own text and takes only the small icon from the wrapped action. It
        // sets no "InternalName", so button gives it no component name.
        return new AbstractAction(LanguagePack.getText("CircleMove"), (Icon) action.getValue(Action.SMALL_ICON)) {
            @Override
            public void actionPerformed(ActionEvent e) {
                ProgramNode selected = DashBoard.getProgram() == null ? null : DashBoard.getProgram().getCurrentNode();
                // A null selection, when there is no program, or a move node with no children,
                // gets the message dialog instead.
                if (selected instanceof MoveNode && selected.getChildCount() > 0) {
                    action.actionPerformed(e);
                } else {
                    URDialogCreator.showMessageDialog(LanguagePack.getTextResource().mustBeAChildNodeOfMoveCommand(
                            LanguagePack.getText("CircleMove"), LanguagePack.getCommandNamesResource().Move()));
                }
            }
        };
    }

    private static JButton button(Action action) {
        JButton button = new JButton(action);
        // An action's "InternalName" value becomes the button's component name when it is set.
        Object internalName = action.getValue("InternalName");
        if (internalName != null) {
            button.setName(internalName.toString());
        }
        return button;
    }
}
