/*
 * Shows a 3D view of the robot and the loaded program, and keeps it in step with live robot state
 * while the tab is shown. enter records the program's current node and registers for robot-state
 * events. Each updateRobotState call works out what to show from the toggle buttons and the
 * current node on the calling thread, then queues one runnable on the canvas that makes all scene
 * changes. exit unregisters and pushes one last state so that queued run can clear the element
 * visualization. Clicks on the canvas select the program node whose shape was picked, and blend
 * changes rebuild the whole program visualization.
 */
package gui.polyscope.program;

import com.ur.monitor.RobotState;
import com.ur.monitor.RobotStateListener;
import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.Pose6d;
import com.ur.polyscope.visualizer.ElementsVisualizer;
import com.ur.polyscope.visualizer.J3DToggleButton;
import com.ur.polyscope.visualizer.ProgramVisualization;
import com.ur.polyscope.visualizer.RobotCanvas3D;
import com.ur.polyscope.visualizer.RobotCanvas3DFactory;
import com.ur.polyscope.visualizer.camera.URCanvas3DFingerDragViewShifter;
import com.ur.polyscope.visualizer.camera.ZoomRenderer;
import com.ur.polyscope.visualizer.viewfacade.PositionNodeType;
import com.ur.polyscope.visualizer.viewfacade.VisualizerMotionData;
import com.ur.resources.ImageResource;
import com.ur.swing.CardPanel;
import com.ur.util.event.EventManager;
import com.ur.util.event.EventNotificationService;
import com.ur.util.logging.Log;
import com.ur.view.help.HelpLoader;

import gui.installation.services.ProgramLookupService;
import gui.polyscope.BlendChangeListener;
import gui.polyscope.setup.treenodes.geom.GeomPoseNode;
import gui.program.ForceNode;
import gui.program.ProgramNode;
import gui.program.position.PositionNode;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.inject.Inject;
import javax.media.j3d.PickInfo;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.vecmath.Point3d;

/**
 * The graphics tab in the dashboard
 *
 */
public class G5GraphicsTab extends CardPanel
    implements RobotStateListener
{
    /**
     * Its element node is added to the scene at construction. It is initialized on the first
     * queued run after enter, and cleared on exit or whenever safety boundaries are not shown.
     */
    private final ElementsVisualizer elementsVisualizerAggregator;
    private final ProgramLookupService programLookupService;
    /**
     * Feature whose transform is overwritten from the robot's force mode frame while a program
     * under an advanced force node is executing; its coordinate system is then shown.
     */
    private final GeomPoseNode forceModeFrameFeature;
    private final RobotCanvas3DFactory robotCanvas3DFactory;
    private final VisualizerMotionData visualizerMotionData;
    private final EventManager eventManager;

    /**
     * Any value other than NONE hides the position points in updateRobotState; enter and exit
     * reset the field to NONE.
     */
    public enum ViewBehavior
    {
        NONE,
        ZOOMING_IN,
        ZOOMING_OUT,
        PANNING_LEFT,
        PANNING_RIGHT,
        PANNING_UP,
        PANNING_DOWN,
        UPDATED
    };

    public ViewBehavior viewBehavior = ViewBehavior.NONE;

    /**
     * Built by initComponents, so it is null until then; the constructor relies on that call
     * coming before ProgramVisualization is created from it.
     */
    private RobotCanvas3D robotCanvas3D;

    private final ProgramVisualization programVisualization;

    /**
     * Current node seen on the previous update; a different current node triggers a path rebuild
     * and a new force node lookup. Both node fields are cleared on enter and exit.
     */
    private ProgramNode lastUpdateNode = null;
    /**
     * Compared with the current node to decide whether the shadow robot needs repositioning.
     */
    private ProgramNode lastShadowNode = null;
    /**
     * Either lastUpdateNode itself, its nearest ForceNode ancestor, or null; decides whether the
     * force mode frame is drawn.
     */
    private ForceNode nearestForceNodeOfLastUpdateNode = null;

    /**
     * Read inside the queued runnable rather than captured. The first run after enter builds the
     * program visualization and initializes the elements, then clears the flag.
     */
    private boolean firstTimeAfterEnter = false;
    /**
     * Set by exit so the next queued run only clears the element visualization and resets the
     * flag; enter also resets it.
     */
    private boolean lastTimeBeforeExit = false;

    /**
     * Width and height in pixels of every toggle button; the buttons sit 50 pixels apart, leaving
     * 10 pixels between them.
     */
    private static final int BUTTON_SIZE = 40;

    @Inject
    G5GraphicsTab(ElementsVisualizer.ElementsVisualizerAggregator elementsVisualizerAggregator,
        ProgramLookupService programLookupService,
        GeomPoseNode forceModeFrameFeature,
        RobotCanvas3DFactory robotCanvas3DFactory,
        VisualizerMotionData visualizerMotionData,
        EventManager eventManager)
    {
        this.elementsVisualizerAggregator = elementsVisualizerAggregator;
        this.programLookupService = programLookupService;
        this.forceModeFrameFeature = forceModeFrameFeature;
        this.robotCanvas3DFactory = robotCanvas3DFactory;
        this.visualizerMotionData = visualizerMotionData;
        this.eventManager = eventManager;
        // Must come first: it builds robotCanvas3D, which every following line uses.
        initComponents();
        programVisualization = new ProgramVisualization(robotCanvas3D);
        robotCanvas3D.addNodeToScene(elementsVisualizerAggregator.getElementNode());
        robotCanvas3D.addMouseListener(new MouseAdapter()
        {
                @Override
            public void mouseClicked(final MouseEvent evt)
            {
                robotCanvasPanelMouseClicked(evt);
            }
        });

        new URCanvas3DFingerDragViewShifter(robotCanvas3D);
        // The same wrapper is shared by the zoom renderer and the always-run UpdateZoomInCanvas
        // task.
        ViewBehaviorWrapper wrapper = new ViewBehaviorWrapper();
        ZoomRenderer zoomRenderer = new ZoomRenderer(robotCanvas3D, wrapper);
        robotCanvas3D.add(zoomRenderer);
        robotCanvas3D.alwaysRun(new UpdateZoomInCanvas(wrapper));
        // Starts the force mode frame feature at a default joint vector and origin points until
        // the first force mode frame is applied.
        this.forceModeFrameFeature.setPosition(new JointPositionVector(), new Point3d(), new Point3d());
        assignHelpIds();
        // Registered once here, independent of enter and exit, so blend changes rebuild the
        // visualization even while the tab is hidden.
        this.eventManager.addStrongListener(BlendChangeListener.class, createBlendListener());
    }

    /**
     * Each blend change queues a full rebuild on the canvas next to the other scene changes, using
     * whatever root node is current when the runnable runs.
     */
    private BlendChangeListener createBlendListener()
    {
        return new BlendChangeListener()
        {
            @Override
            public void updateBlends()
            {
                robotCanvas3D.addQueue(new Runnable()
                {
                        @Override
                    public void run()
                    {
                        programVisualization.updateProgramVisualization(programLookupService.getProgramRootNode(), visualizerMotionData);
                    }
                });
            }
        };
    }

    /**
     * Sets the field to null first, so it stays null when lastUpdateNode is null or has no
     * ForceNode ancestor; a ForceNode current node counts as its own nearest.
     */
    private void findNearestForceNodeOfLastUpdateNode()
    {
        nearestForceNodeOfLastUpdateNode = null;
        if (lastUpdateNode instanceof ForceNode)
        {
            nearestForceNodeOfLastUpdateNode = (ForceNode)lastUpdateNode;
        }
        else if (lastUpdateNode != null)
        {
            Object ancestor = lastUpdateNode.getNearestAncestorOfClass(ForceNode.class);
            if (ancestor != null && ancestor instanceof ForceNode)
            {
                nearestForceNodeOfLastUpdateNode = (ForceNode)ancestor;
            }
        }
    }

    private void assignHelpIds()
    {
        HelpLoader.assignHelpId(robotPanel, "gui:graphicstab_3d_view");
    }

    /**
     * A mouse click on the robot canvas has taken place. Find out if an object was under the click and select that
     * tree node
     *
     * @param evt
     */
    public void robotCanvasPanelMouseClicked(final MouseEvent evt)
    {
        // pickClosest gives null when nothing lies under the click; a picked shape with no entry
        // in shapeToProgramNodeMap is ignored as well.
        PickInfo pickInfo = robotCanvas3D.pickClosest(evt);
        if (pickInfo != null)
        {
            ProgramNode programNode = (ProgramNode)programVisualization.shapeToProgramNodeMap.get(pickInfo.getNode());
            if (programNode != null)
            {
                programNode.setSelected();
            }
        }
    }

    @Override
    public void enter(Object object)
    {
        // Resets the per-visit state before the root check, so even an early return leaves no
        // stale nodes behind.
        viewBehavior = ViewBehavior.NONE;

        lastUpdateNode = null;
        lastShadowNode = null;
        firstTimeAfterEnter = true;
        lastTimeBeforeExit = false;

        // Without a program root the canvas stays hidden and no robot-state events are registered.
        if (programLookupService.getProgramRootNode() == null)
        {
            Log.error("DashBoard.getProgram returns null", new Exception());
            return;
        }

        lastUpdateNode = programLookupService.getProgramRootNode().getCurrentNode();
        // The enclosing force node is therefore looked up here rather than on the first update.
        findNearestForceNodeOfLastUpdateNode();

        robotCanvas3D.setVisible(true);
        EventNotificationService.register(this, RobotStateListener.class, this);
    }

    @Override
    public Object exit()
    {
        // Unregisters first, then sets lastTimeBeforeExit and pushes the latest state so the
        // queued run clears the element visualization. If updateRobotState returns early, the flag
        // stays set until the next enter resets it.
        EventNotificationService.unregister(this, RobotStateListener.class);
        lastTimeBeforeExit = true;
        lastUpdateNode = null;
        lastShadowNode = null;
        nearestForceNodeOfLastUpdateNode = null;
        viewBehavior = ViewBehavior.NONE;
        updateRobotState(RobotState.getLatestRobotState());
        robotCanvas3D.setVisible(false);
        return null;
    }

    @Override
    public void updateRobotState(final RobotState robotState)
    {
        // Skips the state when there is no state or program, or while the canvas still reports
        // queued runnables. A state arriving during pending work is dropped rather than queued
        // behind it.
        if (robotState == null || programLookupService.getProgramRootNode() == null || robotCanvas3D.hasRunnablesQueued())
        {
            return;
        }

        // Every show flag below is computed here and captured as a final. A toggled button means
        // hidden: an untoggled path button gives showThePath true.
        final ProgramNode node = programLookupService.getProgramRootNode().getCurrentNode();

        final boolean update = lastUpdateNode != node;
        final boolean showTheRobotShadow = !shadowRobotToggleButton.isToggled() && node != null;
        final boolean updateShadowRobot = showTheRobotShadow && node != lastShadowNode;
        final boolean showTheRobot = !robotToggleButton.isToggled();

        final boolean showTheObstacles = !obstaclesToggleButton.isToggled();
        final boolean showThePositions;

        if (viewBehavior == ViewBehavior.NONE)
        {
            showThePositions = !positionsToggleButton.isToggled();
        }
        else
        {
            // Hide the position points while the view is being zoomed or panned
            showThePositions = false;
        }

        final boolean showThePath = !pathToggleButton.isToggled();

        // lastShadowNode keeps the node only on a tick where the current node changed and the
        // shadow needs an update. On any other tick with the shadow shown it is cleared, so for an
        // unchanged non-null node the following tick sees updateShadowRobot true and repositions
        // the shadow again.
        if (update && updateShadowRobot)
        {
            lastShadowNode = node;
        }
        else if (showTheRobotShadow)
        {
            lastShadowNode = null;
        }

        // The force node lookup follows the current node only when that node changed.
        if (update)
        {
            lastUpdateNode = node;
            findNearestForceNodeOfLastUpdateNode();
        }

        /**
         * All the changes to the 3D world must be done within this run.
         */
        robotCanvas3D.addQueue(new Runnable()
        {
            @Override
            public void run()
            {
                // On exit only clear and return, skipping every other scene change in this run.
                if (lastTimeBeforeExit)
                {
                    elementsVisualizerAggregator.clearVisualization();
                    lastTimeBeforeExit = false;

                    return;
                }

                if (firstTimeAfterEnter)
                {
                    programVisualization.updateProgramVisualization(programLookupService.getProgramRootNode(), visualizerMotionData);
                    elementsVisualizerAggregator.initialize();
                    firstTimeAfterEnter = false;
                }

                showSafetyBoundaries(showTheObstacles, robotState);
                programVisualization.setObstaclesVisibleState(showTheObstacles);
                programVisualization.setPointsVisibleState(showThePositions);
                programVisualization.setPathsVisibleState(showThePath);

                // The path is rebuilt only when the current node changed and paths are shown.
                // Turning paths back on shows the existing path until the node next changes.
                if (update && showThePath)
                {
                    programVisualization.updatePathVisualisation(node, visualizerMotionData);
                }

                boolean shadowRobotUpdated = false;

                if (updateShadowRobot)
                {
                    shadowRobotUpdated = updateRobotShadow(node);
                }

                // Attach when the shadow is shown and was placed in this run. Detach when it is
                // hidden, or when placing was tried but failed because the node is not a fixed
                // position with a defined joint vector. Otherwise the attachment stays as it was.
                if (showTheRobotShadow && shadowRobotUpdated)
                {
                    robotCanvas3D.setShadowRobotAttached(true);
                }
                else if (!showTheRobotShadow || updateShadowRobot && !shadowRobotUpdated)
                {
                    robotCanvas3D.setShadowRobotAttached(false);
                }

                robotCanvas3D.setRobotAttached(showTheRobot);

                if (showTheRobot)
                {
                    robotCanvas3D.setJointAngleVector(robotState.jointPosition);
                }

                robotCanvas3D.updateTCP(robotState.tool);
                // A paused program counts as executing, so the force mode frame stays visible
                // while paused.
                final boolean programIsExecuting = robotState.programPaused || robotState.programRunning;

                // The frame is drawn only for an advanced enclosing force node during execution;
                // in every other case the coordinate systems are hidden on each run.
                if (nearestForceNodeOfLastUpdateNode != null && nearestForceNodeOfLastUpdateNode.get_is_advanced() && programIsExecuting)
                {
                    Pose6d forceModeFrame = new Pose6d(robotState.force_mode_frame);

                    forceModeFrameFeature.setNewTransform(
                        forceModeFrame.getTransform3D());
                    programVisualization.showTransformCoordinateSystemForFeature(forceModeFrameFeature);
                    programVisualization.setCoordinateSystemsVisibleState(true);
                }
                else
                {
                    programVisualization.setCoordinateSystemsVisibleState(false);
                }
            }
        });
    }

    /**
     * If the selected program node is a fixed position node, position the shadow robot at that position.
     */
    private boolean updateRobotShadow(ProgramNode node)
    {
        if (node instanceof PositionNode)
        {
            PositionNode positionNode = (PositionNode)node;
            if (positionNode.getType() == PositionNodeType.FIXED)
            {
                JointPositionVector shadowJointPositionVector = positionNode.getActualJointPositionVector();
                // A null or undefined joint vector returns false and leaves the shadow joints
                // untouched; the caller then detaches the shadow.
                if (shadowJointPositionVector != null && !shadowJointPositionVector.isUndefined())
                {
                    robotCanvas3D.setShadowRobotJointAngleVector(shadowJointPositionVector);
                    return true;
                }
            }
        }

        return false;
    }

    private void showSafetyBoundaries(final boolean show, final RobotState robotState)
    {
        // Proximity around the tool position is shown only while no program is running, position
        // data has arrived and obstacles are shown; otherwise the element visualization is
        // cleared.
        if (robotState.programRunning || !robotState.hasReceivedPositionData || !show)
        {
            elementsVisualizerAggregator.clearVisualization();
        }
        else
        {
            elementsVisualizerAggregator.displayProximity(robotState.tool);
        }
    }

    private void initComponents()
    {
        shadowRobotToggleButton = new J3DToggleButton(" ", ((ImageIcon)ImageResource.robotTransparentIcon()).getImage(), BUTTON_SIZE, BUTTON_SIZE);
        robotToggleButton = new J3DToggleButton(" ", ((ImageIcon)ImageResource.robotIcon()).getImage(), BUTTON_SIZE, BUTTON_SIZE);
        positionsToggleButton = new J3DToggleButton(" ", ((ImageIcon)ImageResource.pointIcon()).getImage(), BUTTON_SIZE, BUTTON_SIZE);
        pathToggleButton = new J3DToggleButton(" ", ((ImageIcon)ImageResource.pathIcon()).getImage(), BUTTON_SIZE, BUTTON_SIZE);
        obstaclesToggleButton = new J3DToggleButton(" ", ((ImageIcon)ImageResource.obstacleIcon()).getImage(), BUTTON_SIZE, BUTTON_SIZE);

        // Because a toggled button hides its item, the view starts with everything shown except
        // the obstacles.
        shadowRobotToggleButton.setToggled(false);
        robotToggleButton.setToggled(false);
        positionsToggleButton.setToggled(false);
        pathToggleButton.setToggled(false);
        obstaclesToggleButton.setToggled(true);

        // Built after the buttons exist and before they are added onto it.
        robotCanvas3D = robotCanvas3DFactory.build();

        // Buttons run right to left from x 650 to 450 at y 10: positions, path, robot, shadow
        // robot, obstacles.
        positionsToggleButton.setLocation(650, 10);
        robotCanvas3D.add(positionsToggleButton);

        pathToggleButton.setLocation(600, 10);
        robotCanvas3D.add(pathToggleButton);

        robotToggleButton.setLocation(550, 10);
        robotCanvas3D.add(robotToggleButton);

        shadowRobotToggleButton.setLocation(500, 10);
        robotCanvas3D.add(shadowRobotToggleButton);

        obstaclesToggleButton.setLocation(450, 10);
        robotCanvas3D.add(obstaclesToggleButton);

        setLayout(new java.awt.BorderLayout());
        robotPanel = new javax.swing.JPanel();
        robotPanel.setLayout(new java.awt.BorderLayout());
        robotPanel.add(robotCanvas3D);
        // A 12-pixel wide empty strip on the west side pads the canvas.
        final javax.swing.JPanel emptyPanel = new javax.swing.JPanel();
        emptyPanel.setPreferredSize(new java.awt.Dimension(12, 0));
        add(emptyPanel, java.awt.BorderLayout.WEST);
        add(robotPanel, java.awt.BorderLayout.CENTER);
    }

    /**
     * Toggle buttons read on every update, where a toggled state means the item is hidden.
     */
    private J3DToggleButton obstaclesToggleButton;
    private J3DToggleButton pathToggleButton;
    private J3DToggleButton positionsToggleButton;
    private javax.swing.JPanel robotPanel;
    private J3DToggleButton robotToggleButton;
    private J3DToggleButton shadowRobotToggleButton;
}
