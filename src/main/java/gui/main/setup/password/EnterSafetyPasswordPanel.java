/*
 * Password card for the safety lock: it shows the safety-password header text and, whatever
 * identifier enter receives, verifies against PasswordManager.Lock.SAFETY.
 */
package gui.main.setup.password;

import com.ur.i18n.TextResource;
import com.ur.polyscope.security.PasswordManager;
import com.ur.swing.URFontFactory;

import javax.inject.Inject;

public class EnterSafetyPasswordPanel extends EnterPasswordPanel {

    @Inject
    public EnterSafetyPasswordPanel(PasswordManager passwordManager, URFontFactory fontFactory, TextResource textResource) {        
        super(passwordManager, fontFactory, new EnterPasswordPanelOptions(textResource.enterSafetyPassword()));    
    }

    @Override
    public void enter(Object identifier) {
        super.enter(PasswordManager.Lock.SAFETY);
        
    }

   

}
