/*
 * Builds a linear move over two waypoints whose positions differ only by 0.1 in x, then probes the
 * first waypoint's blend limit. It accepts 0.1 and rejects 0.11, and when asked for the maximum
 * after 0.3 it settles on 0.099. The generated script must carry that radius on the first movel
 * and no radius on the second.
 */
package gui.program.position;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ur.injection.Builder;
import com.ur.monitor.model.JointPositionVector;
import com.ur.view.scripting.ScriptWriter;

import gui.configuration.RobotInstallationSite;
import gui.main.URGUI;
import gui.program.EntityFactory;
import gui.program.MotionDefiningNode;
import gui.program.MoveNode;
import gui.program.ProgramRootNode;
import gui.program.services.MotionData;
import gui.program.services.ProgramServiceBinding;

import javax.vecmath.Point3d;

import org.junit.Test;

/**
 * A waypoint may not blend further than the motion to its neighbour leaves room for: 0.1 m to a
 * stop point allows 0.099 m.
 */
public class WaypointBlendLimitTest {

    @Test
    public void blendRadiusIsLimitedByTheMotionToTheNextWaypoint() {
        // Services are bound as URGUI binds them, interceptors are removed, reference strategies
        // are registered and the default installation is loaded, all before any node is made.
        Builder builder = URGUI.bindServices(null);
        URGUI.forTestingRemoveInterceptors();
        ProgramServiceBinding.registerReferenceStrategies(builder);
        builder.get(RobotInstallationSite.class).loadDefaultInstallation();
        EntityFactory factory = builder.get(EntityFactory.class);
        ProgramRootNode root = factory.createProgramRootNode();
        WaypointNode first = waypoint(builder, "blend_a", 0.1);
        WaypointNode second = waypoint(builder, "blend_b", 0.2);
        MoveNode move = factory.createMoveNode(first);
        move.setMotionType(MotionDefiningNode.MotionType.LINEAR_MOVE);
        move.add(second);
        root.getMainProgram().add(move);
        // Motion data is updated once the move and both waypoints are in the program and before
        // any blend check is made.
        builder.get(MotionData.class).updateMotion(root);

        // A non-stop waypoint with its own blend parameter is the case in which its own radius is
        // checked and used.
        first.setStopPoint(false);
        first.setUseSharedBlendParameter(false);
        // 0.1 is accepted and 0.11 is rejected.
        assertTrue(first.blendRadiusIsAllRight(0.1));
        assertFalse(first.blendRadiusIsAllRight(0.11));
        // 0.3 is deliberately too large, so setting the maximum must bring the radius down to
        // 0.099 rather than leave it.
        first.setBlendRadius(0.3);
        first.setBlendRadiusToMaximumAllowed();
        assertEquals(0.099, first.getBlendRadius(), 1e-9);

        String script = root.generateScriptCodeWithCurrentInstallation(new ScriptWriter()).generateScript();
        // The first movel ends in r=0.099; the second has no r, since the last waypoint does not
        // blend.
        assertTrue(script, script.contains("movel(" + first.generatePoseScriptCode() + ", a=1.2, v=0.25, r=0.099)"));
        assertTrue(script, script.contains("movel(" + second.generatePoseScriptCode() + ", a=1.2, v=0.25)"));
    }

    /**
     * Joint i is x times (i + 1); 0.1 and 0.2 give points 0.1 apart along x with y and z equal.
     */
    private static WaypointNode waypoint(Builder builder, String name, double x) {
        WaypointNode waypoint = builder.get(LegacyWaypointNode.class);
        waypoint.setName(name);
        JointPositionVector joints = new JointPositionVector();
        for (int i = 0; i < JointPositionVector.NUMBER_OF_JOINTS; i++) {
            joints.setJoint(i, x * (i + 1));
        }
        waypoint.setPosition(joints, new Point3d(x, 0.2, 0.3), new Point3d(0, 3.1, 0));
        return waypoint;
    }
}
