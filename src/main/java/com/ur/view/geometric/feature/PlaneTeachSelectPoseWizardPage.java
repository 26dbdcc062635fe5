package com.ur.view.geometric.feature;

import com.ur.monitor.RobotState;
import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.Pose6d;
import com.ur.polyscope.visualizer.RobotCanvas3D;
import com.ur.swing.CardPanel;
import com.ur.view.gui.ViewContext;

import gui.polyscope.setup.treenodes.geom.GeomPoseNode;
import gui.swing.wizard.SelectPoseWizardPage;

import javax.swing.Icon;

/**
 * The page that teaches one of the plane's three points; the point is kept in the shared model.
 */
public class PlaneTeachSelectPoseWizardPage extends SelectPoseWizardPage {

    private final PlaneTeachModel model;
    private final int index;

    public PlaneTeachSelectPoseWizardPage(String title, ViewContext viewContext, RobotCanvas3D robotCanvas3D, PlaneTeachModel model,
            String description, Icon image, int index, CardPanel cardPanel) {
        super(title, viewContext, robotCanvas3D, description, image, cardPanel);
        this.model = model;
        this.index = index;
    }

    /**
     * The point taken is stored with the TCP offset the robot had.
     */
    @Override
    protected void setPoseAndJointPositionVector(Pose6d pose, JointPositionVector jointPositionVector, Pose6d target) {
        super.setPoseAndJointPositionVector(pose, jointPositionVector, target);
        GeomPoseNode point = new GeomPoseNode();
        point.setIgnoreChanges(true);
        point.setPosition(jointPositionVector, pose);
        point.setTcpOffset(RobotState.getLatestRobotState().tcpOffset);
        model.setMeasurement(index, point);
    }

    /**
     * Shows the model's point, which may have been given to the wizard at its start.
     */
    @Override
    public void enter() {
        GeomPoseNode point = model.getMeasurement(index);
        if (point != null && !point.isUndefined()) {
            pose = point.getPose();
            jointPositionVector = point.getJointPositionVector();
        } else {
            pose = null;
            jointPositionVector = null;
        }
        super.enter();
    }

    @Override
    public void reset() {
        model.setMeasurement(index, null);
        super.reset();
    }
}
