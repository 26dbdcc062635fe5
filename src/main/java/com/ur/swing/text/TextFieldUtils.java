/*
 * Static helpers that bind components to actions. One makes Enter in a field click a button. The
 * text picker opens the text input dialog of TextUserInputImpl on a click, writes an accepted text
 * to a TextHolder and tells an optional CompletedListener whether the input was applied or
 * cancelled.
 */
package com.ur.swing.text;

import com.ur.swing.CompletedListener;
import com.ur.swing.api.input.TextUserInput;
import com.ur.swing.impl.input.TextUserInputImpl;
import com.ur.swing.validation.ValidationStrategy;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public final class TextFieldUtils {
    /**
     * TextUserInputImpl has no fields, so one shared instance serves every picker.
     */
    private static final TextUserInput TEXT_INPUT = new TextUserInputImpl();

    private TextFieldUtils() {
    }

    /**
     * Enter in the field clicks the button.
     */
    public static void bindEnterEventToButton(JTextField field, final JButton button) {
        field.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                button.doClick();
            }
        });
    }

    public static void bindTextPicker(JComponent component, TextHolder textHolder, ValidationStrategy validator) {
        // With no listener, only the holder is updated.
        bindTextPicker(component, textHolder, null, validator);
    }

    /**
     * Clicking the component asks the user for a text, starting from the holder's text; a text the
     * validator accepts goes to the holder and then to requestApply, a cancelled input to
     * requestCancel. A password field gets a hidden input.
     */
    public static void bindTextPicker(final JComponent component, final TextHolder textHolder, final CompletedListener listener,
                                      final ValidationStrategy validator) {
        final Runnable pick = new Runnable() {
            @Override
            public void run() {
                // A disabled component opens no dialog.
                if (!component.isEnabled()) {
                    return;
                }
                // The dialog starts from the holder's current text and is masked for password
                // fields.
                String text = TEXT_INPUT.requestText(component, textHolder.getText(), component instanceof JPasswordField, validator);
                // Null means the user cancelled; the holder then keeps its text.
                if (text != null) {
                    textHolder.setText(text);
                    if (listener != null) {
                        listener.requestApply();
                    }
                } else if (listener != null) {
                    listener.requestCancel();
                }
            }
        };
        // Buttons use their action listener, so keyboard activation opens the picker too; any
        // other component opens it on a mouse click.
        if (component instanceof AbstractButton) {
            ((AbstractButton) component).addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    pick.run();
                }
            });
        } else {
            component.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    pick.run();
                }
            });
        }
    }
}
