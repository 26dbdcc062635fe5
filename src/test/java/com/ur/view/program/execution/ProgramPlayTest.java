/*
 * Exercises ProgramExecutor.play against a RecordingSender that takes the place of the controller
 * link. One test builds a move and a wait through AddNodeActionFactory and plays. It pulls the
 * label numbers out of the single script sent and replays each as a PROGRAM_LABEL message,
 * checking that ProgramExecutionIndicator, the program's current node and the nodes' executing
 * flags follow. Another test makes the sender throw and checks that play reports failure and
 * leaves the user program state as it was. The last checks that analog input ranges of an
 * installation marked older than 3.0 are converted on play and stay converted after a second
 * program is played.
 */
package com.ur.view.program.execution;

import static gui.installation.InstallationTestEnvironment.perform;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ur.injection.Builder;
import com.ur.log.logentry.robotmessage.RobotMessage;
import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.ProgramInfo;
import com.ur.polyscope.version.Version;
import com.ur.util.event.EventManager;
import com.ur.view.actions.AddNodeActionFactory;
import com.ur.view.constants.dev.CalibrationStatus;
import com.ur.view.constants.dev.RobotMode;
import com.ur.view.constants.comm.RobotMessageType;
import com.ur.view.program.InitializeProgramAndInstallationBeforePlay;
import com.ur.view.program.PlayProgramRequirement;
import com.ur.view.program.ProgramExecutor;
import com.ur.view.stream.KinematicCalibrationModelSource;

import gui.installation.InstallationTestEnvironment;
import gui.installation.RobotInstallation;
import gui.installation.RobotInstallationLookupService;
import gui.polyscope.DashBoard;
import gui.program.EntityFactory;
import gui.program.KinematicsCalibration;
import gui.program.MainProgram;
import gui.program.ProgramNode;
import gui.program.ProgramRootNode;
import gui.program.WaitNode;
import gui.program.position.WaypointNode;
import gui.tools.URDialogCreator;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.vecmath.Point3d;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Plays a program made through the add-node actions: its script goes to the controller, and the
 * program labels the controller reports move the executing node along.
 */
public class ProgramPlayTest {
    /**
     * Shared by every test; made once in bindServices, so all tests run against the same services.
     */
    private static Builder builder;

    /**
     * Stands for the controller link and keeps what it was sent.
     */
    private static final class RecordingSender implements ProgramExecutor.ScriptSender {
        /**
         * Each script given to sendProgram, in call order; a failing sender adds nothing.
         */
        final List<String> programs = new ArrayList<String>();
        /** Thrown as by a broken link, when set. */
        RuntimeException failure;

        @Override
        public void sendProgram(String script) {
            // Checked in sendProgram and resume only; pause and stop do nothing, so they never
            // throw.
            if (failure != null) {
                throw failure;
            }
            programs.add(script);
        }

        @Override
        public void resume() {
            if (failure != null) {
                throw failure;
            }
        }

        @Override
        public void pause() {
        }

        @Override
        public void stop() {
        }
    }

    @BeforeClass
    public static void bindServices() throws Exception {
        builder = InstallationTestEnvironment.programBuilder();
        // Turned back off in showPopupsAgain once every test of the class has run.
        URDialogCreator.forTestingIgnorePopups(true);
    }

    @AfterClass
    public static void showPopupsAgain() {
        URDialogCreator.forTestingIgnorePopups(false);
    }

    @Test
    public void playSendsTheScriptAndTheExecutingNodeFollowsTheLabels() {
        ProgramRootNode program = builder.get(EntityFactory.class).getEmptyProgramTemplate();
        program.setAcceptToRunProgramWithDifferentInstallationLoaded();
        DashBoard.setProgram(program);
        MainProgram main = program.getMainProgram();
        // Selecting the first child of the main program makes the next two add actions place the
        // move there and the wait after it. The waypoint is therefore read as child 0 of child 0,
        // and the wait as child 1.
        program.setSelected((ProgramNode) main.getChildAt(0));
        AddNodeActionFactory addNode = builder.get(AddNodeActionFactory.class);
        perform(addNode.createAddMoveNodeAction());
        perform(addNode.createAddWaitNodeAction());
        WaypointNode waypoint = (WaypointNode) main.getChildAt(0).getChildAt(0);
        JointPositionVector joints = new JointPositionVector();
        // Joint i is taught at 0.1*(i+1), so joint 0 at 0.1 and joint 2 at 0.3.
        for (int i = 0; i < JointPositionVector.NUMBER_OF_JOINTS; i++) {
            joints.setJoint(i, 0.1 * (i + 1));
        }
        // The controller sends its kinematics with its first robot state; a G5 waypoint relates the
        // tool pose to the flange through them.
        double[] zero = new double[6];
        builder.get(KinematicCalibrationModelSource.class).emit(new KinematicsCalibration(zero, new double[] {0, -0.4, -0.4, 0, 0, 0},
                zero, zero, new int[] {1, 2, 3, 4, 5, 6}, CalibrationStatus.LINEARIZED, RobotMode.RUNNING));
        // Set after the kinematics are emitted, since the tool pose is related to the flange
        // through them.
        waypoint.setPosition(joints, new Point3d(0.1, 0.2, 0.3), new Point3d(0, 3.1, 0));
        WaitNode wait = (WaitNode) main.getChildAt(1);
        wait.setWaitType(WaitNode.WaitType.TIME);
        wait.setWaitTime(0.5);
        ProgramExecutionIndicator indicator = builder.get(ProgramExecutionIndicator.class);

        RecordingSender sender = new RecordingSender();
        ProgramExecutor executor = executorWith(sender);
        // Play must succeed with the recording sender and hand over exactly one script.
        assertTrue(executor.play());

        assertEquals(1, sender.programs.size());
        String script = sender.programs.get(0);
        assertTrue(script, script.startsWith("def "));
        // Matches label lines like $ 11 "MoveJ" and captures the number, 11 there; every label in
        // the script is collected in order of appearance.
        Matcher label = Pattern.compile("\\$ (\\d+) \"").matcher(script);
        List<Integer> ids = new ArrayList<Integer>();
        while (label.find()) {
            ids.add(Integer.parseInt(label.group(1)));
        }
        // An empty list would let the loop below check nothing, so this fails first, with the
        // script as message.
        assertFalse(script, ids.isEmpty());

        ProgramNode previous = null;
        for (int id : ids) {
            // Each id is sent as the controller would report it; the assertions follow the
            // notification directly, so its effect must be in place when notifyAllSubscribers
            // returns.
            RobotMessage message = new RobotMessage();
            message.type = RobotMessageType.PROGRAM_LABEL;
            message.id = id;
            message.notifyAllSubscribers();
            // getNode maps the label number back to its node, which must be the node the indicator
            // reports, the program's current node, and marked executing.
            ProgramNode executing = program.getNode(id);
            assertSame(executing, indicator.getLastExecutedProgramNode());
            assertSame(executing, program.getCurrentNode());
            assertTrue(executing.isExecuting());
            // Consecutive labels can belong to the same node, so the previous node is checked only
            // when it differs; it must then no longer be executing.
            if (previous != null && previous != executing) {
                assertFalse(previous.isExecuting());
            }
            previous = executing;
        }
    }

    /**
     * Every executor gets the shared EventManager and an empty set of PlayProgramRequirement, so
     * no requirement is consulted.
     */
    private static ProgramExecutor executorWith(RecordingSender sender) {
        return new ProgramExecutor(builder.get(EventManager.class), Collections.<PlayProgramRequirement>emptySet(), sender);
    }

    /**
     * A program of one timed wait, the program shown.
     */
    private static ProgramRootNode waitProgram() {
        ProgramRootNode program = InstallationTestEnvironment.emptyProgram();
        program.setAcceptToRunProgramWithDifferentInstallationLoaded();
        // perform returns the node the action added, which the cast takes as a WaitNode.
        WaitNode wait = (WaitNode) perform(builder.get(AddNodeActionFactory.class).createAddWaitNodeAction());
        wait.setWaitType(WaitNode.WaitType.TIME);
        wait.setWaitTime(0.5);
        return program;
    }

    @Test
    public void aProgramThatCannotBeSentOrResumedIsNotPlaying() {
        waitProgram();
        RecordingSender sender = new RecordingSender();
        // Both sendProgram and resume now throw this UncheckedIOException.
        sender.failure = new UncheckedIOException(new IOException("link lost"));
        ProgramExecutor executor = executorWith(sender);
        // From STOPPED, play must report false and leave the user state STOPPED.
        DashBoard.setUserProgramState(ProgramInfo.ProgramState.STOPPED);
        assertFalse(executor.play());
        assertEquals(ProgramInfo.ProgramState.STOPPED, DashBoard.getUserProgramState());

        // A PAUSED program sets up the resumed case the test name refers to; the failing resume
        // must also give false and keep the user state PAUSED.
        DashBoard.setProgramState(ProgramInfo.ProgramState.PAUSED);
        DashBoard.setUserProgramState(ProgramInfo.ProgramState.PAUSED);
        try {
            assertFalse(executor.play());
            assertEquals(ProgramInfo.ProgramState.PAUSED, DashBoard.getUserProgramState());
        } finally {
            // Restored in finally so later tests sharing DashBoard start from a STOPPED program.
            DashBoard.setProgramState(ProgramInfo.ProgramState.STOPPED);
        }
    }

    @Test
    public void anInstallationFromBefore3_0HasItsAnalogRangesConvertedOnceAlsoAfterANewProgram() {
        // Version marks and ranges are saved here and restored in finally, because the
        // installation is shared through the builder with the other tests.
        RobotInstallation installation = builder.get(RobotInstallationLookupService.class).getInstallation();
        Version created = installation.getCreatedInVersion();
        Version saved = installation.getLastSavedInVersion();
        // Cloned so the saved copy does not change with the installation's array.
        int[] ranges = installation.getAnalogInputRange().clone();
        installation.setCreatedInVersion(Version.POLYSCOPE_VERSION_PRE_3_0);
        installation.setLastSavedInVersion(Version.POLYSCOPE_VERSION_PRE_3_0);
        // Ranges that the conversion maps without a word to the user: the box inputs to 1, the
        // tool inputs from 2 to 0.
        installation.setAnalogInputRange(new int[] {2, 2, 2, 2});
        try {
            // Made at start-up (ServiceBinderImpl.load), it converts on each play.
            builder.get(InitializeProgramAndInstallationBeforePlay.class);
            ProgramExecutor executor = executorWith(new RecordingSender());
            waitProgram();
            assertTrue(executor.play());
            // A fresh program before the second play, which must leave the already converted
            // ranges as they are.
            waitProgram();
            assertTrue(executor.play());
            // From {2, 2, 2, 2}: the first two entries become 1 and the last two become 0.
            assertArrayEquals(new int[] {1, 1, 0, 0}, installation.getAnalogInputRange());
        } finally {
            installation.setCreatedInVersion(created);
            installation.setLastSavedInVersion(saved);
            installation.setAnalogInputRange(ranges);
        }
    }
}
