/*
 * Edits a program only through the actions that AddNodeActionFactory and EditProgramActionFactory
 * hand out, run by InstallationTestEnvironment.perform, and checks the resulting ProgramTreeModel
 * and current node. Each test starts from a new empty program, so nodes and the undo history do
 * not carry over between tests. Popups are suppressed for the whole class and turned back on
 * afterwards. The tests cover the order of inserted nodes, cut, paste, undo and redo with the
 * selection that follows, a waypoint refused outside a move, and distinct waypoint names.
 */
package gui.polyscope.program;

import static gui.installation.InstallationTestEnvironment.perform;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ur.injection.Builder;
import com.ur.view.actions.AddNodeActionFactory;
import com.ur.view.actions.EditProgramActionFactory;

import gui.installation.InstallationTestEnvironment;
import gui.program.IfNode;
import gui.program.MainProgram;
import gui.program.MoveNode;
import gui.program.PlaceholderNode;
import gui.program.ProgramNode;
import gui.program.ProgramRootNode;
import gui.program.WaitNode;
import gui.program.position.WaypointNode;
import gui.tools.URDialogCreator;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Edits a program through the add-node and edit actions as the program's factories hand them out.
 */
public class ProgramEditingTest {
    private static Builder builder;
    private static AddNodeActionFactory addNode;
    private static EditProgramActionFactory edit;

    /**
     * Replaced before every test, together with main and model.
     */
    private ProgramRootNode program;
    private MainProgram main;
    private ProgramTreeModel model;

    @BeforeClass
    public static void bindServices() throws Exception {
        builder = InstallationTestEnvironment.programBuilder();
        // Stays on for every test in the class and is turned off in showPopupsAgain.
        URDialogCreator.forTestingIgnorePopups(true);
        addNode = builder.get(AddNodeActionFactory.class);
        edit = builder.get(EditProgramActionFactory.class);
    }

    @AfterClass
    public static void showPopupsAgain() {
        URDialogCreator.forTestingIgnorePopups(false);
    }

    @Before
    public void newProgramWithThePlaceholderSelected() {
        program = InstallationTestEnvironment.emptyProgram();
        main = program.getMainProgram();
        model = program.getProgramTreeModel();
    }

    /**
     * Each added node becomes the current node, and the next add goes after it, so main ends up
     * holding move, if and wait in that order.
     */
    private void addMoveIfAndWait() {
        perform(addNode.createAddMoveNodeAction());
        perform(addNode.createAddIfNodeAction());
        perform(addNode.createAddWaitNodeAction());
    }

    @Test
    public void addedMoveIfAndWaitAreInTheTreeModel() {
        addMoveIfAndWait();

        assertEquals(3, model.getChildCount(main));
        Object move = model.getChild(main, 0);
        assertTrue(move instanceof MoveNode);
        assertTrue(model.getChild(move, 0) instanceof WaypointNode);
        assertTrue(model.getChild(main, 1) instanceof IfNode);
        assertTrue(model.getChild(main, 2) instanceof WaitNode);
        // The last node inserted is the current node.
        assertSame(model.getChild(main, 2), program.getCurrentNode());
    }

    @Test
    public void cutAndPastedNodeMovesAndUndoTakesBothBack() {
        addMoveIfAndWait();
        ProgramNode move = (ProgramNode) main.getChildAt(0);
        ProgramNode wait = (ProgramNode) main.getChildAt(2);

        program.setSelected(wait);
        // Cutting the wait leaves move and if.
        perform(edit.createCutProgramNodeAction());
        assertEquals(2, model.getChildCount(main));

        program.setSelected(move);
        // The paste goes after the selected move: the pasted node takes index 1 and the if moves
        // to index 2.
        perform(edit.createPasteProgramNodeAction());
        assertEquals(3, model.getChildCount(main));
        ProgramNode pasted = (ProgramNode) model.getChild(main, 1);
        assertTrue(pasted instanceof WaitNode);
        // The pasted node is a new object, not the node that was cut.
        assertNotSame(wait, pasted);
        assertTrue(model.getChild(main, 2) instanceof IfNode);

        // The first undo removes the pasted node only.
        perform(edit.createUndoProgramAction());
        assertEquals(2, model.getChildCount(main));
        assertTrue(model.getChild(main, 1) instanceof IfNode);

        // The second undo restores the cut, putting the same wait object back at index 2.
        perform(edit.createUndoProgramAction());
        assertEquals(3, model.getChildCount(main));
        assertSame(wait, model.getChild(main, 2));
    }

    @Test
    public void undoneInsertionLeavesTheNodeInItsPlaceSelected() {
        perform(addNode.createAddWaitNodeAction());
        perform(addNode.createAddIfNodeAction());

        // Undoing the if leaves the wait, and the wait becomes the current node.
        perform(edit.createUndoProgramAction());
        assertEquals(1, model.getChildCount(main));
        assertSame(main.getChildAt(0), program.getCurrentNode());

        // Undoing the wait leaves a placeholder in its place, and the placeholder becomes current.
        perform(edit.createUndoProgramAction());
        assertTrue(program.getCurrentNode() instanceof PlaceholderNode);
        assertSame(main.getChildAt(0), program.getCurrentNode());

        // Redo puts the wait back at index 0 and selects it.
        perform(edit.createRedoProgramAction());
        assertTrue(program.getCurrentNode() instanceof WaitNode);
        assertSame(main.getChildAt(0), program.getCurrentNode());
    }

    @Test
    public void waypointOutsideAMoveIsRefused() {
        addMoveIfAndWait();
        ProgramNode wait = (ProgramNode) main.getChildAt(2);
        program.setSelected(wait);

        // With a wait selected, the add is refused: main keeps 3 children, none of them a
        // waypoint, and the selection does not change.
        perform(addNode.createAddWaypointNodeAction());

        assertEquals(3, model.getChildCount(main));
        for (int i = 0; i < main.getChildCount(); i++) {
            assertTrue(!(main.getChildAt(i) instanceof WaypointNode));
        }
        assertSame(wait, program.getCurrentNode());
    }

    @Test
    public void waypointAddedWithTheMoveSelectedGoesIntoItUnderANewName() {
        addMoveIfAndWait();
        MoveNode move = (MoveNode) main.getChildAt(0);
        // With the move selected, the new waypoint goes into the move after its first waypoint.
        program.setSelected(move);

        perform(addNode.createAddWaypointNodeAction());

        assertEquals(2, model.getChildCount(move));
        WaypointNode first = (WaypointNode) move.getChildAt(0);
        WaypointNode added = (WaypointNode) move.getChildAt(1);
        assertFalse(first.getName().equals(added.getName()));
    }

    @Test
    public void pastedWaypointGetsANameOfItsOwn() {
        perform(addNode.createAddMoveNodeAction());
        MoveNode move = (MoveNode) main.getChildAt(0);
        WaypointNode waypoint = (WaypointNode) move.getChildAt(0);
        program.setSelected(waypoint);

        // Copies the selected waypoint and pastes it next to itself inside the same move; the copy
        // must not reuse the original's name.
        perform(edit.createCopyProgramNodeAction());
        perform(edit.createPasteProgramNodeAction());

        assertEquals(2, model.getChildCount(move));
        assertFalse(waypoint.getName().equals(((WaypointNode) move.getChildAt(1)).getName()));
    }
}
