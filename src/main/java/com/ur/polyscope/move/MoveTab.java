/*
 * Shows the jog panel and, depending on what enter receives, returns the robot's position to the
 * opener. enter keeps the argument, finds a MoveTabPointStrategy for a non-Callback argument,
 * fills the panel and registers for robot state. exit unregisters and tells the strategy, so each
 * enter is followed by an exit. Robot state updates reach the panel on the Swing event thread. ok
 * reads the latest state and gives it to the Callback or the strategy; ok and cancel both navigate
 * back.
 */
package com.ur.polyscope.move;

import com.ur.monitor.RobotState;
import com.ur.monitor.RobotStateListener;
import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.Pose6d;
import com.ur.polyscope.visualizer.viewfacade.FeaturesLookup;
import com.ur.swing.CardPanel;
import com.ur.util.CollectionUtils;
import com.ur.util.event.EventNotificationService;
import com.ur.view.hmc.MoveRobotControllerRPC;

import gui.geom.JoggableGeomFeature;
import gui.polyscope.setup.treenodes.geom.SetupFeatureContainerNode;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;
import javax.swing.SwingUtilities;

/**
 * The screen to jog the robot and take its position. Opened with a Callback, OK hands the robot's
 * tool pose and joints to it; opened with a point that a MoveTabPointStrategy handles, OK gives
 * the point the robot's position. Either way OK and Cancel go back to the screen that opened it.
 * Opened with nothing, it only jogs. It offers the installation's joggable, defined features as the
 * frames to jog in.
 */
public class MoveTab extends CardPanel implements RobotStateListener {

    /**
     * Receives the position the user took: the tool pose, the joints and the pose the robot was
     * driven to.
     */
    public interface Callback {
        void onOk(Pose6d pose, JointPositionVector jointAngles, Pose6d target);

        void onCancel();
    }

    /**
     * Tried in the Set's iteration order, and the first that accepts the argument is used. When
     * several would accept, that order decides.
     */
    private final Set<MoveTabPointStrategy> strategies;
    private final FeaturesLookup featuresLookup;
    private final MoveTabPanel moveTabPanel;
    /**
     * Kept from enter so that ok and cancel know whom to answer.
     */
    private Object pointToMove;
    private MoveTabPointStrategy strategy;

    @Inject
    public MoveTab(Set<MoveTabPointStrategy> strategies, MoveRobotControllerRPC moveRobot, FeaturesLookup featuresLookup) {
        this.strategies = strategies;
        this.featuresLookup = featuresLookup;
        moveTabPanel = new MoveTabPanel(moveRobot, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                ok();
            }
        }, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                cancel();
            }
        });
        add(moveTabPanel);
    }

    @Override
    public void enter(Object argument) {
        pointToMove = argument;
        // Cleared on every entry, so a strategy from an earlier visit is never reused.
        strategy = null;
        moveTabPanel.showFeatures(joggableFeatures());
        // The OK/Cancel panel and the target positions are hidden first, so what an earlier visit
        // showed is gone. Only a Callback shows the panel again here.
        moveTabPanel.hideOkCancelPanel();
        moveTabPanel.hideTargetPositions();
        if (argument instanceof Callback) {
            moveTabPanel.showOkCancelPanel();
        } else if (argument != null) {
            for (MoveTabPointStrategy each : strategies) {
                if (each.useStrategy(argument)) {
                    strategy = each;
                    break;
                }
            }
            if (strategy != null) {
                strategy.onEnter(argument, moveTabPanel, moveTabPanel);
                // A strategy may give target joints, which are then shown beside the robot's
                // actual joints.
                JointPositionVector shadow = strategy.getShadowJPV(argument);
                if (shadow != null) {
                    moveTabPanel.showTargetPositions(shadow);
                }
            }
        }
        // The panel shows the latest state at once, without waiting for the next update.
        moveTabPanel.updateRobotState(RobotState.getLatestRobotState());
        EventNotificationService.register(this, RobotStateListener.class, this);
    }

    private List<JoggableGeomFeature> joggableFeatures() {
        List<JoggableGeomFeature> result = new ArrayList<JoggableGeomFeature>();
        SetupFeatureContainerNode container = featuresLookup.getFeatureContainer();
        if (container != null) {
            for (JoggableGeomFeature each : CollectionUtils.filter(container.getAllGeomFeatures(), JoggableGeomFeature.class)) {
                // Only features that are enabled for jogging and defined are offered as jog
                // frames.
                if (each.isJoggableEnabled() && !each.isUndefined()) {
                    result.add(each);
                }
            }
        }
        return result;
    }

    @Override
    public Object exit() {
        EventNotificationService.unregister(this, RobotStateListener.class);
        if (strategy != null) {
            strategy.onExit();
        }
        // Nothing is passed back to the screen returned to.
        return null;
    }

    @Override
    public void updateRobotState(final RobotState robotState) {
        // Updates can arrive on other threads, so they are moved onto the Swing event thread
        // before the panel is touched.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                moveTabPanel.updateRobotState(robotState);
            }
        });
    }

    void ok() {
        // The state is read when OK is pressed, not the state the panel last showed.
        RobotState state = RobotState.getLatestRobotState();
        Object point = pointToMove;
        // The Callback gets copies of the joints and of the tool pose, which fills both the pose
        // and the target arguments.
        if (point instanceof Callback) {
            ((Callback) point).onOk(new Pose6d(state.tool), new JointPositionVector(state.jointPosition), new Pose6d(state.tool));
        } else if (strategy != null) {
            strategy.setPosition(point, state);
        }
        navigateBack();
    }

    void cancel() {
        // Only a Callback is told about the cancel. A strategy hears of the exit through onExit
        // alone.
        if (pointToMove instanceof Callback) {
            ((Callback) pointToMove).onCancel();
        }
        navigateBack();
    }
}
