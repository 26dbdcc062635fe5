package gui.program.euromap67;

import com.ur.view.scripting.ScriptWriter;

import gui.program.ProgramNode;
import gui.tools.LanguagePack;

/**
 * Euromap67 step that moves the core pullers in and waits until they are there.
 */
public class CorePullersInNode extends ProgramNode implements Euromap67Interface {
    private static final long serialVersionUID = 1L;

    public CorePullersInNode() {
        nodeTypeName = LanguagePack.getText("Core pullers in");
    }

    @Override
    public String getScriptFunction() {
        return "em67_core_pullers_in";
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
