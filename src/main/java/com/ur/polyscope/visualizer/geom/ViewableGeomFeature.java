package com.ur.polyscope.visualizer.geom;

import com.ur.monitor.model.Pose6d;
import com.ur.polyscope.visualizer.ProgramVisualization;

/**
 * A feature that the 3D view can show, optionally with its axes. The feature keeps what the view
 * should show; the view reads it through getProgramVisualization and isAxesShown.
 */
@SuppressWarnings("serial")
public abstract class ViewableGeomFeature extends GeomFeature {
    private boolean showAxes = false;
    private transient boolean axesShown = false;
    private transient ProgramVisualization programVisualization;

    public boolean getShowAxes() {
        return showAxes;
    }

    public void setShowAxes(boolean showAxes) {
        if (this.showAxes != showAxes) {
            this.showAxes = showAxes;
            notifyInstallationHasChanged();
        }
    }

    public void setProgramVisualization(ProgramVisualization programVisualization) {
        this.programVisualization = programVisualization;
    }

    /**
     * Shows the axes in the given view whatever the stored choice is.
     */
    public void showTransformAxes(ProgramVisualization visualization) {
        programVisualization = visualization;
        axesShown = true;
    }

    /**
     * Shows or hides the axes in the given view as the stored choice says.
     */
    public void applyShowAxesChoice(ProgramVisualization visualization) {
        programVisualization = visualization;
        axesShown = showAxes;
    }

    /**
     * Features fixed in the base frame do not follow the robot, so their transform stays as it
     * is; a feature that moves with the robot (the tool) overrides this.
     */
    public void setTransformAccordingToRobotState(Pose6d tool) {
    }

    public abstract boolean isJoggableEnabled();

    public abstract void setJoggableEnabled(boolean joggable);
}
