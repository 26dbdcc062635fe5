package gui.program.euromap67;

/**
 * Euromap67 step that moves the core pullers out and waits until they are there.
 */
public class CorePullersOutNode extends Euromap67Node {
    private static final long serialVersionUID = 1L;

    public CorePullersOutNode() {
        super("Core pullers out");
    }

    @Override
    public String getScriptFunction() {
        return "em67_core_pullers_out";
    }
}
