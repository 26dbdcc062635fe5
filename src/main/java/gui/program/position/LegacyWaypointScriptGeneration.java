/*
 * Turns a legacy waypoint node into robot script text for its target, either a joint-vector
 * expression or a pose expression. The choice depends on the waypoint type, on the feature of the
 * enclosing motion node and on whether motions are recalculated. Linear moves go through a
 * selector that prefers the joint vector and falls back to pose code, while joint moves always get
 * joint-vector code. Missing or unsupported inputs are logged and replaced by placeholder marker
 * strings rather than thrown.
 */
package gui.program.position;

import com.ur.monitor.model.Pose6d;
import com.ur.polyscope.visualizer.viewfacade.PositionNodeType;
import com.ur.util.logging.Log;
import com.ur.view.scripting.ScriptWriter;

import gui.program.MotionDefiningNode;
import gui.program.services.TCPReference;

import javax.vecmath.Point3d;

/**
 * Contains logic required to generate waypoint script code to execute on the robot. By
 * isolating this logic we can ensure that the contributors to script code generation is
 * clear and contained.
 */
public class LegacyWaypointScriptGeneration extends WaypointScriptGeneration
{
  private static final Pose6d ZERO_POSE_6D = new Pose6d();
  /**
   * Kept with its legacy type so the relative, variable and feature getters are reachable without
   * casts.
   */
  private LegacyWaypointNode waypointNode;

  public LegacyWaypointScriptGeneration(LegacyWaypointNode waypointNode)
  {
    super(waypointNode);
    this.waypointNode = waypointNode;
  }

  @Override
  protected ScriptWriter setTCP(ScriptWriter writer, MotionDefiningNode motionDefiningNode)
  {
    // set_tcp is written only when the motion node has a reference whose dereference is non-null;
    // otherwise the writer is returned with no TCP line added.
    TCPReference tcpReference = null;
    if (motionDefiningNode != null)
    {
      tcpReference = motionDefiningNode.getTcpReference();
      motionDefiningNode.isUseActiveTCP();
    }
    if (tcpReference != null && tcpReference.dereference() != null)
    {
      writer.set_tcp(tcpReference.dereference().getOffset());
    }
    return writer;
  }

  @Override
  protected String generateJointMoveScript(ScriptWriter writer, boolean use_blend)
  {
    // The writer and the blend flag are not used; joint moves always get the joint-vector
    // expression.
    return generateJointVectorScriptCode();
  }

  @Override
  protected String generateLinearCartesianPositionScript()
  {
    // Generate script to move to position
    return generateFeatureOrElseJointVector();
  }

  private String generateFeatureOrElseJointVector()
  {
    // If a waypoint doesnt have the fixed type its per definition a variable,
    // relative or transformed waypoint
    boolean waypointIsVariable = waypointNode.getType() == PositionNodeType.VARIABLE;
    // Joint vectors are used only when the waypoint is neither VARIABLE nor RELATIVE, the feature
    // is not variable and there is no recalculation. For example, a RELATIVE waypoint always gets
    // pose code, even without a feature.
    boolean waypointIsRelative = waypointNode.getType() == PositionNodeType.RELATIVE;
    MotionDefiningNode motionDefiningNode = waypointNode.getMotionDefiningNode();
    boolean featureIsVariable = isUsingFeature(motionDefiningNode);
    boolean recalculateMotions = waypointNode.shouldRecalculateMotions(motionDefiningNode);

    if (!featureIsVariable && !waypointIsVariable && !waypointIsRelative && !recalculateMotions)
    {
      return generateJointVectorScriptCode();
    }
    else
    {
      return generatePoseScriptCode();
    }
  }

  @Override
  public String generatePoseScriptCode()
  {
    StringBuilder s = new StringBuilder();

    switch (waypointNode.getType())
    {
      case UNDEFINED:
        Log.error("Could not generate script code for undefined waypoint type!");
        s.append("--WaypointNode_undefined_pose--");
        break;
      // With a variable feature, the pose in feature coordinates is combined with the feature's
      // script name, so the target is resolved against that feature when the script runs.
      // Otherwise the stored tool pose is emitted as it is.
      case FIXED:
        // Fixed position is always "relative" to feature
        MotionDefiningNode motionDefiningNode = waypointNode.getMotionDefiningNode();
        if (isUsingFeature(motionDefiningNode))
        {
          appendPoseTransformation(s, motionDefiningNode.getVariableFeature().getScriptName(),
              waypointNode.getWaypointPoseInFeatureCoordinates().toString());
        }
        else
        {
          Point3d pos_to = waypointNode.getToolPosition();
          Point3d rot_to = waypointNode.getToolAxisAngle();
          s.append(generatePose(pos_to, rot_to));
        }
        break;
      case RELATIVE:
        Point3d pos_from = waypointNode.getRelativeFromToolPosition();
        Point3d rot_from = waypointNode.getRelativeFromToolAxisAngle();
        Point3d pos_to = waypointNode.getToolPosition();
        Point3d rot_to = waypointNode.getToolAxisAngle();
        if (pos_from == null || rot_from == null || pos_to == null || rot_to == null)
        {
          Log.error("Relative position parameter is null!");
          s.append("--WaypointNode_undefined_pose--");
        }
        else
        {
          // Emits pose_add(get_forward_kin(), pose_sub(to, from)), so the difference between the
          // taught to and from poses is combined with the robot's forward kinematics when the line
          // runs.
          s.append("pose_add(get_forward_kin(), ");
          s.append("pose_sub(");
          appendPose(s, new Pose6d(pos_to, rot_to));
          s.append(", ");
          appendPose(s, new Pose6d(pos_from, rot_from));
          s.append("))");
        }
        break;
      case VARIABLE:
        if (waypointNode.getVariable() != null)
        {
          motionDefiningNode = waypointNode.getMotionDefiningNode();
          // The feature base is the variable feature's script name when isUsingFeature holds, and
          // otherwise the geometric feature's script code; the variable's script name is then
          // combined with it.
          String featurePose = isUsingFeature(motionDefiningNode)
              ? motionDefiningNode.getVariableFeature().getScriptName() : waypointNode.getGeomFeature().getScriptCode();

          appendPoseTransformation(s, featurePose, waypointNode.getVariable().getScriptName());
        }
        else
        {
          Log.error("Tried to generate position script for variable waypoint but variable is null");
          s.append("-- Error: null variable --");
        }
        break;
      default:
        Log.error("Unsupported waypoint type!");
        s.append("--WaypointNode_undefined_pose--");
    }

    return s.toString();
  }

  private boolean isUsingFeature(MotionDefiningNode motionDefiningNode)
  {
    // Joint moves never count as using a feature, even when the selected feature is variable, and
    // a null node also yields false.
    if (motionDefiningNode != null && motionDefiningNode.getMotionType() != MotionDefiningNode.MotionType.JOINT_MOVE &&
        motionDefiningNode.selectedFeatureIsVariable())
    {
      return true;
    }
    return false;
  }

  protected String generateJointVectorScriptCode()
  {
    switch (waypointNode.getType())
    {
      case UNDEFINED:
        Log.error(
            "WaypointNode.generateJointVectorScriptCode() Error: Could not generate script code for undefined waypoint type!");
        return "--WaypointNode_undefined_pose--";
      case FIXED:
        if (waypointNode.getJointPositionVector() != null && !waypointNode.getJointPositionVector().isUndefined())
        {
          // When motions are recalculated, the tool pose is solved by inverse kinematics with the
          // taught joints as qnear, so the solver is steered toward the taught configuration.
          // Otherwise the taught joint vector is emitted through its string form.
          if (waypointNode.shouldRecalculateMotions(waypointNode.getMotionDefiningNode()))
          {
            StringBuilder s = new StringBuilder();
            s.append("get_inverse_kin(");
            appendPose(s, new Pose6d(waypointNode.getToolPosition(), waypointNode.getToolAxisAngle()));
            s.append(", qnear=");
            s.append(waypointNode.getJointPositionVector());
            s.append(")");
            return s.toString();
          }
          else
          {
            return "" + waypointNode.getJointPositionVector();
          }
        }
        else
        {
          Log.error(
              "WaypointNode.generateJointVectorScriptCode() Error: getJointPositionVector() returned null or is undefined, dont know what joint vector to generate script code for!");
          return "--WaypointNode_undefined_pose--";
        }
      case RELATIVE:
        Point3d pos_from = waypointNode.getRelativeFromToolPosition();
        Point3d rot_from = waypointNode.getRelativeFromToolAxisAngle();
        Point3d pos_to = waypointNode.getToolPosition();
        Point3d rot_to = waypointNode.getToolAxisAngle();
        if (pos_from == null || rot_from == null || pos_to == null || rot_to == null)
        {
          Log.error("WaypointNode.generateJointVectorScriptCode() Error: Relative position parameter is null!");
          return "--WaypointNode_undefined_pose--";
        }
        else
        {
          // This is the same relative pose as in the pose code, wrapped in get_inverse_kin to turn
          // it into joints.
          return "get_inverse_kin(pose_add(get_forward_kin(), pose_sub(" + generatePose(pos_to, rot_to) + ","
              + generatePose(pos_from, rot_from) + ")))";
        }
      case VARIABLE:
        if (waypointNode.getVariable() != null)
        {
          // The variable's script name is emitted directly, without the feature transformation
          // that the pose path applies.
          return waypointNode.getVariable().getScriptName();
        }
        else
        {
          Log.error("Tried to generate position script for variable waypoint but variable is null");
          return "-- Error: null variable --";
        }
      default:
        Log.error("WaypointNode.generateJointVectorScriptCode() Error: Unsupported waypoint type!");
        return "--WaypointNode_undefined_pose--";
    }
  }
}
