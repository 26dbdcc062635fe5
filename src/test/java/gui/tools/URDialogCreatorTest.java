/*
 * Shows a confirmation dialog through URDialogCreator, presses its cancel button by name and
 * checks that the listener hears onCancelClicked and the dialog closes. The test is skipped
 * without a display. tearDown clears the creator's dialogs after each test, and only when a
 * display exists.
 */
package gui.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import com.ur.swing.ApplicationFrameProvider;
import com.ur.swing.dialog.ConfirmationDialogListener;
import com.ur.swing.dialog.ConfirmationMessage;
import com.ur.swing.dialog.DialogProvider;
import com.ur.swing.dialog.URDialogType;
import com.ur.util.Waiting;

import java.awt.GraphicsEnvironment;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;

public class URDialogCreatorTest {

    @After
    public void tearDown() {
        // Same guard as the test itself, so tearDown never reaches Swing on a headless machine.
        if (!GraphicsEnvironment.isHeadless()) {
            URDialogCreator.forTestingClearAll();
        }
    }

    @Test
    public void theConfirmationDialogTellsItsListenerWhichButtonClosedIt() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        URDialogCreator creator = new URDialogCreator(new DialogProvider(new ApplicationFrameProvider()));
        // The listener may be called on another thread, so the answer goes back through an atomic
        // reference and a latch.
        final AtomicReference<String> answer = new AtomicReference<String>();
        final CountDownLatch answered = new CountDownLatch(1);

        creator.showConfirmationDialog(new ConfirmationMessage("Delete", "Delete the file?", "Delete", "Keep"),
                new ConfirmationDialogListener() {
                    @Override
                    public void onOkClicked() {
                        answer.set("ok");
                        answered.countDown();
                    }

                    @Override
                    public void onCancelClicked() {
                        answer.set("cancel");
                        answered.countDown();
                    }
                });

        assertTrue(Waiting.until(new Waiting.ItHappens() {
            @Override
            public boolean itHappened() {
                return URDialogCreator.isShowingADialog();
            }
        }, 5, TimeUnit.SECONDS));
        assertEquals(URDialogType.CONFIRMATION.getDialogName(), URDialogCreator.activeDialogNameShowing());
        // The cancel button's name is "cancel." plus the dialog's name, and pressing it must
        // report success.
        assertTrue(URDialogCreator.pressButtonNamed("cancel." + URDialogType.CONFIRMATION.getDialogName()));

        assertTrue(answered.await(5, TimeUnit.SECONDS));
        // Only onCancelClicked sets "cancel", so this also shows that OK was not reported.
        assertEquals("cancel", answer.get());
        assertTrue(Waiting.until(new URDialogCreator.NoDialogShowing(), 5, TimeUnit.SECONDS));
    }
}
