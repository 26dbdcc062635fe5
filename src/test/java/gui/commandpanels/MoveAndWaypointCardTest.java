/*
 * Edits a move node and its two taught waypoints through the command tab's cards and checks the
 * generated script. bindServices builds the shared builder, ignores popups, and emits a kinematics
 * calibration before any waypoint is taught. moveThroughTwoWaypoints then makes, for each test, a
 * new program with a move whose waypoints are taught at 0.1 and 0.4. onCardOf selects a node,
 * shows its card and finds a visible component by its name constant, and enter fills a field as on
 * Enter. The rename test drives modal input boxes from the test thread through answer,
 * showingInputBox and the static box.
 */
package gui.commandpanels;

import static gui.installation.InstallationTestEnvironment.perform;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ur.injection.Builder;
import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.Pose6d;
import com.ur.view.actions.AddNodeActionFactory;
import com.ur.view.constants.dev.CalibrationStatus;
import com.ur.view.constants.dev.RobotMode;
import com.ur.view.scripting.ScriptWriter;
import com.ur.view.stream.KinematicCalibrationModelSource;
import com.ur.view.tcp.core.TCP;

import gui.geom.GeomFeatureFactory;
import gui.installation.InstallationTestEnvironment;
import gui.installation.RobotInstallationLookupService;
import gui.polyscope.program.CommandTab;
import gui.polyscope.setup.treenodes.SetupTreeContainer;
import gui.polyscope.setup.treenodes.geom.GeomPoseNode;
import gui.program.KinematicsCalibration;
import gui.program.MotionDefiningNode;
import gui.program.MoveNode;
import gui.program.ProgramNode;
import gui.program.ProgramRootNode;
import gui.program.position.WaypointNode;
import gui.program.services.ProgramReferenceService;
import gui.tools.LanguagePack;
import gui.tools.URDialogCreator;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.vecmath.Point3d;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A move with two taught waypoints, edited through the cards that the command tab shows for the
 * selected node, written as script.
 */
public class MoveAndWaypointCardTest {
    /**
     * Shared by every test; built once in bindServices.
     */
    private static Builder builder;
    private static CommandTab commandTab;

    /**
     * Rebuilt before each test, so edits in one test do not reach the next.
     */
    private ProgramRootNode program;
    private MoveNode move;
    private WaypointNode first;
    private WaypointNode second;

    @BeforeClass
    public static void bindServices() throws Exception {
        builder = InstallationTestEnvironment.programBuilder();
        URDialogCreator.forTestingIgnorePopups(true);
        // The controller sends its kinematics with its first robot state; G5 waypoints need them.
        double[] zero = new double[6];
        builder.get(KinematicCalibrationModelSource.class).emit(new KinematicsCalibration(zero, new double[] {0, -0.4, -0.4, 0, 0, 0},
                zero, zero, new int[] {1, 2, 3, 4, 5, 6}, CalibrationStatus.LINEARIZED, RobotMode.RUNNING));
        commandTab = builder.get(CommandTab.class);
    }

    @AfterClass
    public static void showPopupsAgain() {
        URDialogCreator.forTestingIgnorePopups(false);
    }

    @Before
    public void moveThroughTwoWaypoints() {
        program = InstallationTestEnvironment.emptyProgram();
        perform(builder.get(AddNodeActionFactory.class).createAddMoveNodeAction());
        move = (MoveNode) program.getMainProgram().getChildAt(0);
        program.setSelected(move);
        // The move comes with one waypoint; this action, with the move selected, adds the second,
        // which is why children 0 and 1 both exist.
        perform(builder.get(AddNodeActionFactory.class).createAddWaypointNodeAction());
        first = teach((WaypointNode) move.getChildAt(0), 0.1);
        second = teach((WaypointNode) move.getChildAt(1), 0.4);
    }

    /**
     * Teaches joint i at x*(i+1) and the tool at (x, 0.2, 0.3); with x = 0.1, joint 2 is 0.3, and
     * with x = 0.4 it is 1.2, so the two waypoints differ in every joint and in x.
     */
    private static WaypointNode teach(WaypointNode waypoint, double x) {
        JointPositionVector joints = new JointPositionVector();
        for (int i = 0; i < JointPositionVector.NUMBER_OF_JOINTS; i++) {
            joints.setJoint(i, x * (i + 1));
        }
        waypoint.setPosition(joints, new Point3d(x, 0.2, 0.3), new Point3d(0, 3.1, 0));
        return waypoint;
    }

    /**
     * Selecting the node and asking the tab for the current node's panel makes that node's card
     * the one searched. The name-based find returns only visible components, so a field of a
     * hidden card is not picked, and a missing one fails with its name.
     */
    private <T extends Component> T onCardOf(ProgramNode node, String name, Class<T> type) {
        program.setSelected(node);
        commandTab.showCommandPanelOfCurrentProgramNode();
        Component found = find(commandTab, name);
        assertNotNull(name, found);
        return type.cast(found);
    }

    private static void enter(JTextField field, String text) {
        field.setText(text);
        // postActionEvent fires the field's action listeners, committing the typed value as Enter
        // would.
        field.postActionEvent();
    }

    private String script() {
        // Generated afresh from the whole program with the current installation on each call, so
        // it reflects every edit made so far.
        return program.generateScriptCodeWithCurrentInstallation(new ScriptWriter()).generateScript();
    }

    @Test
    public void moveCardMakesTheMoveLinearInAVariableFeatureWithItsTcpAndSpeed() {
        GeomPoseNode point = builder.get(GeomFeatureFactory.class).createPoseNode();
        // A pose feature at (0.3, 0.1, 0.2), added to the setup tree and then made variable, so
        // the move can refer to it by a script name.
        point.setPosition(new JointPositionVector(), new Pose6d(0.3, 0.1, 0.2, 0, 0, 0));
        builder.get(SetupTreeContainer.class).addGeomFeature(point);
        point.setIsVariable(true, true);
        // A new TCP offset 0.15 along z, whose string form is what set_tcp must contain.
        TCP gripper = builder.get(RobotInstallationLookupService.class).getTCPSettings().addNewTCP(new Pose6d(0, 0, 0.15, 0, 0, 0));

        // Choosing by ordinal requires the combo to list motion types in MotionType order.
        onCardOf(move, MoveCard.MOTION_TYPE, JComboBox.class).setSelectedIndex(MotionDefiningNode.MotionType.LINEAR_MOVE.ordinal());
        // Typed as 500 and expected in the script as v=0.5, a factor of 1000 between field and
        // script.
        enter(onCardOf(move, MoveCard.SPEED, JTextField.class), "500");
        onCardOf(move, MoveCard.FEATURE, JComboBox.class).setSelectedItem(point);
        onCardOf(move, MoveCard.TCP_SELECTOR, JComboBox.class).setSelectedItem(gripper);

        // The variable name the reference service gives the feature is what the linear move must
        // wrap in pose_trans.
        String feature = builder.get(ProgramReferenceService.class).getGeomFeatureVariable(point).getScriptName();
        String script = script();
        assertTrue(script, script.contains("set_tcp(" + gripper.getOffset() + ")"));
        assertTrue(script, script.contains("movel(pose_trans(" + feature + ", "));
        assertTrue(script, script.contains(", v=0.5)"));
    }

    @Test
    public void waypointBlendRadiusAndOwnSpeedReachTheScript() {
        // Blend radius 40 must appear as r=0.04, and the own speed 0.7 and acceleration 2 as v=0.7
        // and a=2.0 on the first waypoint's line.
        onCardOf(first, TaughtWaypointCard.BLEND_OPTION, AbstractButton.class).doClick();
        enter(onCardOf(first, TaughtWaypointCard.BLEND_RADIUS, JTextField.class), "40");
        onCardOf(first, WaypointCard.SPEED_AND_ACCELERATION_OPTION, AbstractButton.class).doClick();
        enter(onCardOf(first, WaypointCard.SPEED_FIELD, JTextField.class), "0.7");
        enter(onCardOf(first, WaypointCard.ACCELERATION_FIELD, JTextField.class), "2");

        String script = script();
        assertTrue(script, script.contains(", a=2.0, v=0.7, r=0.04)"));
        // The second waypoint was not edited, so its line carries the move's joint acceleration
        // and speed and ends without a blend.
        assertTrue(script, script.contains(", a=" + move.getJointAcceleration() + ", v=" + move.getJointSpeed() + ")"));
    }

    @Test
    public void renameToAnotherWaypointsNameOrAKeywordIsRefused() throws Exception {
        String name = second.getName();
        // The rename button opens a modal input box that blocks its caller, so it is clicked on
        // its own thread while the test answers the boxes.
        final AbstractButton rename = onCardOf(second, TaughtWaypointCard.RENAME_WAYPOINT, AbstractButton.class);
        Thread renaming = new Thread() {
            @Override
            public void run() {
                rename.doClick();
            }
        };
        renaming.start();
        // Another waypoint's name is refused, and the box comes back with the reason, which answer
        // returns.
        assertEquals(LanguagePack.getTextResource().variableNameAlreadyExists(), answer(first.getName(), JOptionPane.OK_OPTION));
        // A word of the script is reserved: it counts as used.
        assertEquals(LanguagePack.getTextResource().variableNameAlreadyExists(), answer("def", JOptionPane.OK_OPTION));
        // Cancel closes the box without renaming; join then waits at most 5 s for the rename
        // thread to end.
        answer(first.getName(), JOptionPane.CANCEL_OPTION);
        renaming.join(5000);

        // After two refusals and a cancel, the second waypoint keeps its name.
        assertEquals(name, second.getName());
    }

    /**
     * Types the text into the input box showing, closes it with the option, and gives the reason
     * that the box shows when it is asked again (after OK).
     */
    private static String answer(final String text, final int option) throws Exception {
        // The box asked again, not one that is still closing.
        final JDialog dialog = box != null ? box : showingInputBox(null);
        // JOptionPane resets its value when its shown event comes: let that come first.
        Thread.sleep(200);
        // invokeAndWait returns only after events queued before this empty task have run.
        SwingUtilities.invokeAndWait(new Runnable() {
            @Override
            public void run() {
            }
        });
        final JOptionPane pane = find(dialog, JOptionPane.class);
        final JTextField field = find(pane, JTextField.class);
        // Text and value are set on the event thread; setting the value closes the box as choosing
        // that option would.
        SwingUtilities.invokeAndWait(new Runnable() {
            @Override
            public void run() {
                field.setText(text);
                pane.setValue(option);
            }
        });
        // A box closed with anything but OK is not asked again, so box is cleared and there is no
        // reason to read.
        if (option != JOptionPane.OK_OPTION) {
            box = null;
            return null;
        }
        // The next box must be a different dialog from the one just closed; it is kept in box for
        // the following call.
        box = showingInputBox(dialog);
        // The reason is read from the component at index 1 of the text field's parent, cast to
        // JLabel.
        return ((JLabel) find(box, JTextField.class).getParent().getComponent(1)).getText();
    }

    /**
     * The input box showing after a refusal, reused by the next answer; null when no box is known
     * to be open.
     */
    private static JDialog box;

    /**
     * Polls every 50 ms for up to 10 s for a showing JDialog, other than other, that contains a
     * JOptionPane; with other null, any such dialog counts.
     */
    private static JDialog showingInputBox(JDialog other) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            for (Window each : Window.getWindows()) {
                if (each != other && each instanceof JDialog && each.isShowing() && find((JDialog) each, JOptionPane.class) != null) {
                    return (JDialog) each;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no input box");
    }

    /**
     * Depth-first search in component order for a visible component with the name; invisible
     * containers are still searched, and only their own match is skipped.
     */
    private static Component find(Container container, String name) {
        for (Component each : container.getComponents()) {
            if (name.equals(each.getName()) && each.isVisible()) {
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

    /**
     * Depth-first search for the first component of the type, whether or not it is visible.
     */
    private static <T> T find(Container container, Class<T> type) {
        for (Component each : container.getComponents()) {
            if (type.isInstance(each)) {
                return type.cast(each);
            }
            if (each instanceof Container) {
                T found = find((Container) each, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
