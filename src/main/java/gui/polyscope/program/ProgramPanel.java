/*
 * Builds the program-editing panel around the current DashBoard program's tree model. It adds a
 * tabbed card area for the selected node, save and save-as icons, and previous/next toolbar
 * buttons. The injected constructor wires the tabs, renderers and listeners once. After that,
 * enter and exit bind and release the program model, the state listener and the toolbar card each
 * time the panel is shown or left. Program events from the EventManager refresh the tree, name and
 * save icon. The system property picks whether the upper toolbar is added, and the G3 and G5
 * contributions supply different tab sets.
 */
package gui.polyscope.program;

import com.ur.i18n.TextResource;
import com.ur.injection.Builder;
import com.ur.monitor.model.ProgramInfo;
import com.ur.polyscope.filemanager.FilePersistence;
import com.ur.polyscope.viewfacade.program.ProgramEventListener;
import com.ur.resources.ImageResource;
import com.ur.swing.CardPanel;
import com.ur.swing.SwingUtil;
import com.ur.swing.ToolbarSite;
import com.ur.swing.WidgetFactory;
import com.ur.swing.extensible.ExtensionPoint;
import com.ur.swing.flippable.FlippableTabbedPanel;
import com.ur.util.event.EventManager;
import com.ur.util.event.EventNotificationService;
import com.ur.util.logging.Log;
import com.ur.view.gui.ViewContext;
import com.ur.view.help.HelpLoader;
import com.ur.view.polyscope.persistence.program.ProgramRootNodePersistence;
import com.ur.view.program.OverlayPainter;
import com.ur.view.variables.G3VariableValuesTab;
import com.ur.view.variables.G5VariableValuesTab;

import gui.polyscope.DashBoard;
import gui.polyscope.SaveProgramService;
import gui.program.HideableNode;
import gui.program.ProgramNode;
import gui.program.ProgramRootNodeSave;
import gui.tree.SidePlaceholders;
import gui.tree.TreePanel;

import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;
import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

@Singleton
@ExtensionPoint(value = "EditProgramTree")
public class ProgramPanel extends TreePanel implements DashBoard.ProgramStateListener, RightTabbedView {

    /**
     * True only when the property equals "g3"; an absent property gives false, so the upper
     * toolbar is skipped.
     */
    private static final boolean isG3 = "g3".equals(System.getProperty("polyscope.generation"));

    public static final String PROGRAM_PANEL = "ProgramPanel";

    public static final String PROGRAM_PANEL_TABS = "programPanelTabs." + ProgramPanel.class.getSimpleName();

    public static final String PROGRAM_TREE = "programTree." + ProgramPanel.class.getSimpleName();

    public static final String PREV_NEXT_CARD = "PrevNextCard";
    public static final String PREVIOUS_PROGRAM_NODE = "previous.dashBoard";
    public static final String NEXT_PROGRAM_NODE = "next.dashBoard";

    private final FlippableTabbedPanel selectedNodeTabbedPanel = new FlippableTabbedPanel();

    private ProgramTreeModel programTreeModel;

    private final SaveProgramService saveProgramService;

    private final FilePersistence filePersistence;

    private ProgramPanelContribution panelsContribution;

    private final ToolbarSite toolbarSite;

    private final ProgramRootNodeSave programRootNodeSave;

    List<OverlayPainter> overlayPainterList = new ArrayList<>();

    /**
     * Sets the four final collaborators to null and never sets panelsContribution. It adds no
     * tabs, toolbar card, renderer or listeners.
     */
    public ProgramPanel(SidePlaceholders placeholders) {
        super(null, placeholders);
        this.filePersistence = null;
        this.saveProgramService = null;
        this.toolbarSite = null;
        this.programRootNodeSave = null;
    }

    /**
     * Collaborators are stored before addTabs runs, because addTabs reads panelsContribution from
     * the field.
     */
    @Inject
    ProgramPanel(FilePersistence filePersistence,
                 ProgramPanelContribution panelsContribution,
                 WidgetFactory factory,
                 SidePlaceholders placeholders,
                 TextResource textResource,
                 ProgramTreeCellRenderer programRenderer,
                 SaveProgramService saveProgramService,
                 ToolbarSite toolbarSite,
                 EventManager eventManager,
                 ProgramRootNodeSave programRootNodeSave) {
        super(factory, placeholders);
        this.filePersistence = filePersistence;
        this.panelsContribution = panelsContribution;
        this.saveProgramService = saveProgramService;
        this.toolbarSite = toolbarSite;
        this.programRootNodeSave = programRootNodeSave;

        if (isG3) {
            addUpperToolbar();
        }
        addTabs();

        hideLoadIcon();
        tree.setRootVisible(false);

        // The save icon starts enabled. updateProgram disables it when a new model is installed,
        // and updateSaveIcon later keeps it equal to saveProgramService.hasChanges().
        saveIcon.setEnabled(true);
        saveAsIcon.setToolTipText(textResource.saveAs());
        saveAsIcon.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                saveProgramService.saveAsProgram();
            }
        });
        tree.setUI(new ProgramTreeExecutionIndicatorRenderer());
        setTreeCellRenderer(programRenderer);
        selectedNodeTabbedPanel.setCardParent(this);
        selectedNodeTabbedPanel.setName(PROGRAM_PANEL_TABS);
        // Keeps the save icon in step whenever the save service reports a change.
        saveProgramService.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                updateSaveIcon();
            }
        });
        setName(PROGRAM_PANEL);
        getTree().setName(PROGRAM_TREE);
        // Registers the previous/next panel under PREV_NEXT_CARD. enter shows this card, and exit
        // clears every tool panel.
        toolbarSite.addToolPanel(PREV_NEXT_CARD, new PreviousNextButtonPanel(factory, textResource));
        assignHelpIds();


        // After a new program, the model, name and icon are all refreshed; after a save only the
        // name and icon are. Each set of updates runs inside a Runnable passed to
        // SwingUtil.invokeAndWait.
        eventManager.addStrongListener(ProgramEventListener.class, new ProgramEventListener.Template() {
            @Override
            public void onPostNewProgram() {
                SwingUtil.invokeAndWait(new Runnable() {
                    @Override
                    public void run() {
                        updateProgram();
                        updateProgramName();
                        updateSaveIcon();
                    }
                });
            }

            @Override
            public void onPostProgramSave() {
                SwingUtil.invokeAndWait(new Runnable() {
                    @Override
                    public void run() {
                        updateProgramName();
                        updateSaveIcon();
                    }
                });
            }
        });
    }

    private void assignHelpIds() {
        HelpLoader.assignHelpId(getTree(), "gui:program_tree");
    }

    public JTree getProgramTree() {
        return tree;
    }

    @Override
    public void enter(Object o) {
        // The prev/next card is shown first, and the state listener is registered last, after all
        // updates.
        toolbarSite.showCard(PREV_NEXT_CARD);
        if (DashBoard.getProgram() != null) {
            programTreeModel = DashBoard.getProgram().getProgramTreeModel();
        }

        // The separate try blocks mean a failure in updateProgram is logged, and the name, save
        // icon and active tab are still updated.
        try {
            updateProgram();
        } catch (Exception e) {
            Log.error("updateProgram() threw Exception: ", e);
        }

        try {
            updateProgramName();
            updateSaveIcon();
            // Select currently active child tab panel
            selectedNodeTabbedPanel.enterActiveChild(null);
        } catch (Exception e) {
            Log.error("Exception caught: ", e);
        }
        EventNotificationService.register(this, DashBoard.ProgramStateListener.class, this);
    }


    @Override
    public Object exit() {
        // Reverses enter: it unregisters the state listener, exits the active tab, drops the
        // cached model and removes the toolbar cards.
        EventNotificationService.unregister(this, DashBoard.ProgramStateListener.class);
        // Exit the active tab panel
        selectedNodeTabbedPanel.exitActiveChild();

        // Drop the reference to the program's tree model
        if (programTreeModel != null) {
            programTreeModel = null;
        }
        toolbarSite.clearToolPanels();

        return null;
    }


    private void updateProgram() {
        // Does nothing when no program exists or when the tree already shows this program's model.
        // A repeated enter therefore keeps the current selection and expansion.
        if (DashBoard.getProgram() == null) {
            return;
        }
        if (tree.getModel() != DashBoard.getProgram().getProgramTreeModel()) {
            // A newly installed model selects the main program, shows the save icon disabled and
            // starts the tree expansion.
            tree.setModel(DashBoard.getProgram().getProgramTreeModel());
            DashBoard.getProgram().setSelected(DashBoard.getProgram().getMainProgram());
            saveIcon.setEnabled(false);
            expandTreeNonGuiBlocking();
        }
    }

    public void updateProgramName() {
        if (DashBoard.getProgram() != null) {
            String name = DashBoard.getProgram().getName();
            // The label is set only when the text differs; with no program it shows "<null>".
            if (!name.equals(treeNameLabel.getText())) {
                treeNameLabel.setText(name);
            }
        } else {
            treeNameLabel.setText("<null>");
        }
    }

    private void updateSaveIcon(){
        boolean enabled = saveProgramService.hasChanges();
        // The enabled state is written only when it differs from hasChanges().
        if (enabled != saveIcon.isEnabled()) {
            saveIcon.setEnabled(enabled);
        }
    }

    private void addTabs() {
        // The tabbed panel is wrapped in a transparent, borderless BorderLayout panel before it
        // goes into the placeholder.
        selectedNodeTabbedPanel.setBorder(new EmptyBorder(0, 0, 0, 0));
        JPanel surroundsTabbedPanel = new JPanel(new BorderLayout());
        surroundsTabbedPanel.setBorder(new EmptyBorder(0, 0, 0, 0));
        surroundsTabbedPanel.setOpaque(false);
        surroundsTabbedPanel.add(selectedNodeTabbedPanel, BorderLayout.CENTER);

        // Tabs are added in the map's iteration order. Both contributions use a LinkedHashMap, so
        // Command is the first tab.
        for (Map.Entry<CardPanel, String> each : panelsContribution.getOrderedMap().entrySet()) {
            selectedNodeTabbedPanel.addCardPanel(each.getKey(), each.getValue());
        }
        insertComponentIntoPlaceholderPanel(surroundsTabbedPanel);
    }

    @Override
    public void selectTab(Class<? extends CardPanel> tabClass) {
        selectedNodeTabbedPanel.switchTo(tabClass);
    }

    @Override
    protected void handleSaveIconMouseClicked(MouseEvent evt) {
        // Save goes through ProgramRootNodePersistence, while save-as goes through
        // saveProgramService.
        ProgramRootNodePersistence.saveProgram(filePersistence, programRootNodeSave);
    }

    /**
     * On a double click, toggles the hidden state of the current node and shows the command tab.
     */
    @Override
    protected void handleTreeMouseClicked(MouseEvent evt) {
        // Any click count of two or more acts. A triple click delivers counts 1, 2 and 3, so the
        // node toggles twice and ends in its original hidden state.
        if (evt.getClickCount() >= 2) {
            // The node acted on is the program's current node, not the node under the mouse.
            ProgramNode currentNode = DashBoard.getProgram().getCurrentNode();
            if (currentNode instanceof HideableNode) {
                HideableNode hideable = (HideableNode) currentNode;
                hideable.setKeepHidden(!hideable.getKeepHidden());
            }
            selectedNodeTabbedPanel.switchTo(CommandTab.class);
        }
    }

    @Override
    public void paintChildren(Graphics g) {
        super.paintChildren(g);
        // Overlays are painted after the children, so they appear on top, in the order they were
        // added.
        for (OverlayPainter each : overlayPainterList) {
            each.paintOverlay(g);
        }
    }

    public void addOverlayPainter(OverlayPainter overlayPainter) {
        // There is no duplicate check, so a painter added twice paints twice.
        overlayPainterList.add(overlayPainter);
    }

    private static class PreviousNextButtonPanel extends JPanel {
        public PreviousNextButtonPanel(WidgetFactory widgetFactory, TextResource textResource) {
            JButton previousButton = widgetFactory.createButton(new PreviousButtonAction(textResource));
            add(previousButton);

            JButton nextButton = widgetFactory.createButton(new NextButtonAction(textResource));
            // LEADING text position puts the text before the icon, which mirrors the previous
            // button.
            nextButton.setHorizontalTextPosition(SwingConstants.LEADING);
            add(nextButton);
        }

        private final class PreviousButtonAction extends AbstractAction {
            private PreviousButtonAction(TextResource textResource) {
                super(textResource.Previous(), ImageResource.gtkGoBackLtr());
                // The "InternalName" value carries the constant that identifies this action.
                putValue("InternalName", PREVIOUS_PROGRAM_NODE);
            }

            @Override
            public void actionPerformed(ActionEvent e) {
                DashBoard.getProgram().selectPreviousNode();
            }
        }

        private final class NextButtonAction extends AbstractAction {
            private NextButtonAction(TextResource textResource) {
                super(textResource.Next(), ImageResource.gtkGoBackRtl());
                putValue("InternalName", NEXT_PROGRAM_NODE);
            }

            @Override
            public void actionPerformed(ActionEvent e) {
                DashBoard.getProgram().selectNextNode();
            }
        }
    }

    /**
     * getOrderedMap gives the tab panels and their titles; its iteration order becomes the tab
     * order in addTabs.
     */
    public abstract static class ProgramPanelContribution {

        protected final Builder builder;
        protected final ViewContext view;


        ProgramPanelContribution(Builder builder, ViewContext view) {
            this.builder = builder;
            this.view = view;
        }

        public abstract Map<CardPanel, String> getOrderedMap();
    }

    public static class G3ProgramPanelContribution extends ProgramPanelContribution {


        @Inject
        public G3ProgramPanelContribution(Builder builder, ViewContext viewContext) {
            super(builder, viewContext);
        }

        @Override
        public Map<CardPanel, String> getOrderedMap() {
            // Entries are keyed by panel instance, so a builder that returned the same panel twice
            // would keep one tab with the later title.
            Map<CardPanel,String> result = new LinkedHashMap<>();
            result.put((CardPanel)builder.get(CommandTab.class), view.getTextResource().tabCommand());
            result.put((CardPanel)builder.get(GraphicsTab.class), view.getTextResource().tabGraphics());
            result.put((CardPanel)builder.get(StructureTab.class), view.getTextResource().tabStructure());
            // G3 gets four tabs: Command, Graphics, Structure and the G3 variables tab.
            result.put((CardPanel)builder.get(G3VariableValuesTab.class), view.getTextResource().tabVariables());
            return result;
        }
    }

    public static class G5ProgramPanelContribution extends ProgramPanelContribution {


        @Inject
        public G5ProgramPanelContribution(Builder builder, ViewContext view) {
            super(builder, view);
        }

        @Override
        public Map<CardPanel, String> getOrderedMap() {
            Map<CardPanel,String> result = new LinkedHashMap<>();
            result.put((CardPanel)builder.get(CommandTab.class), view.getTextResource().tabCommand());
            result.put((CardPanel)builder.get(G5GraphicsTab.class), view.getTextResource().tabGraphics());
            // G5 gets three tabs and no Structure tab; graphics and variables use the G5 panel
            // classes.
            result.put((CardPanel)builder.get(G5VariableValuesTab.class), view.getTextResource().tabVariables());
            return result;
        }
    }

    // Repaint whenever the program is not playing
    @Override
    public void programStateChanged(ProgramInfo.ProgramState oldState, ProgramInfo.ProgramState newState) {
        // While the state is PLAYING, no refresh happens; any other new state, for example a move
        // from PLAYING to another state, calls updateUI.
        if (newState != ProgramInfo.ProgramState.PLAYING) {
            updateUI();
        }
    }

}
