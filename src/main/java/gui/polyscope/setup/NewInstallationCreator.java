/*
 * Asks the user whether a new installation should keep the current safety settings, then creates
 * it and tells the caller to offer it to the current program. Choosing OK keeps safety. Cancel
 * resets safety, which needs the safety password when one is defined: the password panel is shown,
 * and the installation is created only on a successful login. Subclasses supply both creation
 * methods.
 */
package gui.polyscope.setup;

import com.ur.i18n.TextResource;
import com.ur.polyscope.security.PasswordLoginListener;
import com.ur.polyscope.security.PasswordManager;
import com.ur.swing.FlipManager;
import com.ur.swing.dialog.ConfirmationDialogCreator;
import com.ur.swing.dialog.ConfirmationDialogListener;
import com.ur.swing.dialog.ConfirmationMessage;
import com.ur.view.polyscope.persistence.installation.InstallationFilePersistence;

import gui.main.setup.password.EnterPasswordPanel;
import gui.main.setup.password.EnterSafetyPasswordPanel;

public abstract class NewInstallationCreator {
    
    private PasswordManager passwordManager;
    private ConfirmationDialogCreator confirmationDialogCreator;
    private TextResource textResource;

    public NewInstallationCreator(PasswordManager passwordManager, ConfirmationDialogCreator ConfirmationDialogCreator, TextResource textResource) {
        this.passwordManager = passwordManager;
        this.confirmationDialogCreator = ConfirmationDialogCreator;
        this.textResource = textResource;
    }

    /**
     * The dialog's callback is held by the dialog creator, so creation happens later from the
     * dialog's OK or Cancel handler, not before this method returns.
     */
    public void showKeepSafetyDialog(final UseInstallationInCurrentProgramDialogCreator dialogCreator) {        
        confirmationDialogCreator.showConfirmationDialog(confirmInstallationSafety(), new ConfirmationDialogListener() {
            @Override
            public void onOkClicked() {
                createNewInstallationWithCurrentSafety();
                dialogCreator.askToUseInstallationInCurrentProgram();
            }
            
            @Override
            public void onCancelClicked() {                
                // Cancelling means resetting safety, which goes through the password check.
                requestLogin(dialogCreator);
            }
        });
    }
    
    private void requestLogin(final UseInstallationInCurrentProgramDialogCreator dialogCreator) {
        // Without a safety password the reset happens directly; with one, it is delayed until a
        // successful login on the password card.
        if (passwordManager.isPasswordDefined(PasswordManager.Lock.SAFETY)) {
            EnterPasswordPanel passwordPanel = (EnterPasswordPanel) getFlipManager().getCardPanel(EnterSafetyPasswordPanel.class);
            // The listener is installed before switching cards, so it is already in place when the
            // password is entered.
            passwordPanel.setPasswordHandlerListener(new PasswordLoginListener() {

                @Override
                public void onLoginSuccess() {                    
                    createNewInstallation();
                    dialogCreator.askToUseInstallationInCurrentProgram();
                }

                // A failed login creates nothing and does not prompt the caller.
                @Override
                public void onLoginFailure() {
                }
            });
            // Stacks the current card, so the password panel is shown on top of it.
            getFlipManager().stackCurrentCardAndSwitchTo(EnterSafetyPasswordPanel.class);
        } else {
            createNewInstallation();
            dialogCreator.askToUseInstallationInCurrentProgram();
        }
    }

    /**
     * The confirmation dialog gets a title, a description and two option labels, the keep text
     * followed by the reset text.
     */
    private ConfirmationMessage confirmInstallationSafety() {
        return new ConfirmationMessage(textResource.newInstallationDialogTitle(), 
                                       textResource.newInstallationDialogDescription(), 
                                       textResource.newInstallationDialogOptionKeep(), 
                                       textResource.newInstallationDialogOptionReset());
    }
    
    /**
     * Protected so that a subclass can replace it; by default it returns the static flip manager
     * from InstallationFilePersistence.
     */
    protected FlipManager getFlipManager() {
        return InstallationFilePersistence.getFlipManager();
    }
    
    /**
     * Creates an installation without keeping the current safety settings; called only after the
     * safety password check or when no safety password is defined.
     */
    protected abstract void createNewInstallation();
    
    /**
     * Creates an installation that keeps the current safety settings; called when the dialog is
     * confirmed with OK.
     */
    protected abstract void createNewInstallationWithCurrentSafety();

}
