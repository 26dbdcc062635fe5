/*
 * Points at one SubProgramNode and, in the execution flow graph, sends control into that
 * sub-program instead of to the default successor. Its script is a call statement built from the
 * sub-program's name. Changing the target rebuilds the flow graph and refreshes the text. The
 * target is listed among program entities and can be swapped by reference substitution.
 */
package gui.program;

import com.ur.domain.services.NamingService;
import com.ur.view.scripting.ScriptWriter;

import gui.tools.LanguagePack;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.inject.Inject;

/**
 * Calls a sub-program; the sub-program runs next and the program goes on after the call.
 */
public class CallSubProgramNode extends ProgramNode {
    private static final long serialVersionUID = 1L;
    /**
     * Injected and only used to turn the sub-program name into a script identifier. Being
     * transient keeps it out of the serialized node.
     */
    private final transient NamingService namingService;
    private SubProgramNode subProgramNode;

    @Inject
    public CallSubProgramNode(NamingService namingService) {
        this.namingService = namingService;
        nodeTypeName = LanguagePack.getText("Call");
    }

    public SubProgramNode getSubProgramNodeToCall() {
        return subProgramNode;
    }

    @ProgramEntitiesChange
    @ProgramNodeChange
    public void setSubProgramNodeToCall(SubProgramNode subProgramNode) {
        // Identity check, so reassigning the same instance skips both the flow-graph update and
        // the text refresh.
        if (this.subProgramNode != subProgramNode) {
            this.subProgramNode = subProgramNode;
            // Needed because computeNextExecutionNodes depends on the target; otherwise the graph
            // would keep the old successor.
            updateExecutionFlowGraph();
            textHasChanged();
        }
    }

    @Override
    public Set<ProgramNode> computeNextExecutionNodes() {
        // With no target the node acts like an ordinary node and uses the default successor.
        if (subProgramNode == null) {
            return super.computeNextExecutionNodes();
        }
        Set<ProgramNode> result = new LinkedHashSet<ProgramNode>();
        result.add(subProgramNode);
        return result;
    }

    @Override
    public boolean isUndefined() {
        return subProgramNode == null;
    }

    @Override
    public ScriptWriter generateScriptCode(ScriptWriter writer) {
        scriptBegin(writer);
        writer.writeProgramLabel(this);
        if (subProgramNode != null) {
            // Writes the converted name followed by empty parentheses; for example, a converted
            // name pick_part gives pick_part(). With no target only the label is written.
            writer.appendLine(namingService.toVariableName(subProgramNode.getName()) + "()");
        }
        scriptEnd(writer);
        return writer;
    }

    @Override
    protected void getInternalProgramEntities(Collection<Object> entities) {
        if (subProgramNode != null) {
            entities.add(subProgramNode);
        }
    }

    @Override
    protected boolean doSubstituteReference(Object original, Object substitute) {
        // Needs both an identity match and the right type. Otherwise it returns false so callers
        // see that nothing was replaced.
        if (subProgramNode == original && substitute instanceof SubProgramNode) {
            subProgramNode = (SubProgramNode) substitute;
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        return nodeTypeName + " " + (subProgramNode == null ? "..." : subProgramNode.getName());
    }
}
