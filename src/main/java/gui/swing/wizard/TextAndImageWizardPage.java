/*
 * Lays out an explanatory wizard page: the description as an HTML label at the top with margins,
 * and an optional centred image below it.
 */
package gui.swing.wizard;

import java.awt.BorderLayout;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

/**
 * A page that only explains: a text above an illustration.
 */
public class TextAndImageWizardPage extends AbstractWizardPage {

    public TextAndImageWizardPage(String title, String description, Icon image) {
        super(title);
        setLayout(new BorderLayout(0, 20));
        JLabel text = toHTMLFormattedJLabel(description);
        text.setBorder(new EmptyBorder(20, 20, 0, 20));
        add(text, BorderLayout.NORTH);
        // A null image leaves only the text on the page.
        if (image != null) {
            add(new JLabel(image, SwingConstants.CENTER), BorderLayout.CENTER);
        }
    }
}
