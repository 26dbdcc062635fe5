package gui.installation.naming;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ur.domain.services.NamingService;
import com.ur.injection.Builder;
import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.Pose6d;
import com.ur.view.actions.AddNodeActionFactory;
import com.ur.view.scripting.ScriptWriter;
import com.ur.view.variables.core.Variable;
import com.ur.view.variables.domain.VariableLookupService;

import gui.geom.GeomFeatureFactory;
import gui.installation.InstallationTestEnvironment;
import gui.polyscope.setup.treenodes.SetupTreeContainer;
import gui.polyscope.setup.treenodes.geom.GeomPoseNode;
import gui.program.AssignmentNode;
import gui.program.EntityFactory;
import gui.program.ProgramNode;
import gui.program.ProgramRootNode;
import gui.program.WaitNode;
import gui.program.position.WaypointNode;
import gui.program.services.GeomFeatureReference;
import gui.program.services.ProgramReferenceService;

import javax.swing.Action;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Names after a rename, and a variable assigned in the program, with the services as URGUI joins them.
 */
public class NamesAfterChangeTest {
    private static Builder builder;
    private static NamingService naming;
    private ProgramRootNode program;

    @BeforeClass
    public static void bindServices() throws Exception {
        builder = InstallationTestEnvironment.programBuilder();
        naming = builder.get(NamingService.class);
    }

    private ProgramNode add(Action action) {
        if (program == null) {
            program = InstallationTestEnvironment.emptyProgram();
        }
        return InstallationTestEnvironment.perform(action);
    }

    @Test
    public void waypointRenamedTwiceFreesItsFormerNamesAndHoldsTheLast() {
        add(builder.get(AddNodeActionFactory.class).createAddMoveNodeAction());
        WaypointNode waypoint = (WaypointNode) program.getMainProgram().getChildAt(0).getChildAt(0);
        String first = waypoint.getName();
        waypoint.setName("Approach");
        waypoint.setName("Target");

        assertFalse(naming.isNameUsed(WaypointNode.class, first));
        assertFalse(naming.isNameUsed(WaypointNode.class, "Approach"));
        assertTrue(naming.isNameUsed(WaypointNode.class, "Target"));
    }

    @Test
    public void renamedVariableFeatureIsDeclaredUnderItsNewName() {
        WaitNode wait = (WaitNode) add(builder.get(AddNodeActionFactory.class).createAddWaitNodeAction());
        wait.setWaitType(WaitNode.WaitType.TIME);
        wait.setWaitTime(0.5);
        GeomPoseNode point = builder.get(GeomFeatureFactory.class).createPoseNode();
        point.setPosition(new JointPositionVector(), new Pose6d(0.3, 0.1, 0.2, 0, 0, 0));
        builder.get(SetupTreeContainer.class).addGeomFeature(point);
        point.setIsVariable(true, true);
        // As a move in the feature holds it.
        GeomFeatureReference reference = builder.get(ProgramReferenceService.class).getGeomFeatureReference(point);
        point.setName("pick");

        String script = program.generateScriptCodeWithCurrentInstallation(new ScriptWriter()).generateScript();
        assertTrue(script, script.contains("global pick_var = p["));
        assertSame(point, reference.dereference());
    }

    @Test
    public void variableAssignedInTheProgramIsOfferedAtOnce() {
        AssignmentNode assignment = (AssignmentNode) add(builder.get(AddNodeActionFactory.class).createAddAssignmentNodeAction());
        Variable counter = builder.get(EntityFactory.class).createVariable("counter");
        assignment.setVariable(counter);

        // The list the waypoint card offers its variables from.
        assertTrue(builder.get(VariableLookupService.class).getAllNamedEntities().contains(counter));
    }
}
