package gui.program.position;

import com.ur.monitor.model.Pose6d;
import com.ur.view.scripting.ScriptWriter;

import gui.program.AnchoredSequenceNode;
import gui.program.CircleMoveNode;
import gui.program.MotionDefiningNode;

import javax.vecmath.Tuple3d;

/**
 * Writes the move of one waypoint: movej, movel or movep to its position with acceleration and
 * speed (or a time) and a blend radius, after set_tcp when its move has a TCP. The end point of a
 * circle move writes movec through the via point before it.
 */
public abstract class WaypointScriptGeneration {
    private final WaypointNode waypointNode;

    protected WaypointScriptGeneration(WaypointNode waypointNode) {
        this.waypointNode = waypointNode;
    }

    protected abstract ScriptWriter setTCP(ScriptWriter writer, MotionDefiningNode motionDefiningNode);

    /**
     * The target of a movej: a joint vector, or a pose that the controller converts.
     */
    protected abstract String generateJointMoveScript(ScriptWriter writer, boolean use_blend);

    protected abstract String generateLinearCartesianPositionScript();

    public abstract String generatePoseScriptCode();

    /**
     * Globals the waypoint's moves read; none unless a generation declares them.
     */
    public ScriptWriter generatePreambleScript(ScriptWriter writer) {
        return writer;
    }

    public ScriptWriter waypointNodeToScript(ScriptWriter writer, boolean use_blend, boolean visualizationScript) {
        if (waypointNode.isCircleDefiningNode()) {
            // The via point only feeds the movec that its end point writes.
            return writer;
        }
        MotionDefiningNode motionDefiningNode = waypointNode.getMotionDefiningNode();
        if (!visualizationScript) {
            setTCP(writer, motionDefiningNode);
        }
        writer.appendLine(generateMoveCommand(writer, use_blend, positionForEndPoint(writer, use_blend, motionDefiningNode)));
        return writer;
    }

    private String positionForEndPoint(ScriptWriter writer, boolean use_blend, MotionDefiningNode motionDefiningNode) {
        if (isCircleEndPoint()) {
            return generateLinearCartesianPositionScript();
        }
        if (motionDefiningNode == null || motionDefiningNode.getMotionType() == MotionDefiningNode.MotionType.JOINT_MOVE) {
            return generateJointMoveScript(writer, use_blend);
        }
        return generateLinearCartesianPositionScript();
    }

    private boolean isCircleEndPoint() {
        return waypointNode.getParent() instanceof CircleMoveNode && waypointNode.getParent().getIndex(waypointNode) == 1;
    }

    private String generateMoveCommand(ScriptWriter writer, boolean use_blend, String position) {
        MotionDefiningNode motionDefiningNode = waypointNode.getMotionDefiningNode();
        StringBuilder s = new StringBuilder();
        if (isCircleEndPoint()) {
            WaypointNode via = (WaypointNode) waypointNode.getParent().getChildAt(0);
            s.append("movec(").append(via.getScriptGenerator().generateLinearCartesianPositionScript()).append(", ");
        } else if (motionDefiningNode == null || motionDefiningNode.getMotionType() == MotionDefiningNode.MotionType.JOINT_MOVE) {
            s.append("movej(");
        } else if (motionDefiningNode.getMotionType() == MotionDefiningNode.MotionType.LINEAR_MOVE) {
            s.append("movel(");
        } else {
            s.append("movep(");
        }
        s.append(position).append(generateParametersCode(use_blend)).append(")");
        return s.toString();
    }

    /**
     * The parameters after the position, starting with a comma: a and v, or t for a timed move,
     * then r when the waypoint blends.
     */
    public String generateParametersCode() {
        return generateParametersCode(true);
    }

    private String generateParametersCode(boolean use_blend) {
        StringBuilder s = new StringBuilder();
        if (waypointNode.isSpecifyNextMotionTime() && !waypointNode.isProcessMoveNode()) {
            s.append(", t=").append(waypointNode.getNextMotionTime());
        } else {
            s.append(", a=").append(waypointNode.getAcceleration());
            s.append(", v=").append(waypointNode.getSpeed());
        }
        if (use_blend) {
            double radius = waypointNode.getBlendRadius();
            if (radius > 0) {
                s.append(", r=").append(radius);
            }
        }
        return s.toString();
    }

    /**
     * Moves to this fixed waypoint placed relative to the given pose variable: the waypoint keeps
     * the offset from the sequence's anchor pose that it was taught with.
     */
    public ScriptWriter generateFixedWaypointCode(ScriptWriter writer, AnchoredSequenceNode parent, String poseVarName) {
        MotionDefiningNode motionDefiningNode = waypointNode.getMotionDefiningNode();
        setTCP(writer, motionDefiningNode);
        StringBuilder pose = new StringBuilder();
        appendPoseTransformation(pose, poseVarName, "pose_trans(pose_inv(" + parent.getAnchorPose() + "), "
                + generatePose(waypointNode.getToolPosition(), waypointNode.getToolAxisAngle()) + ")");
        String position = pose.toString();
        if (motionDefiningNode == null || motionDefiningNode.getMotionType() == MotionDefiningNode.MotionType.JOINT_MOVE) {
            position = "get_inverse_kin(" + position + ")";
        }
        writer.appendLine(generateMoveCommand(writer, true, position));
        return writer;
    }

    protected String generatePose(Tuple3d position, Tuple3d axisAngle) {
        return new Pose6d(position, axisAngle).toString();
    }

    protected void appendPose(StringBuilder s, Pose6d pose) {
        s.append(pose.toString());
    }

    /**
     * Appends the pose given in the feature's frame, transformed to the base: pose_trans(feature,
     * pose).
     */
    protected void appendPoseTransformation(StringBuilder s, String featurePose, String pose) {
        s.append("pose_trans(").append(featurePose).append(", ").append(pose).append(")");
    }
}
