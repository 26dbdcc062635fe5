/*
 * Base of the program tree edit actions: actionPerformed takes the node selected in the edit
 * service and, when it may be edited, passes it to the subclass's edit. The editability check
 * refuses the root, the robot program itself and any node whose parent is not a program node,
 * which lets subclasses cast the parent without a further test. The static removal helper deletes
 * a node inside one undo sequence and then chooses the node to select.
 */
package com.ur.view.action;

import com.ur.swing.AbstractActionDefinition;
import com.ur.view.domain.program.services.EditProgramService;

import gui.program.EntityFactory;
import gui.program.MainProgram;
import gui.program.ProgramNode;
import gui.program.ProgramRootNode;
import gui.program.ProgramUndoRedoService;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

/**
 * An edit of the selected program node. Removing a node leaves a placeholder in a container it
 * emptied, and the node in its place (or its parent) becomes selected.
 */
abstract class ProgramEditAction extends AbstractActionDefinition {

    protected final EditProgramService editProgramService;

    protected ProgramEditAction(EditProgramService editProgramService, String name, Icon icon, String internalName, String helpId) {
        this.editProgramService = editProgramService;
        putValue(NAME, name);
        putValue(SMALL_ICON, icon);
        // The runtime class name is appended, so the copy action gets the internal name
        // "copyNode.CopyNodeAction".
        putValue("InternalName", internalName + "." + getClass().getSimpleName());
        putValue("HelpId", helpId);
        putValue("Function", Function.TOOLBAR);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ProgramNode selected = editProgramService.getSelected();
        if (selected != null && isEditable(selected)) {
            edit(selected);
        }
    }

    protected abstract void edit(ProgramNode selected);

    /**
     * The root and the robot program itself stay where they are.
     */
    protected static boolean isEditable(ProgramNode node) {
        return !(node instanceof ProgramRootNode) && !(node instanceof MainProgram) && node.getParent() instanceof ProgramNode;
    }

    protected static void removeLeavingPlaceholder(EditProgramService editProgramService, ProgramUndoRedoService undoRedoService,
            EntityFactory entityFactory, ProgramNode node) {
        ProgramNode parent = (ProgramNode) node.getParent();
        // The index is taken before the delete because the new selection is chosen from the
        // position the node had.
        int index = parent.getIndex(node);
        // Bracketing the delete and the placeholder insert makes a single undo take back both. The
        // finally closes the sequence even if an edit throws.
        undoRedoService.beginSequence();
        try {
            editProgramService.deleteNode(node);
            // A container emptied by the delete gets a placeholder at index 0, whereas an emptied
            // root is left empty.
            if (parent.getChildCount() == 0 && !(parent instanceof ProgramRootNode)) {
                editProgramService.insertNodeInto(entityFactory.createPlaceholderNode(), parent, 0);
            }
        } finally {
            undoRedoService.endSequence();
        }
        // Deleting index 1 of three children leaves two, so the node now at index 1 is selected.
        // Deleting the last of two selects index 0. When a placeholder was added, it sits at index
        // 0 and is selected. Only an emptied root falls through to selecting the parent.
        if (parent.getChildCount() > index) {
            ((ProgramNode) parent.getChildAt(index)).setSelected();
        } else if (index > 0) {
            ((ProgramNode) parent.getChildAt(index - 1)).setSelected();
        } else {
            parent.setSelected();
        }
    }
}
