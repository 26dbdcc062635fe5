/*
 * Builds an expression in a modal dialog from keypad buttons that insert tokens at the caret or
 * over the selection. OK sets the accepted flag and disposes the dialog, and pickExpression, which
 * blocks in setVisible, then returns the text, or null if the dialog was closed any other way.
 * bindTo opens a picker on a click in a field and writes the result back. The backspace button
 * combines a press-driven Swing timer with a flag, so that a tap deletes one character and a hold
 * keeps deleting.
 */
package gui.tools.dialogs.input.expression;

import com.ur.swing.JFrameUtils;

import gui.tools.LanguagePack;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.BadLocationException;

/**
 * The modal dialog in which an expression is put together from buttons: digits, operators,
 * functions and values, each inserted at the caret. OK hands the expression back, Cancel drops it.
 * Holding backspace down keeps deleting.
 */
public class ExpressionPicker extends JDialog {
    public static final String TEXT_PICKER = "textPicker.ExpressionPicker";
    public static final String OK_BUTTON = "ok.ExpressionPicker";
    public static final String CANCEL_BUTTON = "cancel.ExpressionPicker";
    public static final String BACKSPACE_BUTTON = "backspace.ExpressionPicker";
    public static final String TEXT_FIELD = "expressionTextField.ExpressionEditorPanel";

    /**
     * With three columns the digits form a keypad: 7 8 9, 4 5 6, 1 2 3, 0 . ,
     */
    private static final String[] DIGITS = {"7", "8", "9", "4", "5", "6", "1", "2", "3", "0", ".", ","};
    private static final String[] OPERATORS = {"+", "-", "*", "/", "%", "=", "==", "!=", "<", ">", "<=", ">=",
        "and", "or", "xor", "not"};
    private static final String[] BRACKETS = {"(", ")", "[", "]", "True", "False"};
    private static final String[] FUNCTIONS = {"sin", "cos", "tan", "asin", "acos", "atan", "sqrt", "pow", "abs",
        "floor", "ceil", "log", "norm", "d2r", "r2d"};
    /**
     * A held backspace first repeats after 500 ms and then every 100 ms.
     */
    private static final int BACKSPACE_DELAY_MILLIS = 500;
    private static final int BACKSPACE_REPEAT_MILLIS = 100;

    private final JTextField textField = new JTextField(30);
    /**
     * Only the OK button sets this; closing via Cancel or the window leaves it false.
     */
    private boolean accepted;

    public ExpressionPicker(Window owner, String expression) {
        super(owner, LanguagePack.getText("Expression"), Dialog.ModalityType.APPLICATION_MODAL);
        setName(TEXT_PICKER);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        textField.setName(TEXT_FIELD);
        // A null expression starts the field empty.
        textField.setText(expression == null ? "" : expression);

        JPanel top = new JPanel(new BorderLayout(5, 5));
        top.add(textField, BorderLayout.CENTER);
        top.add(createBackspaceButton(), BorderLayout.EAST);

        JPanel keys = new JPanel(new GridLayout(1, 4, 10, 0));
        keys.add(createKeys(DIGITS, 3, "", ""));
        // Operators are padded with spaces, so "and" is inserted as " and ".
        keys.add(createKeys(OPERATORS, 3, " ", " "));
        keys.add(createKeys(BRACKETS, 2, "", ""));
        // Functions get an opening bracket, so "sin" is inserted as "sin(".
        keys.add(createKeys(FUNCTIONS, 3, "", "("));

        JButton okButton = new JButton(LanguagePack.getTextResource().OK());
        okButton.setName(OK_BUTTON);
        okButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Set before dispose, because dispose ends the modal setVisible call in
                // pickExpression, which reads this flag next.
                accepted = true;
                dispose();
            }
        });
        JButton cancelButton = new JButton(LanguagePack.getTextResource().Cancel());
        cancelButton.setName(CANCEL_BUTTON);
        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        JPanel buttons = new JPanel();
        buttons.add(okButton);
        buttons.add(cancelButton);

        JPanel content = new JPanel(new BorderLayout(10, 10));
        content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        content.add(top, BorderLayout.NORTH);
        content.add(keys, BorderLayout.CENTER);
        content.add(buttons, BorderLayout.SOUTH);
        getContentPane().add(content);
        // Enter in the dialog presses OK.
        getRootPane().setDefaultButton(okButton);
        pack();
        JFrameUtils.moveToCenter(this, 0, false);
    }

    /**
     * Opens the picker when the text field is clicked, after the click has been handled; on OK puts
     * the expression into the field and fires the field's action listeners.
     */
    public static void bindTo(final JTextField textField) {
        textField.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (!textField.isEnabled()) {
                    return;
                }
                // Deferred so the picker opens only after the current click has been fully
                // handled.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        // Starts from the field's current text so an existing expression is
                        // edited, not replaced.
                        ExpressionPicker picker = new ExpressionPicker(SwingUtilities.getWindowAncestor(textField), textField.getText());
                        String expression = picker.pickExpression();
                        // Null means the picker was cancelled or closed, so the field is left
                        // unchanged.
                        if (expression != null) {
                            textField.setText(expression);
                            // Notifies the field's action listeners as if the user had pressed
                            // Enter in it.
                            textField.postActionEvent();
                        }
                    }
                });
            }
        });
    }

    /**
     * Shows the picker and returns the expression once it is closed; null when cancelled.
     */
    public String pickExpression() {
        // With APPLICATION_MODAL this call blocks until the dialog is disposed.
        setVisible(true);
        return accepted ? textField.getText() : null;
    }

    private JPanel createKeys(String[] tokens, int columns, final String before, final String after) {
        JPanel result = new JPanel(new GridLayout(0, columns, 3, 3));
        for (final String token : tokens) {
            JButton button = new JButton(token);
            // Not focusable, so a click does not take focus from the text field.
            button.setFocusable(false);
            button.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    textField.replaceSelection(before + token + after);
                }
            });
            result.add(button);
        }
        return result;
    }

    private JButton createBackspaceButton() {
        final JButton backspace = new JButton("\u2190");
        backspace.setName(BACKSPACE_BUTTON);
        backspace.setFocusable(false);
        // A one-element array so the anonymous listeners below can set and read the flag.
        final boolean[] repeated = new boolean[1];
        final Timer repeat = new Timer(BACKSPACE_REPEAT_MILLIS, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                repeated[0] = true;
                deleteBeforeCaret();
            }
        });
        repeat.setInitialDelay(BACKSPACE_DELAY_MILLIS);
        backspace.getModel().addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                ButtonModel model = backspace.getModel();
                // A press starts the timer and clears the flag; release stops it.
                if (model.isPressed() && !repeat.isRunning()) {
                    repeated[0] = false;
                    repeat.start();
                } else if (!model.isPressed() && repeat.isRunning()) {
                    repeat.stop();
                }
            }
        });
        // A tap under 500 ms deletes once here. For an 800 ms hold, the timer fires at 500, 600
        // and 700 ms, deleting three characters, and this click then deletes nothing.
        backspace.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // A long press has deleted already while it was held.
                if (!repeated[0]) {
                    deleteBeforeCaret();
                }
            }
        });
        return backspace;
    }

    private void deleteBeforeCaret() {
        // A selection is deleted whole rather than one character.
        if (textField.getSelectionStart() != textField.getSelectionEnd()) {
            textField.replaceSelection("");
            return;
        }
        int caret = textField.getCaretPosition();
        // At caret 0 there is nothing before it, so nothing is removed.
        if (caret > 0) {
            try {
                textField.getDocument().remove(caret - 1, 1);
            } catch (BadLocationException e) {
                // Wraps the checked BadLocationException as an unchecked exception.
                throw new IllegalStateException(e);
            }
        }
    }
}
