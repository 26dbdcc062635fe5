package gui.program.position;

import com.ur.monitor.model.Pose6d;
import com.ur.polyscope.visualizer.viewfacade.PositionNodeType;
import com.ur.util.logging.Log;
import com.ur.view.scripting.ScriptWriter;
import com.ur.view.variables.core.Variable;

import gui.program.MotionDefiningNode;
import gui.program.services.TCPReference;
import gui.tools.LanguagePack;

import javax.media.j3d.Transform3D;
import javax.vecmath.Point3d;

/**
 * Generates script code representing a Measured Waypoint.
 */
public class MeasuredWaypointScriptGeneration extends WaypointScriptGeneration {
    private static final Pose6d ZERO_POSE_6D = new Pose6d();
    private MeasuredWaypointNode waypointNode;

    /** Postfix on waypoint name for the corresponding pose variable. */
    public static final String POSE_VARIABLE_POSTFIX = "_p";
    /** Postfix on waypoint name for the corresponding joint position variable. */
    public static final String JOINTPOSITION_VARIABLE_POSTFIX = "_q";
    /** Postfix on waypoint name for the corresponding start pose variable 
     * in case of waypoint defined as relatively to a previous pose. */
    public static final String POSE_VARIABLE_RELATIVE_FROM_POSTFIX = "_from_p";
    /** Postfix on waypoint name for the corresponding end pose variable 
     * in case of waypoint defined as relatively to a previous pose. */
    public static final String POSE_VARIABLE_RELATIVE_TO_POSTFIX = "_to_p";

    /** @param waypointNode The node to generate script code for. */
    MeasuredWaypointScriptGeneration(MeasuredWaypointNode waypointNode) {
        // The node is kept under its own type because the generators below need the
        // measured-waypoint accessors.
        super(waypointNode);
        this.waypointNode = waypointNode;
    }

    @Override
    protected ScriptWriter setTCP(ScriptWriter writer, MotionDefiningNode motionDefiningNode)
    {
        TCPReference tcpReference = null;
        boolean useJointAngles = false;

        // With no motion defining node, no set_tcp is written and the fixed-joint-angle setting is
        // not consulted.
        if (motionDefiningNode != null) {
            tcpReference = motionDefiningNode.getTcpReference();
            useJointAngles = waypointNode.useFixedJointAngles();
        }
        
        // TCP is set from tcpReference unless the waypoint uses joint angles.
        if (tcpReference != null && tcpReference.dereference() != null && !useJointAngles) {
        	writer.set_tcp(tcpReference.dereference().getOffset());
        }
        
        return writer;
    }

	@Override
	protected String generateJointMoveScript(ScriptWriter writer, boolean use_blend) {
		// For measured waypoints, movej takes either joint angles or pose.
		if (waypointNode.useFixedJointAngles()) {
			// Use joint angles
			return generateJointAngleScriptCode();
		} else {
			// Use pose
			String position = generatePoseScriptCode(); 

			// Only FIXED waypoints declare the joint position global in generatePreambleScript, so
			// only they can pass it as qnear.
			if (waypointNode.getType() == PositionNodeType.FIXED) {
				// Pass the saved joint positions as the inverse kinematics hint.
				position = new StringBuilder("get_inverse_kin(")
							.append(position)
							.append(", qnear=")
							.append(getQnearVariableName())
							.append(")").toString();
			}
			return position;
		}
	}

	@Override
	protected String generateLinearCartesianPositionScript() {
		return generatePoseScriptCode();
	}

	private String getFeatureScript() {
		MotionDefiningNode motionDefiningNode = waypointNode.getMotionDefiningNode();
		// Without a motion defining node or feature variable, the feature is the zero pose.
		String featureStr = ZERO_POSE_6D.toString();
		
		if (motionDefiningNode != null) {
			Variable variable = motionDefiningNode.getFeatureVariable();
			
			if (variable != null) {
				String featureName = variable.getName();
				featureStr = variable.getScriptName();
				
				// These two feature names do not use the variable's script name: the first becomes
				// the zero pose, the second the current forward kinematics.
				if (featureName.equals("Joint_0_name")) {
					featureStr = ZERO_POSE_6D.toString();
				} else if (featureName.equals("Joint_6_name")) {
					if (motionDefiningNode.isIgnoreTCP()) {
						// Forward kinematics with a zero TCP.
						featureStr = new StringBuilder("get_forward_kin(tcp=")
								.append(ZERO_POSE_6D.toString())
								.append(")").toString();
					} else {
						featureStr = "get_forward_kin()";
					}
				}
			}
		}
		return featureStr;
	}

	private boolean ignoreTcp() {
		MotionDefiningNode motionDefiningNode = waypointNode.getMotionDefiningNode();

		// This is never true for RELATIVE waypoints, whose pose is already built from the current
		// target TCP pose.
		if (waypointNode.getType() != PositionNodeType.RELATIVE && motionDefiningNode != null && motionDefiningNode.isIgnoreTCP()) {
			// Special case of not considering TCP.
			return true;
		}
		
		return false;
	}
	
	private void generateRelativeWaypointScriptCode(StringBuilder s) {
        Point3d pos_from = waypointNode.getRelativeFromToolPosition();
        Point3d rot_from = waypointNode.getRelativeFromToolAxisAngle();
        Point3d pos_to = waypointNode.getToolPosition();
        Point3d rot_to = waypointNode.getToolAxisAngle();

        // If any endpoint is missing, a marker string is written into the script instead of
        // throwing.
        if (pos_from == null || rot_from == null ||
            pos_to == null || rot_to == null) {

            Log.error("Relative position parameter is null!");
            s.append("--WaypointNode_undefined_pose--");

        } else {
            // This gives the current target pose plus the taught displacement (to minus from),
            // using the globals from generatePreambleScript.
            s.append("pose_add(get_target_tcp_pose(), ");
            s.append("pose_sub(");
            s.append(getPoseVariableRelativeToName());
            s.append(", ");
            s.append(getPoseVariableRelativeFromName());
            s.append("))");
        }
	}
	
    /**
     * Joint angle form of the position: FIXED uses the saved joint vector, and VARIABLE uses the
     * variable as it is, with no feature applied.
     */
    private String generateJointAngleScriptCode() {
        StringBuilder s = new StringBuilder();
        switch(waypointNode.getType()) {
        case UNDEFINED:
            Log.error("Could not generate script code for undefined waypoint type!");
            s.append("--WaypointNode_undefined_pose--");
            break;
        case FIXED:
            // Use the saved joint angle variable.
            s.append(getQnearVariableName());
            break;
        case RELATIVE:
        	generateRelativeWaypointScriptCode(s);
            break;
        case VARIABLE:
            if (waypointNode.getVariable() != null) {
                String variableName = waypointNode.getVariable().getScriptName();
            	s.append(variableName);
            } else {
                Log.error("Tried to generate position script for variable waypoint but variable is null");
                s.append("-- Error: null variable --");
            }
            break;
        default:
            Log.error("Unsupported waypoint type!");
            s.append("--WaypointNode_undefined_pose--");
            break;
        }

    	return s.toString();
    }

    
    /**
     * Generate script code for a position defined by this node.
     * @return the script code which represents the pose as set through the GUI. 
     */
    @Override
    public String generatePoseScriptCode() {
        StringBuilder s = new StringBuilder();

		// The TCP wrap covers every waypoint type's output, including the error markers.
		if (ignoreTcp()) {
			// Special case of not considering TCP: apply the current TCP offset to the pose.
			s.append("pose_trans(");
			generatePoseScriptByWaypointType(s);
			s.append(", get_tcp_offset())");
		} else {
			generatePoseScriptByWaypointType(s);
		}

        return s.toString();
    }

	private void generatePoseScriptByWaypointType(StringBuilder s) {
		switch(waypointNode.getType()) {
        case UNDEFINED:
            Log.error("Could not generate script code for undefined waypoint type!");
            s.append("--WaypointNode_undefined_pose--");
            break;
        case FIXED:
        	if (waypointNode.useFeatureForFixedWaypoint()) {
        		// We must account for the current feature being used.
        		// Use the feature and the saved global pose variable.
        		String featurePose = getFeatureScript();
				// The saved global pose is expressed relative to the feature as stored on the node
				// (inverse base-to-feature, then the pose). It is then combined with the feature's
				// current script pose.
				Transform3D featureToBaseTransform = new Transform3D();
				// Invert the stored base-to-feature transform.
				featureToBaseTransform.invert(waypointNode.getBaseToFeatureTransform());
				Pose6d pose6d = Pose6d.getPose6dEquivalentOfTransform3D(featureToBaseTransform);
				String featureInverse = generatePose(pose6d.getPos(), pose6d.getRot());
				String featureToTCP = new StringBuilder("pose_trans(").append(featureInverse).append(", ").append(getPoseVariableName()).append(")").toString();
				appendPoseTransformation(s, featurePose, featureToTCP);
			} else {
				// Not using feature so just grab the variable.
				s.append(getPoseVariableName());
			}
            break;
        case RELATIVE:
        	generateRelativeWaypointScriptCode(s);
            break;
        case VARIABLE:
            if (waypointNode.getVariable() != null) {
                String variableName = waypointNode.getVariable().getScriptName();
            	
            	if (waypointNode.useFeatureForVariableWaypoint()) {
            		// We must account for the current feature being used.
            		String featureScript = getFeatureScript();
					appendPoseTransformation(s, featureScript, variableName);
				} else {
					// Not using feature so just use the global variable
					s.append(variableName);
				}
            } else {
                Log.error("Tried to generate position script for variable waypoint but variable is null");
                s.append("-- Error: null variable --");
            }
            break;
        default:
            Log.error("Unsupported waypoint type!");
            s.append("--WaypointNode_undefined_pose--");
            break;
        }
	}
	
	/**
	 * Only FIXED and RELATIVE waypoints declare globals. The names must match those read by the
	 * generators above, or the script refers to undeclared variables.
	 */
	public ScriptWriter generatePreambleScript(ScriptWriter writer) {
		if (waypointNode.getType() == PositionNodeType.FIXED) {
			// Add global variables holding the saved position.
			writer.globalVariable(getPoseVariableName(), generatePose(waypointNode.getToolPosition(), waypointNode.getToolAxisAngle()));
			writer.globalVariable(getQnearVariableName(), waypointNode.getJointPositionVector().toString());
		} else if (waypointNode.getType() == PositionNodeType.RELATIVE) {
			writer.globalVariable(getPoseVariableRelativeFromName(), generatePose(waypointNode.getRelativeFromToolPosition(),
					waypointNode.getRelativeFromToolAxisAngle()));
			writer.globalVariable(getPoseVariableRelativeToName(), generatePose(waypointNode.getToolPosition(), waypointNode.getToolAxisAngle()));
		}
		
		return writer;
	}
	
	/** @return The name of the pose variable holding information used for generating script code for this waypoint. */
	private String getPoseVariableName() {
		return getPoseVariableName(waypointNode.getName());
	}
	
	/** @return The name of the joint position variable holding information used for generating script code for this waypoint. */
	private String getQnearVariableName() {
		return getQnearVariableName(waypointNode.getName());
	}

	/** @return The name of the pose variable holding information used for generating script code for this waypoint. */
	private String getPoseVariableRelativeFromName() {
		return getPoseVariableRelativeFromName(waypointNode.getName());
	}
	
	/** @return The name of the pose variable holding information used for generating script code for this waypoint. */
	private String getPoseVariableRelativeToName() {
		return getPoseVariableRelativeToName(waypointNode.getName());
	}
	
	/** 
	 * @return The name of the pose variable holding information used for generating script code for a waypoint based on it's name.
	 * @param waypointName The name of a waypoint.
	 */
	public static String getPoseVariableName(String waypointName) {
		// The postfix is added before conversion, so a waypoint named "A" yields
		// toScriptCode("A_p").
		return LanguagePack.toScriptCode(waypointName + POSE_VARIABLE_POSTFIX,false);
	}
	
	/** 
	 * @return The name of the joint position variable holding information used for generating script code for a waypoint based on it's name.
	 * @param waypointName The name of a waypoint.
	 */
	public static String getQnearVariableName(String waypointName) {
		return LanguagePack.toScriptCode(waypointName + JOINTPOSITION_VARIABLE_POSTFIX,false);
	}

	/** 
	 * @return The name of the pose variable holding information used for generating script code for a waypoint based on it's name.
	 * @param waypointName The name of a waypoint.
	 */
	public static String getPoseVariableRelativeFromName(String waypointName) {
		return LanguagePack.toScriptCode(waypointName + POSE_VARIABLE_RELATIVE_FROM_POSTFIX,false);
	}
	
	/** 
	 * @return The name of the pose variable holding information used for generating script code for a waypoint based on it's name.
	 * @param waypointName The name of a waypoint.
	 */
	public static String getPoseVariableRelativeToName(String waypointName) {
		return LanguagePack.toScriptCode(waypointName + POSE_VARIABLE_RELATIVE_TO_POSTFIX,false);
	}
}
