/*
 * Adds a wait node so the empty program has an unsaved change, then presses the empty-program
 * button of NewProgramPanel shown in a frame. The question about unsaved changes is answered
 * through URDialogCreator.forTestingIgnorePopups without showing it. Cancel must leave the same
 * program on DashBoard. No must replace it with a new program that has no changes. showPopupsAgain
 * puts the popups back after the class.
 */
package gui.polyscope.program;

import static gui.installation.InstallationTestEnvironment.perform;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ur.injection.Builder;
import com.ur.swing.JemmyUtils;
import com.ur.swing.dialog.DialogReturnValue;
import com.ur.view.actions.AddNodeActionFactory;

import gui.installation.InstallationTestEnvironment;
import gui.polyscope.DashBoard;
import gui.polyscope.SaveProgramService;
import gui.program.ProgramRootNode;
import gui.tools.URDialogCreator;

import javax.swing.JFrame;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.netbeans.jemmy.operators.ContainerOperator;

/**
 * A program with unsaved changes gives way to a new program only when the question about its
 * changes lets it go.
 */
public class UnsavedProgramChangesTest {
    private static Builder builder;

    @BeforeClass
    public static void bindServices() throws Exception {
        builder = InstallationTestEnvironment.programBuilder();
    }

    @AfterClass
    public static void showPopupsAgain() {
        // The test leaves a fixed answer in place, so this turns popups back on for later test
        // classes.
        URDialogCreator.forTestingIgnorePopups(false);
    }

    @Test
    public void cancelKeepsTheChangedProgramAndNoReplacesIt() {
        ProgramRootNode program = InstallationTestEnvironment.emptyProgram();
        perform(builder.get(AddNodeActionFactory.class).createAddWaitNodeAction());
        SaveProgramService saveProgramService = builder.get(SaveProgramService.class);
        // The added wait counts as an unsaved change, which is the condition that makes the
        // question appear.
        assertTrue(saveProgramService.hasChanges());

        JFrame frame = new JFrame();
        frame.add(builder.get(NewProgramPanel.class));
        frame.pack();
        frame.setVisible(true);
        ContainerOperator shown = new ContainerOperator(frame);
        // The next question is answered with Cancel.
        URDialogCreator.forTestingIgnorePopups(DialogReturnValue.CANCEL);
        JemmyUtils.getButtonByName(shown, NewProgramPanel.EMPTY_PROGRAM_BUTTON).push();
        // Cancel must leave the changed program on DashBoard.
        assertSame(program, DashBoard.getProgram());

        // The next question is answered with No, which lets the changed program go.
        URDialogCreator.forTestingIgnorePopups(DialogReturnValue.NO);
        JemmyUtils.getButtonByName(shown, NewProgramPanel.EMPTY_PROGRAM_BUTTON).push();
        frame.dispose();
        // A different root is now on DashBoard, and it has no unsaved changes.
        assertNotSame(program, DashBoard.getProgram());
        assertFalse(saveProgramService.hasChanges());
    }
}
