/*
 * Builds the Swing actions that edit the program tree: undo and redo, moving nodes, the clipboard,
 * deleting and suppressing nodes, and expanding the tree view.
 */
package com.ur.view.actions;

import javax.swing.Action;

/**
 * The actions that edit the program tree.
 */
public interface EditProgramActionFactory {

    /**
     * Each method returns a Swing Action, and the implementation decides how it is built.
     */
    Action createUndoProgramAction();

    Action createRedoProgramAction();

    Action createMoveNodeUpAction();

    Action createMoveNodeDownAction();

    Action createCopyProgramNodeAction();

    Action createCutProgramNodeAction();

    Action createPasteProgramNodeAction();

    Action createDeleteProgramNodeAction();

    Action createSuppressProgramNodeAction();

    Action createExpandTreeViewAction();
}
