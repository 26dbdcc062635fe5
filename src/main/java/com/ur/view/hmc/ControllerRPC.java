package com.ur.view.hmc;

import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.Pose6d;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

/**
 * Requests that the controller answers from its robot model.
 */
public interface ControllerRPC extends JointControllerRPC {

    /** The kinematic flags byte, or -1 when there is no answer. */
    int getKinematicFlags();

    /** The payload mass in kg, or -1 when there is no answer. */
    double getPayloadMass();

    String parseExpressionCheck(String expression);

    String parseAssignmentExpressionCheck(String expression);

    String analyseExpression(String expression) throws RuntimeException;

    boolean isRobotMountingCorrect();

    /** Switches the controller to the real robot and waits until the robot state reports it. */
    void setRealRobotBlocking();

    JointPositionVector getInverseKinematics(Pose6d pose, JointPositionVector nearJoints);

    JointPositionVector getInverseKinematics(Point3d pos, Point3d axisAngle, JointPositionVector nearJoints);

    JointPositionVector getInverseKinematicsMoveL(Vector3d pos, Vector3d axisAngle, JointPositionVector nearJoints);

    JointPositionVector getInverseKinematicsMoveL(Point3d pos, Point3d axisAngle, JointPositionVector nearJoints);

    boolean canBeReachByMoveL(Pose6d targetPose, JointPositionVector qStart, JointPositionVector qTarget);
}
