/*
 * Abstract program-tree position node that keeps a waypoint's own name, an optional configured
 * blend and motion type, and a cache for the joint result of inverse kinematics. The setters
 * setName, setNameInCompoundChange, setPosition and linkTo each build a join point from a static
 * part and pass a closure to an aspect's around advice. When the advice proceeds, the closure
 * calls one of the static body methods near the end of the class. setPosition passes through two
 * aspects before applyPosition uses the isGettingFromPosition flag to decide which position the
 * value fills. Script output and pose comparison go through the script generator that the subclass
 * supplies.
 */
package gui.program.position;

import com.ur.lang.EqualsUtil;
import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.Pose6d;
import com.ur.polyscope.move.Position;
import com.ur.polyscope.move.PositionReference;
import com.ur.polyscope.viewfacade.NamedEntity;
import com.ur.polyscope.viewfacade.aspects.CompoundProgramChange;
import com.ur.polyscope.viewfacade.aspects.NameChange;
import com.ur.polyscope.viewfacade.aspects.interception.NameChangeAspect;
import com.ur.polyscope.visualizer.geom.GeomFeature;
import com.ur.polyscope.visualizer.viewfacade.PositionNodeType;
import com.ur.view.hmc.HMC;
import com.ur.view.polyscope.interception.ProgramUndoRedoAspect;
import com.ur.view.polyscope.interception.UpdateReservedNameAspect;
import com.ur.view.scripting.ScriptWriter;
import com.ur.view.variables.InstallationVariableReference;
import com.ur.view.variables.core.Variable;
import com.ur.view.variables.domain.VariableLookupService;

import gui.commandpanels.CommandPanel;
import gui.commandpanels.PositionCard;
import gui.commandpanels.WaypointCard;
import gui.configuration.ConfigurationSettings;
import gui.installation.RobotInstallationLookupService;
import gui.installation.services.LookupServiceFacade;
import gui.polyscope.setup.treenodes.geom.SetupFeatureContainerNode;
import gui.program.AnchoredSequenceNode;
import gui.program.MotionDefiningNode;
import gui.program.PatternNode;
import gui.program.ProgramNodeChange;
import gui.program.UpdateReservedName;
import gui.tools.LanguagePack;
import gui.tools.localization.TranslationLookup;

import javax.vecmath.Point3d;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.JoinPoint.StaticPart;
import org.aspectj.runtime.reflect.Factory;

public abstract class WaypointNode extends PositionNode {
	/**
	 * Key that toString passes to the translation lookup when a variable-type node has no variable
	 * attached.
	 */
	public static final String VARIABLE_NAME = "Variable";
	private static final long serialVersionUID = 50L;
	public static final String DEFAULT_NAME = LanguagePack.getCommandNamesResource().Waypoint();

	private final transient TranslationLookup lookup;

	/**
	 * One-shot flag read by applyPosition: while true, the next position set through setPosition
	 * goes to the relative-from position, and the flag is then cleared.
	 */
	public transient boolean isGettingFromPosition = false;
	/**
	 * Not changed for variable-type nodes, because the rename body returns early for them.
	 */
	private String name = DEFAULT_NAME;
	/**
	 * A null here or in the motion-type field means nothing is configured, and the
	 * configured-value getters fall back to the derived type.
	 */
	private BlendType configuredBlend;
	private WaypointMotionType configuredWaypointMotionType;

	/**
	 * Cache keys for updateLastCalculatedJointPosition.
	 */
	private transient Pose6d lastTargetPose;
	private transient Pose6d lastTargetTCPOffset;
	private transient Pose6d lastControllerTCPOffset;
	/**
	 * Package-visible result of updateLastCalculatedJointPosition; it keeps its old value when the
	 * latest target pose had a NaN component.
	 */
	transient JointPositionVector lastCalculatedJointPosition;

	/**
	 * Static parts made once by initJoinPoints; each setter combines its part with this node and
	 * its argument to make a join point.
	 */
	private static StaticPart setNameJoinPoint;
	private static StaticPart setNameInCompoundChangeJoinPoint;
	private static StaticPart setPositionJoinPoint;
	private static StaticPart linkToJoinPoint;

	static {
		// Runs in the static initializer so all four static parts exist before any setter can
		// build a join point.
		initJoinPoints();
	}

	public WaypointNode(TranslationLookup lookup, ConfigurationSettings settings,
			VariableLookupService variableLookupService) {
		super(settings, variableLookupService);
		nodeTypeName = DEFAULT_NAME;
		this.lookup = lookup;
	}

	/**
	 * Subclass-supplied generator used by sameAs, generateMoveCommand and the code-generating
	 * helpers.
	 */
	protected abstract WaypointScriptGeneration getScriptGenerator();

	/**
	 * Reads the field directly, so the result does not depend on any override of getName.
	 */
	public String getOwnName() {
		return name;
	}

	@Override
	public String getName() {
		return name;
	}

	/**
	 * The closure state is ordered node, argument, join point, which is the order the closures
	 * read it in; any throwable from the advice leaves unchecked through rethrow.
	 */
	@CompoundProgramChange
	@Override
	public void setName(final String newName) {
		try {
			JoinPoint joinPoint = Factory.makeJP(setNameJoinPoint, this, this, newName);
			ProgramUndoRedoAspect.aspectOf().aroundAnnotatedMethod(
					new WaypointNode$AjcClosure1(new Object[] { this, newName, joinPoint })
							.linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			// rethrow always throws, so this outer throw is never reached; it only gives the catch
			// block a way to end.
			throw rethrow(thrown);
		}
	}

	@NameChange
	@ProgramNodeChange
	public void setNameInCompoundChange(String newName) {
		// Unlike the other setters, this one has no catch, so throwables from the advice are not
		// passed through rethrow here.
		JoinPoint joinPoint = Factory.makeJP(setNameInCompoundChangeJoinPoint, this, this, newName);
		NameChangeAspect.aspectOf().aroundAnnotatedMethod(
				new WaypointNode$AjcClosure5(new Object[] { this, newName, joinPoint })
						.linkClosureAndJoinPoint(69648));
	}

	public String getNameInCompoundChange() {
		return getName();
	}

	public abstract Position getRelativeFromPosition();

	public abstract void setRelativeFromPosition(Position position);

	public abstract void setToPosition(Position position);

	/**
	 * Builds a Position from the joints, tool point and axis-angle with createPosition, then hands
	 * it to the abstract single-argument setter.
	 */
	public void setRelativeFromPosition(JointPositionVector relativeFromJointPositionVector,
			Point3d relativeFromPosition, Point3d relativeFrom_axis_angle) {
		setRelativeFromPosition(createPosition(relativeFromJointPositionVector, relativeFromPosition,
				relativeFrom_axis_angle));
	}

	/**
	 * The chain runs UpdateReservedNameAspect with AjcClosure9, then updateReservedNameBody, then
	 * ProgramUndoRedoAspect with AjcClosure7, and finally applyPosition.
	 */
	@UpdateReservedName
	@ProgramNodeChange
	@Override
	public void setPosition(final Position position) {
		try {
			JoinPoint joinPoint = Factory.makeJP(setPositionJoinPoint, this, this, position);
			UpdateReservedNameAspect.aspectOf().aroundAnnotatedMethod(
					new WaypointNode$AjcClosure9(new Object[] { this, position, joinPoint })
							.linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	@Override
	public WaypointNode clone() {
		return (WaypointNode) super.clone();
	}

	public abstract void clonePositionReferences();

	public abstract double getDistanceBetweenPoints();

	public abstract double getAngleBetweenPoints();

	@Override
	public Class<? extends CommandPanel<WaypointNode>> getCardClass() {
		// A null motion-defining node fails the instanceof test, so a waypoint with no such node
		// gets WaypointCard.
		if (getMotionDefiningNode() instanceof PatternNode) {
			return PositionCard.class;
		} else {
			return WaypointCard.class;
		}
	}

	/**
	 * The argument must not be null, because its getName is called. The names must match first. A
	 * Variable or GeomFeature matches only when this node is variable-typed and its own variable
	 * matches that entity. For another WaypointNode, two defined waypoints match when their pose
	 * script text is equal, two undefined ones match by name, and a defined and an undefined one
	 * never match. Any other type returns false.
	 */
	public boolean sameAs(NamedEntity entityToCompareTo) {
		if (this == entityToCompareTo) {
			return true;
		}
		if (!getName().equals(entityToCompareTo.getName())) {
			return false;
		}
		if (entityToCompareTo instanceof Variable) {
			if (getType() == PositionNodeType.VARIABLE && getVariable() != null
					&& getVariable().sameAs(entityToCompareTo)) {
				return true;
			}
			return false;
		}
		if (entityToCompareTo instanceof GeomFeature) {
			if (getType() == PositionNodeType.VARIABLE && getVariable() != null
					&& getVariable().sameAs(entityToCompareTo)) {
				return true;
			}
			return false;
		}
		if (entityToCompareTo instanceof WaypointNode) {
			WaypointNode wpn = (WaypointNode) entityToCompareTo;
			if (!isUndefined() && !wpn.isUndefined()) {
				// The other side goes through wpn's own generator by way of its
				// generatePoseScriptCode.
				return getScriptGenerator().generatePoseScriptCode().equals(wpn.generatePoseScriptCode());
			} else if (isUndefined() && wpn.isUndefined() && getName().equals(wpn.getName())) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	@CompoundProgramChange
	public void linkTo(final PositionReference positionReferenceToCopyValuesFrom) {
		try {
			JoinPoint joinPoint = Factory.makeJP(linkToJoinPoint, this, this, positionReferenceToCopyValuesFrom);
			ProgramUndoRedoAspect.aspectOf().aroundAnnotatedMethod(
					new WaypointNode$AjcClosure11(new Object[] { this, positionReferenceToCopyValuesFrom, joinPoint })
							.linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	public abstract JointPositionVector getRelativeFromJointPositionVector();

	public abstract boolean isGettingFromPosition();

	public abstract Point3d getRelativeFromToolPosition();

	public abstract Point3d getRelativeFromToolAxisAngle();

	public abstract boolean isLinkable();

	/**
	 * With no motion-defining node, the base view feature from the installation's setup feature
	 * container is used; otherwise the node's dereferenced feature is used.
	 */
	public GeomFeature getGeomFeature() {
		MotionDefiningNode motionDefiningNode = getMotionDefiningNode();
		if (motionDefiningNode == null) {
			RobotInstallationLookupService lookupService =
					LookupServiceFacade.get(RobotInstallationLookupService.class);
			return lookupService.getComponent(SetupFeatureContainerNode.class).getBaseViewFeature();
		} else {
			return motionDefiningNode.getDereferencedGeomFeature();
		}
	}

	/**
	 * A null variable counts as undefined. An installation variable reference is defined only when
	 * it holds a pose or joint vector. Any other variable decides for itself.
	 */
	boolean isVariableUndefined() {
		if (getVariable() == null) {
			return true;
		} else if (getVariable() instanceof InstallationVariableReference) {
			if (((InstallationVariableReference) getVariable()).isPoseOrJointVector()) {
				return false;
			}
			return true;
		}
		return getVariable().isUndefined();
	}

	/**
	 * Null-safe hash helper: a null instance gives 0.
	 */
	int hashCodeOf(Object instance) {
		return instance == null ? 0 : instance.hashCode();
	}

	public abstract boolean isLinkedTo(PositionReference positionReference);

	public abstract void setPositionReferences(PositionReference positionReference);

	public enum BlendType {
		SHARED_BLEND, NO_BLEND, BLEND_WITH_RADIUS
	}

	/**
	 * Passing null clears the configured blend, so getConfiguredBlendType derives the type again.
	 */
	public void setConfiguredBlend(BlendType blendType) {
		configuredBlend = blendType;
	}

	public BlendType getConfiguredBlendType() {
		return configuredBlend != null ? configuredBlend : getBlendType();
	}

	public BlendType getBlendType() {
		return getBlendType(getMotionDefiningNode());
	}

	/**
	 * A process move ignores the stop point: with the shared parameter it gives SHARED_BLEND,
	 * otherwise BLEND_WITH_RADIUS. For any other move, or with no node, a stop point gives
	 * NO_BLEND and anything else gives BLEND_WITH_RADIUS.
	 */
	private BlendType getBlendType(final MotionDefiningNode moveNode) {
		if (moveNode != null && moveNode.getMotionType() == MotionDefiningNode.MotionType.PROCESS_MOVE) {
			if (isUseSharedBlendParameter()) {
				return BlendType.SHARED_BLEND;
			} else {
				return BlendType.BLEND_WITH_RADIUS;
			}
		} else if (isStopPoint()) {
			return BlendType.NO_BLEND;
		}
		return BlendType.BLEND_WITH_RADIUS;
	}

	public enum WaypointMotionType {
		SHARED_MOTION, TOOL_MOTION, JOINT_MOTION, TIME_MOTION
	}

	public WaypointMotionType getConfiguredWaypointMotionType() {
		return configuredWaypointMotionType != null ? configuredWaypointMotionType : getWaypointMotionType();
	}

	public void setConfiguredWaypointMotionType(WaypointMotionType configuredWaypointMotionType) {
		this.configuredWaypointMotionType = configuredWaypointMotionType;
	}

	public WaypointMotionType getWaypointMotionType() {
		return getWaypointMotionType(getMotionDefiningNode());
	}

	/**
	 * Checks run in order, so shared parameters win outright. A motion time on a process move
	 * gives SHARED_MOTION, a motion time on any other move gives TIME_MOTION, and a joint move
	 * gives JOINT_MOTION. Everything else, including a null node or a process move with neither
	 * setting, gives TOOL_MOTION. Example: shared parameters off, time set, joint move gives
	 * TIME_MOTION, not JOINT_MOTION.
	 */
	private WaypointMotionType getWaypointMotionType(final MotionDefiningNode moveNode) {
		if (isUsingSharedParameters() || (isSpecifyNextMotionTime() && moveNode != null
				&& moveNode.getMotionType() == MotionDefiningNode.MotionType.PROCESS_MOVE)) {
			return WaypointMotionType.SHARED_MOTION;
		} else if (isSpecifyNextMotionTime() && moveNode != null
				&& moveNode.getMotionType() != MotionDefiningNode.MotionType.PROCESS_MOVE) {
			return WaypointMotionType.TIME_MOTION;
		} else if (moveNode != null && moveNode.getMotionType() == MotionDefiningNode.MotionType.JOINT_MOVE) {
			return WaypointMotionType.JOINT_MOTION;
		}
		return WaypointMotionType.TOOL_MOTION;
	}

	@Override
	public ScriptWriter generateMoveCommand(ScriptWriter writer, boolean use_blend, boolean visualizationScript) {
		// An undefined waypoint emits nothing; the writer comes back unchanged.
		if (isUndefined()) {
			return writer;
		}
		return getScriptGenerator().waypointNodeToScript(writer, use_blend, visualizationScript);
	}

	public String generatePoseScriptCode() {
		return getScriptGenerator().generatePoseScriptCode();
	}

	public String generateParametersCode() {
		return getScriptGenerator().generateParametersCode();
	}

	public ScriptWriter generateFixedWaypointCode(ScriptWriter writer, String poseVarName, AnchoredSequenceNode parent) {
		// The generator takes the parent before the pose variable name, the reverse of this
		// method's order.
		return getScriptGenerator().generateFixedWaypointCode(writer, parent, poseVarName);
	}

	/**
	 * The result goes into lastCalculatedJointPosition. Inverse kinematics reruns
	 * only when the target pose or either TCP offset differs from the previous call. The first
	 * call always reruns, because the cached poses start as null.
	 */
	void updateLastCalculatedJointPosition(Pose6d targetToolPose, Pose6d controllerTCPOffset, Pose6d targetTCPOffset) {
		// True when any one of the three inputs differs from the stored keys.
		boolean validateCall =
				!EqualsUtil.equals(lastControllerTCPOffset, controllerTCPOffset)
						|| !EqualsUtil.equals(lastTargetTCPOffset, targetTCPOffset)
						|| !EqualsUtil.equals(lastTargetPose, targetToolPose);

		if (validateCall) {
			// The keys are stored before the pose is checked, so a NaN pose is cached as well, and
			// a repeat call with the same inputs does not rerun inverse kinematics.
			lastTargetPose = new Pose6d(targetToolPose);
			lastTargetTCPOffset = new Pose6d(targetTCPOffset);
			lastControllerTCPOffset = new Pose6d(controllerTCPOffset);

			// Re-expresses the target for the controller's TCP offset instead of the target's, and
			// solves with this node's joint vector as the second argument.
			Pose6d targetToolPoseForControllerTCPOffset
					= targetToolPose.getPoseWithModifiedOffset(targetTCPOffset, controllerTCPOffset);
			// When any component is NaN, the solve is skipped and lastCalculatedJointPosition
			// keeps its previous value.
			if (!poseIsUndefined(targetToolPoseForControllerTCPOffset)) {
				lastCalculatedJointPosition = new HMC().getInverseKinematics(
						targetToolPoseForControllerTCPOffset, getJointPositionVector());
			}
		}
	}

	@Override
	public String toString() {
		// A variable-typed node shows its variable, or the translated "Variable" text when none is
		// attached; any other node shows its name.
		if (getType() == PositionNodeType.VARIABLE) {
			Variable v = getVariable();
			return v == null ? lookup.getText(VARIABLE_NAME) : v.toString();
		} else {
			return getName();
		}
	}

	@Override
	public boolean equivalentTo(final PositionNode other) {
		// Only another WaypointNode can be equivalent; poses are compared only through the two
		// joint vectors.
		if (!(other instanceof WaypointNode)) {
			return false;
		}
		final WaypointNode otherWaypoint = (WaypointNode) other;

		// The target and relative-from joints, type, variable and name are compared.
		return EqualsUtil.equals(getJointPositionVector(), otherWaypoint.getJointPositionVector())
				&& EqualsUtil.equals(getRelativeFromJointPositionVector(),
				otherWaypoint.getRelativeFromJointPositionVector())
				&& EqualsUtil.equals(getType(), otherWaypoint.getType())
				&& EqualsUtil.equals(getVariable(), otherWaypoint.getVariable())
				&& EqualsUtil.equals(getName(), otherWaypoint.getName());
	}

	private boolean poseIsUndefined(final Pose6d pose) {
		// One NaN in any of the six components is enough to make the pose undefined.
		return Double.isNaN(pose.getX()) || Double.isNaN(pose.getY()) || Double.isNaN(pose.getZ())
				|| Double.isNaN(pose.getRX()) || Double.isNaN(pose.getRY()) || Double.isNaN(pose.getRZ());
	}

	// Method bodies run by the aspect closures once the advice proceeds.
	static final void setName_aroundBody0(WaypointNode waypointNode, String newName, JoinPoint joinPoint) {
		// A rename through setName ends up in setNameInCompoundChange, so it also passes
		// NameChangeAspect.
		waypointNode.setNameInCompoundChange(newName);
	}

	static final void setNameInCompoundChange_aroundBody2(WaypointNode waypointNode, String newName,
			JoinPoint joinPoint) {
		// Variable-typed nodes ignore renames: the stored name stays the same and textHasChanged
		// is not called.
		if (waypointNode.getType() == PositionNodeType.VARIABLE) {
			return;
		}
		waypointNode.name = newName;
		waypointNode.textHasChanged();
	}

	static final void setNameInCompoundChange_aroundBody4(WaypointNode waypointNode, String newName,
			JoinPoint joinPoint) {
		try {
			// Nests ProgramUndoRedoAspect inside the NameChangeAspect advice, using the same state
			// layout.
			ProgramUndoRedoAspect.aspectOf().aroundAnnotatedMethod(
					new WaypointNode$AjcClosure3(new Object[] { waypointNode, newName, joinPoint })
							.linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	static final void applyPosition(WaypointNode waypointNode, Position position, JoinPoint joinPoint) {
		if (waypointNode.isGettingFromPosition) {
			waypointNode.setRelativeFromPosition(position);
			// Clearing the flag makes it one-shot, so later setPosition calls go back to setting
			// the to position.
			waypointNode.isGettingFromPosition = false;
		} else {
			waypointNode.setToPosition(position);
		}
	}

	/**
	 * Runs inside UpdateReservedNameAspect and wraps the actual change, made through AjcClosure7
	 * and applyPosition, in ProgramUndoRedoAspect.
	 */
	static final void updateReservedNameBody(WaypointNode waypointNode, Position position, JoinPoint joinPoint) {
		try {
			ProgramUndoRedoAspect.aspectOf().aroundAnnotatedMethod(
					new WaypointNode$AjcClosure7(new Object[] { waypointNode, position, joinPoint })
							.linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	static final void applyLinkTo(WaypointNode waypointNode, PositionReference positionReferenceToCopyValuesFrom,
			JoinPoint joinPoint) {
		waypointNode.setPositionReferences(positionReferenceToCopyValuesFrom);
	}

	private static void initJoinPoints() {
		// Makes one method-execution static part for each intercepted public void setter,
		// recording its name, declaring type, parameter type and parameter name.
		Factory factory = new Factory("WaypointNode.java", WaypointNode.class);
		setNameJoinPoint = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "setName", "gui.program.position.WaypointNode", "java.lang.String",
						"newName", "", "void"), 90);
		setNameInCompoundChangeJoinPoint = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "setNameInCompoundChange", "gui.program.position.WaypointNode",
						"java.lang.String", "newName", "", "void"), 96);
		setPositionJoinPoint = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "setPosition", "gui.program.position.WaypointNode",
						"com.ur.polyscope.move.Position", "position", "", "void"), 119);
		linkToJoinPoint = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "linkTo", "gui.program.position.WaypointNode",
						"com.ur.polyscope.move.PositionReference", "positionReferenceToCopyValuesFrom", "", "void"),
				178);
	}

	// Rethrows any throwable unchecked, so callers need not declare it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to T is erased at run time and cannot fail, so the original throwable, checked
		// or not, propagates unchanged; no RuntimeException is ever returned.
		throw (T) thrown;
	}
}
