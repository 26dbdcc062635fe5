package gui.program.euromap67;

/**
 * Euromap67 step that moves the ejector forward and waits until it is there.
 */
public class EjectorForwardNode extends Euromap67Node {
    private static final long serialVersionUID = 1L;

    public EjectorForwardNode() {
        super("Ejector forward");
    }

    @Override
    public String getScriptFunction() {
        return "em67_ejector_forward";
    }
}
