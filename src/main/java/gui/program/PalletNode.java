/*
 * Repeats its sequence for each item of the PatternNode expected as its first child. It writes a
 * script loop that computes a pose for each item, and each anchored sequence uses that pose.
 */
package gui.program;

import com.ur.view.scripting.ScriptWriter;

/**
 * Runs its sequence at every point of its pattern, one point after the other.
 */
public class PalletNode extends RepeatedSequenceNode {
    private static final long serialVersionUID = 1L;

    public PalletNode() {
        super("Pallet");
    }

    public PatternNode getPattern() {
        // Null unless child 0 is a PatternNode, and isUndefined then marks the pallet as
        // undefined.
        return getChildCount() > 0 && getChildAt(0) instanceof PatternNode ? (PatternNode) getChildAt(0) : null;
    }

    @Override
    public boolean isUndefined() {
        return getPattern() == null || getSequence() == null || super.isUndefined();
    }

    @Override
    public ScriptWriter generateScriptCode(ScriptWriter writer) {
        // Requires a pattern, since getPattern is dereferenced here. The returned name is the base
        // for the index variable name_cnt and the pose variable name_p.
        String name = beginItemLoop(writer, "pallet", getPattern().getItemCount());
        writer.assign(name + "_p", getPattern().generatePoseScript(name + "_cnt"));
        for (int i = 0; i < getChildCount(); i++) {
            ProgramNode each = (ProgramNode) getChildAt(i);
            if (each instanceof AnchoredSequenceNode) {
                ((AnchoredSequenceNode) each).generateScriptCode(writer, name + "_p");
            } else if (!(each instanceof PatternNode)) {
                writer.writeNode(each);
            }
        }
        endItemLoop(writer, name);
        return writer;
    }
}
