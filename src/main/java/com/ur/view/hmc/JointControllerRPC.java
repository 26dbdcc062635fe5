package com.ur.view.hmc;

import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.Pose6d;
import com.ur.view.scripting.ControllerInterfaceBlend;
import com.ur.view.scripting.ControllerInterfacePositionNode;

import javax.vecmath.Point3d;

/**
 * Joint RPC calls
 */
public interface JointControllerRPC {

    /**
     * Get the real joint positions
     * @return JointPositionVector
     */
    public JointPositionVector getRealJointPositions();

    /**
     * Get the simulated joint positions
     * @return JointPositionVector
     */
    public JointPositionVector getSimJointPositions();

    /**
     * Get an array of the path between two joint position vectors as a set of cartesian points.
     * @param fromNode from position node
     * @param toNode to position node
     * @param point_spacing spacing between points in path
     * @return Array of Point3d, segments of the path
     */
    public Point3d[] getJointPath(ControllerInterfacePositionNode fromNode, ControllerInterfacePositionNode toNode, double point_spacing);

    /**
     * Get an array of the path between two joint position vectors as a set of cartesian points.
     * The path is for blends, so the blend nodes must be specified correctly in the input.
     * @param blendInfo blend node info, from, to, and next node.
     *
     * @param point_spacing spacing between points in path
     * @return  Array of Point3d, segments of the path
     */
    public Point3d[] getBlendPath(ControllerInterfaceBlend blendInfo, double point_spacing);

    /**
     * Get the TCP pose of the robot, given the joint positions vector
     * @param jpv joint positions vector
     * @return Pose6d
     */
    public Pose6d getTCPPose(JointPositionVector jpv);

    /**
     * Get the latest readings from the TCP force sensor
     * @param payloadCompensation True if payload compensation is on
     * @return a 6-dimensional Wrench
     */
    public Wrench getTCPForce(boolean payloadCompensation);

    /**
     * Estimate the payload and its center of gravity (COG)
     * @param poses a list of poses of the robot
     * @param tcpForces the corresponding force on the TCP coordinates for the above poses
     * @return the payload estimation result
     */
    public PayloadEstimationResult estimatePayload(Pose6d[] poses, Wrench[] tcpForces);
}
