package gui.polyscope;

import com.ur.monitor.RobotState;
import com.ur.monitor.RobotStateListener;
import com.ur.monitor.model.ProgramInfo;
import com.ur.polyscope.viewfacade.program.ProgramEventListener;
import com.ur.polyscope.viewfacade.program.ProgramEventType;
import com.ur.util.event.EventNotificationService;
import com.ur.util.event.NotificationStrategy;

import gui.program.ProgramRootNode;
import gui.program.ProgramUndoRedoService;

import javax.inject.Inject;

/**
 * Holds the current program and its state: the state the robot reports (program state) and the
 * state the user asked for with play, pause and stop (user program state). Its services come by
 * static injection.
 */
public final class DashBoard {

    /**
     * Told when the robot's program state changes.
     */
    public interface ProgramStateListener {
        void programStateChanged(ProgramInfo.ProgramState oldState, ProgramInfo.ProgramState newState);
    }

    /**
     * Set while a program is loaded without the user watching: no popups are shown then.
     */
    public static volatile boolean autoLoadingNoPopups = false;

    @Inject
    private static ProgramUndoRedoService undoRedoService;

    private static volatile ProgramRootNode program;
    private static volatile ProgramInfo.ProgramState programState = ProgramInfo.ProgramState.STOPPED;
    private static volatile ProgramInfo.ProgramState userProgramState = ProgramInfo.ProgramState.STOPPED;

    static {
        EventNotificationService.register(null, RobotStateListener.class, new RobotStateListener() {
            @Override
            public void updateRobotState(RobotState robotState) {
                followRobot(robotState);
            }
        });
    }

    private DashBoard() {
    }

    public static ProgramRootNode getProgram() {
        return program;
    }

    /**
     * Makes the program the current one; the old program's undo history goes with it.
     */
    public static void setProgram(ProgramRootNode newProgram) {
        EventNotificationService.notify(ProgramEventListener.class, ProgramEventType.notificationStrategy(ProgramEventType.PRE_NEW_PROGRAM, program));
        program = newProgram;
        if (undoRedoService != null) {
            undoRedoService.clear();
        }
        EventNotificationService.notify(ProgramEventListener.class, ProgramEventType.notificationStrategy(ProgramEventType.POST_NEW_PROGRAM, newProgram));
    }

    public static ProgramInfo.ProgramState getProgramState() {
        return programState;
    }

    public static ProgramInfo.ProgramState getUserProgramState() {
        return userProgramState;
    }

    public static void setUserProgramState(ProgramInfo.ProgramState state) {
        userProgramState = state;
    }

    static void followRobot(RobotState robotState) {
        ProgramInfo.ProgramState newState = !robotState.programRunning ? ProgramInfo.ProgramState.STOPPED
                : robotState.programPaused ? ProgramInfo.ProgramState.PAUSED : ProgramInfo.ProgramState.PLAYING;
        setProgramState(newState);
    }

    public static void setProgramState(final ProgramInfo.ProgramState newState) {
        final ProgramInfo.ProgramState oldState = programState;
        if (oldState == newState) {
            return;
        }
        programState = newState;
        // A program that ended by itself leaves the user's play request behind as well.
        if (newState == ProgramInfo.ProgramState.STOPPED) {
            userProgramState = ProgramInfo.ProgramState.STOPPED;
        }
        EventNotificationService.notify(ProgramStateListener.class, new NotificationStrategy<ProgramStateListener>() {
            @Override
            public void notify(ProgramStateListener listener) {
                listener.programStateChanged(oldState, newState);
            }
        });
    }
}
