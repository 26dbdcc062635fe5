/*
 * Builds a program with the services URGUI binds and writes it as script. It checks the order of
 * the script's lines for both waypoint kinds and the inline poses of legacy waypoints. It also
 * checks that a script position maps back to its node and how saving behaves with an unreadable
 * script file, an unwritable sub-program file and a nested sub-program load. bindServices binds
 * once for the class, loads the default installation and emits a kinematics calibration before any
 * waypoint exists. program() refills the first, second and set fields on each call, so they always
 * refer to the most recently built program.
 */
package gui.program;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ur.injection.Builder;
import com.ur.monitor.model.JointPositionVector;
import com.ur.view.constants.dev.CalibrationStatus;
import com.ur.view.constants.dev.RobotMode;
import com.ur.view.scripting.ScriptWriter;
import com.ur.view.stream.KinematicCalibrationModelSource;

import gui.configuration.RobotInstallationSite;
import gui.main.URGUI;
import gui.program.position.LegacyWaypointNode;
import gui.program.position.MeasuredWaypointNode;
import gui.program.position.WaypointNode;
import gui.program.services.ProgramServiceBinding;
import gui.tools.URDialogCreator;

import java.io.File;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Enumeration;

import javax.vecmath.Point3d;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A program with a move through two waypoints, a set, a timer and a call of a sub-program, built
 * with the program's own services, written as script.
 */
public class ProgramScriptGenerationTest {
    private static Builder builder;
    private static EntityFactory factory;

    private WaypointNode first;
    private WaypointNode second;
    private SetNode set;

    @BeforeClass
    public static void bindServices() {
        // Binds the services, then removes URGUI's interceptors and registers the program's
        // reference strategies and listeners on the same builder.
        builder = URGUI.bindServices(null);
        URGUI.forTestingRemoveInterceptors();
        ProgramServiceBinding.registerReferenceStrategies(builder);
        ProgramServiceBinding.registerListeners(builder);
        builder.get(RobotInstallationSite.class).loadDefaultInstallation();
        factory = builder.get(EntityFactory.class);
        // The controller sends its kinematics with its first robot state; G5 waypoints need them.
        double[] zero = new double[6];
        builder.get(KinematicCalibrationModelSource.class).emit(new KinematicsCalibration(zero, new double[] {0, -0.4, -0.4, 0, 0, 0},
                zero, zero, new int[] {1, 2, 3, 4, 5, 6}, CalibrationStatus.LINEARIZED, RobotMode.RUNNING));
    }

    /**
     * The main program holds a move through wp_a and wp_b, a set, a timer start and a call. The
     * sub-program pick, holding a 0.5 s wait, is a child of the root itself rather than of the
     * main program.
     */
    private ProgramRootNode program(Class<? extends WaypointNode> waypointType) {
        ProgramRootNode root = factory.createProgramRootNode();
        first = waypoint(waypointType, "wp_a", 0.1);
        second = waypoint(waypointType, "wp_b", 0.2);
        MoveNode move = factory.createMoveNode(first);
        move.add(second);
        root.getMainProgram().add(move);

        set = factory.createSetNode();
        set.setTypeAndResetOthers(SetNode.Type.NO_ACTION);
        // With no action type, the set node still writes the payload of 1.5, which the script
        // checks as set_payload_mass(1.5).
        set.setSetPayloadValue(true);
        set.setPayloadValue(1.5);
        root.getMainProgram().add(set);

        TimerNode timer = factory.createTimerNode();
        timer.setVariable(factory.createTimerVariable("clock"));
        timer.setTimerAction(TimerNode.TimerAction.START);
        root.getMainProgram().add(timer);

        SubProgramNode sub = factory.createSubProgramNode();
        sub.setName("pick");
        // Removes the children the sub-program is created with, so the wait is its only child.
        sub.removeAllChildren();
        WaitNode wait = factory.createWaitNode();
        wait.setWaitType(WaitNode.WaitType.TIME);
        wait.setWaitTime(0.5);
        sub.add(wait);
        root.add(sub);

        CallSubProgramNode call = factory.createCallSubProgramNode();
        call.setSubProgramNodeToCall(sub);
        root.getMainProgram().add(call);
        // The program must be fully defined before any script is generated from it.
        assertFalse(root.isUndefined());
        return root;
    }

    /**
     * Joint i gets x * (i + 1) in floating point. For x = 0.1 that gives 0.1, 0.2,
     * 0.30000000000000004, 0.4, 0.5 and 0.6000000000000001, which the legacy script writes out as
     * they are.
     */
    private static WaypointNode waypoint(Class<? extends WaypointNode> type, String name, double x) {
        WaypointNode waypoint = builder.get(type);
        waypoint.setName(name);
        JointPositionVector joints = new JointPositionVector();
        for (int i = 0; i < JointPositionVector.NUMBER_OF_JOINTS; i++) {
            joints.setJoint(i, x * (i + 1));
        }
        waypoint.setPosition(joints, new Point3d(x, 0.2, 0.3), new Point3d(0, 3.1, 0));
        return waypoint;
    }

    private static String script(ProgramRootNode root) {
        return root.generateScriptCodeWithCurrentInstallation(new ScriptWriter()).generateScript();
    }

    /**
     * Each line starts with its text, in this order.
     */
    private static void assertLinesInOrder(String script, String... starts) {
        // Each search starts on the line after the previous match, so two identical starts need
        // two matching lines. For example, starts "a", "a" pass over the lines a, b, a but fail
        // over a, b.
        String[] lines = script.split("\n");
        int at = 0;
        for (String start : starts) {
            while (at < lines.length && !lines[at].startsWith(start)) {
                at++;
            }
            // at reaches lines.length only when no line after the previous match fits; the message
            // then carries the whole script.
            assertTrue("missing, or out of order: " + start + "\n" + script, at < lines.length);
            at++;
        }
    }

    @Test
    public void g5ProgramDeclaresItsWaypointsAndMovesThroughThem() {
        String script = script(program(MeasuredWaypointNode.class));
        // The "$ n" marker lines number the nodes: the move is 2, wp_a 3, wp_b 4, the set 5, the
        // timer 6 and the call 7.
        assertLinesInOrder(script,
                "def unnamed():",
                "  global wp_a_p = p[",
                "  global wp_a_q = [",
                "  global wp_b_p = p[",
                "  global clock_is_counting = False",
                "  thread Timer_Thread():",
                "        clock = clock + get_steptime()",
                "  run Timer_Thread()",
                "  def pick():",
                "    sleep(0.5)",
                "  end",
                "  while (True):",
                "    $ 2 \"MoveJ\"",
                "    $ 3 \"wp_a\"",
                "    movej(get_inverse_kin(wp_a_p, qnear=wp_a_q), a=",
                "    $ 4 \"wp_b\"",
                "    movej(get_inverse_kin(wp_b_p, qnear=wp_b_q), a=",
                "    $ 5 \"",
                "    set_payload_mass(1.5)",
                "    $ 6 \"",
                "    clock_is_counting = True",
                "    $ 7 \"",
                "    pick()",
                "  end",
                "end");
    }

    @Test
    public void g3ProgramMovesToTheTaughtPoses() {
        String script = script(program(LegacyWaypointNode.class));
        // Legacy waypoints write their pose and joints inline, so no wp_a_p variable may appear.
        assertFalse(script, script.contains("wp_a_p"));
        assertLinesInOrder(script,
                "def unnamed():",
                "  global clock_is_counting = False",
                "  def pick():",
                "  while (True):",
                "    $ 3 \"wp_a\"",
                "    movej(get_inverse_kin(p[0.1, 0.2, 0.3, 0.0, 3.1, 0.0], qnear=[0.1, 0.2, 0.30000000000000004, 0.4, 0.5, 0.6000000000000001]), a=",
                "    $ 4 \"wp_b\"",
                "    movej(get_inverse_kin(p[0.2, 0.2, 0.3, 0.0, 3.1, 0.0], qnear=",
                "    set_payload_mass(1.5)",
                "    clock_is_counting = True",
                "    pick()",
                "end");
    }

    @Test
    public void runtimeErrorPositionMapsBackToItsNode() {
        ProgramRootNode root = program(MeasuredWaypointNode.class);
        String[] lines = script(root).split("\n");
        int moveLine = 0;
        int setLine = 0;
        for (int i = 0; i < lines.length; i++) {
            if (lines[i].trim().startsWith("movej(get_inverse_kin(wp_b_p")) {
                // The index is stored plus one, so line numbers count from 1.
                moveLine = i + 1;
            } else if (lines[i].trim().startsWith("set_payload_mass")) {
                setLine = i + 1;
            }
        }
        // Line and column 7 of the line where wp_b is moved to.
        ScriptWriter.ScriptPosition inMove = new ScriptWriter.ScriptPosition(moveLine, 7);
        ScriptGenerator generator = root.getScriptGeneratorLookup().findScriptGenerator(inMove);
        // The generator found for that position must be the second waypoint node itself.
        assertSame(second, generator);
        assertSame(set, root.getScriptGeneratorLookup().findScriptGenerator(new ScriptWriter.ScriptPosition(setLine, 0)));

        // Marks only the waypoint the position maps to; clearScriptError on the root then clears
        // the mark.
        generator.setScriptError(inMove);
        assertTrue(second.hasScriptError());
        assertFalse(first.hasScriptError());
        root.clearScriptError();
        assertFalse(second.hasScriptError());
        // Node 4 is the second waypoint, the same number its "$ 4" marker line carries.
        assertSame(second, root.getNode(4));
    }

    @Test
    public void anUnreadableScriptFileStopsTheScriptButNotTheSaveOfTheProgram() throws Exception {
        File folder = Files.createTempDirectory("script-node").toFile();
        File file = new File(folder, "latin1.script");
        // Content that the generator cannot read as text, so generation must throw
        // UncheckedIOException.
        Files.write(file.toPath(), new byte[] {'#', ' ', (byte) 0xE4, '\n'});
        ProgramRootNode root = program(MeasuredWaypointNode.class);
        ScriptNode node = factory.createScriptNode();
        node.setFile(file);
        root.getMainProgram().add(node);
        try {
            root.generateScriptCodeWithCurrentInstallation(new ScriptWriter());
            // Reached only if generation succeeded even though the file's lines could not be read.
            fail("a program without the script file's lines was written");
        } catch (UncheckedIOException expected) {
        }
        // The same root can still be saved, and prog.urp must exist afterwards.
        root.setDirectory(folder.getPath());
        root.setName("prog");
        builder.get(ProgramRootNodeSave.class).saveOnlyTheProgram(root);
        assertTrue(new File(folder, "prog.urp").isFile());
    }

    @Test
    public void aProgramWhoseSubProgramFileCannotBeWrittenIsNotMarkedSaved() throws Exception {
        File folder = Files.createTempDirectory("sub-program").toFile();
        // A plain file sits where a folder is needed, so pick.urp cannot be created beneath it.
        File notAFolder = new File(folder, "plain-file");
        Files.write(notAFolder.toPath(), new byte[0]);
        ProgramRootNode root = program(MeasuredWaypointNode.class);
        SubProgramNode sub = (SubProgramNode) root.getChildAt(1);
        sub.setFile(new File(notAFolder, "pick.urp"));
        // Kept in step with its file, so saving involves the sub-program's file too; the failed
        // write must leave hasBeenSaved false.
        sub.setKeepSynchronizedWithDisk(true);
        root.setDirectory(folder.getPath());
        root.setName("prog");
        builder.get(ProgramRootNodeSave.class).saveOnlyTheProgram(root);
        assertFalse(root.hasBeenSaved());
    }

    @Test
    public void aSubProgramLoadedFromAProgramWithSubProgramsStillGetsItsOwnNameForADifferentWaypoint() throws Exception {
        File folder = Files.createTempDirectory("nested-sub-program").toFile();
        ProgramRootNode nested = program(MeasuredWaypointNode.class);
        nested.setDirectory(folder.getPath());
        nested.setName("nested");
        // Saves a program whose own sub-tree already holds a waypoint named wp_a.
        builder.get(ProgramRootNodeSave.class).saveOnlyTheProgram(nested);
        ProgramRootNode root = program(MeasuredWaypointNode.class);
        // Moves this program's wp_a to other values, so it differs from the wp_a in the saved
        // file.
        first.setPosition(second.getJointPositionVector(), new Point3d(0.2, 0.2, 0.3), new Point3d(0, 3.1, 0));
        SubProgramNode sub = factory.createSubProgramNode();
        root.add(sub);
        sub.setFile(new File(folder, "nested.urp"));
        builder.get(ProgramRootNodeLoad.class);
        // Turned off in finally, so popups return even if loadFile throws.
        URDialogCreator.forTestingIgnorePopups(true);
        try {
            sub.loadFile();
        } finally {
            URDialogCreator.forTestingIgnorePopups(false);
        }
        int named = 0;
        // Walks the whole tree, including what loadFile added, and exactly one node may keep the
        // name wp_a.
        for (Enumeration<?> e = root.preorderEnumeration(); e.hasMoreElements();) {
            Object node = e.nextElement();
            if (node instanceof WaypointNode && "wp_a".equals(((WaypointNode) node).getName())) {
                named++;
            }
        }
        assertEquals(1, named);
    }
}
