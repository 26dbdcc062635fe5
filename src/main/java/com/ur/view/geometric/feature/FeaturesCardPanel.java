/*
 * Provides the base card of the installation features screen: a 3D robot view, a feature title,
 * rename and delete buttons, and a flippable bottom area holding the subclass's edit card. enter
 * clears the visualization, remembers either one viewable feature or a container of features,
 * registers for robot state events and refreshes the card. Each robot state update is queued on
 * the canvas, where it makes the shown feature, or each viewable feature in the container, follow
 * the tool pose, then redraws the robot. Renaming goes through a text picker whose validator also
 * accepts the shown feature's current name. Deleting deregisters the name and then removes the
 * feature from the setup tree.
 */
package com.ur.view.geometric.feature;

import com.ur.domain.services.NamingService;
import com.ur.i18n.TextResource;
import com.ur.monitor.RobotState;
import com.ur.monitor.RobotStateListener;
import com.ur.polyscope.viewfacade.monitor.RunningRobotRequirement;
import com.ur.polyscope.visualizer.ProgramVisualization;
import com.ur.polyscope.visualizer.RobotCanvas3D;
import com.ur.polyscope.visualizer.RobotCanvas3DFactory;
import com.ur.polyscope.visualizer.camera.URCanvas3DFingerDragViewShifter;
import com.ur.polyscope.visualizer.geom.GeomFeature;
import com.ur.polyscope.visualizer.geom.ViewableGeomFeature;
import com.ur.polyscope.visualizer.viewfacade.FeaturesLookup;
import com.ur.swing.CardPanel;
import com.ur.swing.flippable.FlippablePanel;
import com.ur.swing.text.TextFieldUtils;
import com.ur.swing.text.TextHolder;
import com.ur.swing.validation.ValidValuesValidator;
import com.ur.swing.validation.ValidationStrategy;
import com.ur.util.CollectionUtils;
import com.ur.util.event.EventNotificationService;
import com.ur.util.swing.HTML;
import com.ur.view.help.HelpLoader;

import gui.geom.BaseView;
import gui.geom.GeomFeatureFactory;
import gui.geom.ToolView;
import gui.installation.RobotInstallationLookupService;
import gui.polyscope.setup.treenodes.SetupTreeContainer;
import gui.polyscope.setup.treenodes.geom.SetupFeatureContainerNode;
import gui.tools.LanguagePack;
import gui.tools.dialogs.input.NameValidationFactory;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;

import javax.inject.Provider;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public abstract class FeaturesCardPanel extends CardPanel implements RobotStateListener {
    public static final String DELETE_SELECTED_FEATURE = "GeomCardDeleteFeatureButton";
    public static final String RENAME_SELECTED_FEATURE = "GeomCardRenameFeatureButton";
    final NamingService namingService;
    final RunningRobotRequirement runningRobotRequirement;
    final Provider<SetupTreeContainer> provideTreeContainer;
    final TextResource textResource;
    final GeomFeatureFactory geomFeatureFactory;
    /**
     * At most one of this and featureContainerNode is set, since each enter helper clears the
     * other. updateCard and updateRobotState test this one first.
     */
    ViewableGeomFeature viewableGeomFeature = null;
    FlippablePanel flippableBottomPanel;
    JPanel graphicsPanel;
    JPanel northPanel;
    JButton deleteFeatureButton;
    JButton renameButton;
    JLabel nameOfFeature;
    RobotCanvas3D robotCanvas3D;
    ProgramVisualization programVisualizer;
    private SetupFeatureContainerNode featureContainerNode = null;
    private final FeaturesLookup lookupService;

    private final RobotCanvas3DFactory robotCanvas3DFactory;
    private final RobotInstallationLookupService installationLookupService;

    /**
     * initializeGraphics creates robotCanvas3D, which setupComponents places in the graphics
     * panel. setupButtons creates the buttons that assignHelpIds tags.
     */
    FeaturesCardPanel(NamingService namingService,
                      FeaturesLookup lookupService,
                      RunningRobotRequirement runningRobotRequirement,
                      Provider<SetupTreeContainer> provideTreeContainer,
                      RobotInstallationLookupService installationLookupService,
                      RobotCanvas3DFactory robotCanvas3DFactory,
                      TextResource textResource, GeomFeatureFactory geomFeatureFactory) {

        this.namingService = namingService;
        this.lookupService = lookupService;
        this.runningRobotRequirement = runningRobotRequirement;
        this.provideTreeContainer = provideTreeContainer;
        this.installationLookupService = installationLookupService;
        this.robotCanvas3DFactory = robotCanvas3DFactory;
        this.textResource = textResource;
        this.geomFeatureFactory = geomFeatureFactory;
        //The order in which to initialize matters for button/textHolder
        initializeGraphics();
        setupButtons();
        setupComponents();
        assignHelpIds();
    }

    /**
     * Other target types keep the previously remembered feature or container. Registration for
     * robot state events happens on each call.
     */
    @Override
    public void enter(Object target) {
        programVisualizer.clearVisualization();
        if (target instanceof ViewableGeomFeature) {
            enterViewableGeomFeature((ViewableGeomFeature) target);
        } else if (target instanceof SetupFeatureContainerNode) {
            enterSetupFeatureContainerNode((SetupFeatureContainerNode) target);
        }
        robotCanvas3D.setVisible(true);
        EventNotificationService.register(this, RobotStateListener.class, this);
        updateCard();
    }

    /**
     * Handles each robot state event by passing the work to robotCanvas3D.addQueue; the state is
     * captured as a final parameter for the queued task.
     */
    public void updateRobotState(final RobotState robotState) {
        robotCanvas3D.addQueue(new Runnable() {
            @Override
            public void run() {
                if (viewableGeomFeature != null) {
                    viewableGeomFeature.setTransformAccordingToRobotState(robotState.tool);
                } else if (featureContainerNode != null) {
                    // Features in the container that are not viewable are skipped.
                    for (GeomFeature each : featureContainerNode.getUniqueGeomNodes(true)) {
                        if (each instanceof ViewableGeomFeature) {
                            ViewableGeomFeature v = (ViewableGeomFeature) each;
                            v.setTransformAccordingToRobotState(robotState.tool);
                        }
                    }
                }
                robotCanvas3D.updateTCP(robotState.tool);
                robotCanvas3D.setJointAngleVector(robotState.jointPosition);
            }
        });
    }

    /**
     * Called from this class's constructor, so an overriding method runs before the subclass's own
     * field initializers. The same holds for both look-and-feel methods.
     */
    protected abstract EditGeomFeatureCardPanel getEditPanel();

    protected abstract void setButtonLookAndFeel();

    protected abstract void setComponentLookAndFeel();

    /**
     * Receives true when the shown feature is the base or tool view.
     */
    protected abstract void updateGraphics(boolean baseOrTool);

    /**
     * Names the card that the bottom panel shows for a single feature; for a container it shows
     * the add card instead.
     */
    protected abstract Class<? extends CardPanel> getFeatureEditCardClass();

    /**
     * For a single feature it snaps the feature to the latest tool pose and hides rename for base
     * and tool. Delete is also hidden for any feature whose parent is itself a feature. It then
     * shows the edit card and queues attaching the visualization. For a container, both buttons
     * are hidden and the add card is shown. With neither set, nothing changes.
     */
    private void updateCard() {
        if (viewableGeomFeature != null) {
            RobotState robotState = RobotState.getLatestRobotState();
            viewableGeomFeature.setTransformAccordingToRobotState(robotState.tool);
            nameOfFeature.setText(HTML.html(HTML.h1(viewableGeomFeature.toString())));

            boolean showRenameButton = true;
            boolean isBaseOrTool = viewableGeomFeature instanceof BaseView
                    || viewableGeomFeature instanceof ToolView;
            if (isBaseOrTool) {
                showRenameButton = false;
            }

            updateGraphics(isBaseOrTool);

            renameButton.setVisible(showRenameButton);

            boolean showDeleteButton = true;
            if (viewableGeomFeature instanceof BaseView ||
                    viewableGeomFeature instanceof ToolView ||
                    viewableGeomFeature.getParent() instanceof GeomFeature) {
                showDeleteButton = false;
            }
            deleteFeatureButton.setVisible(showDeleteButton);
            flippableBottomPanel.switchTo(getFeatureEditCardClass(), viewableGeomFeature);
            // The current card is entered with the feature right after being switched to.
            flippableBottomPanel.getCurrentCard().enter(viewableGeomFeature);
            robotCanvas3D.addQueue(new Runnable() {
                @Override
                public void run() {
                    viewableGeomFeature.setProgramVisualization(programVisualizer);
                    viewableGeomFeature.applyShowAxesChoice(programVisualizer);
                }
            });

        } else if (featureContainerNode != null) {
            Collection<GeomFeature> features = featureContainerNode.getUniqueGeomNodes(true);
            for (final ViewableGeomFeature each : CollectionUtils.filter(features, ViewableGeomFeature.class)) {
                robotCanvas3D.addQueue(new Runnable() {
                    @Override
                    public void run() {
                        // Attaching the visualization runs with changes ignored; ignoring is
                        // turned off again before the axes are shown.
                        each.setIgnoreChanges(true);
                        each.setProgramVisualization(programVisualizer);
                        each.setIgnoreChanges(false);
                        each.showTransformAxes(programVisualizer);
                    }
                });
            }
            nameOfFeature.setText(HTML.html(HTML.h1(featureContainerNode.toString())));
            renameButton.setVisible(false);
            deleteFeatureButton.setVisible(false);
            flippableBottomPanel.switchTo(AddGeomFeatureCardPanel.class, featureContainerNode);
            flippableBottomPanel.getCurrentCard().enter(featureContainerNode);
            return;
        }
    }

    /**
     * The validator is cast to ValidValuesValidator for the rename adapter, so the factory's
     * result must be of that type or construction fails.
     */
    private void setupButtons() {
        ValidationStrategy validator = NameValidationFactory.getVariableNameValidatorWithWhiteList(
                namingService,
                GeomFeature.class,
                textResource.variableNameAlreadyExists(),
                textResource.illegalVariableName(),
                "");

        deleteFeatureButton = new JButton(textResource.Delete());
        deleteFeatureButton.setName(DELETE_SELECTED_FEATURE);
        deleteFeatureButton.addActionListener(new DeleteFeatureAction());

        renameButton = new JButton();
        renameButton.setName(RENAME_SELECTED_FEATURE);
        // Each press resets the validator's allowed name to the feature shown at that moment.
        renameButton.addMouseListener(new RenameFeatureAdapter((ValidValuesValidator) validator));

        setButtonLookAndFeel();
        TextFieldUtils.bindTextPicker(renameButton, new FeatureTextHolder(), validator);
    }

    /**
     * Places the title area north, the 3D canvas in the center and the flippable edit area south.
     * The title starts with a generic point name until updateCard replaces it.
     */
    private void setupComponents() {
        flippableBottomPanel = new FlippablePanel();
        flippableBottomPanel.setCardParent(this);
        flippableBottomPanel.addCardPanel(getEditPanel());

        nameOfFeature = new JLabel();
        nameOfFeature.setText(HTML.html(HTML.h1(LanguagePack.getCommandName("Point"))));

        northPanel = new JPanel();

        graphicsPanel = new JPanel(new BorderLayout());
        graphicsPanel.add(robotCanvas3D);
        setComponentLookAndFeel();

        JPanel bottomPanel = new JPanel();
        bottomPanel.setLayout(new BorderLayout());
        bottomPanel.add(flippableBottomPanel);
        bottomPanel.validate();
        this.add(northPanel, BorderLayout.NORTH);
        this.add(graphicsPanel, BorderLayout.CENTER);
        this.add(bottomPanel, BorderLayout.SOUTH);
    }

    /**
     * The canvas gets a transition time of 0.5. The finger-drag shifter is built around the canvas
     * and not kept in a field.
     */
    private void initializeGraphics() {
        robotCanvas3D = robotCanvas3DFactory.build();
        programVisualizer = new ProgramVisualization(robotCanvas3D);
        robotCanvas3D.setTransitionTime(0.5f);
        new URCanvas3DFingerDragViewShifter(robotCanvas3D);
    }

    private void assignHelpIds() {
        HelpLoader.assignHelpId(nameOfFeature, "gui:installation_features");
        HelpLoader.assignHelpId(renameButton, "gui:installation_features_rename_button");
        HelpLoader.assignHelpId(deleteFeatureButton, "gui:installation_features_delete_button");
    }

    /**
     * A hidden sub-feature is replaced by its parent, so the card shows the owning feature. That
     * parent must be a ViewableGeomFeature, or the cast fails.
     */
    private void enterViewableGeomFeature(ViewableGeomFeature geomFeature) {
        if (geomFeature.isHiddenSubFeature()) {
            viewableGeomFeature = (ViewableGeomFeature) geomFeature.getParent();
        } else {
            viewableGeomFeature = geomFeature;
        }
        featureContainerNode = null;
    }

    private void enterSetupFeatureContainerNode(SetupFeatureContainerNode containerNode) {
        featureContainerNode = containerNode;
        viewableGeomFeature = null;
    }

    /**
     * Keeps the name validator's allowed value in step with the feature the card shows.
     */
    private class RenameFeatureAdapter extends MouseAdapter {

        private final ValidValuesValidator validator;

        RenameFeatureAdapter(ValidValuesValidator validator) {
            this.validator = validator;
        }

        @Override
        public void mousePressed(MouseEvent e) {
            // Only the shown feature's own name passes unchecked; any other name must be free.
            validator.setValidValues(viewableGeomFeature.getName());
        }
    }

    /**
     * Frees the shown feature's name in the naming service first, then removes the feature through
     * the tree container that the provider returns on each click.
     */
    private class DeleteFeatureAction implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent actionEvent) {
            GeomFeature feature = viewableGeomFeature;
            namingService.deregisterNamedEntity(feature);
            provideTreeContainer.get().removeGeomFeature(feature);
        }
    }

    /**
     * Binds the rename picker to the shown feature's name. Setting a name refreshes the title
     * through updateCard and reports the node as changed to the feature container's tree model.
     */
    private class FeatureTextHolder implements TextHolder {

        @Override
        public String getText() {
            return viewableGeomFeature.getName();
        }

        @Override
        public void setText(String text) {
            viewableGeomFeature.setName(text);
            updateCard();
            lookupService.getFeatureContainer().getTreeModel().nodeChanged(viewableGeomFeature);
        }
    }
}
