/*
 * Drives the setup tab for saving, loading and creating the robot installation, keeping the Save
 * button and a read-only filename field in step with installation events. A registered
 * InstallationStateListener enables Save on modification and disables it on save or load. enter()
 * first finishes any pending Save As by writing the file chosen into
 * saveInstallationFileContainer, then refreshes the display, checks safety errors and raises a
 * robot-mode-message veto. exit() cancels that veto unless a load, Save As or completed load has
 * set one of two flags. Load and New first confirm discarding unsaved changes; New then hands off
 * to NewInstallationCreator, passing this tab as the callback.
 */
package gui.polyscope.setup;

import com.ur.domain.Settings;
import com.ur.polyscope.filemanager.FileContainer;
import com.ur.polyscope.filemanager.FilePersistence;
import com.ur.polyscope.viewfacade.installation.IRobotInstallation;
import com.ur.polyscope.viewfacade.installation.InstallationStateListener;
import com.ur.polyscope.viewfacade.monitor.veto.VetoListener;
import com.ur.resources.ImageResource;
import com.ur.swing.URFontFactory;
import com.ur.swing.dialog.DialogReturnValue;
import com.ur.util.event.EventNotificationService;
import com.ur.util.event.NotificationStrategy;
import com.ur.util.logging.Log;
import com.ur.util.swing.HTML;
import com.ur.view.help.HelpLoader;
import com.ur.view.installation.filemanager.RobotInstallationFileManagerConfiguration;

import gui.flippable.InstallationLoadingCardPanel;
import gui.installation.RobotInstallation;
import gui.installation.RobotInstallationLookupService;
import gui.tools.ConfirmationMessageProvider;
import gui.tools.Errorable;
import gui.tools.LanguagePack;
import gui.tools.LegacyConfirmationMessage;
import gui.tools.URDialogCreator;
import gui.tools.URFileUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;

import javax.inject.Inject;
import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

public class LoadSaveInstallationTab extends InstallationLoadingCardPanel implements UseInstallationInCurrentProgramDialogCreator{

    private static final int MAX_NUMBER_OF_INSTALLATIONS = 9999;
    
    /**
     * Values for the isLoad argument of isOkToLoadOrCreateRobotInstallation; they choose which
     * unsaved-changes confirmation message is shown.
     */
    private static final boolean CREATE_INSTALLATION = false;
    private static final boolean LOAD_INSTALLATION = true;
    /**
     * Fixed pixel height of errorMessageForSave; minimum, preferred and maximum are all pinned to
     * it, so the load section keeps its layout whether the error text is set or cleared.
     */
    private static final int ERROR_MESSAGE_HEIGHT = 35;
    /**
     * Component name given to newButton, so it can be found by name rather than by its localized
     * text.
     */
    public final static String NEW_INSTALLATION = "NewInstallation";
    
    private final FilePersistence filePersistence;
    private final RobotInstallationLookupService installationLookupService;
    private NewInstallationCreator newInstallationCreator;
    /**
     * Non-null only between a Save As click and the next update(); the file persistence dialog
     * writes the chosen file into it, and update() performs the save and clears it so the save is
     * not repeated.
     */
    private FileContainer saveInstallationFileContainer;
    /**
     * Injected by setter after construction; checkIfInstallationIsInvalid reads it on every
     * enter(), so it must be set before the tab is first entered.
     */
    private Errorable installationErrorable;
    /**
     * Set when an installation load event arrives; together with ignoreCancelVetoWhenExiting it
     * keeps exit() from cancelling the veto. Both are reset to false at the end of every enter().
     */
    private boolean installationLoaded;
    /**
     * Set when the tab is left for a load, a Save As dialog or after a load completes, so that
     * exit() leaves the robot-mode veto in place.
     */
    private boolean ignoreCancelVetoWhenExiting;
    private JPanel centerPanel;
    private JLabel errorMessageForSave;
    private JLabel explanationLabel;
    private JTextField installationNameTextField;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JButton loadButton;
    private JButton newButton;
    private JPanel northPanel;
    private JButton saveAsButton;
    private JButton saveButton;
    private JLabel titleLabel;

    /**
     * initComponents must run first, because configureTitle and finalizeComponents use northPanel
     * and the labels and buttons it creates.
     */
    @Inject
    LoadSaveInstallationTab(FilePersistence filePersistence,
                            RobotInstallationLookupService installationLookupService, URFontFactory fontFactory, NewInstallationCreator newInstallationCreator) {
        super(filePersistence, installationLookupService);
        
        this.filePersistence = filePersistence;
        this.installationLookupService = installationLookupService;
        this.newInstallationCreator = newInstallationCreator;
        initComponents();
        assignHelpIds();
        configureTitle(fontFactory.getRelativeFont(URFontFactory.Size.MEDIUM), northPanel);
        finalizeComponents();
        // Starts disabled because nothing has been modified yet; only an installationModified
        // event enables it again.
        saveButton.setEnabled(false);

        // Ties the Save button to the installation lifecycle: modified enables it, while saved and
        // loaded disable it. A load also marks the tab so that leaving it does not cancel the
        // veto.
        EventNotificationService.register(this, InstallationStateListener.class, new InstallationStateListener() {

            @Override
            public void installationModified() {
                Log.trace("Modified installation " + lookupService.getInstallation());
                enableSaveButton();
            }

            @Override
            public void installationSaved() {
                Log.trace("Saving installation " + lookupService.getInstallation());
                saveButton.setEnabled(false);
            }

            @Override
            public void installationLoaded(IRobotInstallation installation) {
                Log.trace("Loaded installation " + lookupService.getInstallation());
                saveButton.setEnabled(false);
                ignoreCancelVetoWhenExiting = true;
                installationLoaded = true;
                updateInstallationFilename();
            }
        });
    }
    
    /**
     * Skips the filename refresh while the tab is hidden; enter() refreshes it through update()
     * anyway.
     */
    private void enableSaveButton() {
        saveButton.setEnabled(true);
        if (isShowing()) {
            updateInstallationFilename();
        }
    }
    
    @Inject
    public void setInstallationErrorable(Errorable installationErrorable) {
       this.installationErrorable = installationErrorable;
    }

    /**
     * Runs after initComponents and overwrites the texts it set for these four components with
     * localized ones.
     */
    private void finalizeComponents() {
        saveAsButton.setText(LanguagePack.getTextResource().saveAs() + "...");
        titleLabel.setText(LanguagePack.getTextResource().installationLoadSaveTitle());
        explanationLabel.setText(LanguagePack.getTextResource().installationLoadSaveExplanation());
        newButton.setText(LanguagePack.getTextResource().createNew());
    }
    
    private void assignHelpIds() {
        HelpLoader.assignHelpId(this, "gui:installation_loadsave");
    }

    /**
     * The order matters: update() may finish a pending Save As, and only then are the error state
     * and Save As button recomputed. The flags are cleared last, so any loaded event fired during
     * update() does not carry over into the next exit().
     */
    @Override
    public void enter(Object params) {
        super.enter(params);
        update();
        checkIfInstallationIsInvalid();
        // Asks each VetoListener to suppress robot-mode change messages while this tab is shown.
        EventNotificationService.notify(VetoListener.class, new NotificationStrategy<VetoListener>() {

            @Override
            public void notify(VetoListener listener) {
                listener.veto(LoadSaveInstallationTab.class, VetoListener.VetoType.ROBOTMODE_CHANGE_MESSAGES);
            }
        });

        ignoreCancelVetoWhenExiting = false;
        installationLoaded = false;
    }

    @Override
    public Object exit() {
        // The veto is cancelled only when the tab is left normally. For example, after a Load
        // click ignoreCancelVetoWhenExiting is true, so the veto stays while the file chooser is
        // open.
        if (!installationLoaded && !ignoreCancelVetoWhenExiting) {
            EventNotificationService.notify(VetoListener.class, new NotificationStrategy<VetoListener>() {

                @Override
                public void notify(VetoListener listener) {
                    informVetoCancelled();
                    listener.cancelVeto(LoadSaveInstallationTab.class, VetoListener.VetoType.ROBOTMODE_CHANGE_MESSAGES);
                }
            });
        }
        return super.exit();
    }

    /**
     * Called from within the cancel notification for each listener; it only clears
     * installationLoaded.
     */
    public void informVetoCancelled() {
        installationLoaded = false;
    }

    /**
     * Any exception from save() is reported in a localized error dialog and not rethrown, so
     * callers continue as if the save returned normally.
     */
    public void saveInstallation() {
        try {
            installationLookupService.getInstallation().save();
        } catch (Exception e) {
            URDialogCreator.showErrorDialog(LanguagePack.getErrorMessages().fatalUnknownException(LanguagePack.getTextResource().failedToSaveInstallation()));
        }
    }

    /**
     * Save As is re-enabled first and disabled again only on error. In the non-error case the Save
     * button is left as the installation events set it; it is not enabled here.
     */
    private void checkIfInstallationIsInvalid() {
        saveAsButton.setEnabled(true);
        if(installationErrorable.getStatus() == Errorable.Status.Error) {
            saveButton.setEnabled(false);
            saveAsButton.setEnabled(false);
            errorMessageForSave.setText(HTML.html(LanguagePack.getTextResource().errorsInSafetySetup()));
            errorMessageForSave.setIcon(ImageResource.formError());
        } else {
            errorMessageForSave.setText(""); 
            errorMessageForSave.setIcon(null);
        }
    }
           
    /**
     * Completes a Save As whose target file was placed in the container, then refreshes the
     * filename field. Exceptions are logged and not propagated.
     */
    public void update() {
        try {

            if (saveInstallationFileContainer != null && saveInstallationFileContainer.getFile() != null) {
                File f = saveInstallationFileContainer.getFile();
                // An invalid name discards the pending save and returns early, so the filename
                // field keeps showing the old name.
                if (!URFileUtils.isFilenameValid(f)) {
                    Log.error("Could not save installation file: \"" + f.getPath());
                    URDialogCreator.showErrorDialog(LanguagePack.getErrorMessages()
                            .unableToSaveInstallationFile(f.getPath()));
                    saveInstallationFileContainer = null;
                    return;
                }
                // The file name is set before saving, so the installation is written to the newly
                // chosen file.
                installationLookupService.getInstallation().setFileName(f);
                saveRobotInstallation();
                saveInstallationFileContainer = null;
            }
            // Also reached when no Save As is pending, so every call refreshes the displayed name.
            updateInstallationFilename();
        } catch (Exception e) {
            Log.error("update in LoadSaveInstallationTab", e);
        }
    }

    /**
     * Shows the installation path relative to the programs directory when the file lies inside it.
     * Otherwise relativize returns the file's URI unchanged and the full absolute URI is shown.
     */
    private void updateInstallationFilename() {
        RobotInstallation installation = installationLookupService.getInstallation();        
        URI programsDirectoryAsURI = Settings.getProgramDir().toURI();
        URI installationFileAsURI = new File(installation.getDirectory(), installation.getFileName()).toURI();
        URI relativizedFilePathAsURI = programsDirectoryAsURI.relativize(installationFileAsURI);
        try {
            // File.toURI percent-encodes spaces but leaves '+' literal, and URLDecoder would turn
            // '+' into a space. Escaping it first keeps it: "a+b/c d.installation" becomes
            // "a+b/c%20d.installation", then "a%2Bb/c%20d.installation", which decodes back to
            // "a+b/c d.installation".
            installationNameTextField.setText(URLDecoder.decode(relativizedFilePathAsURI.toString().replace("+", "%2B"), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }        
      
    /**
     * The prompt to use the installation in the current program follows the save even when
     * saveInstallation caught a failure.
     */
    private void saveRobotInstallation() {
        saveInstallation();
        askToUseInstallationInCurrentProgram();
    }

    /**
     * Builds three equal grid rows: save controls, load and new controls with the safety error
     * label, and an empty panel that only takes up space.
     */
    private void initComponents() {
        northPanel = new JPanel();
        titleLabel = new JLabel();
        explanationLabel = new JLabel();
        centerPanel = new JPanel();
        jPanel1 = new JPanel();
        jLabel2 = new JLabel();
        installationNameTextField = new JTextField();
        saveButton = new JButton();
        saveAsButton = new JButton();
        jPanel3 = new JPanel();
        jLabel3 = new JLabel();
        loadButton = new JButton();
        newButton = new JButton();
        newButton.setName(NEW_INSTALLATION);
        errorMessageForSave = new JLabel();
        jPanel2 = new JPanel();

        setLayout(new BorderLayout());

        northPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        northPanel.setLayout(new BorderLayout());

        titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
        titleLabel.setText(LanguagePack.getTextResource().installationLoadSaveTitle());
        northPanel.add(titleLabel, BorderLayout.NORTH);

        explanationLabel.setHorizontalAlignment(SwingConstants.CENTER);
        // Placeholder texts here and for newButton are replaced in finalizeComponents.
        explanationLabel.setText("<EXPLANATION>");
        northPanel.add(explanationLabel, BorderLayout.SOUTH);
        add(northPanel, BorderLayout.NORTH);

        centerPanel.setLayout(new GridLayout(3, 1));

        jPanel1.setPreferredSize(new Dimension(483, 250));

        jLabel2.setText(LanguagePack.getTextResource().saveTheCurrentInstallation());

        installationNameTextField.setEditable(false);
        installationNameTextField.setMinimumSize(new Dimension(120, 27));
        installationNameTextField.setPreferredSize(new Dimension(180, 28));
        // The field is read-only and takes the panel background, so it reads as a label that can
        // still be selected.
        installationNameTextField.setBackground(getBackground());

        saveButton.setText(LanguagePack.getTextResource().Save());
        saveButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                saveButtonActionPerformed(evt);
            }
        });

        saveAsButton.setText("Save As...");
        saveAsButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                saveAsButtonActionPerformed(evt);
            }
        });

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(10, 10, 10)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel2)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(saveButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(saveAsButton))
                    .addComponent(installationNameTextField, GroupLayout.PREFERRED_SIZE, 291, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(182, Short.MAX_VALUE))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(25, 25, 25)
                .addComponent(jLabel2)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(installationNameTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(saveButton)
                    .addComponent(saveAsButton))
                .addContainerGap(75, Short.MAX_VALUE))
        );
        centerPanel.add(jPanel1);

        jPanel3.setPreferredSize(new Dimension(483, 76));

        jLabel3.setText(LanguagePack.getTextResource().loadADifferentInstallationFile());
        jLabel3.setPreferredSize(new Dimension(300, 17));

        loadButton.setText(LanguagePack.getTextResource().Load());
        loadButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                loadButtonActionPerformed(evt);
            }
        });

        newButton.setText("<New>");
        newButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                newButtonActionPerformed(evt);
            }
        });

        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel3Layout.createSequentialGroup()
                        .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addGroup(jPanel3Layout.createSequentialGroup()
                                .addComponent(loadButton)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(newButton)))
                        .addGap(0, 159, Short.MAX_VALUE))
                    .addComponent(errorMessageForSave, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        // errorMessageForSave uses PREFERRED_SIZE limits around ERROR_MESSAGE_HEIGHT, which fixes
        // its height at 35 pixels.
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(loadButton)
                    .addComponent(newButton))
                .addGap(18, 18, 18)
                .addComponent(errorMessageForSave, GroupLayout.PREFERRED_SIZE, ERROR_MESSAGE_HEIGHT, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(73, Short.MAX_VALUE))
        );
        centerPanel.add(jPanel3);

        // Empty filler panel for the third grid row, so the save and load rows keep only one third
        // of the height each.
        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 483, Short.MAX_VALUE)
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 192, Short.MAX_VALUE)
        );
        centerPanel.add(jPanel2);

        add(centerPanel, BorderLayout.CENTER);
    }

    private void loadButtonActionPerformed(ActionEvent evt) {
        if (isOkToLoadOrCreateRobotInstallation(LOAD_INSTALLATION)) {
            // Set before the load so that exit(), reached when the load flow leaves the tab, keeps
            // the veto.
            this.ignoreCancelVetoWhenExiting = true;
            performLoadRobotInstallation();            
        }
    }                                          

    private void saveButtonActionPerformed(ActionEvent evt) {
        saveRobotInstallation();
    }                                          

    /**
     * Starts the Save As flow: it proposes the current file, or null when there is no lookup
     * service or installation, and hands the container to the file dialog. update() does the
     * actual save afterwards.
     */
    private void saveAsButtonActionPerformed(ActionEvent evt) {
        this.saveInstallationFileContainer = new FileContainer();
        ignoreCancelVetoWhenExiting = true;
        this.saveInstallationFileContainer.setFile((installationLookupService != null && installationLookupService.getInstallation() != null) ? installationLookupService.getInstallation().getFile() : null);
        filePersistence.saveFile(saveInstallationFileContainer, new RobotInstallationFileManagerConfiguration(LanguagePack.getTextResource().saveTheCurrentInstallation()));
    }                                          

    private void newButtonActionPerformed(ActionEvent evt) {                                          
        if (isOkToLoadOrCreateRobotInstallation(CREATE_INSTALLATION)) {
            // This tab is the callback that receives askToUseInstallationInCurrentProgram once a
            // new installation exists.
            this.newInstallationCreator.showKeepSafetyDialog(this);
        }
    }

    /**
     * Returns true at once when Save is disabled, meaning there are no unsaved changes. Otherwise
     * it shows the load or create message and returns true only if the user answered OK. Because
     * && short-circuits, the dialog appears only when there are unsaved changes.
     */
    private boolean isOkToLoadOrCreateRobotInstallation(boolean isLoad) {
        ConfirmationMessageProvider confirmationMessage = LanguagePack.getConfirmationMessages();
        LegacyConfirmationMessage message = isLoad ? confirmationMessage.confirmUnsavedInstallationChangesOnLoad() : confirmationMessage.confirmUnsavedInstallationChangesOnCreate();
        // Parsed as (enabled && OK != answer) ? false : true. For example, enabled with answer OK
        // gives false ? false : true, which is true.
        return saveButton.isEnabled() && DialogReturnValue.OK != URDialogCreator.confirmMessageDialog(message) ? false : true;
    }

    @Override
    public String toString() {
        return LoadSaveInstallationTab.class.getName();
    }
}
