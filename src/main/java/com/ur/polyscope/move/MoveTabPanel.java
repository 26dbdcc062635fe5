/*
 * Builds the jog screen and drives the robot from it. Feature buttons send one speed-jog script
 * when pressed and a stop program when let go. Joint buttons instead start a Swing timer, and each
 * tick sends a joint move one angular step away from the robot's latest joints. A shared helper
 * turns button-model changes into one press callback and one release callback. The owner feeds in
 * robot states and feature lists, toggles the OK and Cancel row, and paints or clears the target
 * line through the JointPaintStrategy methods.
 */
package com.ur.polyscope.move;

import com.ur.monitor.RobotState;
import com.ur.monitor.model.JointPositionVector;
import com.ur.polyscope.controllerinterface.ControllerSocket;
import com.ur.swing.units.Units;
import com.ur.view.hmc.ControllerSocketSender;
import com.ur.view.hmc.MoveRobotControllerRPC;

import gui.geom.JoggableGeomFeature;
import gui.tools.LanguagePack;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.vecmath.Vector3d;

/**
 * The jog controls of the move tab: while a button is held the tool moves along or turns around an
 * axis of the chosen joggable feature (the base, the tool or a feature of the installation), at
 * jog speed until the button is let go, or the robot is stepped around a joint, ten steps a
 * second. It shows the tool pose and the joints of the latest robot state, the target joints when
 * a strategy paints them, and an OK and Cancel row when the tab was opened to take a position.
 */
public class MoveTabPanel extends JPanel implements JointPaintStrategy {

    public static final String OK_BUTTON = "OK.MoveTabPanel";
    public static final String CANCEL_BUTTON = "CANCEL.MoveTabPanel";
    public static final String FEATURE_BOX = "FEATURE.MoveTabPanel";
    /**
     * Radians added to a joint on each timer tick; with a tick every 100 ms, a held joint button
     * turns the joint about 0.2 rad (roughly 11.5 degrees) a second.
     */
    static final double ANGULAR_STEP = 0.02;
    private static final String[] POSE_NAMES = {"X", "Y", "Z", "RX", "RY", "RZ"};
    /**
     * Four decimals with English symbols, so the decimal separator is a point whatever the default
     * locale; 1.23456 shows as 1.2346.
     */
    private static final DecimalFormat FORMAT = new DecimalFormat("0.0000", new DecimalFormatSymbols(Locale.ENGLISH));

    private final MoveRobotControllerRPC moveRobot;
    private final JLabel[] poseLabels = new JLabel[6];
    private final JLabel[] jointLabels = new JLabel[JointPositionVector.NUMBER_OF_JOINTS];
    private final JLabel targetLabel = new JLabel();
    private final JPanel okCancelPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    private final JComboBox<JoggableGeomFeature> featureBox = new JComboBox<JoggableGeomFeature>();

    public MoveTabPanel(MoveRobotControllerRPC moveRobot, ActionListener onOk, ActionListener onCancel) {
        super(new BorderLayout(5, 5));
        this.moveRobot = moveRobot;

        // Six rows, one per pose component in POSE_NAMES order: the name, a minus button, the
        // value label and a plus button. Axes 0 to 2 are X, Y, Z and axes 3 to 5 the rotations.
        JPanel tool = new JPanel(new GridLayout(6, 4, 4, 4));
        for (int i = 0; i < 6; i++) {
            poseLabels[i] = new JLabel();
            tool.add(new JLabel(POSE_NAMES[i]));
            tool.add(featureJogButton("-", i, -1));
            tool.add(poseLabels[i]);
            tool.add(featureJogButton("+", i, 1));
        }
        JPanel joints = new JPanel(new GridLayout(JointPositionVector.NUMBER_OF_JOINTS, 4, 4, 4));
        for (int i = 0; i < jointLabels.length; i++) {
            jointLabels[i] = new JLabel();
            joints.add(new JLabel(LanguagePack.getText("Joint") + " " + i));
            joints.add(jointJogButton("-", i, -1));
            joints.add(jointLabels[i]);
            joints.add(jointJogButton("+", i, 1));
        }
        featureBox.setName(FEATURE_BOX);
        JPanel frame = new JPanel(new FlowLayout(FlowLayout.LEFT));
        frame.add(new JLabel(LanguagePack.getText("Feature")));
        frame.add(featureBox);
        JPanel toolSide = new JPanel(new BorderLayout());
        toolSide.add(frame, BorderLayout.NORTH);
        toolSide.add(tool, BorderLayout.CENTER);
        JPanel center = new JPanel(new GridLayout(1, 2, 10, 0));
        center.add(toolSide);
        center.add(joints);
        add(center, BorderLayout.CENTER);

        JButton ok = new JButton(LanguagePack.getTextResource().OK());
        ok.setName(OK_BUTTON);
        ok.addActionListener(onOk);
        JButton cancel = new JButton(LanguagePack.getTextResource().Cancel());
        cancel.setName(CANCEL_BUTTON);
        cancel.addActionListener(onCancel);
        okCancelPanel.add(ok);
        okCancelPanel.add(cancel);
        JPanel south = new JPanel(new BorderLayout());
        south.add(targetLabel, BorderLayout.WEST);
        south.add(okCancelPanel, BorderLayout.EAST);
        add(south, BorderLayout.SOUTH);
        // Both the OK and Cancel row and the target line start hidden until the owner shows them.
        hideOkCancelPanel();
        hideTargetPositions();
    }

    public void showOkCancelPanel() {
        okCancelPanel.setVisible(true);
    }

    public void hideOkCancelPanel() {
        okCancelPanel.setVisible(false);
    }

    @Override
    public void showTargetPositions(JointPositionVector target) {
        // Joints are held in radians and shown in degrees; a joint at 1.5708 rad appears as "
        // 90.0000°".
        StringBuilder text = new StringBuilder(LanguagePack.getText("Target") + ":");
        for (int i = 0; i < JointPositionVector.NUMBER_OF_JOINTS; i++) {
            text.append(' ').append(FORMAT.format(Math.toDegrees(target.getJoint(i)))).append('\u00b0');
        }
        targetLabel.setText(text.toString());
        targetLabel.setVisible(true);
    }

    @Override
    public void hideTargetPositions() {
        targetLabel.setVisible(false);
    }

    public void updateRobotState(RobotState state) {
        // The pose is read as six values: the first three are metres converted to the user's
        // length unit, and the last three are rotations shown in radians.
        double[] pose = state.tool.toArray();
        for (int i = 0; i < 6; i++) {
            poseLabels[i].setText(i < 3 ? Units.convert_from_m(pose[i]) + " " + Units.getMetersConverter().getUnit()
                    : FORMAT.format(pose[i]) + " rad");
        }
        for (int i = 0; i < jointLabels.length; i++) {
            // An undefined joint vector shows "-" in every joint label instead of a number.
            jointLabels[i].setText(state.jointPosition.isUndefined() ? "-" : FORMAT.format(Math.toDegrees(state.jointPosition.getJoint(i))) + "\u00b0");
        }
    }

    /**
     * The features to jog in; the one chosen before stays chosen while it is offered.
     */
    public void showFeatures(List<JoggableGeomFeature> features) {
        Object chosen = featureBox.getSelectedItem();
        // A model built from a non-empty list selects its first item. When the earlier choice is
        // no longer offered, the first feature becomes chosen. An empty list leaves nothing
        // chosen, and then feature jogging does nothing.
        featureBox.setModel(new DefaultComboBoxModel<JoggableGeomFeature>(new Vector<JoggableGeomFeature>(features)));
        if (features.contains(chosen)) {
            featureBox.setSelectedItem(chosen);
        }
    }

    /**
     * One step from the robot's present position: the joint turned by the angular step.
     */
    void step(int joint, int direction) {
        // The latest state is read on every tick, so each step starts from where the robot is
        // rather than from the previous target.
        RobotState state = RobotState.getLatestRobotState();
        // With no known joint position, nothing is sent and this tick is skipped.
        if (state.jointPosition.isUndefined()) {
            return;
        }
        JointPositionVector target = new JointPositionVector(state.jointPosition);
        // Example: direction -1 on a joint at 1.0 rad sends a move to 0.98 rad, with all other
        // joints unchanged.
        target.setJoint(joint, target.getJoint(joint) + direction * ANGULAR_STEP);
        moveRobot.sendMoveJProgram(target);
    }

    /**
     * Sends the program that moves the tool along (axes 0 to 2) or turns it around (axes 3 to 5)
     * an axis of the chosen feature, as the feature's frame lies now.
     */
    private void startFeatureJog(int axis, int direction) {
        JoggableGeomFeature feature = (JoggableGeomFeature) featureBox.getSelectedItem();
        if (feature == null) {
            return;
        }
        feature.setTransformAccordingToRobotState(RobotState.getLatestRobotState().tool);
        // axis % 3 picks the component; axis 4 with direction -1 gives (0, -1, 0), a turn around
        // the feature's Y axis.
        Vector3d along = new Vector3d(axis % 3 == 0 ? direction : 0, axis % 3 == 1 ? direction : 0, axis % 3 == 2 ? direction : 0);
        StringBuffer script = new StringBuffer();
        // Linear axes pass the unit vector as the speed and a zero rotation; rotation axes pass a
        // zero speed and the unit vector as the rotation.
        feature.appendSpeedJogScriptCode(script, axis < 3 ? along : new Vector3d(), axis < 3 ? new Vector3d() : along);
        // One script goes out per press; the jog lasts until the release sends the stop program.
        ControllerSocket.writeBytes(script.toString());
    }

    private JButton featureJogButton(String text, final int axis, final int direction) {
        return holdButton(text, "TOOL" + axis + text + ".MoveTabPanel", new Runnable() {
            @Override
            public void run() {
                startFeatureJog(axis, direction);
            }
        }, new Runnable() {
            @Override
            public void run() {
                ControllerSocketSender.sendStopProgram();
            }
        });
    }

    private JButton jointJogButton(String text, final int joint, final int direction) {
        // One timer per joint button; while the button is held it fires every 100 ms and calls
        // step each time.
        final Timer timer = new Timer(100, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                step(joint, direction);
            }
        });
        // A zero initial delay sends the first step at the press itself rather than 100 ms later.
        timer.setInitialDelay(0);
        return holdButton(text, "JOINT" + joint + text + ".MoveTabPanel", new Runnable() {
            @Override
            public void run() {
                timer.start();
            }
        }, new Runnable() {
            @Override
            public void run() {
                timer.stop();
            }
        });
    }

    /**
     * A button that runs onHold when it is pressed and onRelease when it is let go.
     */
    private static JButton holdButton(String text, String name, final Runnable onHold, final Runnable onRelease) {
        final JButton button = new JButton(text);
        button.setName(name);
        button.getModel().addChangeListener(new ChangeListener() {
            private boolean held;

            @Override
            public void stateChanged(ChangeEvent e) {
                // Pressed alone is not enough: dragging the pointer off the button while holding
                // disarms it, which counts as a release and stops the jog.
                boolean pressed = button.getModel().isPressed() && button.getModel().isArmed();
                // The listener fires on many model changes, such as rollover. The held flag lets
                // only real transitions through, so onHold and onRelease each run once per press.
                if (pressed != held) {
                    held = pressed;
                    (held ? onHold : onRelease).run();
                }
            }
        });
        return button;
    }
}
