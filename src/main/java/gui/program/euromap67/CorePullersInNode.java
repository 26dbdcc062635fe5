package gui.program.euromap67;

/**
 * Euromap67 step that moves the core pullers in and waits until they are there.
 */
public class CorePullersInNode extends Euromap67Node {
    private static final long serialVersionUID = 1L;

    public CorePullersInNode() {
        super("Core pullers in");
    }

    @Override
    public String getScriptFunction() {
        return "em67_core_pullers_in";
    }
}
