package gui.program.euromap67;

/**
 * Euromap67 step that waits until the machine has an item ready.
 */
public class WaitForItemNode extends Euromap67Node {
    private static final long serialVersionUID = 1L;

    public WaitForItemNode() {
        super("Wait for item");
    }

    @Override
    public String getScriptFunction() {
        return "em67_wait_for_item";
    }
}
