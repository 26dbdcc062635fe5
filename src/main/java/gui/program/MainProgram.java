/*
 * The top-level program node; it writes its children inside an endless while loop unless
 * runOnlyOnce is set. It also keeps a flag that says whether variables are initialised.
 */
package gui.program;

import com.ur.view.scripting.ScriptWriter;

import gui.tools.LanguagePack;

/**
 * The robot program proper; it runs its children over and over unless set to run once.
 */
public class MainProgram extends ProgramNode implements TopLevelNode {
    private static final long serialVersionUID = 1L;
    /**
     * When true, the children are written once, without the enclosing while loop.
     */
    private boolean runOnlyOnce = false;
    /**
     * Stored and returned here, and true by default.
     */
    private boolean initVarsEnabled = true;

    public MainProgram() {
        super(new ProgramNodeTypeImpl(true, true));
        nodeTypeName = LanguagePack.getText("Robot Program");
    }

    public boolean getRunOnlyOnce() {
        return runOnlyOnce;
    }

    @ProgramNodeChange
    public void setRunOnlyOnce(boolean runOnlyOnce) {
        this.runOnlyOnce = runOnlyOnce;
    }

    public boolean getInitVarsEnabled() {
        return initVarsEnabled;
    }

    @ProgramNodeChange
    public void setInitVarsEnabled(boolean initVarsEnabled) {
        this.initVarsEnabled = initVarsEnabled;
    }

    @Override
    public ScriptWriter generateScriptCode(ScriptWriter writer) {
        scriptBegin(writer);
        writer.writeProgramLabel(this);
        // This check must match the one after the children, so that every while gets its end.
        if (!runOnlyOnce) {
            writer.whileTrue();
        }
        writer.writeChildren(children);
        if (!runOnlyOnce) {
            writer.end();
        }
        scriptEnd(writer);
        return writer;
    }
}
