package gui.program.euromap67;

import com.ur.view.scripting.ScriptWriter;

import gui.program.ProgramNode;
import gui.tools.LanguagePack;

/**
 * Euromap67 step that moves the core pullers out and waits until they are there.
 */
public class CorePullersOutNode extends ProgramNode implements Euromap67Interface {
    private static final long serialVersionUID = 1L;

    public CorePullersOutNode() {
        nodeTypeName = LanguagePack.getText("Core pullers out");
    }

    @Override
    public String getScriptFunction() {
        return "em67_core_pullers_out";
    }

    @Override
    public ScriptWriter generateScriptCode(ScriptWriter writer) {
        scriptBegin(writer);
        writer.writeProgramLabel(this);
        writer.appendLine(getScriptFunction() + "()");
        scriptEnd(writer);
        return writer;
    }
}
