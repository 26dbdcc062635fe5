/*
 * Password card that ignores the identifier passed to enter and verifies against
 * PasswordManager.Lock.HARDCODED, under the shared enter-password header text.
 */
package gui.main.setup.password;

import com.ur.i18n.TextResource;
import com.ur.polyscope.security.PasswordManager;
import com.ur.swing.URFontFactory;

import javax.inject.Inject;

public class EnterHardcodedPasswordPanel extends EnterPasswordPanel {

    @Inject
    public EnterHardcodedPasswordPanel(PasswordManager passwordManager, URFontFactory fontFactory, TextResource textResource) {
        super(passwordManager, fontFactory, new EnterPasswordPanelOptions(textResource.enterPassword()));
    }

    @Override
    public void enter(Object identifier) {
        super.enter(PasswordManager.Lock.HARDCODED);
    }
}
