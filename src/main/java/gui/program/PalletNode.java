package gui.program;

import com.ur.view.scripting.ScriptWriter;

import gui.tools.LanguagePack;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Runs its sequence at every point of its pattern, one point after the other.
 */
public class PalletNode extends ProgramNode {
    private static final long serialVersionUID = 1L;

    public PalletNode() {
        super(new ProgramNodeTypeImpl(true, true));
        nodeTypeName = LanguagePack.getText("Pallet");
    }

    public PatternNode getPattern() {
        return getChildCount() > 0 && getChildAt(0) instanceof PatternNode ? (PatternNode) getChildAt(0) : null;
    }

    public AnchoredSequenceNode getSequence() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof AnchoredSequenceNode) {
                return (AnchoredSequenceNode) getChildAt(i);
            }
        }
        return null;
    }

    /**
     * The robot runs the sequence at each item, one after the other, then goes on after this node.
     */
    @Override
    public Set<ProgramNode> computeNextExecutionNodes() {
        Set<ProgramNode> result = new LinkedHashSet<ProgramNode>();
        if (getSequence() == null) {
            return super.computeNextExecutionNodes();
        }
        result.add(getSequence());
        return result;
    }

    @Override
    public Set<ProgramNode> computeNodeToExecuteAfterComletingThisChild(ProgramNode child) {
        Set<ProgramNode> result = new LinkedHashSet<ProgramNode>();
        result.add(child);
        if (getParent() instanceof ProgramNode) {
            result.addAll(((ProgramNode) getParent()).computeNodeToExecuteAfterComletingThisChild(this));
        }
        return result;
    }

    @Override
    public boolean isUndefined() {
        return getPattern() == null || getSequence() == null || super.isUndefined();
    }

    static String scriptName(ProgramNode node, String prefix) {
        return prefix + "_" + Math.max(node.getId(), 0);
    }

    @Override
    public ScriptWriter generateScriptCode(ScriptWriter writer) {
        scriptBegin(writer);
        writer.writeProgramLabel(this);
        String name = scriptName(this, "pallet");
        writer.assign(name + "_cnt", "0");
        writer.whileCondition(name + "_cnt < " + getPattern().getItemCount());
        writer.assign(name + "_p", getPattern().generatePoseScript(name + "_cnt"));
        for (int i = 0; i < getChildCount(); i++) {
            ProgramNode each = (ProgramNode) getChildAt(i);
            if (each instanceof AnchoredSequenceNode) {
                ((AnchoredSequenceNode) each).generateScriptCode(writer, name + "_p");
            } else if (!(each instanceof PatternNode)) {
                writer.writeNode(each);
            }
        }
        writer.incrementVariable(name + "_cnt");
        writer.end();
        scriptEnd(writer);
        return writer;
    }
}
