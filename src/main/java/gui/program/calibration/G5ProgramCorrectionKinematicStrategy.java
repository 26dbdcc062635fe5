/*
 * Recomputes joint angles for fixed waypoints whose motion is defined by tool poses. Each waypoint
 * keeps its pose even though the controller's current TCP offset differs from the offset recorded
 * with it. Each new position is tagged with the given calibration, and the method always returns
 * true.
 */
package gui.program.calibration;

import com.ur.monitor.RobotState;
import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.Pose6d;
import com.ur.view.hmc.ControllerSocketSender;
import com.ur.polyscope.visualizer.viewfacade.PositionNodeType;

import gui.program.KinematicsCalibration;
import gui.program.MotionDefiningNode;
import gui.program.ProgramRootNode;
import gui.program.position.MeasuredPosition;
import gui.program.position.WaypointNode;

import java.util.Enumeration;

public class G5ProgramCorrectionKinematicStrategy implements ProgramCorrectionKinematicStrategy {
    @Override
    public boolean prepareProgramKinematicsCalibrationForCorrection(ProgramRootNode program, KinematicsCalibration calibration) {
        Enumeration<?> e = program.breadthFirstEnumeration();
        while (e.hasMoreElements()) {
            Object o = e.nextElement();
            if (o instanceof WaypointNode) {
                WaypointNode waypointNode = (WaypointNode) o;
                MotionDefiningNode motionDefiningNode = waypointNode.getMotionDefiningNode();

                // Non-fixed waypoints keep their stored positions.
                if (waypointNode.getType() != PositionNodeType.FIXED) {
                    continue;
                }

                JointPositionVector jpvOriginal = waypointNode.getJointPositionVector();
                // The cast runs before the motion-type check, so every fixed waypoint must hold a
                // MeasuredPosition.
                Pose6d targetTCPOffset = ((MeasuredPosition)waypointNode.getPosition()).getTCPOffset();
                // Waypoints without a motion node, or with motion defined in joint angles, keep
                // their joint vectors.
                if (motionDefiningNode == null || motionDefiningNode.getPositionType() == MotionDefiningNode.PositionType.JOINT_ANGLES) {
                    continue;
                }
                Pose6d pose = waypointNode.getPose();
                Pose6d controllerTCPOffset = RobotState.getLatestRobotState().tcpOffset;
                // Re-expresses the waypoint pose for the TCP offset the controller uses now, so
                // the solved joints reach the same tool pose.
                Pose6d targetToolPoseForControllerTCPOffset = pose.getPoseWithModifiedOffset(targetTCPOffset, controllerTCPOffset);
                JointPositionVector jpvNew = ControllerSocketSender.getInverseKinematics(targetToolPoseForControllerTCPOffset, jpvOriginal);
                // A failed solve leaves the waypoint with an empty joint vector, not its old one.
                if (jpvNew == null) {
                    jpvNew = new JointPositionVector(); // empty
                }
                // The recorded TCP offset is kept, so the waypoint still refers to its original
                // tool.
                waypointNode.setPosition(new MeasuredPosition(jpvNew, targetTCPOffset.getTransform3D(), calibration));
            }
        }
        return true;
    }
}
