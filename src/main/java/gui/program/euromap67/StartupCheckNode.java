package gui.program.euromap67;

/**
 * Euromap67 step that checks that the machine is ready for the robot.
 */
public class StartupCheckNode extends Euromap67Node {
    private static final long serialVersionUID = 1L;

    public StartupCheckNode() {
        super("Startup check");
    }

    @Override
    public String getScriptFunction() {
        return "em67_startup_check";
    }
}
