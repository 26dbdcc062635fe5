package com.ur.monitor;

import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.Pose6d;
import com.ur.view.constants.dev.RobotMode;
import com.ur.view.constants.dev.SafetyMode;

/**
 * The robot state that the controller streams: joints, tool pose, TCP offset, I/O, modes and
 * program state. ControllerSocket keeps one instance up to date; until a controller has sent
 * anything the robot mode is NO_CONTROLLER and the joints are undefined.
 */
public class RobotState {
    private static final RobotState latest = new RobotState();

    public JointPositionVector jointPosition = new JointPositionVector();
    /** Mode id of each joint. */
    public int[] jointMode = new int[JointPositionVector.NUMBER_OF_JOINTS];
    /** Tool pose in base coordinates. */
    public Pose6d tool = new Pose6d();
    /** The TCP offset the controller uses, relative to the output flange. */
    public Pose6d tcpOffset = new Pose6d();
    public double[] force_mode_frame = new double[6];

    public byte[] digitalIn = new byte[8];
    public byte[] digitalOut = new byte[8];
    public byte[] configurableIn = new byte[8];
    public byte[] configurableOut = new byte[8];
    public byte[] toolIn = new byte[2];
    public byte[] toolOut = new byte[2];
    /** Two standard analog inputs followed by the two tool analog inputs. */
    public double[] analogIn = new double[4];
    public double[] analogOut = new double[2];
    public byte[] euromapInput = new byte[32];
    public byte[] euromapOutput = new byte[32];

    /** True for the real robot, false for the simulated one. */
    public boolean real;
    public RobotMode robotMode = RobotMode.NO_CONTROLLER;
    public SafetyMode masterSafetyState = SafetyMode.NORMAL;
    public boolean programRunning;
    public boolean programPaused;
    public boolean hasReceivedPositionData;

    public static RobotState getLatestRobotState() {
        return latest;
    }
}
