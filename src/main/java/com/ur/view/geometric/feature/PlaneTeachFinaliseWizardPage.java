/*
 * Wizard page that reads the plane frame from the shared PlaneTeachModel on each enter and fills a
 * label and a 3D robot view from it. The label gives the page title, the origin converted to the
 * user's length unit and the normal as the frame's z column. The canvas is hidden while there is
 * no plane and again when the page is left. The button state is taken from the same model.
 */
package com.ur.view.geometric.feature;

import com.ur.monitor.model.Pose6d;
import com.ur.polyscope.visualizer.RobotCanvas3D;
import com.ur.polyscope.visualizer.RobotCanvas3DFactory;
import com.ur.swing.units.Units;

import gui.swing.wizard.AbstractWizardPage;
import gui.swing.wizard.ButtonEvent;
import gui.tools.LanguagePack;

import java.awt.BorderLayout;

import javax.media.j3d.Transform3D;
import javax.swing.JLabel;
import javax.swing.border.EmptyBorder;
import javax.vecmath.Matrix3d;
import javax.vecmath.Vector3d;

/**
 * The last page: shows the plane the three points give, with the robot at the first point, or
 * says that the points do not span a plane; Finish is offered only for a plane.
 */
public class PlaneTeachFinaliseWizardPage extends AbstractWizardPage {

    private final PlaneTeachModel model;
    private final String doneText;
    private final JLabel text = new JLabel();
    private final RobotCanvas3D robotCanvas3D;

    public PlaneTeachFinaliseWizardPage(String title, PlaneTeachModel model, RobotCanvas3DFactory robotCanvas3DFactory) {
        super(title);
        this.model = model;
        // The title also heads the result text.
        this.doneText = title;
        robotCanvas3D = robotCanvas3DFactory.build();
        setLayout(new BorderLayout(0, 20));
        text.setBorder(new EmptyBorder(20, 20, 0, 20));
        add(text, BorderLayout.NORTH);
        add(robotCanvas3D, BorderLayout.CENTER);
    }

    @Override
    public void enter() {
        Transform3D plane = model.getPlaneTransform();
        // Null covers both missing points and points on one line; the page then shows only the
        // message.
        if (plane == null) {
            text.setText("<html>" + LanguagePack.getText("The three points do not span a plane. Go back and teach them again.") + "</html>");
            robotCanvas3D.setVisible(false);
            return;
        }
        Vector3d origin = Pose6d.getPos(plane);
        Matrix3d rotation = new Matrix3d();
        // Column 2 of the rotation is the plane's z axis, the normal: points at (0,0,0), (1,0,0)
        // and (0,1,0) give z = (0,0,1), shown as 0.0000, 0.0000, 1.0000.
        plane.get(rotation);
        String unit = Units.getMetersConverter().getUnit();
        // The ENGLISH locale keeps the normal's decimal point a dot whatever the default locale;
        // the origin instead goes through the Units conversion.
        text.setText("<html>" + doneText + "<br>" + LanguagePack.getText("Origin") + ": " + Units.convert_from_m(origin.x) + ", "
                + Units.convert_from_m(origin.y) + ", " + Units.convert_from_m(origin.z) + " " + unit + "<br>"
                + LanguagePack.getText("Normal") + ": " + String.format(java.util.Locale.ENGLISH, "%.4f, %.4f, %.4f", rotation.m02, rotation.m12, rotation.m22) + "</html>");
        robotCanvas3D.setVisible(true);
        // Measurement 0 is set here, since a plane exists only when all three points are defined.
        final com.ur.monitor.model.JointPositionVector first = model.getMeasurement(0).getJointPositionVector();
        robotCanvas3D.addQueue(new Runnable() {
            @Override
            public void run() {
                robotCanvas3D.setJointAngleVector(first);
            }
        });
    }

    @Override
    public void setupWizardButtons() {
        // Next is enabled only when a plane exists; Prev always is, so the points can be taught
        // again.
        fireButtonEvent(model.getPlaneTransform() != null ? ButtonEvent.ButtonEventType.ENABLE_BUTTON : ButtonEvent.ButtonEventType.DISABLE_BUTTON, BUTTON_NEXT);
        fireButtonEvent(ButtonEvent.ButtonEventType.ENABLE_BUTTON, BUTTON_PREV);
    }

    @Override
    public void exit() {
        robotCanvas3D.setVisible(false);
    }
}
