/*
 * A top-level program node that writes its children as a script thread definition and then a
 * statement starting that thread. The thread's name comes from its position among sibling threads,
 * and two flags are kept. Unless runOnlyOnce is set, the children repeat in an endless loop.
 */
package gui.program;

import com.ur.view.scripting.ScriptWriter;

import gui.tools.LanguagePack;

/**
 * A thread that runs beside the main program, over and over unless set to run once.
 */
public class ThreadNode extends ProgramNode implements TopLevelNode {
    private static final long serialVersionUID = 1L;
    private boolean runOnlyOnce = false;
    /**
     * Stored and changed through its setter, but not used in script generation here.
     */
    private boolean trackProgramExecution = false;

    public ThreadNode() {
        super(new ProgramNodeTypeImpl(true, true));
        nodeTypeName = LanguagePack.getText("Thread");
    }

    public boolean getRunOnlyOnce() {
        return runOnlyOnce;
    }

    @ProgramNodeChange
    public void setRunOnlyOnce(boolean runOnlyOnce) {
        this.runOnlyOnce = runOnlyOnce;
    }

    public boolean getTrackProgramExecution() {
        return trackProgramExecution;
    }

    @ProgramNodeChange
    public void setTrackProgramExecution(boolean trackProgramExecution) {
        this.trackProgramExecution = trackProgramExecution;
    }

    /**
     * Thread_1, Thread_2, ... by the order of the threads in the program.
     */
    public String getThreadName() {
        // Counts the ThreadNode siblings before this one. Example: parent children [Main, ThreadA,
        // Other, ThreadB] make ThreadB "Thread_2". A node without a parent is "Thread_1".
        int number = 1;
        if (getParent() != null) {
            for (int i = 0; i < getParent().getIndex(this); i++) {
                if (getParent().getChildAt(i) instanceof ThreadNode) {
                    number++;
                }
            }
        }
        return "Thread_" + number;
    }

    @Override
    public ScriptWriter generateScriptCode(ScriptWriter writer) {
        scriptBegin(writer);
        writer.defineThread(getThreadName());
        writer.writeProgramLabel(this);
        if (!runOnlyOnce) {
            // The loop body is the children followed by a sync call on every pass.
            writer.whileTrue();
        }
        writer.writeChildren(children);
        if (!runOnlyOnce) {
            writer.sync();
            writer.end();
        }
        // Closes the thread definition, which must come before the run statement that names it.
        writer.end();
        // Starts the thread at this point of the script and keeps its handle in threadId_Thread_N.
        writer.assign("threadId_" + getThreadName(), "run " + getThreadName() + "()");
        scriptEnd(writer);
        return writer;
    }

    @Override
    public String toString() {
        return getThreadName();
    }
}
