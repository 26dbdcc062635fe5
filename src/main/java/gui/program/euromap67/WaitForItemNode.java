package gui.program.euromap67;

import com.ur.view.scripting.ScriptWriter;

import gui.program.ProgramNode;
import gui.tools.LanguagePack;

/**
 * Euromap67 step that waits until the machine has an item ready.
 */
public class WaitForItemNode extends ProgramNode implements Euromap67Interface {
    private static final long serialVersionUID = 1L;

    public WaitForItemNode() {
        nodeTypeName = LanguagePack.getText("Wait for item");
    }

    @Override
    public String getScriptFunction() {
        return "em67_wait_for_item";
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
