package gui.program.euromap67;

/**
 * Euromap67 step that moves the ejector back and waits until it is there.
 */
public class EjectorBackNode extends Euromap67Node {
    private static final long serialVersionUID = 1L;

    public EjectorBackNode() {
        super("Ejector back");
    }

    @Override
    public String getScriptFunction() {
        return "em67_ejector_back";
    }
}
