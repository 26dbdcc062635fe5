/*
 * Provides the shared bottom card for editing one joggable geometric feature: checkboxes for
 * showing its axes and making it joggable, and buttons to move the robot to it or change its
 * position. A host calls enter with the feature, and updateCard copies the feature's state into
 * the controls. While that copy runs, the updating flag is raised, so the checkbox handlers do not
 * write the values straight back into the feature. Both buttons first pass the running-robot check
 * and then call stackCurrentCardAndSwitchTo for a move tab, with either the feature or its pose.
 * The nested callback writes the points taught for a plane into a plane node.
 */
package com.ur.view.geometric.feature;

import com.ur.domain.services.NamingService;
import com.ur.i18n.TextResource;
import com.ur.monitor.RobotState;
import com.ur.monitor.model.Pose6d;
import com.ur.polyscope.move.MoveTab;
import com.ur.polyscope.move.automove.AutoMoveTab;
import com.ur.polyscope.viewfacade.monitor.RunningRobotRequirement;
import com.ur.polyscope.visualizer.ProgramVisualization;
import com.ur.swing.CardPanel;
import com.ur.view.help.HelpLoader;

import gui.commandpanels.WaypointCard;
import gui.geom.BaseView;
import gui.geom.GeomFeatureFactory;
import gui.geom.JoggableGeomFeature;
import gui.geom.ToolView;
import gui.polyscope.setup.treenodes.geom.GeomPlaneNode;
import gui.polyscope.setup.treenodes.geom.GeomPoseNode;
import gui.tools.URDialogCreator;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

public abstract class EditGeomFeatureCardPanel extends CardPanel {
    /**
     * Shares its value with the waypoint card's change-feature button name, so both buttons carry
     * the same component name.
     */
    public static final String SET_THIS_POINT = WaypointCard.CHANGE_THIS_FEATURE_BUTTON;
    public static final String MOVE_ROBOT_TO_FEATURE = "moveRobotToFeature.EditGeomFeatureCardPanel";
    protected final NamingService namingService;
    protected final RunningRobotRequirement runningRobotRequirement;
    /**
     * Stays null until enter receives a joggable feature. A later enter with some other object
     * keeps the feature already held.
     */
    protected JoggableGeomFeature joggableGeomFeature = null;
    /**
     * True while updateCard pushes feature values into the controls; the handlers check it so that
     * programmatic selection changes are not treated as user edits.
     */
    protected boolean updating = false;
    private ProgramVisualization programVisualizerToEdit = null;
    private final TextResource textResource;

    private JButton changePositionButton;
    JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    JCheckBox joggableCheckBox;
    private JButton moveRobotToFeatureButton;
    JCheckBox showAxesCheckBox;

    /**
     * initComponents must run first, because assigning help ids and names calls methods on the
     * components it creates.
     */
    EditGeomFeatureCardPanel(ProgramVisualization programVisualizer,
                             NamingService namingService,
                             RunningRobotRequirement runningRobotRequirement, TextResource textResource) {
        programVisualizerToEdit = programVisualizer;
        this.namingService = namingService;
        this.runningRobotRequirement = runningRobotRequirement;
        this.textResource = textResource;
        initComponents();
        assignHelpIds();
        nameComponents();
    }

    private void assignHelpIds() {
        HelpLoader.assignHelpId(showAxesCheckBox, "gui:geom_edit_show_axes");
        HelpLoader.assignHelpId(joggableCheckBox, "gui:geom_edit_joggable");
        HelpLoader.assignHelpId(changePositionButton, "gui:geom_edit_change_position");
        HelpLoader.assignHelpId(moveRobotToFeatureButton, "gui:geom_edit_move_robot_to_feature");
    }

    private void nameComponents() {
        changePositionButton.setName(SET_THIS_POINT);
    }

    /**
     * Targets that are not joggable features leave the stored feature unchanged, so the card
     * refreshes the feature it already holds. If no feature was ever given, the controls are left
     * untouched.
     */
    @Override
    public void enter(Object target) {
        if (target instanceof JoggableGeomFeature) {
            joggableGeomFeature = (JoggableGeomFeature) target;
        }
        if (joggableGeomFeature != null) {
            updateCard();
        }
    }

    /**
     * Label and visibility depend on the feature's kind. A pose node always shows the button,
     * reading "set" while undefined and "change" once defined. A plane node shows it only when it
     * has hidden sub-feature children. Any other feature hides it.
     */
    protected void updateChangePositionButton() {
        if (joggableGeomFeature instanceof GeomPoseNode) {
            if (joggableGeomFeature.isUndefined()) {
                changePositionButton.setText(textResource.setThisPoint());
            } else {
                changePositionButton.setText(textResource.changeThisPoint());
            }
            changePositionButton.setVisible(true);
        } else if (joggableGeomFeature instanceof GeomPlaneNode) {
            if (joggableGeomFeature.hasHiddenSubFeatureChildren()) {
                changePositionButton.setVisible(true);
                changePositionButton.setText(textResource.modifyPlaneFeature());
            } else {
                changePositionButton.setVisible(false);
            }
        } else {
            changePositionButton.setVisible(false);
        }
    }

    /**
     * Requires joggableGeomFeature to be non-null; enter only calls it after checking.
     */
    protected void updateCard() {
        updating = true;
        joggableCheckBox.setSelected(joggableGeomFeature.isJoggableEnabled());
        boolean enableJoggableCheckBoxAndAllowMoveRobot = true;
        // Base and tool views cannot be made joggable and get no move button. Other features also
        // need to be defined to show the move button: an undefined point gets an enabled joggable
        // box but no move button.
        if (joggableGeomFeature instanceof BaseView || joggableGeomFeature instanceof ToolView) {
            enableJoggableCheckBoxAndAllowMoveRobot = false;
        }
        joggableCheckBox.setEnabled(enableJoggableCheckBoxAndAllowMoveRobot);
        moveRobotToFeatureButton.setVisible(enableJoggableCheckBoxAndAllowMoveRobot && !joggableGeomFeature.isUndefined());

        showAxesCheckBox.setSelected(joggableGeomFeature.getShowAxes());

        updateChangePositionButton();
        updating = false;
    }

    /**
     * Returns nothing to the card that is shown next.
     */
    @Override
    public Object exit() {
        return null;
    }

    /**
     * Builds a column of checkboxes on the left and a right-aligned button row inside a
     * card-layout panel in the center. The change button's label set here is replaced whenever
     * updateChangePositionButton runs.
     */
    protected void initComponents() {
        jPanel1 = new JPanel();
        showAxesCheckBox = new JCheckBox();
        joggableCheckBox = new JCheckBox();
        jPanel2 = new JPanel();
        jPanel3 = new JPanel();
        moveRobotToFeatureButton = new JButton();
        changePositionButton = new JButton();

        setLayout(new BorderLayout());

        // Three rows are reserved, but only two checkboxes are added.
        jPanel1.setLayout(new GridLayout(3, 1));

        showAxesCheckBox.setText(textResource.showAxes());
        showAxesCheckBox.setName("featuresShowAxesCheckBox");
        // An action listener fires on user clicks but not on setSelected, so updateCard alone
        // would not trigger it.
        showAxesCheckBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                EditGeomFeatureCardPanel.this.showAxesCheckBoxActionPerformed(evt);
            }
        });
        jPanel1.add(showAxesCheckBox);

        joggableCheckBox.setText(textResource.Joggable());
        // An item listener also fires on programmatic setSelected, so during updateCard its
        // handler relies on the updating flag.
        joggableCheckBox.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent evt) {
                EditGeomFeatureCardPanel.this.joggableCheckBoxItemStateChanged(evt);
            }
        });
        jPanel1.add(joggableCheckBox);

        add(jPanel1, BorderLayout.BEFORE_LINE_BEGINS);

        jPanel2.setLayout(new CardLayout());

        jPanel3.setLayout(new FlowLayout(FlowLayout.RIGHT));

        moveRobotToFeatureButton.setText(textResource.moveRobotHere());
        moveRobotToFeatureButton.setName(MOVE_ROBOT_TO_FEATURE);
        moveRobotToFeatureButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                // The move runs only when the running-robot check returns true.
                if (runningRobotRequirement.checkAndInformBadState())
                    moveRobotToFeatureButtonActionPerformed(evt);
            }
        });
        jPanel3.add(moveRobotToFeatureButton);

        changePositionButton.setText(textResource.changeThisPosition());
        changePositionButton.setName(SET_THIS_POINT);
        changePositionButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                if (runningRobotRequirement.checkAndInformBadState()) {
                    changePositionButtonActionPerformed(evt);
                }
            }
        });
        jPanel3.add(changePositionButton);

        jPanel2.add(jPanel3, "card4");

        add(jPanel2, BorderLayout.CENTER);
    }

    private void joggableCheckBoxItemStateChanged(ItemEvent evt) {
        if (!updating)
            joggableGeomFeature.setJoggableEnabled(evt.getStateChange() == ItemEvent.SELECTED);
    }

    /**
     * Opens the move tab with the feature itself as its target.
     */
    protected void changePositionButtonActionPerformed(ActionEvent evt) {
        stackCurrentCardAndSwitchTo(MoveTab.class, joggableGeomFeature);
    }

    /**
     * Stores the choice on the feature, then applies it to the visualization given to the
     * constructor.
     */
    private void showAxesCheckBoxActionPerformed(ActionEvent evt) {
        if (!updating) {
            joggableGeomFeature.setShowAxes(showAxesCheckBox.isSelected());
            joggableGeomFeature.applyShowAxesChoice(programVisualizerToEdit);
        }
    }

    /**
     * Compares the live tool pose with the feature's pose. Only an aggregated distance above 0.005
     * opens the auto-move tab with the target pose; otherwise the user is told the robot is
     * already there. For example, 0.003 shows the message, while 0.01 switches tabs.
     */
    private void moveRobotToFeatureButtonActionPerformed(ActionEvent evt) {
        Pose6d currentPose = new Pose6d(RobotState.getLatestRobotState().tool);
        if (joggableGeomFeature != null) {
            if (!joggableGeomFeature.isUndefined()) {
                Pose6d targetPose = Pose6d.getPose6dEquivalentOfTransform3D(joggableGeomFeature
                        .getTransform());
                double dist = currentPose.aggregatedDistanceTo(targetPose);
                if (dist > 0.005) {
                    stackCurrentCardAndSwitchTo(AutoMoveTab.class, targetPose);
                } else {
                    URDialogCreator.showMessageDialog(textResource.robotIsAlreadAtThisWaypoint());
                }
            }
        }
    }

    /**
     * Detaches both checkboxes from their panel and returns this card for chaining. The fields
     * still hold the checkboxes, so updateCard keeps setting their state.
     */
    public EditGeomFeatureCardPanel withoutJoggableAndShowAxes() {
        joggableCheckBox.getParent().remove(joggableCheckBox);
        showAxesCheckBox.getParent().remove(showAxesCheckBox);
        return this;
    }

    /**
     * Receives the results of the plane teach wizard and writes them into one plane node.
     */
    protected static class UpdatePlaneNodeCallback implements PlaneTeachWizardPanelWrapper.Callback {

        private final GeomFeatureFactory geomFeatureFactory;
        private final GeomPlaneNode planeNode;

        UpdatePlaneNodeCallback(GeomFeatureFactory geomFeatureFactory, GeomPlaneNode planeNode) {
            this.geomFeatureFactory = geomFeatureFactory;
            this.planeNode = planeNode;
        }

        @Override
        public void onOk(List<GeomPoseNode> userPoints, List<GeomPoseNode> calculatedPoints) {

            planeNode.setHasUserPoints(true);
            planeNode.getUserPoints().clear();
            for (GeomPoseNode userPoint : userPoints) {
                GeomPoseNode userPointCopy = geomFeatureFactory.createPoseNode(true, true);

                setupChildNodeForPlane(userPointCopy, userPoint);
                planeNode.getUserPoints().add(userPointCopy);
            }

            setupChildNodeForPlane(planeNode.getPoint(0), calculatedPoints.get(0));
            setupChildNodeForPlane(planeNode.getPoint(1), calculatedPoints.get(1));
            setupChildNodeForPlane(planeNode.getPoint(2), calculatedPoints.get(2));
            planeNode.recalculateTransform();
        }

        /**
         * Cancelling leaves the plane node unchanged.
         */
        @Override
        public void onCancel() {

        }

        @Override
        public List<GeomPoseNode> getInitialUserPoints() {
            return planeNode.getUserPoints();
        }

        /**
         * Copies the joint positions, pose and TCP offset from the measurement, and turns jogging
         * off for the child.
         */
        private void setupChildNodeForPlane(GeomPoseNode child, GeomPoseNode planeTeachMeasurement) {
            child.setJoggableEnabled(false);
            child.setPosition(planeTeachMeasurement.getJointPositionVector(), planeTeachMeasurement.getPose());
            child.setTcpOffset(planeTeachMeasurement.getTcpOffset());
        }
    }
}
