/*
 * Checks that setters marked by change annotations are routed to their handlers at runtime. A
 * program node's setter makes the program unsaved and becomes an undo step, and an input action
 * set on a pin fires installationModified once. Program edits go through actions run by
 * InstallationTestEnvironment.perform. Popups are suppressed for the whole class and shown again
 * after it.
 */
package com.ur.view.polyscope.interception;

import static gui.installation.InstallationTestEnvironment.perform;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ur.injection.Builder;
import com.ur.polyscope.viewfacade.installation.InstallationStateListener;
import com.ur.util.event.EventNotificationService;
import com.ur.view.actions.AddNodeActionFactory;
import com.ur.view.actions.EditProgramActionFactory;
import com.ur.view.io.IOService;
import com.ur.view.io.pin.InputActionPin;
import com.ur.view.io.pin.InputPinAction;

import gui.installation.InstallationTestEnvironment;
import gui.installation.services.InstallationChangeEventInterceptor;
import gui.polyscope.SaveProgramService;
import gui.program.MotionDefiningNode;
import gui.program.MoveNode;
import gui.program.ProgramRootNode;
import gui.program.ProgramRootNodeSave;
import gui.program.WaitNode;
import gui.tools.URDialogCreator;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The change annotations of the program's classes, woven at build time, reach their aspects: a
 * card's setter is an unsaved change and an undo step, and an installation setter tells that the
 * installation changed.
 */
public class ChangeAnnotationRoutingTest {
    private static Builder builder;

    @BeforeClass
    public static void bindServices() throws Exception {
        builder = InstallationTestEnvironment.programBuilder();
        // Popups are ignored for the whole class so that no dialog blocks a test, and AfterClass
        // turns them back on.
        URDialogCreator.forTestingIgnorePopups(true);
    }

    @AfterClass
    public static void showPopupsAgain() {
        URDialogCreator.forTestingIgnorePopups(false);
    }

    @Test
    public void waitTimeChangedAfterASaveIsUnsavedAndIsUndoneAndRedone() throws Exception {
        ProgramRootNode program = InstallationTestEnvironment.emptyProgram();
        // The wait node is added through the add action, which returns the new node placed in the
        // empty program.
        WaitNode wait = (WaitNode) perform(builder.get(AddNodeActionFactory.class).createAddWaitNodeAction());
        wait.setWaitType(WaitNode.WaitType.TIME);
        wait.setWaitTime(1.0);
        // Naming the program with a file in the test folder lets save write it and mark it saved.
        program.setName(new File(InstallationTestEnvironment.folder(), "weaving.urp"));
        builder.get(ProgramRootNodeSave.class).save(program);
        SaveProgramService saveService = builder.get(SaveProgramService.class);
        assertFalse(saveService.hasChanges());

        // Only the setter is called here; the unsaved state comes from its annotation, not from an
        // action.
        wait.setWaitTime(2.5);
        assertTrue(saveService.hasChanges());

        EditProgramActionFactory edit = builder.get(EditProgramActionFactory.class);
        // Undo returns the time to 1.0, the saved value, and the program counts as saved again.
        perform(edit.createUndoProgramAction());
        assertEquals(1.0, wait.getWaitTime(), 0);
        assertFalse(saveService.hasChanges());
        perform(edit.createRedoProgramAction());
        assertEquals(2.5, wait.getWaitTime(), 0);
    }

    @Test
    public void motionTypeChangeIsAnUndoStepOfItsOwn() throws Exception {
        ProgramRootNode program = InstallationTestEnvironment.emptyProgram();
        MoveNode move = (MoveNode) perform(builder.get(AddNodeActionFactory.class).createAddMoveNodeAction());
        // Only the motion type change follows the add, so one undo must revert that change and
        // leave the node in place.
        move.setMotionType(MotionDefiningNode.MotionType.LINEAR_MOVE);

        perform(builder.get(EditProgramActionFactory.class).createUndoProgramAction());
        // The node is still the first child of the main program, now back at JOINT_MOVE.
        assertSame(move, program.getMainProgram().getChildAt(0));
        assertEquals(MotionDefiningNode.MotionType.JOINT_MOVE, move.getMotionType());
    }

    @Test
    public void inputActionSetOnAPinMarksTheInstallationChanged() throws Exception {
        // As LookupServiceFacade.createInterceptors joins it (the test environment takes it off).
        InstallationChangeEventAspect.setInterceptor(new InstallationChangeEventInterceptor());
        // Counts installationModified calls delivered through the static EventNotificationService
        // to this owner.
        final AtomicInteger modified = new AtomicInteger();
        EventNotificationService.register(this, InstallationStateListener.class, new InstallationStateListener.Template() {
            @Override
            public void installationModified() {
                modified.incrementAndGet();
            }
        });
        InputActionPin input = (InputActionPin) builder.get(IOService.class).getStandardDigitalInputPins()[1];
        // One setter call must give exactly one notification.
        input.setIOPinAction(InputPinAction.FREEDRIVE);
        assertEquals(1, modified.get());
    }
}
