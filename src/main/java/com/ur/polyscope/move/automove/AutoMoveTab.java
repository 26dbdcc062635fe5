/*
 * Holds one target in joints. A pose argument is turned into joints by inverse kinematics, with
 * the latest joints passed along. An unusable target disables the Auto button. Pressing and
 * releasing Auto both go through held, which uses the moving flag to send one move program per
 * press and one stop per release. Robot states arrive through the listener registered in enter and
 * removed in exit; when one matches the target within tolerance, going back is scheduled on the
 * Swing event thread.
 */
package com.ur.polyscope.move.automove;

import com.ur.monitor.RobotState;
import com.ur.monitor.RobotStateListener;
import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.Pose6d;
import com.ur.swing.CardPanel;
import com.ur.util.event.EventNotificationService;
import com.ur.view.hmc.ControllerSocketSender;
import com.ur.view.hmc.MoveRobotControllerRPC;

import gui.tools.LanguagePack;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.inject.Inject;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Moves the robot to a target (joints, or a tool pose reached through inverse kinematics) while
 * the user holds the Auto button; letting go stops the robot. Once the robot is there the screen
 * goes back to the one that opened it.
 */
public class AutoMoveTab extends CardPanel implements RobotStateListener {

    public static final String AUTO_BUTTON = "AUTO.AutoMoveTab";
    public static final String CANCEL_BUTTON = "CANCEL.AutoMoveTab";
    /**
     * The joint tolerance epsilonEquals uses to count the target as reached.
     */
    static final double REACHED_TOLERANCE = 1e-4;

    private final MoveRobotControllerRPC moveRobot;
    private final JButton autoButton = new JButton(LanguagePack.getText("Auto"));
    private final JLabel message = new JLabel("", SwingConstants.CENTER);
    private JointPositionVector target;
    private boolean moving;

    @Inject
    public AutoMoveTab(MoveRobotControllerRPC moveRobot) {
        this.moveRobot = moveRobot;
        autoButton.setName(AUTO_BUTTON);
        autoButton.setPreferredSize(new Dimension(200, 80));
        autoButton.getModel().addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                held(autoButton.getModel().isPressed() && autoButton.getModel().isArmed());
            }
        });
        JButton cancel = new JButton(LanguagePack.getTextResource().Cancel());
        cancel.setName(CANCEL_BUTTON);
        cancel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                held(false);
                navigateBack();
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER, 20, 10));
        buttons.add(autoButton);
        buttons.add(cancel);
        add(message, BorderLayout.CENTER);
        add(buttons, BorderLayout.SOUTH);
    }

    /**
     * Takes a JointPositionVector or a Pose6d.
     */
    @Override
    public void enter(Object argument) {
        RobotState state = RobotState.getLatestRobotState();
        target = null;
        if (argument instanceof JointPositionVector) {
            // A copy, so later changes to the caller's vector do not move the target.
            target = new JointPositionVector((JointPositionVector) argument);
        } else if (argument instanceof Pose6d) {
            target = ControllerSocketSender.getInverseKinematics((Pose6d) argument, state.jointPosition);
        }
        // A null or undefined result from inverse kinematics keeps the button disabled and shows
        // that the target cannot be reached.
        boolean reachable = target != null && !target.isUndefined();
        message.setText(reachable ? LanguagePack.getText("Hold the Auto button to move the robot to the target")
                : LanguagePack.getText("The target cannot be reached"));
        autoButton.setEnabled(reachable);
        EventNotificationService.register(this, RobotStateListener.class, this);
    }

    @Override
    public Object exit() {
        // Leaving the screen while Auto is still held stops the robot.
        held(false);
        EventNotificationService.unregister(this, RobotStateListener.class);
        return null;
    }

    void held(boolean pressed) {
        // The moving flag keeps repeated model events during one press from resending the program,
        // and a release with nothing sent sends no stop.
        if (pressed && !moving && target != null) {
            moving = true;
            moveRobot.sendMoveJProgram(target);
        } else if (!pressed && moving) {
            moving = false;
            ControllerSocketSender.sendStopProgram();
        }
    }

    @Override
    public void updateRobotState(RobotState robotState) {
        // The target is captured once, so the check and the scheduled action compare against the
        // same vector.
        final JointPositionVector movingTo = target;
        if (moving && movingTo != null && robotState.jointPosition.epsilonEquals(movingTo, REACHED_TOLERANCE)) {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    // Checked again on the event thread: if Auto was let go, or enter set a new
                    // target after the state arrived, the screen does not navigate back.
                    if (moving && target == movingTo) {
                        moving = false;
                        navigateBack();
                    }
                }
            });
        }
    }
}
