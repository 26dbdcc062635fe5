package gui.main.setup.password;

import com.ur.i18n.TextResource;
import com.ur.polyscope.security.PasswordManager;

import javax.inject.Inject;

/**
 * Sets or changes the password of the GENERAL lock.
 */
public class SetPasswordPanel extends AbstractSetPasswordPanel {

    @Inject
    public SetPasswordPanel(PasswordManager passwordManager, TextResource textResource) {
        super(passwordManager, PasswordManager.Lock.GENERAL, textResource.setPassword());
    }
}
