package gui.program.euromap67;

import com.ur.view.scripting.ScriptWriter;

import gui.program.ProgramNode;
import gui.tools.LanguagePack;

/**
 * Euromap67 step that checks that the machine is ready for the robot.
 */
public class StartupCheckNode extends ProgramNode implements Euromap67Interface {
    private static final long serialVersionUID = 1L;

    public StartupCheckNode() {
        nodeTypeName = LanguagePack.getText("Startup check");
    }

    @Override
    public String getScriptFunction() {
        return "em67_startup_check";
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
