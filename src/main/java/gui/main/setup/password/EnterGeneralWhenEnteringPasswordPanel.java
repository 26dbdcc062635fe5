/*
 * Password card that ignores the identifier passed to enter and verifies against
 * PasswordManager.Lock.GENERAL_WHEN_ENTERING_SET_PASSWORD_PANEL, under the same enter-password
 * header as the general panel.
 */
package gui.main.setup.password;

import com.ur.i18n.TextResource;
import com.ur.polyscope.security.PasswordManager;
import com.ur.swing.URFontFactory;

import javax.inject.Inject;

public class EnterGeneralWhenEnteringPasswordPanel extends EnterPasswordPanel {

    @Inject
    public EnterGeneralWhenEnteringPasswordPanel(PasswordManager passwordManager, URFontFactory fontFactory, TextResource textResource) {
        super(passwordManager, fontFactory, new EnterPasswordPanelOptions(textResource.enterPassword()));
    }

    @Override
    public void enter(Object identifier) {
        super.enter(PasswordManager.Lock.GENERAL_WHEN_ENTERING_SET_PASSWORD_PANEL);
    }
}
