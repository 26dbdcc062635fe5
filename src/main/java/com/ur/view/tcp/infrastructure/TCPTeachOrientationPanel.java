package com.ur.view.tcp.infrastructure;

import com.ur.i18n.TextResource;
import com.ur.monitor.model.Pose6d;
import com.ur.polyscope.visualizer.geom.GeomFeature;

import gui.geom.BaseView;
import gui.geom.JoggableGeomFeature;
import gui.geom.ToolView;
import gui.installation.RobotInstallationLookupService;
import gui.tools.LanguagePack;

import java.awt.BorderLayout;

import javax.media.j3d.Transform3D;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.vecmath.Matrix3d;
import javax.vecmath.Vector3d;

/**
 * Teaches the TCP orientation: the tool is pointed straight into the chosen feature (the base, or
 * a defined feature of the installation), and the TCP's z axis is turned, by the smallest
 * rotation from the flange's z axis, to point along the feature's negative z axis.
 */
public class TCPTeachOrientationPanel extends TCPTeachPanelBase {

    private final RobotInstallationLookupService installationLookupService;
    private final JComboBox<Object> features = new JComboBox<Object>();

    public TCPTeachOrientationPanel(TCPConfigurationTab tab, TextResource textResource, RobotInstallationLookupService installationLookupService) {
        super(tab, textResource, 1, LanguagePack.getText("Point the tool straight into the selected feature"));
        this.installationLookupService = installationLookupService;
        add(features, BorderLayout.EAST);
    }

    @Override
    public void enter() {
        super.enter();
        if (installationLookupService == null) {
            return;
        }
        Object chosen = features.getSelectedItem();
        DefaultComboBoxModel<Object> model = new DefaultComboBoxModel<Object>();
        model.addElement(LanguagePack.getText("Base"));
        if (installationLookupService.getInstallation() != null) {
            for (GeomFeature each : installationLookupService.getInstallation().getAllGeomFeatures()) {
                // The base is the entry above; the tool frame moves with the tool.
                if (each instanceof JoggableGeomFeature && !(each instanceof BaseView) && !(each instanceof ToolView)
                        && !((JoggableGeomFeature) each).isUndefined()) {
                    model.addElement(each);
                }
            }
        }
        features.setModel(model);
        if (chosen != null && model.getIndexOf(chosen) >= 0) {
            features.setSelectedItem(chosen);
        }
    }

    @Override
    protected boolean apply() {
        Object feature = features.getSelectedItem();
        Transform3D frame = feature instanceof JoggableGeomFeature ? ((JoggableGeomFeature) feature).getTransform() : new Transform3D();
        tab.setOrientationOffset(computeRotation(flangePoses[0], frame));
        return true;
    }

    /**
     * The rotation vector that turns the flange z axis onto the feature's negative z axis, given
     * in flange coordinates.
     */
    static Vector3d computeRotation(Pose6d flangePose, Transform3D featureFrame) {
        Matrix3d feature = new Matrix3d();
        featureFrame.get(feature);
        Vector3d wanted = new Vector3d(-feature.m02, -feature.m12, -feature.m22);
        Matrix3d flange = new Matrix3d();
        flangePose.getTransform3D().get(flange);
        flange.transpose();
        flange.transform(wanted);
        wanted.normalize();
        Vector3d z = new Vector3d(0, 0, 1);
        double angle = Math.acos(Math.max(-1, Math.min(1, z.dot(wanted))));
        Vector3d axis = new Vector3d();
        axis.cross(z, wanted);
        if (axis.length() < 1e-9) {
            return angle < Math.PI / 2 ? new Vector3d() : new Vector3d(Math.PI, 0, 0);
        }
        axis.normalize();
        axis.scale(angle);
        return axis;
    }
}
