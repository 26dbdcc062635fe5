/*
 * Base class for the Euromap 67 step nodes. Each subclass supplies only its display name and
 * script function name. The shared script writes a label and then a no-argument call to that
 * function, which the Euromap67 preamble defines only when the component is enabled.
 */
package gui.program.euromap67;

import com.ur.view.scripting.ScriptWriter;

import gui.program.ProgramNode;
import gui.tools.LanguagePack;

/**
 * A Euromap67 program step: its script calls the step's function.
 */
public abstract class Euromap67Node extends ProgramNode implements Euromap67Interface {
    private static final long serialVersionUID = 1L;

    /**
     * The name is a language pack key, not display text.
     */
    protected Euromap67Node(String name) {
        nodeTypeName = LanguagePack.getText(name);
    }

    @Override
    public ScriptWriter generateScriptCode(ScriptWriter writer) {
        scriptBegin(writer);
        writer.writeProgramLabel(this);
        // Example: an ejector-back step writes "em67_ejector_back()".
        writer.appendLine(getScriptFunction() + "()");
        scriptEnd(writer);
        return writer;
    }
}
