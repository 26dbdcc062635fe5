/*
 * Asks for one line of text in a modal OK/Cancel dialog, asking again until the validator accepts
 * the text or the user cancels. The result is the accepted text, or null on cancel. ask also
 * serves NumberUserInputImpl with its own field.
 */
package com.ur.swing.impl.input;

import com.ur.swing.api.input.TextUserInput;
import com.ur.swing.validation.ValidationStrategy;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

/**
 * A modal input box over the parent; a refused text is shown again with the reason under it.
 */
public class TextUserInputImpl implements TextUserInput {
    private static final int COLUMNS = 20;

    @Override
    public String requestText(Component parent, String initialText, boolean hidden, ValidationStrategy validator) {
        // When hidden is true, a password field masks the typed characters.
        JTextField field = hidden ? new JPasswordField(initialText, COLUMNS) : new JTextField(initialText, COLUMNS);
        return ask(parent, field, validator);
    }

    static String ask(Component parent, final JTextField field, ValidationStrategy validator) {
        // A single space gives the label a line's height from the start, so the dialog keeps its
        // size when the first error appears.
        JLabel error = new JLabel(" ");
        error.setForeground(Color.red);
        JPanel panel = new JPanel(new BorderLayout(0, 5));
        panel.add(field, BorderLayout.CENTER);
        panel.add(error, BorderLayout.SOUTH);
        // When the field is placed in the dialog, it takes focus and selects its text, so typing
        // replaces the initial text.
        field.addAncestorListener(new AncestorListener() {
            @Override
            public void ancestorAdded(AncestorEvent event) {
                field.requestFocusInWindow();
                field.selectAll();
            }

            @Override
            public void ancestorRemoved(AncestorEvent event) {
            }

            @Override
            public void ancestorMoved(AncestorEvent event) {
            }
        });
        while (true) {
            // Each pass shows the same panel again, keeping the typed text and the last error.
            int answer = JOptionPane.showConfirmDialog(parent, panel, "", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
            // Cancel and closing the dialog both give null.
            if (answer != JOptionPane.OK_OPTION) {
                return null;
            }
            String text = field.getText();
            if (validator.isValid(text)) {
                return text;
            }
            // The text stays in the field, and the loop shows the dialog again with the reason
            // below it.
            error.setText(validator.getErrorMessage(text));
        }
    }
}
