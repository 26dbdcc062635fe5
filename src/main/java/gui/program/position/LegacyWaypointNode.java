/*
 * Represents a program waypoint whose position is held in a LegacyPosition, plus a separate
 * "relative from" start point (joint vector, tool position, tool axis-angle) used by RELATIVE
 * waypoints. Position setters compare before writing, so change notifications fire only on a real
 * change. Linking works by sharing object instances: setPositionReferences adopts another node's
 * instances, isLinkedTo tests identity, and clonePositionReferences copies them to break the
 * sharing. The actual pose and joints either come from the stored flange pose and stored joints,
 * or are recalculated with a TCP taken from the motion-defining node. The tool pose can also be
 * converted into the selected feature's coordinate frame.
 */
package gui.program.position;

import com.ur.injection.ReferenceValue;
import com.ur.lang.EqualsUtil;
import com.ur.monitor.RobotState;
import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.Pose6d;
import com.ur.polyscope.move.Position;
import com.ur.polyscope.move.PositionReference;
import com.ur.polyscope.move.poseeditor.PoseRequest;
import com.ur.polyscope.viewfacade.aspects.CompoundProgramChange;
import com.ur.polyscope.visualizer.viewfacade.PositionNodeType;
import com.ur.util.logging.Log;
import com.ur.view.variables.domain.VariableLookupService;

import gui.configuration.ConfigurationSettings;
import gui.program.MotionDefiningNode;
import gui.program.MotionDefiningNode.MotionType;
import gui.program.ProgramNodeChange;
import gui.tools.localization.TranslationLookup;

import javax.inject.Inject;
import javax.media.j3d.Transform3D;
import javax.vecmath.Point3d;

public class LegacyWaypointNode extends WaypointNode {
	
	/**
	 * These three objects form the start point of a RELATIVE waypoint. Linked nodes hold the same
	 * instances, so in-place writes here reach every linked node.
	 */
	private JointPositionVector relativeFromJointPositionVector = new JointPositionVector();
	private Point3d relativeFromToolPosition = new Point3d();
	private Point3d relativeFromToolAxisAngle = new Point3d();
	
	/**
	 * Result of recalculatePoseInFeatureSpace. It stays null until that method or the setter
	 * assigns it.
	 */
	private Pose6d waypointPoseInFeatureCoordinates = null;

	
	@Inject
	public LegacyWaypointNode(final TranslationLookup translationLookup, ConfigurationSettings configurationSettings, final VariableLookupService variableLookupService) {
		super(translationLookup, configurationSettings, variableLookupService);
	}

	@Override
	protected WaypointScriptGeneration getScriptGenerator() {
		return new LegacyWaypointScriptGeneration(this);
	}

	@Override
	public Position getRelativeFromPosition() {
		return createPosition(relativeFromJointPositionVector, relativeFromToolPosition, relativeFromToolAxisAngle);
	}

	@Override
	@ProgramNodeChange
	public void setRelativeFromPosition(final Position position) {
		JointPositionVector jp = position.getJointPositionVector();
		Point3d tp = position.getToolPosition();
		Point3d tr = position.getToolAxisAngle();
		
		// Setting a position equal to the stored one writes nothing and skips textHasChanged.
		if(
			!EqualsUtil.equals(relativeFromJointPositionVector, jp) ||
			!EqualsUtil.equals(relativeFromToolPosition, tp) || 
			!EqualsUtil.equals(relativeFromToolAxisAngle, tr)
		) {
			// The joint vector and the two points are written in place, so any node holding the
			// same instances sees the new values.
			relativeFromJointPositionVector.set(jp);
			relativeFromToolPosition.set(tp);
			relativeFromToolAxisAngle.set(tr);
			textHasChanged();
		}
	}

	@Override
	public void setToPosition(Position pos) {
		// Both the argument and the current reference are cast to LegacyPosition, so any other
		// Position type throws ClassCastException.
		LegacyPosition position = (LegacyPosition) pos;
		final LegacyPosition currentPosition = (LegacyPosition) getPositionReference();
		if(!isPositionEqual(currentPosition, position)) {
			// The stored output flange pose is reset before the new values are copied in.
			currentPosition.resetOutputFlangePose();
			currentPosition.set(position);
			textHasChanged();
		}
	}

	public void setPositionFrom(RobotState robotState) {
		setPosition(new LegacyPosition(robotState.jointPosition, robotState.tool));
	}

	public void setPositionFrom(PoseRequest poseRequest) {
		// Splits the target tool pose into a position point (x, y, z) and an axis-angle point (rx,
		// ry, rz) for the three-argument setPosition.
		setPosition(poseRequest.getTargetJointPosition(), new Point3d(poseRequest.getTargetToolPose().getX(), poseRequest.getTargetToolPose().getY(), poseRequest.getTargetToolPose().getZ()), new Point3d(poseRequest.getTargetToolPose().getRX(), poseRequest.getTargetToolPose().getRY(), poseRequest.getTargetToolPose().getRZ()) );
	}
	
	@Override
	@CompoundProgramChange
	public void clonePositionReferences() {
		// Gives this node its own copy of the position reference, so it stops sharing it with
		// nodes it was linked to.
		setPositionReference(getPositionReference().clone());
		
		// Clone the reference position
		relativeFromJointPositionVector = new JointPositionVector(relativeFromJointPositionVector);
		relativeFromToolPosition = new Point3d(relativeFromToolPosition);
		relativeFromToolAxisAngle = new Point3d(relativeFromToolAxisAngle);

	}
	
	
	// Property getters applicable for waypoints (not for startpoints)
	// ---------------------------------------------------------------
	
	@Override
	public double getDistanceBetweenPoints() {
		// Returns 0.0 if either end is undefined. Otherwise it returns the Euclidean distance
		// between tool positions, e.g. from (0, 0, 0) to (0.3, 0.4, 0) gives 0.5.
		if(relativeFromJointPositionVector == null || relativeFromJointPositionVector.isUndefined() || isUndefined()) {
			return 0.0;
		}
		return relativeFromToolPosition.distance(getToolPosition());
	}

	@Override
	public double getAngleBetweenPoints() {
    	if(getToolAxisAngle() == null) {
        	return 0.0;
        }
    	// Length of the difference of the two axis-angle vectors. For example, (0, 0, 1.0) minus
    	// (0, 0, 0.5) gives 0.5.
    	Point3d p3d = new Point3d(getToolAxisAngle());
    	p3d.sub(relativeFromToolAxisAngle);
    	return p3d.distance(new Point3d());
	}

	@Override
	public JointPositionVector getRelativeFromJointPositionVector() {
		return relativeFromJointPositionVector;
	}
	
	public boolean isGettingFromPosition() {
		return isGettingFromPosition;
	}
	
	@ProgramNodeChange
	@ReferenceValue
	public void setRelativeFromJointPositionVector(JointPositionVector relativeFromJointPositionVector) {
		// Stores the caller's instance without copying, so caller and node share it. The three
		// setters below follow the same rule.
		this.relativeFromJointPositionVector = relativeFromJointPositionVector;
		
	}

	@Override
	public Point3d getRelativeFromToolPosition() {
		return relativeFromToolPosition;
	}

	@ProgramNodeChange
	@ReferenceValue
	public void setRelativeFromToolPosition(final Point3d relativeFromToolPosition) {
		this.relativeFromToolPosition = relativeFromToolPosition;
	}

	@Override
	public Point3d getRelativeFromToolAxisAngle() {
		return relativeFromToolAxisAngle;
	}

	@ProgramNodeChange
	@ReferenceValue
	public void setRelativeFromToolAxisAngle(final Point3d relativeFromToolAxisAngle) {
		this.relativeFromToolAxisAngle = relativeFromToolAxisAngle;
	}

	@Override
	public boolean isLinkedTo(final PositionReference positionReference) {
		// Linked means identical instances (==), not equal values. For another LegacyWaypointNode,
		// all three relative-from objects must also be the same instances.
		boolean result = getPositionReference() == positionReference.getPositionReference();
		if(positionReference instanceof LegacyWaypointNode) {
			final LegacyWaypointNode otherNode = (LegacyWaypointNode)positionReference;
			result &= relativeFromJointPositionVector == otherNode.relativeFromJointPositionVector;
			result &= relativeFromToolAxisAngle == otherNode.relativeFromToolAxisAngle;
			result &= relativeFromToolPosition == otherNode.relativeFromToolPosition;
		}
		return result;
	}

	@Override
	@CompoundProgramChange
	public void setPositionReferences(PositionReference positionReference) {
		// Adopts the other node's instances rather than copies, so isLinkedTo with that node is
		// true afterwards.
		setPositionReference(positionReference.getPositionReference());
		if(positionReference instanceof LegacyWaypointNode) {
			final LegacyWaypointNode otherNode = (LegacyWaypointNode)positionReference;
			setRelativeFromJointPositionVector(otherNode.relativeFromJointPositionVector);
			setRelativeFromToolPosition(otherNode.relativeFromToolPosition);
			setRelativeFromToolAxisAngle(otherNode.relativeFromToolAxisAngle);
			// The flag is copied as a value, so it is not shared.
			isGettingFromPosition = otherNode.isGettingFromPosition;
		}
	}
	
	
	// Node position
	// -------------------------------------------------

	@Override
	protected LegacyPosition createPosition(JointPositionVector jointPositionVector, Point3d toolPosition, Point3d toolAxisAngle) {
		return new LegacyPosition(jointPositionVector, toolPosition, toolAxisAngle);
	}
	
	@Override
	protected LegacyPosition createPosition() {
		return new LegacyPosition();
	}
	
	@Override
	void positionUpdated(Position newPosition, Position oldPosition) {
		// Only on a real change is the new position's flange pose reset and positionHasChanged
		// called.
		if(!isPositionEqual((LegacyPosition)newPosition, (LegacyPosition)oldPosition)) {
			((LegacyPosition) newPosition).resetOutputFlangePose();
			positionHasChanged();
		}
	}

	private boolean isPositionEqual(LegacyPosition p1, LegacyPosition p2) {
		return EqualsUtil.equals(p1, p2);
	}


	// Position getters for the node (considering motion definition)
	// -------------------------------------------------------------


	/**
	 * @param motionDefiningNode
	 * @return true iff. the motionparams in the node impacts the calculated/actual pose
	 */
	boolean shouldRecalculateMotions(MotionDefiningNode motionDefiningNode) {
		// True when a motion-defining node exists and either uses the active TCP or has a valid
		// TCP.
		if(motionDefiningNode == null || (!motionDefiningNode.isUseActiveTCP() && !motionDefiningNode.hasValidTCP())) {
			return false;
		}
		return true;
	}

	@Override
	public Point3d getActualToolPosition() {
		final Pose6d r = getActualPose();
		if(r == null) {
			return null;
		}
		return new Point3d(r.getPos());
	}
	
	
	private Pose6d getActualPose() {
		// Recalculation follows the TCP rule; otherwise the stored flange pose is used and null is
		// returned if none was stored.
		boolean recalculate = shouldRecalculateMotions(getMotionDefiningNode());
		
		if(recalculate) {
			//We can try recalculate getPose
			return getPose();
		} else {
			//force using the stored flange pose
			final Pose6d flangePose = getOutputFlangePose();
			if(flangePose == null) {
				return null;
			}
			
			// The stored flange pose is combined with the controller's current TCP offset from the
			// latest robot state, so the result follows the live TCP.
			final Pose6d tcpOffset = RobotState.getLatestRobotState().tcpOffset;
			
			return tcpOffset.getTransformed(flangePose.getTransform3D());
		}
	}
	
	@Override
	public JointPositionVector getActualJointPositionVector() {
		final MotionDefiningNode motionDefiningNode = getMotionDefiningNode();
		
		// tcpConfigured means the node's TCP reference resolves to a TCP. recalculate means it
		// uses the active TCP or has a valid one. Either condition leads to an IK recalculation.
		final boolean tcpConfigured = motionDefiningNode != null && motionDefiningNode.getTcpReference() != null && motionDefiningNode.getTcpReference().dereference() != null;
		final boolean recalculate = motionDefiningNode != null && (getMotionDefiningNode().isUseActiveTCP() || getMotionDefiningNode().hasValidTCP());
		
		if (!tcpConfigured && !recalculate) {
			// we dont have a tcp specified or available so user wants the stored jointvector
			return new JointPositionVector(getJointPositionVector());
		} else {
			final Pose6d targetToolPose = new Pose6d(getToolPosition(), getToolAxisAngle());
			final Pose6d controllerTCPOffset = RobotState.getLatestRobotState().tcpOffset;
			// The target TCP defaults to the controller's current offset and is replaced by the
			// configured TCP's offset when one exists. Both offsets are passed on with the stored
			// tool pose.
			Pose6d targetTCPOffset = controllerTCPOffset;
			
			// if we have a specified tcp then the user is asking to recalculate IK with that tcp.
			if(tcpConfigured) {
				targetTCPOffset = motionDefiningNode.getTcpReference().dereference().getOffset();													
			} 
				
			// The call fills lastCalculatedJointPosition, which is read next, with a copy of the
			// stored joints as fallback when it is null.
			updateLastCalculatedJointPosition( targetToolPose, controllerTCPOffset, targetTCPOffset );
			return lastCalculatedJointPosition == null ? new JointPositionVector(getJointPositionVector()) : lastCalculatedJointPosition;
		}
	}
	
	


	
	
	// State information
	// -----------------

	@Override
	public boolean isUndefined() {
		// VARIABLE delegates to the variable's state. RELATIVE needs both the start joints and its
		// own joints defined. FIXED needs its own joints defined. UNDEFINED is always undefined.
		if(getType() == PositionNodeType.VARIABLE) {
			return isVariableUndefined();
		}
		if(getType() == PositionNodeType.RELATIVE) {
			if(getRelativeFromJointPositionVector().isUndefined() || getJointPositionVector().isUndefined()) {
				return true;
			} else {
				return false;
			}
		}
		if(getType() == PositionNodeType.FIXED) {
			if(getJointPositionVector() == null || getJointPositionVector().isUndefined()) {
				return true;
			} else {
				return false;
			}
		}
		if(getType() == PositionNodeType.UNDEFINED) {
			return true;
		}

		// Any other type is logged and treated as undefined.
		Log.error("WaypointNode.isUndefined() Error: Could not handle type = "+ getType());
		return true;

	}
	
	
	@Override
	public boolean isLinkable() {
		// only fixed and relative positions are able to be linked
		
		switch( getType() ) {
			case FIXED:
			case RELATIVE: {
				MotionDefiningNode motionDefiningNode = getMotionDefiningNode();
				// Fixed and relative waypoints lose linkability only when the feature is a
				// variable and the move is not a joint move.
				if(motionDefiningNode != null && 
						motionDefiningNode.selectedFeatureIsVariable() && 
						(motionDefiningNode.getMotionType() != MotionType.JOINT_MOVE)) {
					return false;
				} else {
					return true;					
				}
			}
			default:
				return false;
		}
	}

	
	// Convert from an absolute position to a position relative to a feature
	// -----------------------------------------------------------------------------------------

	@Override
	public Pose6d getWaypointPoseInFeatureCoordinates() {
		return waypointPoseInFeatureCoordinates;
	}

	@ProgramNodeChange
	public void setWaypointPoseInFeatureCoordinates(Pose6d waypointPoseInFeatureCoordinates) {
		this.waypointPoseInFeatureCoordinates = waypointPoseInFeatureCoordinates;
	}
	
	@Override
	public void recalculatePoseInFeatureSpace() {
		// Returns early and leaves the stored feature pose unchanged when there is no motion node,
		// no dereferenced feature, or the waypoint is undefined.
		if(getMotionDefiningNode() == null || getMotionDefiningNode().getDereferencedGeomFeature() == null || isUndefined()) {
			return;
		}

		final Pose6d poseInBase = new Pose6d(getToolPosition(), getToolAxisAngle());
		 final Transform3D tBaseTool =  poseInBase.getTransform3D();
		 final Transform3D tBaseFeature = getMotionDefiningNode().getDereferencedGeomFeature().getTransform();
		 final Transform3D tFeatureBase = new Transform3D();
		 // Inverting base-to-feature gives feature-to-base, and multiplying by base-to-tool gives
		 // feature-to-tool. For example, a feature shifted by (0.1, 0, 0) without rotation and a
		 // tool at (0.3, 0.2, 0) gives (0.2, 0.2, 0) in feature coordinates.
		 tFeatureBase.invert(tBaseFeature);

		final Transform3D tFeatureTool = new Transform3D();
		tFeatureTool.mul(tFeatureBase, tBaseTool);

		Pose6d poseInFeatureSpace = Pose6d.getPose6dEquivalentOfTransform3D(tFeatureTool);
		setWaypointPoseInFeatureCoordinates(poseInFeatureSpace);
	}

	@Override
	public boolean ignoreFeature() {
		// Joint moves ignore the feature. A missing motion node or any other move type keeps it.
		if(getMotionDefiningNode() != null && getMotionDefiningNode().getMotionType() == MotionType.JOINT_MOVE) {
			return true;
		}
		return false;
	}

	
	// Equals and HashCode
	// -------------------

	@Override
	public int hashCode() {
		int c = 23;
		// The relative-from joint vector counts only for RELATIVE nodes. This check reads the
		// positionType field, while the next term calls getType(). Each step multiplies by 37,
		// starting from 23.
		if(positionType == PositionNodeType.RELATIVE ) {
			c = c * 37 + hashCodeOf(relativeFromJointPositionVector);
		}
		c = c * 37 + hashCodeOf(getType());
		c = c * 37 + hashCodeOf(getVariable());
		c = c * 37 + hashCodeOf(getName());
		return c;
	}
	
	/**
	 * Writes into the current position reference object, so nodes sharing that reference see the
	 * new flange pose.
	 */
	public void setOutputFlangePose(Pose6d outputFlangePose) {
		((LegacyPosition) getPositionReference()).setOutputFlangePose(outputFlangePose);
	}
}
