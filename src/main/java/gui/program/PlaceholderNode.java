package gui.program;

import com.ur.view.scripting.ScriptWriter;

import gui.tools.LanguagePack;

/**
 * Stands where a node is still to be inserted; the program is not complete while it is there.
 */
public class PlaceholderNode extends ProgramNode {
    private static final long serialVersionUID = 1L;

    public PlaceholderNode() {
        nodeTypeName = LanguagePack.getText("<empty>");
    }

    @Override
    public boolean isUndefined() {
        return true;
    }

    @Override
    public ScriptWriter generateScriptCode(ScriptWriter writer) {
        return writer;
    }
}
