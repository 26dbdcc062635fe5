package com.ur.polyscope.security;

import com.ur.swing.CardPanel;
import com.ur.swing.FlipManager;
import com.ur.util.logging.Log;

import gui.main.setup.password.EnterGeneralPasswordPanel;
import gui.main.setup.password.EnterGeneralWhenEnteringPasswordPanel;
import gui.main.setup.password.EnterHardcodedPasswordPanel;
import gui.main.setup.password.EnterPasswordPanel;
import gui.main.setup.password.EnterSafetyPasswordPanel;

import javax.inject.Provider;

/**
 * The right to pass one restricted point. The point is open while its lock has no password;
 * otherwise entry is granted only after the lock's password was typed on its password screen.
 */
public class Privilege {

    private final LockableRestrictedPoint point;
    private final PasswordManager passwordManager;
    private final Provider<FlipManager> flipManagerProvider;

    public Privilege(LockableRestrictedPoint point, PasswordManager passwordManager, Provider<FlipManager> flipManagerProvider) {
        this.point = point;
        this.passwordManager = passwordManager;
        this.flipManagerProvider = flipManagerProvider;
    }

    public LockableRestrictedPoint getPoint() {
        return point;
    }

    public PasswordManager.Lock getLock() {
        return point.getLock();
    }

    public boolean isGranted() {
        return !passwordManager.isPasswordDefined(getLock());
    }

    /**
     * Tells the listener at once when the point is open; otherwise shows the lock's password
     * screen, which tells the listener the outcome.
     */
    public void requestAccess(PasswordLoginListener listener) {
        if (isGranted()) {
            listener.onLoginSuccess();
            return;
        }
        Class<? extends CardPanel> panelClass = passwordPanelOf(getLock());
        FlipManager flipManager = flipManagerProvider.get();
        CardPanel panel = flipManager == null || panelClass == null ? null : flipManager.getCardPanel(panelClass);
        if (panel == null) {
            Log.error("No password screen for the " + getLock() + " lock; entry to " + point + " refused");
            listener.onLoginFailure();
            return;
        }
        ((EnterPasswordPanel) panel).setPasswordHandlerListener(listener);
        flipManager.stackCurrentCardAndSwitchTo(panelClass);
    }

    private static Class<? extends CardPanel> passwordPanelOf(PasswordManager.Lock lock) {
        switch (lock) {
            case GENERAL:
                return EnterGeneralPasswordPanel.class;
            case GENERAL_WHEN_ENTERING_SET_PASSWORD_PANEL:
                return EnterGeneralWhenEnteringPasswordPanel.class;
            case SAFETY:
                return EnterSafetyPasswordPanel.class;
            case HARDCODED:
                return EnterHardcodedPasswordPanel.class;
            default:
                return null;
        }
    }
}
