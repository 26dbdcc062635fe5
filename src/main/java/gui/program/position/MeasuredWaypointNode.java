/*
 * Keeps a waypoint whose positions are MeasuredPosition objects built against the current
 * kinematics calibration, and turns them into joint angles and tool poses for the program tree.
 * The target comes from the inherited position reference, and an optional second position,
 * fromPosition, is the start of a relative move; distance and angle queries compare the two.
 * baseToFeatureTransform records the feature frame the pose was taught in, so a tool pose can be
 * re-expressed in feature coordinates and then carried into whatever feature the parent
 * motion-defining node now selects. Joint angles are either read straight from the stored position
 * or solved through updateLastCalculatedJointPosition, depending on whether that parent asks for
 * fixed joint angles.
 */
package gui.program.position;

import com.ur.lang.EqualsUtil;
import com.ur.lang.react.Recipe;
import com.ur.monitor.RobotState;
import com.ur.monitor.Source;
import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.Pose6d;
import com.ur.polyscope.move.Position;
import com.ur.polyscope.move.PositionReference;
import com.ur.polyscope.move.poseeditor.PoseRequest;
import com.ur.polyscope.visualizer.geom.GeomFeature;
import com.ur.polyscope.visualizer.viewfacade.PositionNodeType;
import com.ur.util.logging.Log;
import com.ur.view.scripting.ScriptWriter;
import com.ur.view.variables.domain.VariableLookupService;

import gui.configuration.ConfigurationSettings;
import gui.program.KinematicsCalibration;
import gui.program.MotionDefiningNode;
import gui.tools.localization.TranslationLookup;

import javax.inject.Inject;
import javax.media.j3d.Transform3D;
import javax.vecmath.Point3d;

/**
 * Every Position handed to this node is cast to MeasuredPosition, so callers must pass measured
 * positions; any other Position type fails with a ClassCastException.
 */
public class MeasuredWaypointNode extends WaypointNode
{
    /**
     * New positions built from joints or tool poses snapshot the calibration through
     * lastProvider().get() at creation time, while createPosition() hands over the recipe itself.
     */
    private final Recipe<KinematicsCalibration> calibrationRecipe;
    /**
     * Start point of a relative waypoint; null means no start is set, and the getters then return
     * empty vectors or origin points instead of failing.
     */
    private MeasuredPosition fromPosition;
    /**
     * Feature frame in base coordinates captured when the pose was taught; null means the pose is
     * treated as already in base coordinates. Linked nodes share this same object.
     */
    private Transform3D baseToFeatureTransform;

    @Inject
    public MeasuredWaypointNode(TranslationLookup lookup,
                                ConfigurationSettings settings,
                                VariableLookupService variableLookupService,
                                final @Source(KinematicsCalibration.class) Recipe<KinematicsCalibration> calibrationRecipe)
    {
        super(lookup, settings, variableLookupService);
        this.calibrationRecipe = calibrationRecipe;
    }

    public Transform3D getBaseToFeatureTransform()
    {
        return baseToFeatureTransform;
    }

    public void setBaseToFeatureTransform(Transform3D baseToFeatureTransform)
    {
        this.baseToFeatureTransform = baseToFeatureTransform;
    }

    @Override
    protected MeasuredWaypointScriptGeneration getScriptGenerator()
    {
        // A new generator bound to this node is built on each call, so it reads the node's state
        // at generation time.
        return new MeasuredWaypointScriptGeneration(this);
    }

    @Override
    public Position getRelativeFromPosition()
    {
        return fromPosition;
    }

    @Override
    public void setRelativeFromPosition(Position position)
    {
        fromPosition = (MeasuredPosition) position;
    }

    @Override
    public void setToPosition(Position pos)
    {
        MeasuredPosition position = (MeasuredPosition) pos;
        MeasuredPosition currentPosition = (MeasuredPosition) getPositionReference();
        // The update and the textHasChanged notification are skipped when neither the position
        // values nor the feature frame differ.
        if (!isPositionAndFeatureEqual(currentPosition, position))
        {
            // The referenced position is changed in place rather than replaced, so every node
            // holding this same object through setPositionReferences sees the new values.
            currentPosition.set(position);
            textHasChanged();
        }
    }

    @Override
    public void clonePositionReferences()
    {
        // Gives this node its own copies so later in-place edits stop reaching nodes it was linked
        // to; the start position is copied only when one exists.
        setPositionReference(getPositionReference().clone());
        if (fromPosition != null)
        {
            fromPosition = fromPosition.clone();
        }
    }

    @Override
    public double getDistanceBetweenPoints()
    {
        JointPositionVector relativeFromJointPositionVector = getRelativeFromJointPositionVector();
        // Returns 0 when the start vector is null or undefined or this waypoint is undefined;
        // otherwise the result is the straight-line tool distance, e.g. (0,0,0) to (0.3,0.4,0)
        // gives 0.5.
        if ( relativeFromJointPositionVector == null || relativeFromJointPositionVector.isUndefined()
                || isUndefined() )
        {
            return 0;
        }
        return getRelativeFromToolPosition().distance(getToolPosition());
    }

    @Override
    public double getAngleBetweenPoints()
    {
        // Only the target axis-angle is checked for NaN; with no start, the start value is the
        // origin point.
        if (toolAxisAngleIsUndefined())
        {
            return 0;
        }

        // Takes the length of the component-wise difference of the two rotation vectors, e.g.
        // (0,0,1.0) minus (0,0,0.4) gives 0.6.
        Point3d p3d = new Point3d(getToolAxisAngle());
        p3d.sub(getRelativeFromToolAxisAngle());
        return p3d.distance(new Point3d());
    }

    @Override
    public JointPositionVector getRelativeFromJointPositionVector()
    {
        if (fromPosition != null)
        {
            return fromPosition.getJointPositionVector();
        }

        // With no start position an empty vector is returned, so callers get an object rather than
        // null.
        return new JointPositionVector();
    }

    @Override
    public boolean isGettingFromPosition()
    {
        return isGettingFromPosition;
    }

    @Override
    public Point3d getRelativeFromToolPosition()
    {
        if (fromPosition == null)
        {
            return new Point3d();
        }
        return fromPosition.getToolPosition();
    }

    @Override
    public Point3d getRelativeFromToolAxisAngle()
    {
        if (fromPosition == null)
        {
            return new Point3d();
        }
        return fromPosition.getToolAxisAngle();
    }

    @Override
    public boolean isLinkedTo(PositionReference positionReference)
    {
        // Linking is by identity: the same position object, and for another measured node also the
        // same start position and feature transform instances, so equal-valued copies from
        // clonePositionReferences are not linked.
        boolean result = getPositionReference() == positionReference.getPositionReference();
        if (positionReference instanceof MeasuredWaypointNode)
        {
            MeasuredWaypointNode other = (MeasuredWaypointNode) positionReference;
            result &= fromPosition == other.fromPosition;
            result &= baseToFeatureTransform == other.baseToFeatureTransform;
        }
        return result;
    }

    @Override
    public void setPositionReferences(PositionReference positionReference)
    {
        // Adopts the other node's objects by reference, not by copy; this sharing is what
        // isLinkedTo tests and what lets setToPosition edits reach both nodes.
        setPositionReference(positionReference.getPositionReference());
        if (positionReference instanceof MeasuredWaypointNode)
        {
            MeasuredWaypointNode other = (MeasuredWaypointNode) positionReference;
            fromPosition = other.fromPosition;
            baseToFeatureTransform = other.baseToFeatureTransform;
            isGettingFromPosition = other.isGettingFromPosition;
        }
    }

    @Override
    protected Position createPosition(JointPositionVector jointPositionVector, Point3d toolPosition, Point3d toolAxisAngle)
    {
        return MeasuredPositionFactory.createMeasuredPosition(jointPositionVector, toolPosition, toolAxisAngle, calibrationRecipe.lastProvider().get());
    }

    @Override
    protected MeasuredPosition createPosition()
    {
        // Passes the recipe itself instead of a calibration snapshot.
        return new MeasuredPosition(calibrationRecipe);
    }

    @Override
    void positionUpdated(Position newPosition,Position oldPosition)
    {
        // Change handling runs only when the position values or the taught feature frame differ,
        // the same test setToPosition uses.
        if (!isPositionAndFeatureEqual((MeasuredPosition) newPosition, (MeasuredPosition) oldPosition))
        {
            positionHasChanged();
        }
    }

    private boolean isPositionAndFeatureEqual(MeasuredPosition p1, MeasuredPosition p2)
    {
        // If the feature has changed, our position is no longer equal.
        MotionDefiningNode motionDefiningNode = getMotionDefiningNode();
        // The feature test applies only when a frame was recorded and the parent's feature
        // reference resolves; otherwise equality rests on the two positions alone.
        if ( (motionDefiningNode != null) && (baseToFeatureTransform != null) &&
                (motionDefiningNode.getFeatureReference() != null) && (motionDefiningNode.getFeatureReference().dereference() != null) )
        {
            if (! motionDefiningNode.getFeatureReference().dereference().getTransform().equals(baseToFeatureTransform) )
            {
                return false;
            }
        }

        return EqualsUtil.equals(p1, p2);
    }

    public void setPositionFrom(RobotState robotState)
    {
        MotionDefiningNode motionDefiningNode = getMotionDefiningNode();
        // When the parent ignores the TCP the position holds joint angles only; otherwise the
        // controller's current TCP offset is stored with it.
        if (motionDefiningNode != null && motionDefiningNode.isIgnoreTCP())
        {
            setPosition(new MeasuredPosition(robotState.jointPosition,calibrationRecipe.lastProvider().get()));
        }
        else
        {
            setPosition(new MeasuredPosition(robotState.jointPosition, robotState.tcpOffset.getTransform3D(), calibrationRecipe.lastProvider().get()));
        }
    }

    public void setPositionFrom(PoseRequest poseRequest)
    {
        MotionDefiningNode motionDefiningNode = getMotionDefiningNode();
        if (motionDefiningNode != null && motionDefiningNode.isIgnoreTCP())
        {
            // Since we don't care about TCP, just set the joint position.
            Position p = new MeasuredPosition(poseRequest.getTargetJointPosition(),calibrationRecipe.lastProvider().get());
            // This goes through setPosition, like the robot-state variant.
            setPosition(p);
        }
        else
        {
            // The requested tool pose is split into a position point (x, y, z) and an axis-angle
            // rotation point (rx, ry, rz) alongside the target joints.
            setPosition(poseRequest.getTargetJointPosition(),
                new Point3d(poseRequest.getTargetToolPose().getX(),
                    poseRequest.getTargetToolPose().getY(),
                    poseRequest.getTargetToolPose().getZ()),
                new Point3d(poseRequest.getTargetToolPose().getRX(),
                    poseRequest.getTargetToolPose().getRY(),
                    poseRequest.getTargetToolPose().getRZ()));
        }
    }

    @Override
    public JointPositionVector getActualJointPositionVector()
    {
        Position position = getPositionReference();
        if (position == null)
        {
            // A missing position reference yields an empty vector instead of null.
            return new JointPositionVector();
        }
        return getActualJointPositionVector(position);
    }

    public JointPositionVector getActualFromJointPositionVector()
    {
        Position relativeFromPosition = getRelativeFromPosition();
        if (relativeFromPosition == null)
        {
            return new JointPositionVector();
        }
        return getActualJointPositionVector(relativeFromPosition);
    }

    private JointPositionVector getActualJointPositionVector(Position p)
    {
        MotionDefiningNode motionDefiningNode = getMotionDefiningNode();
        JointPositionVector jpv;
        // In joint-angle mode the stored joints are used as they are; otherwise they are solved
        // from the tool pose, which follows the currently selected feature and TCP.
        if (useFixedJointAngles())
        {
            jpv = p.getJointPositionVector();
        }
        else
        {
            boolean tcpConfigured =
                (motionDefiningNode != null) && (motionDefiningNode.getTcpReference() != null) && (motionDefiningNode.getTcpReference().dereference() != null);

            Pose6d targetToolPose = new Pose6d(p.getToolPosition(), p.getToolAxisAngle());
            // Moves the taught pose into the currently selected feature frame before solving, so a
            // moved feature moves the waypoint with it.
            targetToolPose = applyRelativeFeatureTransformToToolPose(targetToolPose);
            Pose6d controllerTCPOffset = RobotState.getLatestRobotState().tcpOffset;
            Pose6d targetTCPOffset = controllerTCPOffset;
            // The target offset is the live controller offset unless the parent ignores the TCP
            // (zero offset) or names a TCP that resolves, whose offset is then used; both offsets
            // go to the solver.
            if (motionDefiningNode != null && motionDefiningNode.isIgnoreTCP())
            {
                targetTCPOffset = new Pose6d();
            }
            else if (tcpConfigured)
            {
                targetTCPOffset = motionDefiningNode.getTcpReference().dereference().getOffset();
            }
            // This fills lastCalculatedJointPosition. The result is read back on
            // the next line, and a null result becomes an empty vector.
            updateLastCalculatedJointPosition(targetToolPose, controllerTCPOffset, targetTCPOffset);

            jpv = lastCalculatedJointPosition == null ? new JointPositionVector() : lastCalculatedJointPosition;
        }

        return jpv;
    }

    @Override
    public void recalculatePoseInFeatureSpace()
    {
        // The previously recorded frame is left as it was when there is no parent, no resolvable
        // feature, or the waypoint is undefined.
        if (getMotionDefiningNode() == null || getMotionDefiningNode().getDereferencedGeomFeature() == null || isUndefined())
        {
            return;
        }

        baseToFeatureTransform = new Transform3D();

        // Construct baseToFeatureTransform

        baseToFeatureTransform = (getMotionDefiningNode().getDereferencedGeomFeature().getTransform());
    }

    @Override
    public Pose6d getWaypointPoseInFeatureCoordinates()
    {
        // Built from the stored tool pose, not from the feature-adjusted pose that
        // getActualToolPosition returns.
        Pose6d poseInBase = new Pose6d(getToolPosition(), getToolAxisAngle());

        Transform3D tFeatureTool = getWaypointInFeatureCoordinates(poseInBase);
        return Pose6d.getPose6dEquivalentOfTransform3D(tFeatureTool);
    }

    private Transform3D getWaypointInFeatureCoordinates(Pose6d poseInBase)
    {
        Transform3D tBaseTool = poseInBase.getTransform3D();
        if (baseToFeatureTransform == null)
        {
            // Without a recorded feature frame the feature is taken to be the base, so the base
            // pose is returned unchanged.
            return tBaseTool;
        }

        // Construct tFeatureTool = tFeatureBase * tBaseTool

        Transform3D tFeatureTool = new Transform3D();
        Transform3D tFeatureBase = new Transform3D();

        // Inverting base-to-feature gives feature-to-base; multiplying by base-to-tool gives the
        // tool in feature coordinates, e.g. a feature shifted 0.2 along x and a tool at x = 0.5
        // give x = 0.3.
        tFeatureBase.invert(baseToFeatureTransform);
        tFeatureTool.mul(tFeatureBase, tBaseTool);
        return tFeatureTool;
    }

    @Override
    public boolean isUndefined()
    {
        switch (getType())
        {
            case UNDEFINED:
                return true;
            case FIXED:
                if ( (getJointPositionVector() == null) || getJointPositionVector().isUndefined())
                {
                    return true;
                }
                break;
            case RELATIVE:
                // A relative waypoint is undefined if its start is missing or undefined or its own
                // joint vector is undefined.
                if ( ((fromPosition == null) || fromPosition.isUndefined()) ||
                        (getJointPositionVector().isUndefined())
                )
                {
                    return true;
                }
                break;
            case VARIABLE:
                return isVariableUndefined();
            default:
                // Any other type is logged and reported as undefined so callers treat it as
                // unusable.
                Log.error("WaypointNode.isUndefined() Error: Could not handle type = " + getType());
                return true;
        }

        return false;
    }

    @Override
    public boolean isLinkable()
    {
        // Only fixed and relative waypoints can be linked; every other type returns false.
        switch (getType())
        {
            case FIXED:
            case RELATIVE:
                return true;
            default:
                return false;
        }
    }

    @Override
    public Point3d getActualToolPosition()
    {
        // Outside joint-angle mode the tool point follows the feature transform; in joint-angle
        // mode it is the flange pose with the latest controller TCP offset applied, or null when
        // no flange pose is available.
        if (!useFixedJointAngles())
        {
            Pose6d pose6d = applyRelativeFeatureTransformToToolPose(new Pose6d(getToolPosition(), getToolAxisAngle()));
            return new Point3d(pose6d.getPos());
        }

        Pose6d flange = getOutputFlangePose();
        if (flange == null)
        {
            return null;
        }
        Pose6d tcpOffset = RobotState.getLatestRobotState().tcpOffset;

        return new Point3d(tcpOffset.getTransformed(flange.getTransform3D()).getPos());
    }

    boolean useFeatureForFixedWaypoint()
    {
        MotionDefiningNode motionDefiningNode = getMotionDefiningNode();
        // True only when a parent exists and its selected feature is a variable.
        if ((motionDefiningNode != null) && motionDefiningNode.selectedFeatureIsVariable())
        {
            return true;
        }

        return false;
    }

    boolean useFeatureForVariableWaypoint()
    {
        MotionDefiningNode motionDefiningNode = getMotionDefiningNode();
        // Also true when the parent's feature variable is named exactly "Joint_6_name".
        if ((motionDefiningNode != null) &&
                (motionDefiningNode.selectedFeatureIsVariable() || motionDefiningNode.getFeatureVariable().getName().equals("Joint_6_name")))
        {
            return true;
        }

        return false;
    }

    boolean useFixedJointAngles()
    {
        MotionDefiningNode motionDefiningNode = getMotionDefiningNode();
        if ((motionDefiningNode != null) &&
                (motionDefiningNode.getPositionType() == MotionDefiningNode.PositionType.JOINT_ANGLES))
        {
            return true;
        }

        return false;
    }

    private Pose6d applyRelativeFeatureTransformToToolPose(Pose6d baseToTool)
    {
        // With no parent, an undefined waypoint or no resolvable feature, the pose passes through
        // unchanged.
        if ( (getMotionDefiningNode() == null) || isUndefined())
        {
            return baseToTool;
        }

        GeomFeature geomFeature = getMotionDefiningNode().getDereferencedGeomFeature();
        if (geomFeature == null)
        {
            return baseToTool;
        }

        Transform3D tBaseNewFeature = geomFeature.getTransform();
        Transform3D tFeatureTool = getWaypointInFeatureCoordinates(baseToTool);
        Transform3D tFeatureTransformedBaseToTool = new Transform3D();
        // Computes tBaseNewFeature * inverse(baseToFeatureTransform) * tBaseTool; e.g. a feature
        // taught at x = 0.2 and now at x = 0.5 with a tool at x = 0.4 gives x = 0.7, and an
        // unmoved feature returns the input pose.
        tFeatureTransformedBaseToTool.mul(tBaseNewFeature, tFeatureTool);
        return Pose6d.getPose6dEquivalentOfTransform3D(tFeatureTransformedBaseToTool);
    }

    private boolean toolAxisAngleIsUndefined()
    {
        Point3d toolAxisAngle = getToolAxisAngle();
        // A null vector or a NaN in any component counts as undefined, which makes
        // getAngleBetweenPoints return 0.
        if (toolAxisAngle == null || Double.isNaN(toolAxisAngle.x) || Double.isNaN(toolAxisAngle.y) || Double.isNaN(toolAxisAngle.z))
        {
            return true;
        }
        return false;
    }

    @Override
    public ScriptWriter generatePreambleScript(ScriptWriter writer)
    {
        return getScriptGenerator().generatePreambleScript(writer);
    }
}
