/*
 * Sets or changes the password of the lock a subclass passes in, with the title it passes. `enter`
 * empties the three fields and enables the current-password field only when the lock already has a
 * password. Apply checks, in order, the current password (only if one is defined), that the new
 * password is not empty, and that the confirmation matches, then saves through `PasswordManager`.
 * The outcome, including a save failure, appears in the form's message line, and every field is
 * emptied after each attempt.
 */
package gui.main.setup.password;

import com.ur.polyscope.security.PasswordManager;
import com.ur.swing.CardPanel;
import com.ur.util.logging.Log;

import gui.main.setup.SetupForm;
import gui.tools.LanguagePack;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JPasswordField;

/**
 * Sets or changes the password of one lock. Changing it asks for the current password; the new
 * one is typed twice.
 */
public abstract class AbstractSetPasswordPanel extends CardPanel {

    /**
     * The names set on the fields, button and message line, for example
     * "oldPassword.AbstractSetPasswordPanel".
     */
    public static final String OLD_PASSWORD = "oldPassword." + AbstractSetPasswordPanel.class.getSimpleName();
    public static final String NEW_PASSWORD = "newPassword." + AbstractSetPasswordPanel.class.getSimpleName();
    public static final String CONFIRM_PASSWORD = "confirmPassword." + AbstractSetPasswordPanel.class.getSimpleName();
    public static final String APPLY = "apply." + AbstractSetPasswordPanel.class.getSimpleName();
    public static final String MESSAGE = "message." + AbstractSetPasswordPanel.class.getSimpleName();

    private final PasswordManager passwordManager;
    private final PasswordManager.Lock lock;
    /**
     * Built by the static `field` helper, so each field gets its name and a 300 by 36 preferred
     * size.
     */
    private final JPasswordField oldPassword = field(OLD_PASSWORD);
    private final JPasswordField newPassword = field(NEW_PASSWORD);
    private final JPasswordField confirmPassword = field(CONFIRM_PASSWORD);
    private final SetupForm form;

    protected AbstractSetPasswordPanel(PasswordManager passwordManager, PasswordManager.Lock lock, String title) {
        this.passwordManager = passwordManager;
        this.lock = lock;
        form = new SetupForm(title, MESSAGE);
        form.addRow(LanguagePack.getText("Password_current"), oldPassword);
        form.addRow(LanguagePack.getText("Password_new"), newPassword);
        form.addRow(LanguagePack.getText("Password_confirm"), confirmPassword);
        JButton apply = new JButton(LanguagePack.getText("Apply"));
        apply.setName(APPLY);
        apply.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                apply();
            }
        });
        form.addButton(apply);
        add(form, BorderLayout.CENTER);
    }

    private static JPasswordField field(String name) {
        JPasswordField result = new JPasswordField();
        result.setName(name);
        result.setPreferredSize(new Dimension(300, 36));
        return result;
    }

    @Override
    public void enter(Object argument) {
        oldPassword.setText("");
        newPassword.setText("");
        confirmPassword.setText("");
        // With no password yet, the current-password field is disabled and `apply` skips
        // verification.
        oldPassword.setEnabled(passwordManager.isPasswordDefined(lock));
        form.showMessage("", false);
    }

    protected void apply() {
        char[] typed = newPassword.getPassword();
        // Checked first. With a defined password, a wrong current password and an empty new one,
        // the user sees the incorrect-password message, not the empty-password one.
        if (passwordManager.isPasswordDefined(lock) && !passwordManager.verifyPassword(lock, new String(oldPassword.getPassword()))) {
            form.showMessage(LanguagePack.getTextResource().incorrectPassword(), true);
        } else if (typed.length == 0) {
            form.showMessage(LanguagePack.getText("Password_empty"), true);
        } else if (!Arrays.equals(typed, confirmPassword.getPassword())) {
            form.showMessage(LanguagePack.getText("Password_mismatch"), true);
        } else {
            try {
                passwordManager.setPassword(lock, new String(typed));
                form.showMessage(LanguagePack.getText("Password_set"), false);
                // Once set, the lock has a password, so the current-password field is enabled for
                // the next change without leaving the panel.
                oldPassword.setEnabled(true);
            } catch (IOException e) {
                Log.error("Could not save the password", e);
                form.showMessage(LanguagePack.getText("Password_not_saved"), true);
            }
        }
        // All three fields are emptied after every attempt, successful or not, so each try starts
        // from blank fields.
        oldPassword.setText("");
        newPassword.setText("");
        confirmPassword.setText("");
    }

    /**
     * Returns the trimmed message line, "" when it has been cleared.
     */
    public String getMessage() {
        return form.getMessage();
    }
}
