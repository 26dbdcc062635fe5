/*
 * Abstract card for a waypoint node, built once in the constructor as ten left-flowing rows
 * stacked in a one-column grid. Rename asks textUserInput for a validated name; the two teach
 * buttons share one listener that calls PositionCard.teachHere; Move Here opens the auto-move tab
 * unless the robot already stands at the waypoint. The type, variable, blend and motion controls
 * all feed one Edit whose apply checks which control fired and calls the matching node setter; the
 * blend radius is parsed on Enter. updateCard writes the node's state back into every control with
 * the updating flag set, and enables or hides controls according to the node's type, whether it is
 * defined, and whether it is a process move.
 */
package gui.commandpanels;

import com.ur.domain.services.NamingService;
import com.ur.domain.services.UniqueByName;
import com.ur.monitor.RobotState;
import com.ur.monitor.model.JointPositionVector;
import com.ur.polyscope.move.automove.AutoMoveTab;
import com.ur.polyscope.visualizer.viewfacade.PositionNodeType;
import com.ur.swing.api.input.TextUserInput;
import com.ur.swing.number.Mode;
import com.ur.swing.number.NumberField;
import com.ur.swing.number.NumberFieldBorderable;
import com.ur.swing.units.Units;
import com.ur.util.CollectionUtils;
import com.ur.view.variables.core.Variable;
import com.ur.view.variables.domain.VariableLookupService;

import gui.program.position.WaypointNode;
import gui.swing.renderers.VariableComboBoxModel;
import gui.tools.LanguagePack;
import gui.tools.URDialogCreator;
import gui.tools.dialogs.input.NameValidationFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * The waypoint card both generations share: the waypoint's name, its type (fixed, relative or
 * variable), teaching it where the robot stands and moving the robot to it, whether it stops or
 * blends, and whether it moves with the move's speed and acceleration, its own, or in a given
 * time. The generations differ in how the buttons look.
 */
abstract class TaughtWaypointCard extends WaypointCard {
    /**
     * Every name is built from WaypointCard's simple name, not the concrete class, so it reads
     * e.g. "renameWaypoint.WaypointCard" for each subclass.
     */
    public static final String RENAME_WAYPOINT = "renameWaypoint." + WaypointCard.class.getSimpleName();
    public static final String BLEND_RADIUS = "blendRadius." + WaypointCard.class.getSimpleName();
    public static final String VARIABLE_SELECTOR = "variableSelector." + WaypointCard.class.getSimpleName();
    public static final String SET_FROM_POINT = "setFromPoint." + WaypointCard.class.getSimpleName();
    public static final String STOP_OPTION = "stopOption." + WaypointCard.class.getSimpleName();
    public static final String BLEND_OPTION = "blendOption." + WaypointCard.class.getSimpleName();
    public static final String SHARED_BLEND_OPTION = "sharedBlendOption." + WaypointCard.class.getSimpleName();

    /**
     * Same order as the entries of typeSelector, so a selected index maps straight to a type: 0
     * fixed, 1 relative, 2 variable.
     */
    private static final PositionNodeType[] TYPES = {PositionNodeType.FIXED, PositionNodeType.RELATIVE, PositionNodeType.VARIABLE};
    /**
     * A robot this close to the waypoint's joints (in radians) is already there.
     */
    private static final double AT_WAYPOINT = 1e-4;

    /**
     * Asks the user for a new name when Rename is pressed.
     */
    private final TextUserInput textUserInput;
    /**
     * Feeds the name validator so that a name another entity already uses is refused.
     */
    private final NamingService namingService;
    /**
     * Source of the variables listed in variableSelector on each refresh.
     */
    private final VariableLookupService lookupService;
    /**
     * Protected so subclasses can restyle these controls.
     */
    protected final JLabel nameLabel = new JLabel();
    protected final JLabel stateLabel = new JLabel();
    protected final JButton renameButton = new JButton(LanguagePack.getTextResource().Rename());
    protected final JButton setWaypointButton = new JButton(LanguagePack.getTextResource().setThisPoint());
    private final JButton setFromPointButton = new JButton(LanguagePack.getText("Waypoint_Set_From_Point"));
    private final JButton moveHereButton = new JButton(LanguagePack.getTextResource().moveRobotHere());
    /**
     * Entry order must stay the same as TYPES, because both apply and updateCard go by index.
     */
    private final JComboBox<String> typeSelector = new JComboBox<String>(new String[] {LanguagePack.getText("Waypoint_Fixed"),
            LanguagePack.getText("Waypoint_Relative"), LanguagePack.getText("Waypoint_Variable")});
    /**
     * Typed as Object because apply acts only when the selected item is a Variable; a null or any
     * other selection is ignored.
     */
    private final JComboBox<Object> variableSelector = new JComboBox<Object>();
    private final JRadioButton stopOption = new JRadioButton(LanguagePack.getText("Waypoint_Stop"));
    private final JRadioButton blendOption = new JRadioButton(LanguagePack.getText("Waypoint_Blend"));
    private final JRadioButton sharedBlendOption = new JRadioButton(LanguagePack.getText("Waypoint_Shared_Blend"));
    /**
     * Holds the radius in the display unit and is parsed only when Enter is pressed, not through
     * the shared edit listener.
     */
    protected final JTextField blendRadiusField = new JTextField(8);
    private final JRadioButton sharedParametersOption = new JRadioButton(LanguagePack.getText("Waypoint_Shared_Parameters"));
    private final JRadioButton speedAndAccelerationOption = new JRadioButton(LanguagePack.getText("Waypoint_Speed_And_Acceleration"));
    private final JRadioButton timeOption = new JRadioButton(LanguagePack.getText("Waypoint_Time"));
    private final MotionValueField speedField = new MotionValueField(SPEED_FIELD, "/s");
    private final MotionValueField accelerationField = new MotionValueField(ACCELERATION_FIELD, "/s\u00b2");
    /**
     * Time the motion to this waypoint should take, in seconds.
     */
    private final NumberField timeField = new NumberField(NumberFieldBorderable.DUMMY_CONVERTER);

    protected TaughtWaypointCard(TextUserInput textUserInput, NamingService namingService, VariableLookupService lookupService) {
        this.textUserInput = textUserInput;
        this.namingService = namingService;
        this.lookupService = lookupService;
        // Component names let controls be found by name; some constants come from WaypointCard.
        renameButton.setName(RENAME_WAYPOINT);
        typeSelector.setName(SELECT_WAYPOINT_TYPE);
        variableSelector.setName(VARIABLE_SELECTOR);
        setFromPointButton.setName(SET_FROM_POINT);
        moveHereButton.setName(MOVE_ROBOT_HERE);
        stopOption.setName(STOP_OPTION);
        blendOption.setName(BLEND_OPTION);
        sharedBlendOption.setName(SHARED_BLEND_OPTION);
        blendRadiusField.setName(BLEND_RADIUS);
        sharedParametersOption.setName(SHARED_PARAMETERS_OPTION);
        speedAndAccelerationOption.setName(SPEED_AND_ACCELERATION_OPTION);
        timeOption.setName(TIME_OPTION);
        timeField.setName(TIME_FIELD);
        // Accepts positive numbers only, eight columns wide, shown with the unit "s".
        timeField.setMode(Mode.PositiveNumbers);
        timeField.setColumns(8);
        timeField.setUnit("s");
        // Two groups keep exactly one blend choice (stop, blend, shared blend) and one motion
        // choice (shared, own speed and acceleration, time) selected at a time.
        ButtonGroup blend = new ButtonGroup();
        blend.add(stopOption);
        blend.add(blendOption);
        blend.add(sharedBlendOption);
        ButtonGroup motion = new ButtonGroup();
        motion.add(sharedParametersOption);
        motion.add(speedAndAccelerationOption);
        motion.add(timeOption);

        // GridLayout(0, 1) gives one column with as many equal-height rows as are added; each row
        // is a FlowLayout panel aligned left.
        JPanel content = new JPanel(new GridLayout(0, 1));
        content.add(row(nameLabel, renameButton));
        content.add(row(typeSelector, variableSelector));
        content.add(row(stateLabel));
        content.add(row(setFromPointButton, setWaypointButton, moveHereButton));
        content.add(row(stopOption, sharedBlendOption));
        // The unit label comes from the meters converter, the same conversion updateCard uses to
        // show the radius.
        content.add(row(blendOption, blendRadiusField, new JLabel(Units.getMetersConverter().getUnit())));
        content.add(row(sharedParametersOption));
        content.add(row(speedAndAccelerationOption));
        content.add(row(speedField, accelerationField));
        content.add(row(timeOption, timeField));
        add(content, BorderLayout.NORTH);

        renameButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The validator whitelists the current name, so confirming the name unchanged
                // passes; a null result, as on cancel, leaves the node untouched.
                String name = textUserInput.requestText(TaughtWaypointCard.this, node.getName(), false,
                        NameValidationFactory.getVariableNameValidatorWithWhiteList(namingService, WaypointNode.class,
                                LanguagePack.getTextResource().variableNameAlreadyExists(),
                                LanguagePack.getTextResource().illegalVariableName(), node.getName()));
                if (name != null) {
                    node.setName(name);
                    updateCard();
                }
            }
        });
        // Shared by Set and Set From Point; the flag it sets tells the node which of the two
        // positions the taught pose fills.
        ActionListener teach = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The relative waypoint's start point is the next position the node is given.
                node.isGettingFromPosition = e.getSource() == setFromPointButton;
                // Teaches the robot's current pose, then refreshes so the state label and button
                // text show that the waypoint is now defined.
                PositionCard.teachHere(node);
                updateCard();
            }
        };
        setWaypointButton.addActionListener(teach);
        setFromPointButton.addActionListener(teach);
        moveHereButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // If the latest joint positions lie within AT_WAYPOINT of the waypoint, only a
                // message is shown; otherwise this card is stacked and the auto-move tab opens
                // with the target.
                JointPositionVector target = node.getActualJointPositionVector();
                if (RobotState.getLatestRobotState().jointPosition.epsilonEquals(target, AT_WAYPOINT)) {
                    URDialogCreator.showMessageDialog(LanguagePack.getTextResource().robotIsAlreadAtThisWaypoint());
                } else {
                    stackCurrentCardAndSwitchTo(AutoMoveTab.class, target);
                }
            }
        });
        blendRadiusField.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                parseBlendValue(blendRadiusField);
            }
        });
        // One Edit serves every control listed below; apply gets the control that fired, and
        // exactly one branch of the chain runs for it.
        ActionListener edit = editListener(new Edit() {
            @Override
            public void apply(Object field) {
                if (field == typeSelector) {
                    // The index goes through TYPES, e.g. index 2 sets VARIABLE.
                    node.setType(TYPES[typeSelector.getSelectedIndex()]);
                } else if (field == variableSelector && variableSelector.getSelectedItem() instanceof Variable) {
                    // Only a Variable selection is applied; an empty selection leaves the node's
                    // variable as it is.
                    node.setVariable((Variable) variableSelector.getSelectedItem());
                } else if (field == stopOption) {
                    // Stop sets only the stop flag; Blend clears both the shared-blend and the
                    // stop flags; Shared Blend sets only the shared-blend flag.
                    node.setStopPoint(true);
                } else if (field == blendOption) {
                    node.setUseSharedBlendParameter(false);
                    node.setStopPoint(false);
                } else if (field == sharedBlendOption) {
                    node.setUseSharedBlendParameter(true);
                } else if (field == timeOption) {
                    // Choosing a time turns off shared parameters and turns on the motion time.
                    node.setUsingSharedParameters(false);
                    node.setSpecifyNextMotionTime(true);
                } else if (field == sharedParametersOption || field == speedAndAccelerationOption) {
                    // Both options turn the motion time off; the shared flag is true only for the
                    // shared option, so own speed and acceleration sets it false.
                    node.setUsingSharedParameters(field == sharedParametersOption);
                    node.setSpecifyNextMotionTime(false);
                } else if (field == speedField) {
                    node.setSpeed(speedField.value());
                } else if (field == accelerationField) {
                    node.setAcceleration(accelerationField.value());
                } else if (field == timeField) {
                    // Parses the trimmed text, e.g. " 2.5 " gives 2.5 seconds.
                    node.setNextMotionTime(Double.parseDouble(timeField.getText().trim()));
                }
            }
        });
        // Each control gets the same listener; apply tells them apart by the source it receives.
        typeSelector.addActionListener(edit);
        variableSelector.addActionListener(edit);
        stopOption.addActionListener(edit);
        blendOption.addActionListener(edit);
        sharedBlendOption.addActionListener(edit);
        sharedParametersOption.addActionListener(edit);
        speedAndAccelerationOption.addActionListener(edit);
        timeOption.addActionListener(edit);
        speedField.addActionListener(edit);
        accelerationField.addActionListener(edit);
        timeField.addActionListener(edit);
    }

    /**
     * Lays the given components out left to right in one row panel.
     */
    private static JPanel row(Component... components) {
        JPanel row = new JPanel(new FlowLayout(FlowLayout.LEFT));
        for (Component each : components) {
            row.add(each);
        }
        return row;
    }

    @Override
    protected void updateCard() {
        // The flag stays raised while controls are set from the node, and finally lowers it even
        // if a getter throws.
        updating = true;
        try {
            PositionNodeType type = node.getType();
            nameLabel.setText(node.getName());
            // Maps the node's type to the index order of TYPES: RELATIVE to 1, VARIABLE to 2, any
            // other type to 0.
            typeSelector.setSelectedIndex(type == PositionNodeType.RELATIVE ? 1 : type == PositionNodeType.VARIABLE ? 2 : 0);
            // A new model is built on each refresh from the Variables in the lookup service, with
            // only one per name kept; its selection is cleared, then set to the node's variable if
            // it has one.
            VariableComboBoxModel variables = new VariableComboBoxModel();
            variables.addVariables(CollectionUtils.filter(CollectionUtils.filter(lookupService.getAllNamedEntities(), Variable.class),
                    new UniqueByName()));
            variables.setSelectedItem(null);
            if (node.getVariable() != null) {
                variables.selectVariable(node.getVariable());
            }
            variableSelector.setModel(variables);
            // The variable list shows only for a variable waypoint.
            variableSelector.setVisible(type == PositionNodeType.VARIABLE);
            boolean undefined = node.isUndefined();
            stateLabel.setText(undefined ? LanguagePack.getText("Position_Not_Defined") : LanguagePack.getText("Position_Defined"));
            // Set From Point is shown only for relative waypoints; Set is hidden for variable
            // ones; its name and text switch between "set" and "change" once the position is
            // defined.
            setFromPointButton.setVisible(type == PositionNodeType.RELATIVE);
            setWaypointButton.setVisible(type != PositionNodeType.VARIABLE);
            setWaypointButton.setName(undefined ? SET_WAYPOINT : CHANGE_THIS_FEATURE_BUTTON);
            setWaypointButton.setText(undefined ? LanguagePack.getTextResource().setThisPoint() : LanguagePack.getTextResource().changeThisPoint());
            // Move Here needs a defined position to move to.
            moveHereButton.setEnabled(!undefined);

            // For a process move, stop and time are disabled and shared blend is enabled; for any
            // other move, shared blend is disabled.
            boolean processMove = node.isProcessMoveNode();
            WaypointNode.BlendType blend = node.getBlendType();
            stopOption.setSelected(blend == WaypointNode.BlendType.NO_BLEND);
            blendOption.setSelected(blend == WaypointNode.BlendType.BLEND_WITH_RADIUS);
            sharedBlendOption.setSelected(blend == WaypointNode.BlendType.SHARED_BLEND);
            stopOption.setEnabled(!processMove);
            sharedBlendOption.setEnabled(processMove);
            // The radius is editable only when blending with a radius; it is stored in meters and
            // shown in the display unit.
            blendRadiusField.setEnabled(blend == WaypointNode.BlendType.BLEND_WITH_RADIUS);
            blendRadiusField.setText(Units.convert_from_m(node.getBlendRadius()));

            WaypointNode.WaypointMotionType motion = node.getWaypointMotionType();
            // Tool and joint motion both count as own speed and acceleration, so both fields are
            // enabled for either.
            boolean own = motion == WaypointNode.WaypointMotionType.TOOL_MOTION || motion == WaypointNode.WaypointMotionType.JOINT_MOTION;
            sharedParametersOption.setSelected(motion == WaypointNode.WaypointMotionType.SHARED_MOTION);
            speedAndAccelerationOption.setSelected(own);
            timeOption.setSelected(motion == WaypointNode.WaypointMotionType.TIME_MOTION);
            timeOption.setEnabled(!processMove);
            // Each field gets the value along with whether the motion is Cartesian.
            speedField.show(node.getSpeed(), node.isCartesianMotion());
            accelerationField.show(node.getAcceleration(), node.isCartesianMotion());
            speedField.setEnabled(own);
            accelerationField.setEnabled(own);
            // String.valueOf of the stored double, e.g. 2.0 shows as "2.0".
            timeField.setText(String.valueOf(node.getNextMotionTime()));
            timeField.setEnabled(motion == WaypointNode.WaypointMotionType.TIME_MOTION);
        } finally {
            updating = false;
        }
    }
}
