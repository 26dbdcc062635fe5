package gui.program.euromap67;

import com.ur.view.scripting.ScriptWriter;

import gui.program.ProgramNode;
import gui.tools.LanguagePack;

/**
 * Euromap67 step that moves the ejector back and waits until it is there.
 */
public class EjectorBackNode extends ProgramNode implements Euromap67Interface {
    private static final long serialVersionUID = 1L;

    public EjectorBackNode() {
        nodeTypeName = LanguagePack.getText("Ejector back");
    }

    @Override
    public String getScriptFunction() {
        return "em67_ejector_back";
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
