package gui.program.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import com.ur.injection.Builder;
import com.ur.monitor.model.JointPositionVector;
import com.ur.view.scripting.ScriptWriter;

import gui.installation.InstallationTestEnvironment;
import gui.program.EntityFactory;
import gui.program.MoveNode;
import gui.program.ProgramNode;
import gui.program.ProgramRootNode;
import gui.program.WaitNode;
import gui.program.position.LegacyWaypointNode;
import gui.program.position.WaypointNode;
import gui.program.services.ProgramReferenceService;
import gui.program.services.ProgramServiceBinding;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Enumeration;

import javax.vecmath.Point3d;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A program saved as XML and read back holds the same nodes and writes the same script.
 */
public class ProgramPersistenceStrategyTest {
    private static Builder builder;

    @BeforeClass
    public static void bindServices() throws Exception {
        builder = InstallationTestEnvironment.builder();
        ProgramServiceBinding.registerReferenceStrategies(builder);
    }

    @Test
    public void savedProgramLoadsBackEqual() throws IOException {
        EntityFactory factory = builder.get(EntityFactory.class);
        ProgramRootNode program = factory.createProgramRootNode();
        WaypointNode first = waypoint("wp_a", 0.1);
        MoveNode move = factory.createMoveNode(first);
        move.add(waypoint("wp_b", 0.2));
        program.getMainProgram().add(move);
        WaitNode wait = factory.createWaitNode();
        wait.setWaitType(WaitNode.WaitType.TIME);
        wait.setWaitTime(0.5);
        program.getMainProgram().add(wait);

        ProgramPersistenceStrategy strategy = builder.get(ProgramPersistenceStrategy.class);
        String saved = save(strategy, program);
        ProgramRootNode loaded = strategy.read(new ByteArrayInputStream(saved.getBytes("UTF-8")));

        assertNotSame(program, loaded);
        assertSame(loaded, loaded.getProgramTreeModel().getRoot());
        assertEquals(outline(program), outline(loaded));
        assertEquals(saved, save(strategy, loaded));
        WaypointNode loadedFirst = (WaypointNode) loaded.getMainProgram().getChildAt(0).getChildAt(0);
        assertEquals(first.getPosition(), loadedFirst.getPosition());
        assertEquals(script(program), script(loaded));
        MoveNode loadedMove = (MoveNode) loaded.getMainProgram().getChildAt(0);
        assertSame(builder.get(ProgramReferenceService.class).getGeomFeatureReference(
                move.getFeatureReference().getKey()), loadedMove.getFeatureReference());
    }

    private static WaypointNode waypoint(String name, double x) {
        WaypointNode waypoint = builder.get(LegacyWaypointNode.class);
        waypoint.setName(name);
        JointPositionVector joints = new JointPositionVector();
        for (int i = 0; i < JointPositionVector.NUMBER_OF_JOINTS; i++) {
            joints.setJoint(i, x * (i + 1));
        }
        waypoint.setPosition(joints, new Point3d(x, 0.2, 0.3), new Point3d(0, 3.1, 0));
        return waypoint;
    }

    private static String save(ProgramPersistenceStrategy strategy, ProgramRootNode program) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        strategy.write(program, out);
        return out.toString("UTF-8");
    }

    private static String outline(ProgramRootNode program) {
        StringBuilder result = new StringBuilder();
        Enumeration<?> nodes = program.preorderEnumeration();
        while (nodes.hasMoreElements()) {
            ProgramNode node = (ProgramNode) nodes.nextElement();
            result.append(ProgramNode.indent(node.getLevel())).append(node.getClass().getSimpleName())
                    .append(' ').append(node).append('\n');
        }
        return result.toString();
    }

    private static String script(ProgramRootNode program) {
        return program.generateScriptCodeWithCurrentInstallation(new ScriptWriter()).generateScript();
    }
}
