package gui.program.euromap67;

/**
 * Euromap67 step that tells the machine that the robot is clear of the mould.
 */
public class FreeToMouldNode extends Euromap67Node {
    private static final long serialVersionUID = 1L;

    public FreeToMouldNode() {
        super("Free to mould");
    }

    @Override
    public String getScriptFunction() {
        return "em67_free_to_mould";
    }
}
