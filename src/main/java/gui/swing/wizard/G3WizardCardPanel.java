package gui.swing.wizard;

import com.ur.i18n.TextResource;

import javax.swing.BorderFactory;

/**
 * The wizard in the G3 look: an etched frame around the pages.
 */
public abstract class G3WizardCardPanel extends WizardCardPanel {

    protected G3WizardCardPanel(TextResource textResource, String title) {
        super(textResource, title);
        pagesPanel.setBorder(BorderFactory.createEtchedBorder());
    }
}
