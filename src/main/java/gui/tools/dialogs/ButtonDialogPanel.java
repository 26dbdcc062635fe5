package gui.tools.dialogs;

import com.ur.swing.dialog.DialogReturnValue;
import com.ur.swing.dialog.URDialogPanel;
import com.ur.swing.dialog.URDialogType;
import com.ur.util.swing.HTML;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * A dialog panel with an icon, a message and a row of buttons. Each button ends the dialog with
 * its return value and is named "key.dialogName", e.g. "ok.confirmationDialog"; the first button
 * added becomes the dialog's default button.
 */
public abstract class ButtonDialogPanel extends URDialogPanel {
    private static final int TEXT_WIDTH = 450;

    private final URDialogType dialogType;
    private final JPanel panel = new JPanel(new BorderLayout(15, 15));
    private final JPanel textPanel = new JPanel();
    private final JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 10, 0));
    private final JLabel iconLabel = new JLabel();

    protected ButtonDialogPanel(URDialogType dialogType) {
        this.dialogType = dialogType;
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        textPanel.setLayout(new BoxLayout(textPanel, BoxLayout.Y_AXIS));
        iconLabel.setVerticalAlignment(SwingConstants.TOP);
        panel.add(iconLabel, BorderLayout.WEST);
        panel.add(textPanel, BorderLayout.CENTER);
        panel.add(buttonPanel, BorderLayout.SOUTH);
    }

    @Override
    public JPanel getPanel() {
        return panel;
    }

    @Override
    public URDialogType getDialogType() {
        return dialogType;
    }

    protected void setIcon(Icon icon) {
        iconLabel.setIcon(icon);
    }

    /**
     * Adds a line of text under the previous ones; null or empty text adds nothing.
     */
    protected JLabel addText(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        JLabel label = new JLabel(toLabelText(text));
        label.setAlignmentX(JComponent.LEFT_ALIGNMENT);
        label.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
        textPanel.add(label);
        return label;
    }

    protected void addContent(JComponent component) {
        component.setAlignmentX(JComponent.LEFT_ALIGNMENT);
        textPanel.add(component);
    }

    protected JButton addButton(String text, String key, final DialogReturnValue returnValue) {
        JButton button = new JButton(text);
        button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                closeDialog(returnValue);
            }
        });
        return addButton(button, key);
    }

    protected JButton addButton(JButton button, String key) {
        button.setName(key + "." + dialogType.getDialogName());
        return addButton(button);
    }

    /**
     * Adds a button that keeps its own name and action.
     */
    protected JButton addButton(JButton button) {
        buttonPanel.add(button);
        return button;
    }

    /**
     * Texts are HTML fragments or plain text; both are wrapped at a fixed width.
     */
    static String toLabelText(String text) {
        String body = text;
        if (body.regionMatches(true, 0, "<html>", 0, 6)) {
            body = body.substring(6);
            if (body.regionMatches(true, body.length() - 7, "</html>", 0, 7)) {
                body = body.substring(0, body.length() - 7);
            }
        }
        return HTML.html(HTML.maxWidth(TEXT_WIDTH, body.replace("\n", HTML.br())));
    }
}
