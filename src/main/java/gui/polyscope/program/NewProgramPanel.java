/*
 * Offers the choices for starting a new program: load one from a file, or start from the pick and
 * place, empty or Euromap67 template. Every button handler first calls mayReplaceProgram and goes
 * on only on true. It then either passes a fresh template from the entity factory to
 * DashBoard.setProgram or runs the advanced program load. enter shows the Euromap67 button only
 * when that installation component is enabled. It also disables the template panel in calibration
 * mode and keeps the affected components in a list, so a later entry outside calibration mode can
 * re-enable the listed components and clear the list.
 */
package gui.polyscope.program;

import com.ur.polyscope.filemanager.FilePersistence;
import com.ur.swing.CardPanel;
import com.ur.swing.SwingUtil;
import com.ur.view.help.HelpLoader;
import com.ur.view.polyscope.persistence.program.ProgramRootNodePersistence;

import gui.installation.RobotInstallationLookupService;
import gui.polyscope.DashBoard;
import gui.polyscope.ProgramModeHolder;
import gui.program.EntityFactory;
import gui.program.ProgramRootNodeSave;
import gui.program.euromap67.Euromap67;
import gui.tools.LanguagePack;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class NewProgramPanel extends CardPanel
{
    /**
     * Component names set on the buttons so they can be found by name; the Euromap67 one replaces
     * the name given in initComponents.
     */
    public static final String EUROMAP67_TEMPLATE_BUTTON = "euromap67TemplateButton." + NewProgramPanel.class.getSimpleName();
    public static final String EMPTY_PROGRAM_BUTTON = "emptyProgram." + NewProgramPanel.class.getSimpleName();

    private final FilePersistence filePersistence;
    private final EntityFactory entityFactory;
    private final ProgramModeHolder programModeService;
    private final RobotInstallationLookupService lookupService;
    private final ProgramRootNodeSave programRootNodeSave;

    /**
     * Passed to setEnabledRecursive in calibration mode. It is emptied only after its components
     * are re-enabled in a later enter outside calibration mode.
     */
    private List<Component> componentsDisabled = new ArrayList<>();

    /**
     * Creates new form NewProgramPanel
     */
    public NewProgramPanel(FilePersistence filePersistence, ProgramModeHolder programModeService,
        RobotInstallationLookupService lookupService, EntityFactory entityFactory, ProgramRootNodeSave programRootNodeSave)
    {
        // Unlike the injected constructor, this one skips hiding jPanel10, assigning help ids and
        // setting the Euromap67 button name.
        this.filePersistence = filePersistence;
        this.entityFactory = entityFactory;
        this.programModeService = programModeService;
        this.lookupService = lookupService;
        this.programRootNodeSave = programRootNodeSave;
        initComponents();
    }

    /**
     * Takes entityFactory before programModeService, the reverse of the public constructor, and
     * the two overloads differ only in that order. initComponents must run before the lines that
     * touch jPanel10, the help ids and the Euromap67 button name.
     */
    @Inject
    NewProgramPanel(FilePersistence filePersistence, EntityFactory entityFactory, ProgramModeHolder programModeService,
        RobotInstallationLookupService lookupService, ProgramRootNodeSave programRootNodeSave)
    {
        this.filePersistence = filePersistence;
        this.entityFactory = entityFactory;
        this.programModeService = programModeService;
        this.lookupService = lookupService;
        this.programRootNodeSave = programRootNodeSave;
        initComponents();
        // Leaves the fourth row of the template grid as a hidden, empty panel.
        jPanel10.setVisible(false);
        initHelpIds();

        // Overrides the name set in initComponents; the accessible name set there stays unchanged.
        euromapTemplateButton.setName(EUROMAP67_TEMPLATE_BUTTON);
    }

    private void initHelpIds()
    {
        HelpLoader.assignHelpId(pickAndPlaceButton, "gui:polyscope_newprogram");
        HelpLoader.assignHelpId(loadProgramButton, "gui:load_screen");
        HelpLoader.assignHelpId(emptyProgramButton, "gui:polyscope_newprogram");
        HelpLoader.assignHelpId(euromapTemplateButton, "gui:euromap67_newProgramTemplate");
    }

    @Override
    public void enter(Object o)
    {
        // Checked on every entry, so a change to the component's enabled state takes effect the
        // next time the panel is shown.
        boolean showEuromapTemplate = lookupService.getComponent(Euromap67.class).isEnabled();
        euromapTemplateButton.setVisible(showEuromapTemplate);

        if (programModeService.getMode() == ProgramModeHolder.ProgramMode.Calibration)
        {
            // in calibration mode templates are forbidden
            SwingUtil.setEnabledRecursive(templatePanel, false, componentsDisabled);
        }
        else if (componentsDisabled.size() > 0)
        {
            // reenable any previously disabled components
            SwingUtil.setEnabledComponents(componentsDisabled, true);
            componentsDisabled.clear();
        }
    }

    @Override
    public Object exit()
    {
        // Keeps no state on leaving and returns null.
        return null;
    }

    private void initComponents()
    {
        jPanel1 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        jPanel2 = new javax.swing.JPanel();
        jPanel4 = new javax.swing.JPanel();
        loadProgramButton = new javax.swing.JButton();
        templatePanel = new JPanel();
        jPanel6 = new javax.swing.JPanel();
        pickAndPlaceButton = new javax.swing.JButton();
        jPanel8 = new javax.swing.JPanel();
        emptyProgramButton = new javax.swing.JButton();
        jPanel11 = new javax.swing.JPanel();
        euromapTemplateButton = new javax.swing.JButton();
        jPanel10 = new javax.swing.JPanel();

        // Equal minimum, preferred and maximum sizes fix the panel at 800 by 600 pixels.
        setMaximumSize(new java.awt.Dimension(800, 600));
        setMinimumSize(new java.awt.Dimension(800, 600));
        setPreferredSize(new java.awt.Dimension(800, 600));
        setLayout(new java.awt.BorderLayout());

        jLabel1.setText(LanguagePack.getText("New_program_heading"));
        jPanel1.add(jLabel1);

        add(jPanel1, java.awt.BorderLayout.NORTH);

        // Pads 100 pixels left and right, and stacks the load panel above the template panel.
        jPanel2.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 100, 1, 100));
        jPanel2.setLayout(new javax.swing.BoxLayout(jPanel2, javax.swing.BoxLayout.Y_AXIS));

        jPanel4.setBorder(javax.swing.BorderFactory.createTitledBorder(LanguagePack.getText("Load_From_File")));
        jPanel4.setMinimumSize(new java.awt.Dimension(200, 400));

        loadProgramButton.setText(LanguagePack.getText("Load_Program"));
        loadProgramButton.setPreferredSize(new java.awt.Dimension(300, 40));
        loadProgramButton.addActionListener(new java.awt.event.ActionListener()
        {
                @Override
            public void actionPerformed(final java.awt.event.ActionEvent evt)
            {
                loadProgramButtonActionPerformed(evt);
            }
        });
        jPanel4.add(loadProgramButton);

        jPanel2.add(jPanel4);

        templatePanel.setBorder(javax.swing.BorderFactory.createTitledBorder(LanguagePack.getText("Use_Template")));
        templatePanel.setMinimumSize(new java.awt.Dimension(200, 400));
        // Four rows, in order: pick and place, empty program, Euromap67 and the spare jPanel10.
        templatePanel.setLayout(new GridLayout(4, 1));

        pickAndPlaceButton.setText(LanguagePack.getText("Pick_and_Place"));
        pickAndPlaceButton.setPreferredSize(new java.awt.Dimension(300, 40));
        pickAndPlaceButton.addActionListener(new java.awt.event.ActionListener()
        {
                @Override
            public void actionPerformed(final java.awt.event.ActionEvent evt)
            {
                pickAndPlaceButtonActionPerformed(evt);
            }
        });
        jPanel6.add(pickAndPlaceButton);

        templatePanel.add(jPanel6);

        emptyProgramButton.setName(EMPTY_PROGRAM_BUTTON);
        emptyProgramButton.setText(LanguagePack.getText("Empty_Program"));
        emptyProgramButton.setPreferredSize(new java.awt.Dimension(300, 40));
        emptyProgramButton.addActionListener(new java.awt.event.ActionListener()
        {
                @Override
            public void actionPerformed(final java.awt.event.ActionEvent evt)
            {
                emptyProgramButtonActionPerformed(evt);
            }
        });
        jPanel8.add(emptyProgramButton);

        templatePanel.add(jPanel8);

        euromapTemplateButton.setText(LanguagePack.getText("Euromap67"));
        euromapTemplateButton.setName("newProgramEuromap67TemplateButton");
        euromapTemplateButton.setPreferredSize(new java.awt.Dimension(300, 40));
        euromapTemplateButton.addActionListener(new java.awt.event.ActionListener()
        {
                @Override
            public void actionPerformed(final java.awt.event.ActionEvent evt)
            {
                euromapTemplateButtonActionPerformed(evt);
            }
        });
        jPanel11.add(euromapTemplateButton);
        // The accessible name keeps this value even after the injected constructor renames the
        // button.
        euromapTemplateButton.getAccessibleContext().setAccessibleName("newProgramEuromap67TemplateButton");

        templatePanel.add(jPanel11);

        templatePanel.add(jPanel10);

        jPanel2.add(templatePanel);

        add(jPanel2, java.awt.BorderLayout.CENTER);
    }

    /**
     * Replaces the program with the empty template only after mayReplaceProgram returns true; the
     * same guard comes before every action on this panel.
     */
    private void emptyProgramButtonActionPerformed(final java.awt.event.ActionEvent evt)
    {
        if (mayReplaceProgram())
        {
            DashBoard.setProgram(entityFactory.getEmptyProgramTemplate());
        }
    }

    private void pickAndPlaceButtonActionPerformed(final java.awt.event.ActionEvent evt)
    {
        if (mayReplaceProgram())
        {
            DashBoard.setProgram(entityFactory.getPickAndPlaceTemplate());
        }
    }

    private void loadProgramButtonActionPerformed(final java.awt.event.ActionEvent evt)
    {
        if (mayReplaceProgram())
        {
            // Loading goes through the advanced load with the current program mode holder, not
            // through DashBoard.setProgram as the templates do.
            ProgramRootNodePersistence.performAdvancedLoadProgram(filePersistence, programModeService);
        }
    }

    private void euromapTemplateButtonActionPerformed(ActionEvent evt)
    {
        if (mayReplaceProgram())
        {
            DashBoard.setProgram(entityFactory.getEuromapTemplate());
        }
    }

    /**
     * Asks whether to save the current program's unsaved changes first; false when the user
     * cancels, or when the program goes to "save as" first.
     */
    private boolean mayReplaceProgram()
    {
        // This single result decides whether any button handler on the panel continues.
        return ProgramRootNodePersistence.requestToSaveUnsavedProgramChanges(filePersistence, programRootNodeSave);
    }

    // Variables declaration - do not modify
    private javax.swing.JButton emptyProgramButton;
    private javax.swing.JButton euromapTemplateButton;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel10;
    private javax.swing.JPanel jPanel11;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel4;
    private JPanel templatePanel;
    private javax.swing.JPanel jPanel6;
    private javax.swing.JPanel jPanel8;
    private javax.swing.JButton loadProgramButton;
    private javax.swing.JButton pickAndPlaceButton;
    // End of variables declaration
}
