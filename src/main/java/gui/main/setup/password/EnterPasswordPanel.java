/*
 * A card panel that asks for a password, checks it against the lock level given to enter, and
 * reports the outcome to a one-shot listener. A caller first registers a listener with
 * setPasswordHandlerListener and then enters the card with a PasswordManager.Lock. The OK button
 * and the text picker's apply both lead to validateUserEnteredPassword. A correct password, a
 * cancel, or a third failed attempt navigates back, notifies the listener and then drops it. While
 * the card is shown, enter vetoes robot-mode change messages, and exit lifts that veto again.
 */
package gui.main.setup.password;

import com.ur.lang.Defense;
import com.ur.polyscope.security.PasswordLoginListener;
import com.ur.polyscope.security.PasswordManager;
import com.ur.polyscope.viewfacade.monitor.veto.VetoListener;
import com.ur.swing.CardPanel;
import com.ur.swing.CompletedListener;
import com.ur.swing.SwingUtil;
import com.ur.swing.URFontFactory;
import com.ur.swing.text.TextFieldUtils;
import com.ur.swing.text.TextHolder;
import com.ur.swing.validation.ValidationStrategy;
import com.ur.util.event.EventNotificationService;
import com.ur.util.event.NotificationStrategy;

import gui.tools.LanguagePack;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.inject.Inject;
import javax.inject.Singleton;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

@Singleton
public abstract class EnterPasswordPanel extends CardPanel {
    /**
     * These names use the base class's simple name, so every subclass shares them; PASSWORD_FIELD,
     * for example, is "passwordField.EnterPasswordPanel".
     */
    public static final String ENTER_PASSWORD_PANEL = "enterPasswordPanel." + EnterPasswordPanel.class.getSimpleName();
    public static final String PASSWORD_FIELD = "passwordField." + EnterPasswordPanel.class.getSimpleName();
    public static final String ACCEPT_PASSWORD = "acceptPassword." + EnterPasswordPanel.class.getSimpleName();
    public static final String CANCEL_PASSWORD = "cancelPassword." + EnterPasswordPanel.class.getSimpleName();
    public static final String ERROR_MESSAGE = "errorMessage." + EnterPasswordPanel.class.getSimpleName();
    private final PasswordManager passwordManager;
    private final URFontFactory fontFactory;

    /**
     * One-shot receiver of the login outcome. It is cleared after each success or failure, and
     * while it is null, validation returns at once.
     */
    private PasswordLoginListener currentListener = null;
    private JPasswordField passwordField;
    /**
     * Failed attempts since the last enter; reaching 3 triggers the cancel path.
     */
    private int numOfAttempts;
    /**
     * Always false, so each enter clears the error text, the field and the attempt count.
     */
    private final boolean isEditing;
    /**
     * Lock chosen by the latest enter call; the typed password is verified against it.
     */
    private PasswordManager.Lock lockLevel;
    /**
     * Set to true in the constructor, so the cancel button is shown and the three-failure limit
     * applies.
     */
    private final boolean cancelEnabled;
    private JLabel errorMessage;

    @Inject
    public EnterPasswordPanel(PasswordManager passwordManager, URFontFactory fontFactory, EnterPasswordPanelOptions options) {
        this.passwordManager = passwordManager;
        this.cancelEnabled = true;
        this.fontFactory = fontFactory;
        isEditing = false;

                
        initComponents(options);
    }

    public boolean isCancelEnabled() {
        return cancelEnabled;
    }

    private void initComponents(EnterPasswordPanelOptions options) {
        numOfAttempts = 0;

        setLayout(new BorderLayout());
        add(createLogonArea(options), BorderLayout.CENTER);
        setName(ENTER_PASSWORD_PANEL);
    }

    /**
     * Builds a vertical stack: an 80-pixel top gap, the centered header, glue, the password row,
     * the error row, more glue, the button row and a 100-pixel bottom gap.
     */
    private Component createLogonArea(EnterPasswordPanelOptions options) {
        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));

        JLabel lblHeader = new JLabel(options.panelHeader);
        JButton btnOk = new JButton(LanguagePack.getTextResource().OK());
        JButton btnCancel = new JButton(LanguagePack.getTextResource().Cancel());

        errorMessage = new JLabel("");

        btnOk.setName(ACCEPT_PASSWORD);
        btnCancel.setName(CANCEL_PASSWORD);
        
        lblHeader.setFont(fontFactory.getRelativeFont(URFontFactory.Style.BOLD, URFontFactory.Size.HUGE));

        errorMessage.setName(ERROR_MESSAGE);

        passwordField = new JPasswordField();
        passwordField.setName(PASSWORD_FIELD);
        passwordField.setFont(fontFactory.getRelativeFont(URFontFactory.Style.BOLD, URFontFactory.Size.LARGE));
        // Minimum, preferred and maximum size are all 300x40, so BoxLayout keeps the field at that
        // size instead of stretching it across the row.
        passwordField.setPreferredSize(new Dimension(300, 40));
        passwordField.setMinimumSize(new Dimension(300, 40));
        passwordField.setMaximumSize(new Dimension(300, 40));
        TextFieldUtils.bindEnterEventToButton(passwordField, btnOk);
        // The picker gets an empty string as the current text and writes any text it returns into
        // the field. Its apply runs validation, and its cancel clicks the cancel button, so both
        // follow the same paths as the buttons.
        TextFieldUtils.bindTextPicker(passwordField, new TextHolder() {
            public String getText() {
                return "";
            }

            public void setText(String text) {
                passwordField.setText(text);
            }

        }, new CompletedListener() {
            @Override
            public void requestApply() {
                validateUserEnteredPassword();
            }

            public void requestCancel() {
                btnCancel.doClick();
            }
        }, ValidationStrategy.ALWAYS_VALID);

        // One fixed 200x70 size shared by both buttons, again set as minimum, preferred and
        // maximum.
        Dimension dimBtn = new Dimension(200, 70);
        btnOk.setFont(fontFactory.getRelativeFont(URFontFactory.Style.BOLD, URFontFactory.Size.VERY_LARGE));
        btnOk.setMinimumSize(dimBtn);
        btnOk.setPreferredSize(dimBtn);
        btnOk.setMaximumSize(dimBtn);
        btnOk.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                validateUserEnteredPassword();
            }
        });

        btnCancel.setFont(fontFactory.getRelativeFont(URFontFactory.Style.BOLD, URFontFactory.Size.VERY_LARGE));
        btnCancel.setMinimumSize(dimBtn);
        btnCancel.setPreferredSize(dimBtn);
        btnCancel.setMaximumSize(dimBtn);
        btnCancel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                onCancelClicked();
            }
        });

        JPanel pan2;

        mainPanel.add(Box.createVerticalStrut(80));
        pan2 = new JPanel();
        pan2.setLayout(new BoxLayout(pan2, BoxLayout.X_AXIS));
        pan2.add(Box.createHorizontalGlue());
        pan2.add(lblHeader);
        pan2.add(Box.createHorizontalGlue());
        mainPanel.add(pan2);

        mainPanel.add(Box.createVerticalGlue());
        pan2 = new JPanel();
        pan2.setLayout(new BoxLayout(pan2, BoxLayout.X_AXIS));
        pan2.add(passwordField);
        pan2.add(Box.createHorizontalStrut(10));
        mainPanel.add(pan2);

        pan2 = new JPanel();
        pan2.setLayout(new BoxLayout(pan2, BoxLayout.X_AXIS));
        pan2.add(errorMessage);
        pan2.add(Box.createHorizontalStrut(10));
        mainPanel.add(pan2);

        mainPanel.add(Box.createVerticalGlue());
        pan2 = new JPanel();
        pan2.setLayout(new BoxLayout(pan2, BoxLayout.X_AXIS));
        pan2.add(Box.createHorizontalGlue());
        pan2.add(btnOk);
        // Cancel and its 100-pixel gap are added only when cancel is enabled, which the
        // constructor always sets.
        if (isCancelEnabled()) {
            pan2.add(Box.createHorizontalStrut(100));
            pan2.add(btnCancel);
        }
        pan2.add(Box.createHorizontalGlue());

        mainPanel.add(pan2);
        mainPanel.add(Box.createVerticalStrut(100));

        return mainPanel;
    }

    /**
     * Navigates back before reporting failure. The listener is dropped afterwards, so a later OK
     * press finds none and does nothing.
     */
    protected void onCancelClicked() {
        navigateBack();
        fireOnFailureAndReleaseListener();
    }

    /**
     * @param lockLevel - the PasswordManager.Lock to verify against
     */
    @Override
    public void enter(Object lockLevel) {

        // The argument must be a PasswordManager.Lock before the cast below; each subclass passes
        // a fixed lock regardless of what it receives.
        Defense.isInstanceOf(lockLevel, PasswordManager.Lock.class);

        this.lockLevel = (PasswordManager.Lock) lockLevel;

        if (!isEditing) {
            errorMessage.setText("");
            passwordField.setText("");
            numOfAttempts = 0;
        }

        // Focus is requested after enter returns, not during it.
        SwingUtil.invokeLater(new Runnable() {
            @Override
            public void run() {
                passwordField.requestFocus();
            }
        });

        // Vetoes robot-mode change messages while the panel is shown, keyed by
        // EnterPasswordPanel.class. Exit lifts the same veto, so each enter needs a matching exit.
        EventNotificationService.notify(VetoListener.class, new NotificationStrategy<VetoListener>() {
            @Override
            public void notify(VetoListener listener) {
                listener.veto(EnterPasswordPanel.class, VetoListener.VetoType.ROBOTMODE_CHANGE_MESSAGES);
            }
        });
    }

    @Override
    public Object exit() {
        // Lifts the veto set in enter, with the same class and type, before handing over to
        // CardPanel.exit.
        EventNotificationService.notify(VetoListener.class, new NotificationStrategy<VetoListener>() {
            @Override
            public void notify(VetoListener listener) {
                listener.cancelVeto(EnterPasswordPanel.class, VetoListener.VetoType.ROBOTMODE_CHANGE_MESSAGES);
            }
        });

        return super.exit();
    }

    protected void validateUserEnteredPassword() {
        // With no listener there is nobody to receive the result, so the typed password is not
        // even read.
        if (currentListener == null) {
            return;
        }
        
        String password = new String(passwordField.getPassword());
        // On success, the panel navigates back first and then notifies and releases the listener.
        if (passwordManager.verifyPassword(lockLevel, password)) {
            navigateBack();
            fireOnSuccessAndReleaseListener();
        } else {
            // For example, failures one and two only show this message; the third raises the count
            // to 3 and runs the cancel path, which reports failure. The count is not reset here,
            // but the next enter sets it back to 0.
            errorMessage.setText(LanguagePack.getTextResource().incorrectPassword());
            passwordField.setText("");
            passwordField.requestFocus();
            // Give up after the third failed attempt
            if (isCancelEnabled() && (++numOfAttempts == 3)) {
                onCancelClicked();
            }
        }
    }

    /**
     * Must be set before the user submits. The listener receives at most one callback and is then
     * dropped.
     */
    public void setPasswordHandlerListener(PasswordLoginListener listener) {
        currentListener = listener;
    }

    /**
     * The listener is cleared even when it is null, so each registered listener is notified at
     * most once.
     */
    private void fireOnSuccessAndReleaseListener() {
        if (currentListener != null) {
            currentListener.onLoginSuccess();
        }
        currentListener = null;
    }

    private void fireOnFailureAndReleaseListener() {
        if (currentListener != null) {
            currentListener.onLoginFailure();
        }
        currentListener = null;
    }

    /**
     * Holds the header text, which is shown in a huge bold font at the top of the panel.
     */
    static class EnterPasswordPanelOptions {
        private final String panelHeader;
        public EnterPasswordPanelOptions(String panelHeader) {
            this.panelHeader = panelHeader;
        }
    }
}
