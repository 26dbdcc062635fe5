/*
 * Tests the set command's card against the node it edits. Each test resets the shown program to an
 * empty one and adds a set node through the same action a button fires. It then opens the card in
 * a frame and clicks the card's controls by name. The builder is shared and made once, and popups
 * stay suppressed for the whole class so that no dialog interrupts a click. One test checks that
 * the generated script carries the chosen increment, payload and TCP; the other checks that a
 * single undo takes the TCP back.
 */
package gui.commandpanels;

import static gui.installation.InstallationTestEnvironment.perform;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ur.injection.Builder;
import com.ur.swing.JemmyUtils;
import com.ur.view.actions.AddNodeActionFactory;
import com.ur.view.scripting.ScriptWriter;
import com.ur.view.variables.domain.InstallationVariables;

import gui.installation.InstallationTestEnvironment;
import gui.installation.RobotInstallationLookupService;
import gui.polyscope.DashBoard;
import gui.program.ProgramUndoRedoService;
import gui.program.SetNode;
import gui.program.services.ProgramReferenceService;
import gui.tools.URDialogCreator;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JTextField;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.netbeans.jemmy.operators.ContainerOperator;

/**
 * A set command added through its action increments the installation variable picked on its card
 * and sets the payload and the TCP as its card is told to.
 */
public class SetCardTest {
    /**
     * Shared by both tests and both helpers, so it must be set in bindServices before showCard or
     * click run.
     */
    private static Builder builder;

    @BeforeClass
    public static void bindServices() throws Exception {
        // The program builder also registers the program's reference strategies and listeners, as
        // the running application does, on top of the plain builder.
        builder = InstallationTestEnvironment.programBuilder();
        // Popups are off for every test in the class and are turned back on in showPopupsAgain, so
        // later test classes see them again.
        URDialogCreator.forTestingIgnorePopups(true);
    }

    @AfterClass
    public static void showPopupsAgain() {
        URDialogCreator.forTestingIgnorePopups(false);
    }

    @Test
    public void incrementPayloadAndTcpChosenOnTheCardReachTheScript() {
        InstallationTestEnvironment.emptyProgram();
        // perform returns the node selected after the action, so the cast holds only while adding
        // a set node leaves that node selected.
        SetNode set = (SetNode) perform(builder.get(AddNodeActionFactory.class).createAddSetNodeAction());
        InstallationVariables variables = builder.get(RobotInstallationLookupService.class).getComponent(InstallationVariables.class);
        // Both variables are added before the card is shown, so they already exist when the card
        // is entered.
        variables.addInstallationVariable("count", "0");
        variables.addInstallationVariable("parts", "0");

        JFrame frame = showCard();
        ContainerOperator shown = new ContainerOperator(frame);
        // The variable is picked before its action is chosen.
        ((JComboBox<?>) JemmyUtils.getComponentByName(shown, SetCard.VARIABLES).getSource())
                .setSelectedItem(builder.get(ProgramReferenceService.class).getInstallationVariableReference("parts"));
        click(shown, SetCard.INCREMENT_VARIABLE);
        ((JTextField) JemmyUtils.getComponentByName(shown, SetCard.PAYLOAD_VALUE).getSource()).setText("1.5");
        // The payload field is filled before this click, so the node can get 1.5, the value the
        // set_payload check below looks for.
        click(shown, SetCard.SET_PAYLOAD);
        // Uses the TCP as the centre of gravity and then sets the TCP, in that order, before the
        // frame goes away.
        click(shown, SetCard.USE_TCP_AS_COG);
        click(shown, SetCard.SET_TCP);
        // Disposing the frame only frees the window; the checks below read the node itself.
        frame.dispose();

        assertEquals(SetNode.Type.INCREMENT_VARIABLE, set.getType());
        assertFalse(set.isUndefined());
        // The script is generated from the node alone, so each contains check proves that the card
        // wrote to the node and not only to its own controls.
        String script = set.generateScriptCode(new ScriptWriter()).generateScript();
        assertTrue(script, script.contains("parts = parts + 1"));
        assertTrue(script, script.contains("set_payload(1.5, "));
        // Only the opening of the pose list is matched, so any TCP values pass.
        assertTrue(script, script.contains("set_tcp(p["));
    }

    @Test
    public void setTcpIsOneUndoStep() {
        InstallationTestEnvironment.emptyProgram();
        SetNode set = (SetNode) perform(builder.get(AddNodeActionFactory.class).createAddSetNodeAction());
        JFrame frame = showCard();
        // Only SET_TCP is clicked, so a TCP reference is the sole change that the undo below has
        // to reverse.
        click(new ContainerOperator(frame), SetCard.SET_TCP);
        frame.dispose();
        assertNotNull(set.getTcpReference());

        // One undo must clear the TCP reference while leaving the node as the main program's first
        // child, so the undo stops short of the node's insertion.
        builder.get(ProgramUndoRedoService.class).undo();
        assertNull(set.getTcpReference());
        assertSame(set, DashBoard.getProgram().getMainProgram().getChildAt(0));
    }

    /**
     * Each call takes the card from the builder, enters it with null and shows it in a new packed
     * frame; the caller must dispose of that frame.
     */
    private static JFrame showCard() {
        SetCard card = builder.get(SetCard.class);
        card.enter(null);
        JFrame frame = new JFrame();
        frame.add(card);
        frame.pack();
        frame.setVisible(true);
        return frame;
    }

    /**
     * Finds the control by name through Jemmy and presses it with doClick, which runs its
     * listeners at once on the calling thread rather than through a queued mouse event.
     */
    private static void click(ContainerOperator shown, String name) {
        ((AbstractButton) JemmyUtils.getComponentByName(shown, name).getSource()).doClick();
    }
}
