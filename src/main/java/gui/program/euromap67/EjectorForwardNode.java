package gui.program.euromap67;

import com.ur.view.scripting.ScriptWriter;

import gui.program.ProgramNode;
import gui.tools.LanguagePack;

/**
 * Euromap67 step that moves the ejector forward and waits until it is there.
 */
public class EjectorForwardNode extends ProgramNode implements Euromap67Interface {
    private static final long serialVersionUID = 1L;

    public EjectorForwardNode() {
        nodeTypeName = LanguagePack.getText("Ejector forward");
    }

    @Override
    public String getScriptFunction() {
        return "em67_ejector_forward";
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
