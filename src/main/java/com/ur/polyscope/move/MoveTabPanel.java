package com.ur.polyscope.move;

import com.ur.monitor.RobotState;
import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.Pose6d;
import com.ur.swing.units.Units;
import com.ur.view.hmc.MoveRobotControllerRPC;

import gui.tools.LanguagePack;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The jog controls of the move tab: while a button is held the robot is stepped along a tool axis
 * (in base coordinates) or around a joint, ten steps a second. It shows the tool pose and the
 * joints of the latest robot state, the target joints when a strategy paints them, and an OK and
 * Cancel row when the tab was opened to take a position.
 */
public class MoveTabPanel extends JPanel implements JointPaintStrategy {

    public static final String OK_BUTTON = "OK.MoveTabPanel";
    public static final String CANCEL_BUTTON = "CANCEL.MoveTabPanel";
    static final double LINEAR_STEP = 0.005;
    static final double ANGULAR_STEP = 0.02;
    private static final String[] POSE_NAMES = {"X", "Y", "Z", "RX", "RY", "RZ"};
    private static final DecimalFormat FORMAT = new DecimalFormat("0.0000", new DecimalFormatSymbols(Locale.ENGLISH));

    private final MoveRobotControllerRPC moveRobot;
    private final JLabel[] poseLabels = new JLabel[6];
    private final JLabel[] jointLabels = new JLabel[JointPositionVector.NUMBER_OF_JOINTS];
    private final JLabel targetLabel = new JLabel();
    private final JPanel okCancelPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

    public MoveTabPanel(MoveRobotControllerRPC moveRobot, ActionListener onOk, ActionListener onCancel) {
        super(new BorderLayout(5, 5));
        this.moveRobot = moveRobot;

        JPanel tool = new JPanel(new GridLayout(6, 4, 4, 4));
        for (int i = 0; i < 6; i++) {
            poseLabels[i] = new JLabel();
            tool.add(new JLabel(POSE_NAMES[i]));
            tool.add(jogButton("-", false, i, -1));
            tool.add(poseLabels[i]);
            tool.add(jogButton("+", false, i, 1));
        }
        JPanel joints = new JPanel(new GridLayout(JointPositionVector.NUMBER_OF_JOINTS, 4, 4, 4));
        for (int i = 0; i < jointLabels.length; i++) {
            jointLabels[i] = new JLabel();
            joints.add(new JLabel(LanguagePack.getText("Joint") + " " + i));
            joints.add(jogButton("-", true, i, -1));
            joints.add(jointLabels[i]);
            joints.add(jogButton("+", true, i, 1));
        }
        JPanel center = new JPanel(new GridLayout(1, 2, 10, 0));
        center.add(tool);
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
        double[] pose = state.tool.toArray();
        for (int i = 0; i < 6; i++) {
            poseLabels[i].setText(i < 3 ? Units.convert_from_m(pose[i]) + " " + Units.getMetersConverter().getUnit()
                    : FORMAT.format(pose[i]) + " rad");
        }
        for (int i = 0; i < jointLabels.length; i++) {
            jointLabels[i].setText(state.jointPosition.isUndefined() ? "-" : FORMAT.format(Math.toDegrees(state.jointPosition.getJoint(i))) + "\u00b0");
        }
    }

    /**
     * One step from the robot's present position: the joint turned by the angular step, or the
     * tool moved along or turned around a base axis.
     */
    void step(boolean joint, int axis, int direction) {
        RobotState state = RobotState.getLatestRobotState();
        if (joint) {
            if (state.jointPosition.isUndefined()) {
                return;
            }
            JointPositionVector target = new JointPositionVector(state.jointPosition);
            target.setJoint(axis, target.getJoint(axis) + direction * ANGULAR_STEP);
            moveRobot.sendMoveJProgram(target);
        } else {
            moveRobot.sendMoveLProgram(steppedPose(state.tool, axis, direction), state.jointPosition.isUndefined() ? null : state.jointPosition);
        }
    }

    static Pose6d steppedPose(Pose6d tool, int axis, int direction) {
        double[] values = tool.toArray();
        if (axis < 3) {
            values[axis] += direction * LINEAR_STEP;
            return new Pose6d(values);
        }
        // A turn around a base axis through the tool point: the rotation is applied before the
        // tool's own.
        javax.vecmath.AxisAngle4d turn = new javax.vecmath.AxisAngle4d(axis == 3 ? 1 : 0, axis == 4 ? 1 : 0, axis == 5 ? 1 : 0, direction * ANGULAR_STEP);
        javax.media.j3d.Transform3D rotation = new javax.media.j3d.Transform3D();
        rotation.setRotation(turn);
        javax.media.j3d.Transform3D orientation = new Pose6d(0, 0, 0, values[3], values[4], values[5]).getTransform3D();
        rotation.mul(orientation);
        return new Pose6d(tool.getPos(), Pose6d.getRot(rotation));
    }

    private JButton jogButton(String text, final boolean joint, final int axis, final int direction) {
        final JButton button = new JButton(text);
        button.setName((joint ? "JOINT" : "TOOL") + axis + text + ".MoveTabPanel");
        final Timer timer = new Timer(100, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                step(joint, axis, direction);
            }
        });
        timer.setInitialDelay(0);
        button.getModel().addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                boolean held = button.getModel().isPressed() && button.getModel().isArmed();
                if (held && !timer.isRunning()) {
                    timer.start();
                } else if (!held && timer.isRunning()) {
                    timer.stop();
                }
            }
        });
        return button;
    }
}
