package gui.main.setup.password;

import com.ur.i18n.TextResource;
import com.ur.polyscope.security.PasswordManager;

import javax.inject.Inject;

/**
 * Sets or changes the password of the SAFETY lock.
 */
public class SafetyPasswordPanel extends AbstractSetPasswordPanel {

    @Inject
    public SafetyPasswordPanel(PasswordManager passwordManager, TextResource textResource) {
        super(passwordManager, PasswordManager.Lock.SAFETY, textResource.setSafetyPassword());
    }
}
