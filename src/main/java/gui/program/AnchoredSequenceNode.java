package gui.program;

import com.ur.monitor.model.Pose6d;
import com.ur.view.scripting.ScriptWriter;

import gui.program.position.WaypointNode;
import gui.tools.LanguagePack;

import com.ur.polyscope.visualizer.viewfacade.PositionNodeType;

/**
 * The sequence a pallet or stack runs at each of its points. Its fixed waypoints were taught at
 * the anchor pose and move along with the point the sequence runs at.
 */
public class AnchoredSequenceNode extends ProgramNode {
    private static final long serialVersionUID = 1L;
    private Pose6d anchorPose = new Pose6d();

    public AnchoredSequenceNode() {
        super(new ProgramNodeTypeImpl(true, true));
        nodeTypeName = LanguagePack.getText("Sequence");
    }

    public Pose6d getAnchorPose() {
        return anchorPose;
    }

    /**
     * Writes the sequence for the point held in the given pose variable.
     */
    public ScriptWriter generateScriptCode(ScriptWriter writer, String poseVarName) {
        scriptBegin(writer);
        writer.writeProgramLabel(this);
        for (int i = 0; i < getChildCount(); i++) {
            ProgramNode each = (ProgramNode) getChildAt(i);
            if (each instanceof WaypointNode && ((WaypointNode) each).getType() == PositionNodeType.FIXED && !each.isUndefined()) {
                ((WaypointNode) each).generateFixedWaypointCode(writer, poseVarName, this);
            } else {
                writer.writeNode(each);
            }
        }
        scriptEnd(writer);
        return writer;
    }

    @Override
    public AnchoredSequenceNode clone() {
        AnchoredSequenceNode copy = (AnchoredSequenceNode) super.clone();
        copy.anchorPose = new Pose6d(anchorPose);
        return copy;
    }
}
