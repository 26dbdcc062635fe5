/*
 * Ends execution. It has no successor in the execution flow graph and writes a halt line after its
 * program label.
 */
package gui.program;

import com.ur.view.scripting.ScriptWriter;

import gui.tools.LanguagePack;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stops the program.
 */
public class HaltNode extends ProgramNode {
    private static final long serialVersionUID = 1L;

    public HaltNode() {
        nodeTypeName = LanguagePack.getText("Halt");
    }

    @Override
    public Set<ProgramNode> computeNextExecutionNodes() {
        // Empty set, so flow analysis sees no node after a halt. A new set is returned on each
        // call.
        return new LinkedHashSet<ProgramNode>();
    }

    @Override
    public ScriptWriter generateScriptCode(ScriptWriter writer) {
        scriptBegin(writer);
        writer.writeProgramLabel(this);
        writer.appendLine("halt");
        scriptEnd(writer);
        return writer;
    }
}
