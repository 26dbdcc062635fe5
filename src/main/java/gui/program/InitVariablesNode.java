package gui.program;

import com.ur.view.scripting.ScriptWriter;

import gui.tools.LanguagePack;

/**
 * Stands first in a program to show that it sets its variables to their initial values before it
 * runs; the program writes those values in its preamble.
 */
public class InitVariablesNode extends ProgramNode implements TopLevelNode {
    private static final long serialVersionUID = 1L;
    private final ProgramRootNode programRootNode;

    public InitVariablesNode(ProgramRootNode programRootNode) {
        this.programRootNode = programRootNode;
        nodeTypeName = LanguagePack.getText("Init Variables");
    }

    @Override
    public ProgramRootNode getProgramRootNode() {
        return programRootNode;
    }

    @Override
    public ScriptWriter generateScriptCode(ScriptWriter writer) {
        return writer;
    }
}
