package gui.swing.wizard;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * One page of a wizard. The wizard enters and exits it as it is shown and left, lets it set the
 * wizard's buttons, and resets it when the wizard is done.
 */
public abstract class AbstractWizardPage extends JPanel {

    public static final String BUTTON_NEXT = "NEXT";
    public static final String BUTTON_PREV = "PREV";

    private final String title;
    private Icon icon;
    private final List<ButtonEvent.Listener> listeners = new CopyOnWriteArrayList<ButtonEvent.Listener>();

    protected AbstractWizardPage(String title) {
        this.title = title;
        setName(title);
    }

    public String getTitle() {
        return title;
    }

    public Icon getIcon() {
        return icon;
    }

    /**
     * The icon marks the page's state in the wizard's list of steps.
     */
    public void setIcon(Icon icon) {
        this.icon = icon;
        firePropertyChange("icon", null, icon);
    }

    public void addButtonEventListener(ButtonEvent.Listener listener) {
        listeners.add(listener);
    }

    protected void fireButtonEvent(ButtonEvent.ButtonEventType type, String value) {
        ButtonEvent event = new ButtonEvent(type, value);
        for (ButtonEvent.Listener each : listeners) {
            each.buttonEvent(event);
        }
    }

    protected JLabel toHTMLFormattedJLabel(String text) {
        return new JLabel("<html>" + (text == null ? "" : text) + "</html>");
    }

    /**
     * Sets the wizard's buttons for this page; by default both steps are open.
     */
    public void setupWizardButtons() {
        fireButtonEvent(ButtonEvent.ButtonEventType.ENABLE_BUTTON, BUTTON_NEXT);
        fireButtonEvent(ButtonEvent.ButtonEventType.ENABLE_BUTTON, BUTTON_PREV);
    }

    public void enter() {
    }

    public void exit() {
    }

    public void reset() {
    }
}
