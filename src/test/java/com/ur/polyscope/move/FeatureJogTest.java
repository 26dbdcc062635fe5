/*
 * Connects to the controller process, moves the robot to a fixed joint pose, adds a pose feature
 * to the setup tree and picks it in the move tab's frame box. The +X button is driven through its
 * ButtonModel, the way a press on the screen reaches it. Tool positions read from the latest robot
 * state before the press, right after release and once more later are then compared.
 */
package com.ur.polyscope.move;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ur.injection.Builder;
import com.ur.monitor.RobotState;
import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.Pose6d;
import com.ur.polyscope.controllerinterface.StandInControllerProcess;
import com.ur.swing.GuiUtilities;
import com.ur.view.hmc.MoveRobotControllerRPC;

import gui.geom.GeomFeatureFactory;
import gui.installation.InstallationTestEnvironment;
import gui.polyscope.setup.treenodes.SetupTreeContainer;
import gui.polyscope.setup.treenodes.geom.GeomPoseNode;

import javax.swing.ButtonModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.vecmath.Vector3d;

import org.junit.Test;

/**
 * Holds the move tab's +X button with a point feature turned a quarter round the base's z axis
 * chosen as the frame: the stand-in controller's robot moves along the base's y axis, and stops
 * when the button is let go.
 */
public class FeatureJogTest {

    /**
     * Waits 300 ms first so the robot state can catch up with the last motion before the tool pose
     * is read.
     */
    private static Vector3d toolPosition() throws InterruptedException {
        Thread.sleep(300);
        return new Pose6d(RobotState.getLatestRobotState().tool).getPos();
    }

    @Test
    public void theToolMovesAlongTheChosenFeaturesAxis() throws Exception {
        StandInControllerProcess.connect();
        Builder builder = InstallationTestEnvironment.builder();
        JointPositionVector start = new JointPositionVector();
        double[] joints = {0, -1.2, 1.5, -1.9, -1.57, 0};
        for (int i = 0; i < joints.length; i++) {
            start.setJoint(i, joints[i]);
        }
        // Starts from a known joint pose so the feature and the jog begin from the same place.
        builder.get(MoveRobotControllerRPC.class).sendMoveJProgram(start);
        GeomPoseNode feature = builder.get(GeomFeatureFactory.class).createPoseNode();
        // The feature sits at (0.3, 0.1, 0.2) turned pi/2 about z, so its x axis points along the
        // base's y axis; that is why motion is expected in y.
        feature.setPosition(start, new Pose6d(0.3, 0.1, 0.2, 0, 0, Math.PI / 2));
        builder.get(SetupTreeContainer.class).addGeomFeature(feature);

        MoveTab moveTab = builder.get(MoveTab.class);
        moveTab.enter(null);
        // The first combo box is taken to be the frame box; the name check confirms it.
        JComboBox<?> frames = GuiUtilities.getComponentsOfType(JComboBox.class, moveTab).get(0);
        assertEquals(MoveTabPanel.FEATURE_BOX, frames.getName());
        frames.setSelectedItem(feature);
        assertEquals(feature, frames.getSelectedItem());
        ButtonModel plusX = null;
        for (JButton each : GuiUtilities.getComponentsOfType(JButton.class, moveTab)) {
            // The +X jog button is found by its component name.
            if ("TOOL0+.MoveTabPanel".equals(each.getName())) {
                plusX = each.getModel();
            }
        }

        Vector3d before = toolPosition();
        // Arming and pressing the model acts like holding the button; 600 ms gives the robot time
        // to move.
        plusX.setArmed(true);
        plusX.setPressed(true);
        Thread.sleep(600);
        plusX.setPressed(false);
        plusX.setArmed(false);
        Vector3d stopped = toolPosition();
        moveTab.exit();

        Vector3d moved = new Vector3d();
        moved.sub(stopped, before);
        assertTrue("moved " + moved, moved.y > 0.01);
        // x and z may each drift by at most a tenth of the y distance, for example 1 mm on a 10 mm
        // move.
        assertEquals(0, moved.x, 0.1 * moved.y);
        assertEquals(0, moved.z, 0.1 * moved.y);
        Vector3d later = toolPosition();
        later.sub(stopped);
        // A second reading 300 ms later must match, showing the robot stopped when the button was
        // let go.
        assertEquals(0, later.length(), 1e-6);
    }
}
