package com.ur.polyscope.visualizer;

import com.ur.polyscope.visualizer.geom.GeomFeature;
import com.ur.polyscope.visualizer.viewfacade.VisualizerMotionData;
import com.ur.polyscope.visualizer.viewfacade.VisualizerPositionNode;
import com.ur.polyscope.visualizer.viewfacade.VisualizerProgramRootNode;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.swing.tree.TreeNode;

/**
 * STAND-IN for the drawing of a program in the 3D view: waypoints, paths and feature frames.
 * It keeps the calls and what they ask to be shown, but draws nothing, so no shape stands for a
 * program node.
 */
public class ProgramVisualization {

    /**
     * The drawn shapes and the program nodes they stand for.
     */
    public final Map<Object, Object> shapeToProgramNodeMap = new HashMap<Object, Object>();

    private final RobotCanvas3D canvas;
    private int positionCount;
    private TreeNode pathNode;
    private GeomFeature shownFeature;
    private boolean obstaclesVisible;
    private boolean pointsVisible;
    private boolean pathsVisible;
    private boolean coordinateSystemsVisible;

    public ProgramVisualization(RobotCanvas3D canvas) {
        this.canvas = canvas;
    }

    public void updateProgramVisualization(VisualizerProgramRootNode program, VisualizerMotionData motionData) {
        positionCount = 0;
        if (program != null) {
            Enumeration<?> nodes = program.nodeEnumeration();
            while (nodes.hasMoreElements()) {
                if (nodes.nextElement() instanceof VisualizerPositionNode) {
                    positionCount++;
                }
            }
        }
        canvas.repaint();
    }

    public void updatePathVisualisation(TreeNode node, VisualizerMotionData motionData) {
        pathNode = node;
    }

    public void showTransformCoordinateSystemForFeature(GeomFeature feature) {
        shownFeature = feature;
    }

    public void setObstaclesVisibleState(boolean visible) {
        obstaclesVisible = visible;
    }

    public void setPointsVisibleState(boolean visible) {
        pointsVisible = visible;
    }

    public void setPathsVisibleState(boolean visible) {
        pathsVisible = visible;
    }

    public void setCoordinateSystemsVisibleState(boolean visible) {
        coordinateSystemsVisible = visible;
    }

    public void clearVisualization() {
        positionCount = 0;
        pathNode = null;
        shownFeature = null;
        shapeToProgramNodeMap.clear();
    }
}
