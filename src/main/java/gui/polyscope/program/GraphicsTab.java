/*
 * Draws the program in a 3D robot view while the tab is shown. enter queues a drawing of the whole
 * program onto the canvas, makes the canvas visible and registers for robot state updates, unless
 * there is no program. Each accepted robot state queues a job that moves the robot and its TCP.
 * When the selected node has changed since the last state, that job also redraws the path from
 * that node and sets the shadow robot. exit unregisters, queues clearing the drawing and hides the
 * canvas. All drawing goes through the canvas queue.
 */
package gui.polyscope.program;

import com.ur.monitor.RobotState;
import com.ur.monitor.RobotStateListener;
import com.ur.polyscope.visualizer.ProgramVisualization;
import com.ur.polyscope.visualizer.RobotCanvas3D;
import com.ur.polyscope.visualizer.RobotCanvas3DFactory;
import com.ur.polyscope.visualizer.camera.URCanvas3DFingerDragViewShifter;
import com.ur.polyscope.visualizer.viewfacade.PositionNodeType;
import com.ur.polyscope.visualizer.viewfacade.VisualizerMotionData;
import com.ur.swing.CardPanel;
import com.ur.util.event.EventNotificationService;

import gui.installation.services.ProgramLookupService;
import gui.program.ProgramNode;
import gui.program.position.PositionNode;

import java.awt.BorderLayout;

import javax.inject.Inject;

/**
 * The G3 graphics tab: the robot as it stands, the program's path from the selected node, and the
 * selected waypoint as a shadow robot, in the 3D view.
 */
public class GraphicsTab extends CardPanel implements RobotStateListener {

    private final ProgramLookupService programLookupService;
    private final VisualizerMotionData visualizerMotionData;
    private final RobotCanvas3D robotCanvas3D;
    private final ProgramVisualization programVisualization;
    /**
     * The node whose path was drawn last. It is reset on enter so that the first accepted state
     * redraws.
     */
    private ProgramNode lastNode;

    @Inject
    GraphicsTab(ProgramLookupService programLookupService, RobotCanvas3DFactory robotCanvas3DFactory,
            VisualizerMotionData visualizerMotionData) {
        this.programLookupService = programLookupService;
        this.visualizerMotionData = visualizerMotionData;
        robotCanvas3D = robotCanvas3DFactory.build();
        programVisualization = new ProgramVisualization(robotCanvas3D);
        // Built only for its effect on the canvas; no reference to it is kept.
        new URCanvas3DFingerDragViewShifter(robotCanvas3D);
        add(robotCanvas3D, BorderLayout.CENTER);
    }

    @Override
    public void enter(Object argument) {
        lastNode = null;
        // Without a program nothing is registered, so no robot states arrive during this visit.
        if (programLookupService.getProgramRootNode() == null) {
            return;
        }
        robotCanvas3D.addQueue(new Runnable() {
            @Override
            public void run() {
                programVisualization.updateProgramVisualization(programLookupService.getProgramRootNode(), visualizerMotionData);
            }
        });
        robotCanvas3D.setVisible(true);
        EventNotificationService.register(this, RobotStateListener.class, this);
    }

    @Override
    public Object exit() {
        EventNotificationService.unregister(this, RobotStateListener.class);
        robotCanvas3D.addQueue(new Runnable() {
            @Override
            public void run() {
                programVisualization.clearVisualization();
            }
        });
        robotCanvas3D.setVisible(false);
        return null;
    }

    @Override
    public void updateRobotState(final RobotState robotState) {
        // States that arrive while jobs are still queued are dropped rather than piling up.
        // lastNode is left as it was, so a node change in a dropped state is still seen on the
        // next accepted one.
        if (robotState == null || programLookupService.getProgramRootNode() == null || robotCanvas3D.hasRunnablesQueued()) {
            return;
        }
        final ProgramNode node = programLookupService.getProgramRootNode().getCurrentNode();
        // Worked out now and captured, because lastNode is overwritten before the queued job runs.
        final boolean changed = node != lastNode;
        lastNode = node;
        robotCanvas3D.addQueue(new Runnable() {
            @Override
            public void run() {
                if (changed) {
                    programVisualization.updatePathVisualisation(node, visualizerMotionData);
                    // The shadow robot is shown only for a FIXED position node with a defined
                    // joint vector; any other node detaches it.
                    boolean shadow = node instanceof PositionNode && ((PositionNode) node).getType() == PositionNodeType.FIXED
                            && !((PositionNode) node).getActualJointPositionVector().isUndefined();
                    if (shadow) {
                        robotCanvas3D.setShadowRobotJointAngleVector(((PositionNode) node).getActualJointPositionVector());
                    }
                    robotCanvas3D.setShadowRobotAttached(shadow);
                }
                // Runs for every accepted state, whether or not the node changed.
                robotCanvas3D.setJointAngleVector(robotState.jointPosition);
                robotCanvas3D.updateTCP(robotState.tool);
            }
        });
    }
}
