/*
 * Lays out the installation tab as a left column, with the section list above the feature tree,
 * and a flip panel of screens on the right. Each screen is built through the Builder. A screen
 * that fails to build is logged and left out together with its title, so list positions and
 * sectionCards stay aligned. Choosing a section clears the tree selection and choosing a feature
 * clears the list selection. Either choice switches screens only while the tab is entered, and the
 * tree's model is refreshed each time an installation is loaded.
 */
package gui.main;

import com.ur.injection.Builder;
import com.ur.polyscope.viewfacade.installation.IRobotInstallation;
import com.ur.polyscope.viewfacade.installation.InstallationStateListener;
import com.ur.swing.CardPanel;
import com.ur.swing.SwingUtil;
import com.ur.swing.flippable.FlippablePanel;
import com.ur.util.event.EventNotificationService;
import com.ur.util.logging.Log;
import com.ur.view.geometric.feature.FeaturesCardPanel;
import com.ur.view.geometric.feature.G3FeaturesCardPanel;
import com.ur.view.geometric.feature.G3PlaneTeachWizardPanelWrapper;
import com.ur.view.geometric.feature.G5FeaturesCardPanel;
import com.ur.view.geometric.feature.G5PlaneTeachWizardPanelWrapper;
import com.ur.view.modbus.ModbusSetupTab;
import com.ur.view.tcp.infrastructure.G3TCPConfigurationTab;
import com.ur.view.tcp.infrastructure.G5TCPConfigurationTab;
import com.ur.view.tcp.infrastructure.PayloadEstimationWizardPanelWrapper;
import com.ur.view.variables.infrastructure.InstallationVariablesTab;

import gui.installation.RobotInstallation;
import gui.installation.RobotInstallationLookupService;
import gui.polyscope.InstallationTreeSelector;
import gui.polyscope.setup.G3SmoothTransitionPanel;
import gui.polyscope.setup.LoadSaveInstallationTab;
import gui.polyscope.setup.RobotMountingTab;
import gui.tools.Errorable;
import gui.tools.LanguagePack;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeSelectionModel;

/**
 * The installation tab: the installation's sections (TCP, mounting, features, Modbus, variables,
 * load and save, and under G3 the smooth transition) and the installation's feature tree, beside
 * the screen of the chosen section or feature. The wizards those screens stack (plane teaching,
 * and under G5 payload estimation) are held here too.
 */
@Singleton
public class InstallationScreen extends CardPanel {

    /**
     * Component names set on the section list and the feature tree below.
     */
    public static final String SECTIONS = "sections." + InstallationScreen.class.getSimpleName();
    public static final String FEATURES = "features." + InstallationScreen.class.getSimpleName();
    /**
     * True only when the system property polyscope.generation is exactly "g3"; any other value, or
     * none, selects the G5 screens.
     */
    private static final boolean isG3 = "g3".equals(System.getProperty("polyscope.generation"));

    private final FlippablePanel cards = new FlippablePanel();
    /**
     * Card classes in the same order as their titles in the section list, so list index i shows
     * sectionCards element i.
     */
    private final List<Class<? extends CardPanel>> sectionCards = new ArrayList<Class<? extends CardPanel>>();
    private final JList<String> sections;
    private final JTree features = new JTree();
    private final Builder builder;
    private final RobotInstallationLookupService lookupService;
    /**
     * The features card class, kept so that showSection and the tree listener can pass it the
     * feature container or the chosen node as argument.
     */
    private final Class<? extends FeaturesCardPanel> featuresCard = isG3 ? G3FeaturesCardPanel.class : G5FeaturesCardPanel.class;
    /**
     * While false, a selection only clears the other control's selection and switches no screen;
     * enter sets it and exit clears it.
     */
    private boolean entered;

    @Inject
    InstallationScreen(Builder builder, RobotInstallationLookupService lookupService, InstallationTreeSelector treeSelector) {
        this.builder = builder;
        this.lookupService = lookupService;
        cards.setCardParent(this);
        DefaultListModel<String> titles = new DefaultListModel<String>();
        section(titles, "Installation_TCP", isG3 ? G3TCPConfigurationTab.class : G5TCPConfigurationTab.class);
        section(titles, "Installation_Mounting", RobotMountingTab.class);
        section(titles, "Installation_Features", featuresCard);
        // The plane teach wizard becomes a card with no list entry, so it can only be reached by
        // switching to its class.
        addCard(isG3 ? G3PlaneTeachWizardPanelWrapper.class : G5PlaneTeachWizardPanelWrapper.class);
        section(titles, "Installation_Modbus", ModbusSetupTab.class);
        section(titles, "Installation_Variables", InstallationVariablesTab.class);
        if (isG3) {
            section(titles, "Installation_SmoothTransition", G3SmoothTransitionPanel.class);
        } else {
            // Under G5 the payload wizard is likewise a card without a list entry; under G3 the
            // smooth transition section takes the list place instead.
            addCard(PayloadEstimationWizardPanelWrapper.class);
        }
        // section returns false when the load and save tab could not be built, and then no
        // errorable is attached to it.
        if (section(titles, "Installation_LoadSave", LoadSaveInstallationTab.class)) {
            ((LoadSaveInstallationTab) cards.getCardPanel(LoadSaveInstallationTab.class)).setInstallationErrorable(new Errorable() {
                @Override
                public Status getStatus() {
                    // The installation is read through lookupService on every status query, so the
                    // status follows loaded installations. No installation counts as OK.
                    RobotInstallation installation = InstallationScreen.this.lookupService.getInstallation();
                    return installation != null && installation.hasError() ? Status.Error : Status.OK;
                }
            });
        }

        sections = new JList<String>(titles);
        sections.setName(SECTIONS);
        sections.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        sections.addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                int index = sections.getSelectedIndex();
                // Index -1 also comes from the tree listener's clearSelection; ignoring it stops
                // the two listeners from undoing each other.
                if (!e.getValueIsAdjusting() && index >= 0) {
                    features.clearSelection();
                    if (entered) {
                        showSection(index);
                    }
                }
            }
        });

        features.setName(FEATURES);
        features.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        features.addTreeSelectionListener(new TreeSelectionListener() {
            @Override
            public void valueChanged(TreeSelectionEvent e) {
                // Null when the section listener has just cleared the tree, which keeps the two
                // listeners from looping.
                Object selected = features.getLastSelectedPathComponent();
                if (selected != null) {
                    sections.clearSelection();
                    if (entered) {
                        // The chosen tree node itself is passed to the features card as its
                        // argument.
                        show(featuresCard, selected);
                    }
                }
            }
        });
        // Sets the model from the installation current at construction; later loads refresh it
        // through the listener below.
        showFeatureTree();
        treeSelector.setTree(features);
        EventNotificationService.register(this, InstallationStateListener.class, new InstallationStateListener.Template() {
            @Override
            public void installationLoaded(IRobotInstallation installation) {
                // The model swap is posted through SwingUtil.invokeLater, so the tree is touched
                // on the event thread whichever thread sends installationLoaded.
                SwingUtil.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        showFeatureTree();
                    }
                });
            }
        });

        JPanel west = new JPanel(new BorderLayout());
        west.add(sections, BorderLayout.NORTH);
        west.add(new JScrollPane(features), BorderLayout.CENTER);
        west.setPreferredSize(new Dimension(220, 400));
        add(west, BorderLayout.WEST);
        add(cards, BorderLayout.CENTER);
    }

    private void showFeatureTree() {
        RobotInstallation installation = lookupService.getInstallation();
        // With no installation or no feature container, the previous model is left in place rather
        // than emptied.
        if (installation != null && installation.getFeatureContainer() != null) {
            features.setModel(installation.getFeatureContainer().getTreeModel());
        }
    }

    /**
     * Records the title and class only when the card was built. For example, if RobotMountingTab
     * fails, Features becomes index 1 in both the list and sectionCards.
     */
    private boolean section(DefaultListModel<String> titles, String textKey, Class<? extends CardPanel> cardClass) {
        if (addCard(cardClass)) {
            titles.addElement(LanguagePack.getText(textKey));
            sectionCards.add(cardClass);
            return true;
        }
        return false;
    }

    /**
     * Builder failures come as RuntimeException; they are logged and reported as false so the
     * remaining cards are still added.
     */
    private boolean addCard(Class<? extends CardPanel> cardClass) {
        try {
            cards.addCardPanel(builder.get(cardClass));
            return true;
        } catch (RuntimeException e) {
            Log.error("Could not create the installation screen " + cardClass.getName(), e);
            return false;
        }
    }

    /**
     * The features screen shows the feature container unless a feature is chosen.
     */
    private void showSection(int index) {
        // The index comes from the list selection and is valid because the list and sectionCards
        // always grow together.
        Class<? extends CardPanel> cardClass = sectionCards.get(index);
        RobotInstallation installation = lookupService.getInstallation();
        // Only the features section gets an argument, the current feature container; other
        // sections get null, and so does features when no installation is set.
        Object argument = cardClass == featuresCard && installation != null ? installation.getFeatureContainer() : null;
        show(cardClass, argument);
    }

    /**
     * A card already shown is entered anew with the argument.
     */
    private void show(Class<? extends CardPanel> cardClass, Object argument) {
        // A current card of the same class is exited and entered again so it takes the new
        // argument, e.g. picking a second feature while the features card shows the first.
        if (cards.getCurrentCard() != null && cards.getCurrentCard().getClass() == cardClass) {
            cards.exitActiveChild();
            cards.enterActiveChild(argument);
        } else {
            cards.switchTo(cardClass, argument);
        }
    }

    /**
     * A Class argument names the section to open; otherwise the section shown last is entered with
     * the argument, e.g. the value a screen stacked from it returned.
     */
    @Override
    public void enter(Object argument) {
        // Set first so that the listener fired by setSelectedIndex below actually shows the
        // section.
        entered = true;
        // A Class that is not a section class falls through to the branches below.
        if (argument instanceof Class && sectionCards.contains(argument)) {
            int index = sectionCards.indexOf(argument);
            // Selecting the index that is already selected fires no selection event, so the
            // section is shown directly.
            if (sections.getSelectedIndex() == index) {
                showSection(index);
            } else {
                sections.setSelectedIndex(index);
            }
        } else if (sections.getSelectedIndex() < 0 && features.getSelectionCount() == 0 && !sectionCards.isEmpty()) {
            // On a first entry with nothing chosen, the first built section is selected, and its
            // listener shows it.
            sections.setSelectedIndex(0);
        } else {
            // Otherwise the current card is entered again with the argument, such as a value
            // returned by a screen stacked from it.
            cards.enterActiveChild(argument);
        }
    }

    @Override
    public Object exit() {
        // From here on, selections switch no screens until the next enter. The active child's exit
        // value is handed back to the caller.
        entered = false;
        return cards.exitActiveChild();
    }
}
