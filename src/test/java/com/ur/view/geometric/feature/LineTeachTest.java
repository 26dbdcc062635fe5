/*
 * Drives the robot to two joint positions and teaches each point of a new line through the
 * features card and the move tab, then checks the line's frame. The two cards share a
 * FlippablePanel, so pressing the set-point button on the features card flips to MoveTab and OK
 * flips back. Each point keeps the tool pose read after its move. Which features card class is
 * used depends on a system property.
 */
package com.ur.view.geometric.feature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ur.domain.services.NamingService;
import com.ur.injection.Builder;
import com.ur.monitor.RobotState;
import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.Pose6d;
import com.ur.polyscope.controllerinterface.StandInControllerProcess;
import com.ur.polyscope.move.MoveTab;
import com.ur.polyscope.move.MoveTabPanel;
import com.ur.swing.CardPanel;
import com.ur.swing.GuiUtilities;
import com.ur.swing.flippable.FlippablePanel;
import com.ur.view.hmc.MoveRobotControllerRPC;

import gui.installation.InstallationTestEnvironment;
import gui.installation.RobotInstallationLookupService;
import gui.polyscope.setup.treenodes.geom.GeomLineNode;
import gui.polyscope.setup.treenodes.geom.GeomPoseNode;
import gui.polyscope.setup.treenodes.geom.SetupFeatureContainerNode;

import java.awt.Container;
import java.util.Collections;
import java.util.List;

import javax.media.j3d.Transform3D;
import javax.swing.JButton;
import javax.vecmath.Matrix3d;
import javax.vecmath.Vector3d;

import org.junit.Test;

/**
 * Adds a line on the features screen and teaches both of its points, each from its own card and
 * the move tab, with the robot of the stand-in controller driven to two places.
 */
public class LineTeachTest {

    /**
     * Presses the first visible button whose component name matches, searching the whole container
     * tree. Hidden buttons with the same name are skipped, and a missing button fails the test.
     */
    private static void click(Container container, String name) {
        for (JButton each : GuiUtilities.getComponentsOfType(JButton.class, container)) {
            if (name.equals(each.getName()) && each.isVisible()) {
                each.doClick();
                return;
            }
        }
        throw new AssertionError("No button " + name);
    }

    /**
     * Sends a joint move to the given angles and polls the latest robot state every 50 ms until
     * joint 1 is within 1e-6 of its target or 10 s pass. It then pauses 300 ms and returns the
     * tool pose reported at that point. Only joint 1 is watched; the two places below differ there
     * (-1.2 against -1.0), so the second wait cannot end before the robot leaves the first place.
     */
    private static Pose6d driveRobotTo(Builder builder, double... joints) throws InterruptedException {
        JointPositionVector target = new JointPositionVector();
        for (int i = 0; i < joints.length; i++) {
            target.setJoint(i, joints[i]);
        }
        builder.get(MoveRobotControllerRPC.class).sendMoveJProgram(target);
        long deadline = System.currentTimeMillis() + 10000;
        // Reaching the deadline does not fail here; the pose is read wherever the robot stands.
        while (Math.abs(RobotState.getLatestRobotState().jointPosition.getJoint(1) - joints[1]) > 1e-6 && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        Thread.sleep(300);
        return new Pose6d(RobotState.getLatestRobotState().tool);
    }

    @Test
    public void aLineIsTaughtFromItsTwoPoints() throws Exception {
        StandInControllerProcess.connect();
        Builder builder = InstallationTestEnvironment.builder();
        // Any value other than "g3", including an unset property, selects the G5 card.
        boolean g3 = "g3".equals(System.getProperty("polyscope.generation"));
        Class<? extends FeaturesCardPanel> featuresCard = g3 ? G3FeaturesCardPanel.class : G5FeaturesCardPanel.class;
        FlippablePanel screens = new FlippablePanel();
        CardPanel features = builder.get(featuresCard);
        screens.addCardPanel(features);
        screens.addCardPanel(builder.get(MoveTab.class));
        SetupFeatureContainerNode container = builder.get(RobotInstallationLookupService.class).getInstallation().getFeatureContainer();
        // The features card is entered with the installation's feature container, where the added
        // line will appear.
        screens.switchTo(featuresCard, container);

        click(features, AddGeomFeatureCardPanel.ADD_LINE);
        List<?> userFeatures = container.getUserFeatures();
        // ADD_LINE appends the new line, so it is the last user feature. It starts undefined until
        // both of its points are taught.
        GeomLineNode line = (GeomLineNode) userFeatures.get(userFeatures.size() - 1);
        assertTrue(line.isUndefined());
        NamingService naming = builder.get(NamingService.class);
        // The two points get distinct names, and the loop checks that each name maps to that point
        // alone in the NamingService.
        assertNotEquals(line.getPoint(0).getName(), line.getPoint(1).getName());

        double[][] places = {{0, -1.2, 1.5, -1.9, -1.57, 0}, {0.4, -1.0, 1.3, -1.9, -1.57, 0}};
        Pose6d[] taught = new Pose6d[2];
        for (int i = 0; i < 2; i++) {
            GeomPoseNode point = line.getPoint(i);
            assertFalse(point.isHiddenSubFeature());
            assertEquals(Collections.<Object>singletonList(point), naming.getEntitiesWithName(point.getName()));
            // The pose is read before the point is set, so it is the pose the point should store.
            taught[i] = driveRobotTo(builder, places[i]);
            // As the installation screen enters the features card anew when a feature is chosen.
            screens.exitActiveChild();
            screens.enterActiveChild(point);
            click(features, EditGeomFeatureCardPanel.SET_THIS_POINT);
            // Setting a point hands over to the move tab, and OK must return to the same features
            // card instance.
            assertTrue(screens.getCurrentCard() instanceof MoveTab);
            click(screens.getCurrentCard(), MoveTabPanel.OK_BUTTON);
            assertSame(features, screens.getCurrentCard());
            // The point's stored pose must equal the pose read after the move, within 1e-9.
            assertEquals(0, point.getPose().aggregatedDistanceTo(taught[i]), 1e-9);
        }

        assertFalse(line.isUndefined());
        // The line's frame has its origin at the first point, and its x axis (the first rotation
        // column) runs along the direction from the first point to the second. A dot product of 1
        // with the unit direction means they are parallel and point the same way.
        Transform3D frame = line.getTransform();
        Vector3d origin = new Vector3d();
        frame.get(origin);
        Vector3d x = new Vector3d();
        x.sub(taught[1].getPos(), taught[0].getPos());
        x.normalize();
        Matrix3d rotation = new Matrix3d();
        frame.get(rotation);
        // origin now holds its offset from the first point, which must have zero length.
        origin.sub(taught[0].getPos());
        assertEquals(0, origin.length(), 1e-9);
        assertEquals(1, x.dot(new Vector3d(rotation.m00, rotation.m10, rotation.m20)), 1e-9);
    }
}
