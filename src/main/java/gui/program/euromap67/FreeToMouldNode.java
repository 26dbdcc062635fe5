package gui.program.euromap67;

import com.ur.view.scripting.ScriptWriter;

import gui.program.ProgramNode;
import gui.tools.LanguagePack;

/**
 * Euromap67 step that tells the machine that the robot is clear of the mould.
 */
public class FreeToMouldNode extends ProgramNode implements Euromap67Interface {
    private static final long serialVersionUID = 1L;

    public FreeToMouldNode() {
        nodeTypeName = LanguagePack.getText("Free to mould");
    }

    @Override
    public String getScriptFunction() {
        return "em67_free_to_mould";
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
