package gui.program.position;

import static org.junit.Assert.assertEquals;

import com.ur.injection.Builder;
import com.ur.monitor.model.JointPositionVector;

import gui.main.URGUI;
import gui.program.ProgramUndoRedoService;

import javax.vecmath.Point3d;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A waypoint taught twice, with the program's services as URGUI binds them: the program's undo
 * service takes the teaching back and redoes it.
 */
public class WaypointUndoRedoTest {
    private static Builder builder;

    @BeforeClass
    public static void bindServices() {
        // A builder of its own: making it joins its undo service to the program's undo aspect.
        builder = URGUI.bindServices(null);
        URGUI.forTestingRemoveInterceptors();
    }

    @Test
    public void positionChangeIsUndoneAndRedone() {
        ProgramUndoRedoService undoRedo = builder.get(ProgramUndoRedoService.class);
        undoRedo.clear();
        LegacyWaypointNode waypoint = builder.get(LegacyWaypointNode.class);

        LegacyPosition first = position(0.1);
        LegacyPosition second = position(0.2);
        waypoint.setPosition(first);
        waypoint.setPosition(second);
        assertEquals(second, waypoint.getPosition());

        undoRedo.undo();
        assertEquals(first, waypoint.getPosition());

        undoRedo.redo();
        assertEquals(second, waypoint.getPosition());

        undoRedo.undo();
        undoRedo.undo();
        assertEquals(true, waypoint.getPosition().isUndefined());
    }

    private static LegacyPosition position(double base) {
        JointPositionVector joints = new JointPositionVector();
        for (int i = 0; i < JointPositionVector.NUMBER_OF_JOINTS; i++) {
            joints.setJoint(i, base * (i + 1));
        }
        return new LegacyPosition(joints, new Point3d(base, 0.3, 0.4), new Point3d(0, 3.1, 0));
    }
}
