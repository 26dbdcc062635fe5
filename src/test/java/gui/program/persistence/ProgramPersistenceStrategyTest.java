/*
 * Checks that ProgramPersistenceStrategy round-trips a program tree. Each test builds a
 * ProgramRootNode through the builder's EntityFactory, writes it to a UTF-8 string with save and
 * reads it back. It then compares the two trees by outline, by the saved text and by the generated
 * script. The builder is static and bound once in bindServices, because the tests and the static
 * waypoint helper both take their objects from it.
 */
package gui.program.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import com.ur.injection.Builder;
import com.ur.monitor.model.JointPositionVector;
import com.ur.view.domain.program.expression.ExpressionBranchNode;
import com.ur.view.scripting.ScriptWriter;

import gui.installation.InstallationTestEnvironment;
import gui.program.AssignmentNode;
import gui.program.CallSubProgramNode;
import gui.program.CommentNode;
import gui.program.EntityFactory;
import gui.program.EventNode;
import gui.program.IfNode;
import gui.program.LoopNode;
import gui.program.MainProgram;
import gui.program.MotionDefiningNode;
import gui.program.MoveNode;
import gui.program.PopupNode;
import gui.program.ProgramNode;
import gui.program.ProgramRootNode;
import gui.program.ScriptNode;
import gui.program.SetNode;
import gui.program.SubProgramNode;
import gui.program.SwitchNode;
import gui.program.ThreadNode;
import gui.program.TimerNode;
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
    /**
     * Shared by every test and by the static waypoint helper; set once before any test runs.
     */
    private static Builder builder;

    @BeforeClass
    public static void bindServices() throws Exception {
        builder = InstallationTestEnvironment.builder();
        // Reference strategies are registered on the builder here, before any test fetches the
        // persistence strategy or the reference service from it.
        ProgramServiceBinding.registerReferenceStrategies(builder);
    }

    @Test
    public void savedProgramLoadsBackEqual() throws IOException {
        EntityFactory factory = builder.get(EntityFactory.class);
        ProgramRootNode program = factory.createProgramRootNode();
        // Kept so its position can be compared after loading; its joints are 0.1, 0.2, 0.3 and so
        // on (see waypoint).
        WaypointNode first = waypoint("wp_a", 0.1);
        MoveNode move = factory.createMoveNode(first);
        // wp_a is the move's first child and wp_b follows it, which is the path the loaded tree is
        // walked by below.
        move.add(waypoint("wp_b", 0.2));
        program.getMainProgram().add(move);
        WaitNode wait = factory.createWaitNode();
        // A TIME wait with 0.5 becomes the main program's second child, after the move.
        wait.setWaitType(WaitNode.WaitType.TIME);
        wait.setWaitTime(0.5);
        program.getMainProgram().add(wait);

        ProgramPersistenceStrategy strategy = builder.get(ProgramPersistenceStrategy.class);
        String saved = save(strategy, program);
        // Decoded with the same charset save used, so any non-ASCII text in the XML survives both
        // directions.
        ProgramRootNode loaded = strategy.read(new ByteArrayInputStream(saved.getBytes("UTF-8")));

        // Reading must build a new tree rather than hand back the object that was written.
        assertNotSame(program, loaded);
        // The loaded root must be the root of its own tree model, so the model is tied to the
        // loaded tree and not the old one.
        assertSame(loaded, loaded.getProgramTreeModel().getRoot());
        assertEquals(outline(program), outline(loaded));
        // Saving the loaded program must give exactly the same text, so reading keeps everything
        // that writing puts out.
        assertEquals(saved, save(strategy, loaded));
        // Main program, then its first child (the move), then that move's first child (wp_a).
        WaypointNode loadedFirst = (WaypointNode) loaded.getMainProgram().getChildAt(0).getChildAt(0);
        assertEquals(first.getPosition(), loadedFirst.getPosition());
        assertEquals(script(program), script(loaded));
        MoveNode loadedMove = (MoveNode) loaded.getMainProgram().getChildAt(0);
        // After loading, the move's feature reference must be the very instance that the reference
        // service holds for the original reference's key, not a new object with equal content.
        assertSame(builder.get(ProgramReferenceService.class).getGeomFeatureReference(
                move.getFeatureReference().getKey()), loadedMove.getFeatureReference());
    }

    /**
     * Every kind of node, saved after its script was written (as a program is saved after it ran).
     */
    @Test
    public void everyNodeKindLoadsBackEqual() throws IOException {
        EntityFactory factory = builder.get(EntityFactory.class);
        ProgramRootNode program = factory.createProgramRootNode();
        MainProgram main = program.getMainProgram();
        MoveNode move = factory.createMoveNode(waypoint("kind_a", 0.1));
        // Motion type is set so that it is part of what has to round-trip.
        move.setMotionType(MotionDefiningNode.MotionType.PROCESS_MOVE);
        main.add(move);
        IfNode ifNode = factory.createIfNode();
        ifNode.setExpression(new ExpressionBranchNode("digital_in[0]"));
        // replaceChildren drops whatever children the factory created and leaves one known child,
        // so both outlines list exactly the children set here.
        main.add(replaceChildren(ifNode, factory.createHaltNode()));
        // The else node is added to main as a sibling directly after the if.
        main.add(replaceChildren(factory.createElseNode(), comment(factory, "else")));
        LoopNode loop = factory.createLoopNode();
        loop.setLoopType(LoopNode.LoopType.COUNT);
        loop.setCount(3);
        main.add(replaceChildren(loop, comment(factory, "loop")));
        SwitchNode switchNode = factory.createSwitch();
        switchNode.setExpression(new ExpressionBranchNode("1"));
        // The switch's first child comes from the factory, and only its children are replaced; the
        // default case is appended after it.
        replaceChildren((ProgramNode) switchNode.getChildAt(0), comment(factory, "case"));
        switchNode.add(replaceChildren(factory.createDefaultCase(), comment(factory, "default")));
        main.add(switchNode);
        WaitNode wait = factory.createWaitNode();
        wait.setWaitType(WaitNode.WaitType.EXPRESSION);
        wait.setExpression(new ExpressionBranchNode("digital_in[1]"));
        main.add(wait);
        PopupNode popup = factory.createPopupNode();
        popup.setMessage("done");
        main.add(popup);
        main.add(replaceChildren(factory.createFolderNode(), comment(factory, "folder")));
        ScriptNode script = factory.createScriptNode();
        script.setLine("textmsg(1)");
        main.add(script);
        AssignmentNode assignment = factory.createAssignmentNode();
        assignment.setVariable(factory.createVariable("kind_x"));
        assignment.setExpression(new ExpressionBranchNode("2"));
        main.add(assignment);
        SetNode set = factory.createSetNode();
        set.setTypeAndResetOthers(SetNode.Type.NO_ACTION);
        set.setSetPayloadValue(true);
        set.setPayloadValue(1.5);
        main.add(set);
        TimerNode timer = factory.createTimerNode();
        timer.setVariable(factory.createTimerVariable("kind_clock"));
        timer.setTimerAction(TimerNode.TimerAction.START);
        main.add(timer);
        main.add(replaceChildren(factory.createForceNode(), comment(factory, "force")));
        // The suppressed node wraps the comment instead of taking it through replaceChildren.
        main.add(factory.createSuppressedNode(comment(factory, "suppressed")));
        SubProgramNode sub = factory.createSubProgramNode();
        // The subprogram sits under the root beside the main program, and the final assertion
        // finds it at root index 1.
        program.add(replaceChildren(sub, comment(factory, "sub")));
        CallSubProgramNode call = factory.createCallSubProgramNode();
        call.setSubProgramNodeToCall(sub);
        // The call is added last to main, so getLastChild finds it after loading.
        main.add(call);
        program.add(replaceChildren(factory.createThreadNode(), comment(factory, "thread")));
        EventNode event = factory.createEventNode();
        event.setExpression(new ExpressionBranchNode("digital_in[2]"));
        program.add(replaceChildren(event, comment(factory, "event")));
        // The script is generated before saving, as the class comment says, and compared with the
        // loaded program's script at the end.
        String generated = script(program);

        ProgramPersistenceStrategy strategy = builder.get(ProgramPersistenceStrategy.class);
        String saved = save(strategy, program);
        ProgramRootNode loaded = strategy.read(new ByteArrayInputStream(saved.getBytes("UTF-8")));
        assertEquals(outline(program), outline(loaded));
        assertEquals(saved, save(strategy, loaded));
        assertEquals(generated, script(loaded));
        // The loaded call must point at the loaded subprogram node itself, so the link is rebuilt
        // in the new tree and not left on the original node.
        assertSame(((ProgramNode) loaded.getChildAt(1)), ((CallSubProgramNode) loaded.getMainProgram().getLastChild()).getSubProgramNodeToCall());
    }

    /**
     * Returns the node so the call can sit inside add.
     */
    private static ProgramNode replaceChildren(ProgramNode node, ProgramNode child) {
        node.removeAllChildren();
        node.add(child);
        return node;
    }

    private static CommentNode comment(EntityFactory factory, String text) {
        CommentNode comment = factory.createCommentNode();
        comment.setComment(text);
        return comment;
    }

    /**
     * Joint i is set to x times (i + 1), so x = 0.1 gives 0.1, 0.2, 0.3 and so on. The first
     * point's x is also x, and the rest of the position is fixed, so two waypoints made with
     * different x differ in every joint.
     */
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

    /**
     * The program is written to memory and the bytes are decoded as UTF-8, the charset the tests
     * use to read it back.
     */
    private static String save(ProgramPersistenceStrategy strategy, ProgramRootNode program) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        strategy.write(program, out);
        return out.toString("UTF-8");
    }

    /**
     * One line per node in preorder: indent by depth, class simple name, then the node's toString.
     * A change in structure, order, kind or displayed text therefore changes the string.
     */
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
        // Full script for the whole program, generated with the installation currently loaded.
        return program.generateScriptCodeWithCurrentInstallation(new ScriptWriter()).generateScript();
    }
}
