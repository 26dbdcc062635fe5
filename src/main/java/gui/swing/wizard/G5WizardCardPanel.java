package gui.swing.wizard;

import com.ur.i18n.TextResource;
import com.ur.swing.g5.G5LookAndFeel;

import javax.swing.BorderFactory;
import javax.swing.border.EmptyBorder;

/**
 * The wizard in the G5 look: pages on a card between the G5 card colour.
 */
public abstract class G5WizardCardPanel extends WizardCardPanel {

    protected G5WizardCardPanel(TextResource textResource, String title) {
        super(textResource, title);
        setBorder(new EmptyBorder(10, 10, 10, 10));
        setBackground(G5LookAndFeel.BETWEEN_CARD_COLOR);
        pagesPanel.setBorder(BorderFactory.createMatteBorder(2, 2, 2, 2, G5LookAndFeel.BETWEEN_CARD_COLOR));
    }
}
