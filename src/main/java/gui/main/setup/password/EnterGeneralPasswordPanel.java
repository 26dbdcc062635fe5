/*
 * Password card for the general lock: whatever identifier enter receives, it verifies against
 * PasswordManager.Lock.GENERAL and shows the shared enter-password header text.
 */
package gui.main.setup.password;

import com.ur.i18n.TextResource;
import com.ur.polyscope.security.PasswordManager;
import com.ur.swing.URFontFactory;

import javax.inject.Inject;

public class EnterGeneralPasswordPanel extends EnterPasswordPanel {

    @Inject
    public EnterGeneralPasswordPanel(PasswordManager passwordManager, URFontFactory fontFactory, TextResource textResource) {
        super(passwordManager, fontFactory, new EnterPasswordPanelOptions(textResource.enterPassword()));
    }

    @Override
    public void enter(Object identifier) {
        super.enter(PasswordManager.Lock.GENERAL);
    }
}
