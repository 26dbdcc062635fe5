package gui.polyscope.program;

import com.ur.view.actions.AddNodeActionFactory;
import com.ur.view.actions.EditProgramActionFactory;

import java.awt.GridLayout;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Buttons for the add-node actions and for the edit actions of the program tree.
 */
final class ProgramEditButtons {

    private ProgramEditButtons() {
    }

    static JPanel addNodeButtons(AddNodeActionFactory factory) {
        Action[] actions = {factory.createAddMoveNodeAction(), factory.createAddWaypointNodeAction(),
                factory.createAddCircleMoveNodeAction(), factory.createAddWaitNodeAction(), factory.createAddSetNodeAction(),
                factory.createAddPopupNodeAction(), factory.createAddHaltNodeAction(), factory.createAddCommentNodeAction(),
                factory.createAddFolderNodeAction(), factory.createAddLoopNodeAction(), factory.createAddSubProgramNodeAction(),
                factory.createAddAssignmentNodeAction(), factory.createAddIfNodeAction(), factory.createAddScriptNodeAction(),
                factory.createAddEventNodeAction(), factory.createAddThreadNodeAction(), factory.createAddSwitchNodeAction(),
                factory.createAddTimerNodeAction(), factory.createAddPalletNodeAction(), factory.createAddSeekNodeAction(),
                factory.createAddForceNodeAction()};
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
        JPanel panel = new JPanel(new GridLayout(0, 5, 4, 4));
        for (Action each : actions) {
            panel.add(button(each));
        }
        return panel;
    }

    private static JButton button(Action action) {
        JButton button = new JButton(action);
        Object internalName = action.getValue("InternalName");
        if (internalName != null) {
            button.setName(internalName.toString());
        }
        return button;
    }
}
