/*
 * Finds a parent and child index for a new program node from the selected node, checks that place
 * against the insertion rules and then inserts it. The place comes from one of four cases, tried
 * in order: top-level node, selected placeholder, selected node that becomes the parent, or a
 * sibling slot next to the selection. The insertBefore flag is the only mutable state; it is set
 * from outside and read only when the index is worked out. The insert, the removal of placeholders
 * and the final scroll to the node happen only after every rule agrees.
 */
package gui.polyscope.program.impl;

import com.ur.view.domain.program.services.EditProgramService;

import gui.commandpanels.ControlProgramTreeStructure;
import gui.polyscope.program.InsertNodeStrategy;
import gui.polyscope.program.InsertionStrategySelector;
import gui.polyscope.program.PatternNodeInsertionRule;
import gui.polyscope.program.PositionNodeMustBeChildOfMoveNode;
import gui.polyscope.program.ProgramNodeInsertionRule;
import gui.program.MotionDefiningNode;
import gui.program.PlaceholderNode;
import gui.program.ProgramNode;
import gui.program.ProgramRootNode;
import gui.program.ProgramUndoRedoService;
import gui.tools.URDialogCreator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * A top-level node (thread, event, subprogram) goes at the end of the program. Other nodes take
 * the place of a selected placeholder, go into a selected top-level node (the robot program, a
 * thread, ...) or into a selected move when they need one, and otherwise go after the selected node, or before it when so chosen. The insertion rules are asked first; a container left with its placeholder
 * loses it, all as one undo step.
 */
@Singleton
public class InsertionSelectionStrategyImpl implements InsertNodeStrategy, InsertionStrategySelector {

    private final EditProgramService editProgramService;
    private final ProgramUndoRedoService undoRedoService;
    private final ControlProgramTreeStructure treeStructure;
    /**
     * Kept in its own field as well as in rules, because insertNode also asks this same instance
     * directly whether a selected motion-defining node has to become the parent.
     */
    private final PositionNodeMustBeChildOfMoveNode positionRule = new PositionNodeMustBeChildOfMoveNode();
    private final List<ProgramNodeInsertionRule> rules = Arrays.<ProgramNodeInsertionRule>asList(
            new PatternNodeInsertionRule(), positionRule);
    /**
     * Volatile, so a value set on one thread is seen by the thread that inserts; false means the
     * node goes after the selection.
     */
    private volatile boolean insertBefore = false;

    @Inject
    public InsertionSelectionStrategyImpl(EditProgramService editProgramService, ProgramUndoRedoService undoRedoService,
            ControlProgramTreeStructure treeStructure) {
        this.editProgramService = editProgramService;
        this.undoRedoService = undoRedoService;
        this.treeStructure = treeStructure;
    }

    @Override
    public void setInsertBefore(boolean insertBefore) {
        this.insertBefore = insertBefore;
    }

    @Override
    public boolean isInsertBefore() {
        return insertBefore;
    }

    @Override
    public boolean insertNode(ProgramNode node, ProgramNode selected) {
        // With no selection or the root itself selected there is no slot to work from, so nothing
        // is checked or changed.
        if (selected == null || selected instanceof ProgramRootNode) {
            return false;
        }
        ProgramNode parent;
        int index;
        // Top-level nodes ignore insertBefore and are appended: with 3 children under the root the
        // index is 3.
        if (node.isOfSort(ProgramNode.ProgramNodeSort.TOP_LEVEL)) {
            parent = selected.getProgramRootNode();
            index = parent.getChildCount();
        } else if (selected instanceof PlaceholderNode) {
            // The new node takes the placeholder's index, which pushes the placeholder down one;
            // the loop below then deletes it.
            parent = (ProgramNode) selected.getParent();
            index = parent.getIndex(selected);
        } else if ((selected.getParent() instanceof ProgramRootNode && selected.getAllowsChildren())
                || (selected instanceof MotionDefiningNode && !positionRule.canInsert(node, (ProgramNode) selected.getParent(), 0))) {
            parent = selected;
            // Before means first child, otherwise last: a parent with 2 children gives index 0 or
            // 2.
            index = insertBefore ? 0 : selected.getChildCount();
        } else {
            parent = (ProgramNode) selected.getParent();
            // A selection at index 4 gives 4 when inserting before and 5 when inserting after.
            index = parent.getIndex(selected) + (insertBefore ? 0 : 1);
        }
        // The rules see the final parent and index, so a refusal may show a dialog and leaves the
        // tree untouched.
        if (!canInsert(node, parent, index)) {
            return false;
        }
        // The finally block closes the sequence even when inserting or deleting throws, so the
        // undo service is never left inside an open sequence.
        undoRedoService.beginSequence();
        try {
            editProgramService.insertNodeInto(node, parent, index);
            // Placeholders are collected first, because deleting them inside the index loop would
            // shift the later children and skip some.
            List<ProgramNode> placeholders = new ArrayList<ProgramNode>();
            for (int i = 0; i < parent.getChildCount(); i++) {
                if (parent.getChildAt(i) instanceof PlaceholderNode) {
                    placeholders.add((ProgramNode) parent.getChildAt(i));
                }
            }
            for (ProgramNode each : placeholders) {
                editProgramService.deleteNode(each);
            }
        } finally {
            undoRedoService.endSequence();
        }
        // Runs after the undo sequence is closed and only after a successful insert.
        treeStructure.makeVisible(node);
        return true;
    }

    @Override
    public boolean canInsert(ProgramNode node, ProgramNode parent, int index) {
        // Rules are asked in list order, pattern rule first; the first refusal ends the check, and
        // a null message refuses without any dialog.
        for (ProgramNodeInsertionRule each : rules) {
            if (!each.canInsert(node, parent, index)) {
                String message = each.getErrorMessage(node, parent, index);
                if (message != null) {
                    URDialogCreator.showMessageDialog(message);
                }
                return false;
            }
        }
        return true;
    }
}
