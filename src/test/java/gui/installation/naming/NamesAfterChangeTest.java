/*
 * Checks what NamingService records as names change: waypoints renamed, deleted and restored by
 * undo, and a feature renamed through the features card. It also checks that a renamed variable
 * feature is declared in script under its new name, and that a variable set on an assignment node
 * is found by VariableLookupService. The Builder and NamingService are bound once for the class.
 * The program field is filled lazily by add, so only tests that perform an add action start an
 * empty program.
 */
package gui.installation.naming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ur.domain.services.NamingService;
import com.ur.i18n.TextResource;
import com.ur.injection.Builder;
import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.Pose6d;
import com.ur.view.actions.AddNodeActionFactory;
import com.ur.view.actions.EditProgramActionFactory;
import com.ur.view.geometric.feature.FeaturesCardPanel;
import com.ur.view.geometric.feature.G3FeaturesCardPanel;
import com.ur.view.geometric.feature.G5FeaturesCardPanel;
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
import gui.program.ProgramUndoRedoService;
import gui.program.WaitNode;
import gui.program.position.WaypointNode;
import gui.program.services.GeomFeatureReference;
import gui.program.services.ProgramReferenceService;

import javax.swing.Action;
import javax.swing.JFrame;

import org.junit.BeforeClass;
import org.junit.Test;
import org.netbeans.jemmy.JemmyProperties;
import org.netbeans.jemmy.TestOut;
import org.netbeans.jemmy.operators.ContainerOperator;
import org.netbeans.jemmy.operators.JButtonOperator;
import org.netbeans.jemmy.operators.JDialogOperator;
import org.netbeans.jemmy.operators.JLabelOperator;
import org.netbeans.jemmy.operators.JTextFieldOperator;
import org.netbeans.jemmy.util.NameComponentChooser;

/**
 * Names after a rename or a delete, and a variable assigned in the program, with the services as URGUI
 * joins them.
 */
public class NamesAfterChangeTest {
    private static Builder builder;
    private static NamingService naming;
    /**
     * JUnit makes a new instance for each test, so this is null at the start of every test.
     */
    private ProgramRootNode program;

    @BeforeClass
    public static void bindServices() throws Exception {
        builder = InstallationTestEnvironment.programBuilder();
        naming = builder.get(NamingService.class);
    }

    /**
     * Starts an empty program on the first call in a test, then performs the action and returns
     * the node it added. The feature rename test never calls this and so works without a new
     * program.
     */
    private ProgramNode add(Action action) {
        if (program == null) {
            program = InstallationTestEnvironment.emptyProgram();
        }
        return InstallationTestEnvironment.perform(action);
    }

    @Test
    public void waypointRenamedTwiceFreesItsFormerNamesAndHoldsTheLast() {
        add(builder.get(AddNodeActionFactory.class).createAddMoveNodeAction());
        // The move is the first child of the main program, and the waypoint is the first child of
        // the move.
        WaypointNode waypoint = (WaypointNode) program.getMainProgram().getChildAt(0).getChildAt(0);
        // The name given automatically when the move was added; it must be free again after the
        // renames.
        String first = waypoint.getName();
        waypoint.setName("Approach");
        waypoint.setName("Target");

        // Each rename must release the name it replaces, so only the last name, "Target", stays
        // taken.
        assertFalse(naming.isNameUsed(WaypointNode.class, first));
        assertFalse(naming.isNameUsed(WaypointNode.class, "Approach"));
        assertTrue(naming.isNameUsed(WaypointNode.class, "Target"));
    }

    @Test
    public void deletedMoveFreesItsWaypointsNameAndItsUndoTakesItAgain() {
        add(builder.get(AddNodeActionFactory.class).createAddMoveNodeAction());
        ProgramNode move = (ProgramNode) program.getMainProgram().getChildAt(0);
        String name = ((WaypointNode) move.getChildAt(0)).getName();
        // Selected so that the delete action below works on this move.
        move.setSelected();
        InstallationTestEnvironment.perform(builder.get(EditProgramActionFactory.class).createDeleteProgramNodeAction());
        assertFalse(naming.isNameUsed(WaypointNode.class, name));

        // Undo brings back the move with its waypoint, and the waypoint's name must be taken
        // again.
        builder.get(ProgramUndoRedoService.class).undo();
        assertTrue(naming.isNameUsed(WaypointNode.class, name));
    }

    @Test
    public void featureRenamedToAnotherFeaturesNameIsRefused() {
        GeomFeatureFactory factory = builder.get(GeomFeatureFactory.class);
        GeomPoseNode pick = factory.createPoseNode();
        builder.get(SetupTreeContainer.class).addGeomFeature(pick);
        // Once renamed, "Pick" is already held by a feature when point tries to take it.
        pick.setName("Pick");
        GeomPoseNode point = factory.createPoseNode();
        builder.get(SetupTreeContainer.class).addGeomFeature(point);
        String name = point.getName();
        // Any value other than "g3", including an unset property, picks the G5 card.
        boolean g3 = "g3".equals(System.getProperty("polyscope.generation"));
        Class<? extends FeaturesCardPanel> card = g3 ? G3FeaturesCardPanel.class : G5FeaturesCardPanel.class;
        FeaturesCardPanel features = builder.get(card);
        // Makes point the selected feature, the one the rename button acts on.
        features.enter(point);
        JFrame frame = new JFrame();
        frame.add(features);
        frame.pack();
        frame.setVisible(true);
        // Silences Jemmy's trace output.
        JemmyProperties.setCurrentOutput(TestOut.getNullOutput());

        // pushNoBlock is used because the rename opens a modal input dialog, which would block a
        // plain push until closed.
        new JButtonOperator(new ContainerOperator(frame), new NameComponentChooser(FeaturesCardPanel.RENAME_SELECTED_FEATURE)).pushNoBlock();
        JDialogOperator input = new JDialogOperator();
        new JTextFieldOperator(input).setText("Pick");
        new JButtonOperator(input, "OK").push();
        // The refusal opens a new dialog, so a new operator waits for it. Building the label
        // operator waits for the already-exists text and fails if it does not appear.
        input = new JDialogOperator();
        // Asked again, with the reason.
        new JLabelOperator(input, builder.get(TextResource.class).variableNameAlreadyExists());
        // Cancel ends the rename, so point must keep the name it had before.
        new JButtonOperator(input, "Cancel").push();
        frame.dispose();
        assertEquals(name, point.getName());
    }

    @Test
    public void renamedVariableFeatureIsDeclaredUnderItsNewName() {
        // Performing this add also creates the empty program the script is generated from.
        WaitNode wait = (WaitNode) add(builder.get(AddNodeActionFactory.class).createAddWaitNodeAction());
        wait.setWaitType(WaitNode.WaitType.TIME);
        wait.setWaitTime(0.5);
        GeomPoseNode point = builder.get(GeomFeatureFactory.class).createPoseNode();
        point.setPosition(new JointPositionVector(), new Pose6d(0.3, 0.1, 0.2, 0, 0, 0));
        builder.get(SetupTreeContainer.class).addGeomFeature(point);
        point.setIsVariable(true, true);
        // As a move in the feature holds it.
        GeomFeatureReference reference = builder.get(ProgramReferenceService.class).getGeomFeatureReference(point);
        // The rename comes after the reference was taken, and the reference must still resolve to
        // the same feature object.
        point.setName("pick");

        String script = program.generateScriptCodeWithCurrentInstallation(new ScriptWriter()).generateScript();
        // The script is the failure message, so a missing declaration shows the whole generated
        // text.
        assertTrue(script, script.contains("global pick_var = p["));
        assertSame(point, reference.dereference());
    }

    @Test
    public void variableAssignedInTheProgramIsOfferedAtOnce() {
        AssignmentNode assignment = (AssignmentNode) add(builder.get(AddNodeActionFactory.class).createAddAssignmentNodeAction());
        Variable counter = builder.get(EntityFactory.class).createVariable("counter");
        // No other step is taken after this call; the lookup must already hold counter.
        assignment.setVariable(counter);

        // The list the waypoint card offers its variables from.
        assertTrue(builder.get(VariableLookupService.class).getAllNamedEntities().contains(counter));
    }
}
