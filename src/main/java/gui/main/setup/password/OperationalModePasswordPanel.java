/*
 * Binds the shared set-or-change password form to the `OPERATIONAL_MODE` lock, with the title from
 * the text resource.
 */
package gui.main.setup.password;

import com.ur.i18n.TextResource;
import com.ur.polyscope.security.PasswordManager;

import javax.inject.Inject;

/**
 * Sets or changes the password of the OPERATIONAL_MODE lock.
 */
public class OperationalModePasswordPanel extends AbstractSetPasswordPanel {

    @Inject
    public OperationalModePasswordPanel(PasswordManager passwordManager, TextResource textResource) {
        super(passwordManager, PasswordManager.Lock.OPERATIONAL_MODE, textResource.setOperationalModePassword());
    }
}
