package gui.swing.wizard;

/**
 * A wizard page's request to its wizard about one of the wizard's buttons.
 */
public class ButtonEvent {

    public enum ButtonEventType {
        ENABLE_BUTTON,
        DISABLE_BUTTON,
        /** The value is the label mode of the NEXT button ("STEP" for a plain step). */
        CHANGE_BUTTON_TEXT
    }

    public interface Listener {
        void buttonEvent(ButtonEvent event);
    }

    private final ButtonEventType type;
    private final String value;

    public ButtonEvent(ButtonEventType type, String value) {
        this.type = type;
        this.value = value;
    }

    public ButtonEventType getType() {
        return type;
    }

    /**
     * The button's name (AbstractWizardPage.BUTTON_...) or, for a text change, the text.
     */
    public String getValue() {
        return value;
    }
}
