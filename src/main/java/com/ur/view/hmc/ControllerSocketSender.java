package com.ur.view.hmc;

import com.ur.monitor.RobotState;
import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.Pose6d;
import com.ur.polyscope.controllerinterface.ControllerSocket;
import com.ur.util.logging.Log;

import javax.vecmath.Vector3d;

/**
 * The commands and script text the program sends to the controller. Commands are single lines;
 * script runs as a program ("def NAME(): ... end") or beside it as a secondary program
 * ("sec NAME(): ... end").
 */
public class ControllerSocketSender {
    private static final String SECONDARY_PROGRAM_NAME = "secondaryProgram";

    public static void sendStopProgram() {
        send("stop program\n");
    }

    public static void sendSetSimulatedRobot() {
        send("set sim\n");
    }

    public static void sendSetRealRobot() {
        send("set real\n");
    }

    public static void sendUnlockProtectiveStop() {
        send("unlock protective stop\n");
    }

    public static void pauseProgramIfRunning() {
        if (RobotState.getLatestRobotState().programRunning) {
            send("pause program\n");
        }
    }

    /**
     * Script that is already a secondary program is sent as it is; other script lines are wrapped
     * in one.
     */
    public static void sendAsSecondaryProgram(String script) {
        if (script.startsWith("sec ")) {
            send(script.endsWith("\n") ? script : script + "\n");
            return;
        }
        StringBuilder s = new StringBuilder("sec " + SECONDARY_PROGRAM_NAME + "():\n");
        for (String line : script.split("\n")) {
            if (!line.trim().isEmpty()) {
                s.append("  ").append(line).append('\n');
            }
        }
        send(s.append("end\n").toString());
    }

    public static void sendSetTCPTransform(Pose6d offset) {
        sendAsSecondaryProgram("set_tcp(" + offset + ")");
    }

    /**
     * Without a centre of gravity only the mass is set.
     */
    public static void sendSetToolPayload(double mass, Vector3d centerOfGravity) {
        if (centerOfGravity == null) {
            sendAsSecondaryProgram("set_payload_mass(" + mass + ")");
        } else {
            sendAsSecondaryProgram("set_payload(" + mass + ", [" + centerOfGravity.x + ", " + centerOfGravity.y + ", " + centerOfGravity.z + "])");
        }
    }

    public static String toControllerBoolean(boolean value) {
        return value ? "True" : "False";
    }

    /**
     * Joints that reach the pose, nearest to nearJoints; null when the controller finds none.
     */
    public static JointPositionVector getInverseKinematics(Pose6d pose, JointPositionVector nearJoints) {
        return new HMC().getInverseKinematics(pose, nearJoints);
    }

    private static void send(String text) {
        try {
            ControllerSocket.writeBytes(text);
        } catch (RuntimeException e) {
            Log.error("Could not send to the controller: " + text.trim(), e);
        }
    }
}
