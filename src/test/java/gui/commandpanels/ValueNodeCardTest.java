/*
 * Tests that the numeric card a wait node names sets the wait's time, and that one undo clears
 * both the time and the wait type it chose. The test adds a wait to an empty program through its
 * action. It finds the card's number field with a recursive search by name, types a value and
 * fires the field's action as Enter would.
 */
package gui.commandpanels;

import static gui.installation.InstallationTestEnvironment.perform;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ur.injection.Builder;
import com.ur.view.actions.AddNodeActionFactory;
import com.ur.view.scripting.ScriptWriter;

import gui.installation.InstallationTestEnvironment;
import gui.program.ProgramRootNode;
import gui.program.ProgramUndoRedoService;
import gui.program.WaitNode;
import gui.tools.URDialogCreator;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JTextField;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A wait added through its action gets its time from the card the wait names, and loses it with
 * one undo.
 */
public class ValueNodeCardTest {
    private static Builder builder;

    @BeforeClass
    public static void bindServices() throws Exception {
        // The program builder registers the program's listeners and reference strategies besides
        // the plain services.
        builder = InstallationTestEnvironment.programBuilder();
        URDialogCreator.forTestingIgnorePopups(true);
    }

    @AfterClass
    public static void showPopupsAgain() {
        URDialogCreator.forTestingIgnorePopups(false);
    }

    @Test
    public void waitTimeSetOnTheCardDefinesTheWait() throws Exception {
        ProgramRootNode program = InstallationTestEnvironment.emptyProgram();
        WaitNode wait = (WaitNode) perform(builder.get(AddNodeActionFactory.class).createAddWaitNodeAction());
        assertTrue(wait.isUndefined());
        // Tying the wait to ValueNodeCard is what makes editing that card below an edit of this
        // wait.
        assertSame(ValueNodeCard.class, wait.getCardClass());
        // The time before editing is kept so the undo check can compare against it exactly.
        double time0 = wait.getWaitTime();

        ValueNodeCard card = builder.get(ValueNodeCard.class);
        // Entering with null loads the card for the current node, which is the wait that perform
        // just selected.
        card.enter(null);
        JTextField time = (JTextField) find(card, ValueNodeCard.NUMBER);
        time.setText("1.5");
        // postActionEvent fires the field's action listeners as pressing Enter would; setText on
        // its own fires no action event.
        time.postActionEvent();

        assertFalse(wait.isUndefined());
        assertEquals(WaitNode.WaitType.TIME, wait.getWaitType());
        assertTrue(wait.generateScriptCode(new ScriptWriter()).generateScript().contains("sleep(1.5)"));
        // Defining the wait also makes the main program defined, since the wait was its only
        // undefined part.
        assertFalse(program.getMainProgram().isUndefined());

        // The time and the type it chose are one undo step.
        builder.get(ProgramUndoRedoService.class).undo();
        assertTrue(wait.isUndefined());
        // A delta of 0 demands that undo restore the exact original time.
        assertEquals(time0, wait.getWaitTime(), 0);
    }

    /**
     * Depth-first search of nested containers by component name; returns the first match in child
     * order, or null when none has the name.
     */
    private static Component find(Container container, String name) {
        for (Component each : container.getComponents()) {
            if (name.equals(each.getName())) {
                return each;
            }
            if (each instanceof Container) {
                Component found = find((Container) each, name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
